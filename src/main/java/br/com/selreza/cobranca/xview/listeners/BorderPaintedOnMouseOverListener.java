package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Paints the button's own border only while the pointer is over it; callers start the button with
 * setBorderPainted(false), so the border stays hidden until the first enter.
 */
public class BorderPaintedOnMouseOverListener extends MouseAdapter {

	@Override
	public void mouseEntered(MouseEvent e) {
		setBorderPainted(e, true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Exit hides it again, so the border shows only between an enter and the next exit.
		setBorderPainted(e, false);
	}

	/**
	 * Components other than buttons are left alone.
	 */
	private void setBorderPainted(MouseEvent e, boolean painted) {
		// The listener can be added to any component; this check keeps a non-button from throwing
		// ClassCastException.
		if (e.getComponent() instanceof AbstractButton) {
			((AbstractButton) e.getComponent()).setBorderPainted(painted);
		}
	}

}
