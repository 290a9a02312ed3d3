/*
 * Adapts KeyListener to optional lambdas for typed, pressed and released events. Chained setters
 * store one consumer per event type, and events without a consumer are ignored.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.Consumer;

public class KeyEventConsumer implements KeyListener {

	private Consumer<KeyEvent> typed, pressed, released;

	/**
	 * Null-checks here, so a listener with only one or two consumers set works without no-op
	 * stubs.
	 */
	private void dispatch(Consumer<KeyEvent> consumer, KeyEvent evt) {
		if (consumer != null)
			consumer.accept(evt);
	}

	@Override
	public void keyTyped(KeyEvent e) {
		dispatch(typed, e);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		dispatch(pressed, e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dispatch(released, e);
	}

	/**
	 * Overwrites any earlier released consumer and returns this for chaining.
	 */
	public KeyEventConsumer released(Consumer<KeyEvent> released) {
		this.released = released;
		return this;
	}

	public KeyEventConsumer pressed(Consumer<KeyEvent> pressed) {
		this.pressed = pressed;
		return this;
	}

	public KeyEventConsumer typed(Consumer<KeyEvent> typed) {
		this.typed = typed;
		return this;
	}

}
