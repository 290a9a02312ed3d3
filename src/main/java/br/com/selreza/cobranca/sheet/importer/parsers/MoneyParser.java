/*
 * Converts Brazilian-style amounts into Money built from a BigDecimal, and formats them back with
 * two decimals.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.log4j.Logger;

public class MoneyParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(MoneyParser.class);

  @Override
  public Object parse(String value) {
    try {
      // Uses the same separator handling as DoubleParser, but into BigDecimal, so no binary
      // rounding occurs: "1.234,56" gives an amount of 1234.56.
      if (value.contains(".") && value.contains(",")) {
        value = value.replace(".", "");
      }
      value = value.replace(",", ".");
      BigDecimal bd = new BigDecimal(value);
      return new Money(bd);
    } catch (Exception e) {
      // The logged value may already be the rewritten text rather than the original cell.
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
      // An amount of 1234.5 prints as "1.234,50", which parse turns back into 1234.50.
      Money m = (Money) value;
      // Output is grouped with two decimals, using dot grouping and comma decimal as parse expects.
      return new DecimalFormat("###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(m.getAmount());
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
