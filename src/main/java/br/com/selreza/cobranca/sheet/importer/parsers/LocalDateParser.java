/*
 * Converts text to a Joda LocalDate through DateUtils and writes dates back as day/month/year.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import br.com.selreza.cobranca.utils.DateUtils;

import java.util.Date;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

public class LocalDateParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(LocalDateParser.class);

  @Override
  public Object parse(String value) {
    try {
      Date date = DateUtils.DateParser.tryParse(value);
      // A null from tryParse passes through as null. Otherwise only the calendar fields of the
      // Date are kept, read in the default time zone.
      return date == null ? null : LocalDate.fromDateFields(date);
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
      LocalDate d = (LocalDate) value;
      return d.toString("dd/MM/yyyy");
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
