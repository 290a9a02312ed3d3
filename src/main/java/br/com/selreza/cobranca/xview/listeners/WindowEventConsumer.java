/*
 * Adapts AWT window events to optional lambdas, one per event. Each fluent setter stores a
 * Consumer and returns the same instance, so handlers can be chained before the listener is
 * registered. The four overridden callbacks forward their event through a null-checked dispatch,
 * and events with no stored consumer do nothing.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

public class WindowEventConsumer  extends WindowAdapter {

	private Consumer<WindowEvent> gained;
	private Consumer<WindowEvent> lost;
	private Consumer<WindowEvent> closed;
	private Consumer<WindowEvent> activated;

	/**
	 * Unset handlers stay null, so this check lets callers register only the events they care
	 * about.
	 */
	private void dispatch(Consumer<WindowEvent> consumer, WindowEvent evt) {
		if (consumer != null) {
			consumer.accept(evt);
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		dispatch(gained, e);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		dispatch(lost, e);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		dispatch(closed, e);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		dispatch(activated, e);
	}

	public WindowEventConsumer gained(Consumer<WindowEvent> gained) {
		this.gained = gained;
		return this;
	}

	public WindowEventConsumer lost(Consumer<WindowEvent> lost) {
		this.lost = lost;
		return this;
	}

	public WindowEventConsumer closed(Consumer<WindowEvent> closed) {
		this.closed = closed;
		return this;
	}

	public WindowEventConsumer activated(Consumer<WindowEvent> activated) {
		this.activated = activated;
		return this;
	}
}
