/*
 * Converts hour:minute or hour:minute:second text to a Joda LocalTime and writes it back with
 * seconds.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import br.com.selreza.cobranca.utils.DateUtils;

import org.apache.log4j.Logger;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class LocalTimeParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(LocalTimeParser.class);
  private static final String HHMMSS = "HH:mm:ss";
  private static final String HHMM = "HH:mm";

  @Override
  public Object parse(String value) {
    try {
      // The pattern is chosen by length: eight characters, such as "14:30:15", use seconds, and
      // anything else is read as hour:minute.
      String pattern = value.length() == HHMMSS.length() ? HHMMSS : HHMM;
      return LocalTime.parse(value, DateTimeFormat.forPattern(pattern));
    } catch (Exception e) {
      LOGGER.debug("Erro ao converter '" + value + "' usando " + getClass().getSimpleName(), e);
      // Unlike the other parsers, any failure, including null input, gives
      // DateUtils.midnightLocalTime() instead of null.
      return DateUtils.midnightLocalTime();
    }
  }

  @Override
  public String unparse(Object value) {
    try {
      if (value == null) {
        return null;
      }
      LocalTime d = (LocalTime) value;
      // The output is always eight characters, so it parses back with the seconds pattern.
      return d.toString(HHMMSS);
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
