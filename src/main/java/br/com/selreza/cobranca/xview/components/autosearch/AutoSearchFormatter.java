/*
 * Converts an object to a String for an auto-search combo.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

public interface AutoSearchFormatter<T> {
	
	public String format(T obj);

}
