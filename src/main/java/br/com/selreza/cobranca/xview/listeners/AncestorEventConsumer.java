/*
 * Adapts AncestorListener to optional lambdas, set through chained setters. Each ancestor event is
 * forwarded to its consumer, and events whose consumer was never set are ignored.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.util.function.Consumer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class AncestorEventConsumer implements AncestorListener {

	private Consumer<AncestorEvent> added, removed, moved;

	/**
	 * Skips null consumers, so callers only have to set the callbacks they need.
	 */
	private void dispatch(Consumer<AncestorEvent> consumer, AncestorEvent evt) {
		if (consumer != null)
			consumer.accept(evt);
	}
	
	@Override
	public void ancestorAdded(AncestorEvent event) {
		dispatch(added, event);
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		dispatch(removed, event);
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		dispatch(moved, event);
	}

	/**
	 * Replaces any earlier added consumer. It returns this so several setters can be chained in
	 * one expression.
	 */
	public AncestorEventConsumer added(Consumer<AncestorEvent> added) {
		this.added = added;
		return this;
	}

	public AncestorEventConsumer removed(Consumer<AncestorEvent> removed) {
		this.removed = removed;
		return this;
	}

	public AncestorEventConsumer moved(Consumer<AncestorEvent> moved) {
		this.moved = moved;
		return this;
	}

}
