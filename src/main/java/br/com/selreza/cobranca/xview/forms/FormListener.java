/*
 * Callbacks a form uses to report a save, a removal or a return to search.
 */
package br.com.selreza.cobranca.xview.forms;

public interface FormListener<T>{
	
	void objectSaved(T obj);

	void objectRemoved(T object);
	
	void backToSearch();
	
}
