/*
 * Converts text in day/month/year hour:minute form to a Joda DateTime and back in the same form,
 * returning null on failure.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DateTimeParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(DateTimeParser.class);

  @Override
  public Object parse(String value) {
    try {
      // The whole text must match the pattern, so a value with only the date, or one with seconds,
      // fails and yields null.
      return DateTime.parse(value, DateTimeFormat.forPattern("dd/MM/yyyy HH:mm"));
    } catch (Exception e) {
      LOGGER.debug("Erro ao converter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }

  @Override
  public String unparse(Object value) {
    try {
      if (value == null) {
        return null;
      }
      DateTime d = (DateTime) value;
      return d.toString("dd/MM/yyyy HH:mm");
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
