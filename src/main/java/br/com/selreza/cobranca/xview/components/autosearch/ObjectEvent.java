/*
 * Carries the object involved in a selection event; getBean returns it unchanged.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

public class ObjectEvent<T> {
	private T object;

	public ObjectEvent(T object) {
		this.object = object;
	}
	
	public T getBean() {
		return object;
	}
}
