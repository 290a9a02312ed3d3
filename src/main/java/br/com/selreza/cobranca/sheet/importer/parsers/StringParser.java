/*
 * Passes text through unchanged and writes any object back via toString, keeping null as null.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

public class StringParser implements Parser {

  @Override
  public Object parse(String value) {
    return value;
  }

  @Override
  public String unparse(Object value) {
    return value == null ? null : value.toString();
  }
}
