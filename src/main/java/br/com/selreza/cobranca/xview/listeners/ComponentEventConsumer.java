/*
 * Adapts ComponentListener to optional lambdas for resize, move, show and hide. Each callback is
 * set by a chained setter that returns this, and callbacks left unset are skipped when their event
 * arrives.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.function.Consumer;

public class ComponentEventConsumer implements ComponentListener {

	private Consumer<ComponentEvent> resized, moved, shown, hidden;

	/**
	 * A null consumer means no handler, so the event is dropped silently.
	 */
	private void dispatch(Consumer<ComponentEvent> consumer, ComponentEvent evt) {
		if (consumer != null)
			consumer.accept(evt);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dispatch(resized, e);
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		dispatch(moved, e);
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dispatch(shown, e);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		dispatch(hidden, e);
	}

	/**
	 * Each setter overwrites the previous consumer for its event, because only one consumer per
	 * event is held.
	 */
	public ComponentEventConsumer resized(Consumer<ComponentEvent> resized) {
		this.resized = resized;
		return this;
	}

	public ComponentEventConsumer moved(Consumer<ComponentEvent> moved) {
		this.moved = moved;
		return this;
	}

	public ComponentEventConsumer shown(Consumer<ComponentEvent> shown) {
		this.shown = shown;
		return this;
	}

	public ComponentEventConsumer hidden(Consumer<ComponentEvent> hidden) {
		this.hidden = hidden;
		return this;
	}

}
