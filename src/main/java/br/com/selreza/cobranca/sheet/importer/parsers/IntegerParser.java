/*
 * Converts whole-number text to Integer and back, returning null when conversion throws.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import org.apache.log4j.Logger;

public class IntegerParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(IntegerParser.class);

  @Override
  public Object parse(String value) {
    try {
      // Decimals such as "1.0", blanks, spaces, null and values beyond the int range throw here
      // and give null.
      return Integer.parseInt(value);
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
      Integer i = (Integer) value;
      return String.valueOf(i);
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
