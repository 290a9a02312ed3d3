/*
 * Builds a MouseListener that forwards only mouse-exited events to one lambda, with the consumer
 * called with no null check.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Consumer;

public class MouseExited {

	public static MouseListener of(Consumer<MouseEvent> consumer) {
		return new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				consumer.accept(e);
			};
		};
	}

}
