/*
 * Converts plain decimal text to BigDecimal and back, returning null whenever conversion throws.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class BigDecimalParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(BigDecimalParser.class);

  @Override
  public Object parse(String value) {
    try {
      // Accepts only the BigDecimal literal form, so "12.5" works while "12,5" or null fail and
      // give null.
      return new BigDecimal(value);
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
      BigDecimal bd = (BigDecimal) value;
      // Passing through double limits the output to double precision, and DoubleParser then
      // formats it in the default locale.
      double number = bd.doubleValue();
      return new DoubleParser().unparse(number);
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
