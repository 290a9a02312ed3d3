/*
 * Reads yes/no flags written as SIM or NÃO, falling back to Java's true/false text, and writes
 * them back as SIM or NÃO.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

import org.apache.log4j.Logger;

public class BooleanParser implements Parser {

  private static final Logger LOGGER = Logger.getLogger(BooleanParser.class);

  @Override
  public Object parse(String value) {
    try {
      if ("SIM".equalsIgnoreCase(value)) {
        return true;
      } else if ("NÃO".equalsIgnoreCase(value)) {
        return false;
      }
      // Any other text except "true" in any case, including null, "1" or a blank, yields false, so
      // parse returns a Boolean for every input.
      return Boolean.parseBoolean(value);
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
      Boolean b = (Boolean) value;
      return b ? "SIM" : "NÃO";
    } catch (Exception e) {
      LOGGER.debug("Erro ao reverter '" + value + "' usando " + getClass().getSimpleName(), e);
      return null;
    }
  }
}
