/*
 * Returns search results for a text, capped by a limit, and gives the class of the returned
 * objects.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

import java.util.List;

public interface SearchOperation<T> {

	public List<T> list(String text, int limit);	
	
	public Class<T> getBeanClass();
	
}
