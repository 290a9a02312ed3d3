/*
 * Converts whole-number text to Long and back, returning null when conversion throws.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import org.apache.log4j.Logger;

public class LongParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(LongParser.class);

  @Override
  public Object parse(String value) {
    try {
      // Decimals, blanks, spaces, null and values beyond the long range throw here and give null.
      return Long.parseLong(value);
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
      Long l = (Long) value;
      return String.valueOf(l);
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
