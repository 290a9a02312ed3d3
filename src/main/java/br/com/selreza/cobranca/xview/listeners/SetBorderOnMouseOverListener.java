/*
 * Shows a border on a component while the mouse is over it and removes it on exit. The parent is
 * revalidated each time so its layout picks up the inset change.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class SetBorderOnMouseOverListener extends MouseAdapter {

	private final Border border;

	public SetBorderOnMouseOverListener(Border border) {
		this.border = border;
	}

	/**
	 * Casts the event source to JComponent, so the listener must only be added to Swing
	 * components.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		((JComponent) e.getComponent()).setBorder(border);
		repaintParent(e.getComponent());
	}

	/**
	 * Sets the border to null instead of a saved one, so any border the component had before
	 * hovering is lost.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		((JComponent) e.getComponent()).setBorder(null);
		repaintParent(e.getComponent());
	}
	
	private void repaintParent(Component component) {
		// A component without a parent has no layout to update, so the parent call is skipped.
		if (component.getParent() != null) {
			component.getParent().revalidate();
		}
	}

}
