/*
 * Converts decimal text written with comma or dot separators to a Double, and formats doubles back
 * without grouping.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import java.text.NumberFormat;

import org.apache.log4j.Logger;

public class DoubleParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(DoubleParser.class);

  @Override
  public Object parse(String value) {
    try {
      if (value == null) {
        return null;
      }
      // When both separators occur, dots are treated as grouping: "1.234,56" becomes "1234,56",
      // then "1234.56", giving 1234.56. A lone comma or a lone dot is the decimal point, so "1,5"
      // and "1.5" both give 1.5.
      if (value.contains(".") && value.contains(",")) {
        value = value.replace(".", "");
      }
      return Double.parseDouble(value.replaceAll(",", "."));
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
      double number = (double) value;
      // The decimal separator follows the JVM default locale, so 1234.5 prints as "1234,5" under
      // pt-BR.
      NumberFormat fmt = NumberFormat.getInstance();
      fmt.setGroupingUsed(false);
      fmt.setMaximumIntegerDigits(999);
      fmt.setMaximumFractionDigits(999);
      return fmt.format(number);
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
