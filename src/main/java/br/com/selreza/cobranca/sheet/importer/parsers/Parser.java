/*
 * Two-way conversion between cell text and a typed value, chosen per field type.
 */
package br.com.selreza.cobranca.sheet.importer.parsers;

public interface Parser {

  public Object parse(String value);

  public String unparse(Object value);
}
