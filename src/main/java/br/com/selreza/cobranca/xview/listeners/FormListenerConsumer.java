/*
 * Implements FormListener through optional lambdas for saved, removed and back-to-search. Setters
 * return this for chaining, and unset callbacks are skipped.
 */
package br.com.selreza.cobranca.xview.listeners;

import br.com.selreza.cobranca.xview.forms.FormListener;

import java.util.function.Consumer;

public class FormListenerConsumer<T> implements FormListener<T> {
	
	private Consumer<T> saved, removed;
	private Consumer<Void> backToSearch; 
	
	public FormListenerConsumer<T> saved(Consumer<T> saved) {
		this.saved = saved;
		return this;
	}
	public FormListenerConsumer<T> removed(Consumer<T> removed) {
		this.removed = removed;
		return this;
	}
	/**
	 * Uses Consumer<Void> because backToSearch carries no data, and it is always called with null.
	 */
	public FormListenerConsumer<T> backToSearch(Consumer<Void> backToSearch) {
		this.backToSearch = backToSearch;
		return this;
	}
	@Override
	public void objectSaved(T obj) {
		if (saved != null) saved.accept(obj);
	}
	@Override
	public void objectRemoved(T obj) {
		if (removed != null) removed.accept(obj);
	}
	@Override
	public void backToSearch() {
		if (backToSearch != null) backToSearch.accept(null);
	}

}
