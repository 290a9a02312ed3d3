/*
 * Callback that receives an ObjectEvent when an object is selected.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

public interface ObjectSelectedListener<T> {
	public void action(ObjectEvent<T> evt);
}
