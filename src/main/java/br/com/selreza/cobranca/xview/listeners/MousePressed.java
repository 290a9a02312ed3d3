package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Consumer;

public class MousePressed {

	/**
	 * Only mousePressed is forwarded; the consumer must not be null or pressing will throw.
	 */
	public static MouseListener of(Consumer<MouseEvent> consumer) {
		// Clicks, releases, enters and exits keep MouseAdapter's empty bodies, so only a press
		// runs the consumer.
		return new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				consumer.accept(e);
			}
		};
	}

}
