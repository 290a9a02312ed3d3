/*
 * Adapts MouseListener to optional lambdas for click, press, release, enter and exit. Each event
 * goes to the consumer set by the matching chained setter, and it is dropped when none was set.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Consumer;

public class MouseEventConsumer implements MouseListener {

	private Consumer<MouseEvent> pressed, released, entered, exited, clicked;

	/**
	 * A null consumer is treated as having no handler.
	 */
	private void dispatch(Consumer<MouseEvent> consumer, MouseEvent evt) {
		if (consumer != null)
			consumer.accept(evt);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		dispatch(clicked, e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dispatch(pressed, e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dispatch(released, e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		dispatch(entered, e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		dispatch(exited, e);
	}

	/**
	 * Each setter replaces the previous consumer for its event and returns this so setters can be
	 * chained.
	 */
	public MouseEventConsumer pressed(Consumer<MouseEvent> pressed) {
		this.pressed = pressed;
		return this;
	}

	public MouseEventConsumer released(Consumer<MouseEvent> released) {
		this.released = released;
		return this;
	}

	public MouseEventConsumer clicked(Consumer<MouseEvent> clicked) {
		this.clicked = clicked;
		return this;
	}

	public MouseEventConsumer exited(Consumer<MouseEvent> exited) {
		this.exited = exited;
		return this;
	}

	public MouseEventConsumer entered(Consumer<MouseEvent> entered) {
		this.entered = entered;
		return this;
	}


}
