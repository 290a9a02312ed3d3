/*
 * Lets the user resize a component by dragging an L-shaped handle at its bottom-right corner.
 * mouseMoved sets a resize flag and shows the diagonal cursor while the pointer is over the
 * handle, and mouseDragged then sets the size to the pointer position. Frames and dialogs are only
 * resized when their own resizable flag is on; any other component is treated as resizable.
 */
package br.com.selreza.cobranca.xview.components.dialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ResizeComponentMouseListener extends MouseAdapter {

	/**
	 * H_RESIZE is the handle's thickness and W_RESIZE the length of each arm;
	 * WindowListenersInstaller.paintResized draws the same two shapes.
	 */
	public static final int W_RESIZE = 15;
	public static final int H_RESIZE = 2;

	private final Rectangle rh = new Rectangle();
	private final Rectangle rv = new Rectangle();
	private final Rectangle rm = new Rectangle();
	private final Component component;
	private boolean resize;

	public ResizeComponentMouseListener(Component component) {
		this.component = component;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if ( !isResizable() ) {
			return;
		}
		if ( mouseOverResizeRegion( e ) ) {
			resize = true;
			component.setCursor( new Cursor( Cursor.NW_RESIZE_CURSOR ) );
		} else {
			resize = false;
			component.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		component.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		component.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if ( !resize ) {
			return;
		}
		// Event coordinates are relative to the component, so the drag point becomes the new
		// bottom-right corner; the flag stays set during the drag because mouseMoved does not fire
		// while a button is held.
		component.setSize( e.getX(), e.getY() );
		component.setPreferredSize( new Dimension( e.getX(), e.getY() ) );
		component.repaint();
	}

	private boolean isResizable() {
		if ( component instanceof JFrame ) {
			return ( ( JFrame ) component ).isResizable();
		} else if ( component instanceof JDialog ) {
			return ( ( JDialog ) component ).isResizable();
		}
		return true;
	}

	private boolean mouseOverResizeRegion(MouseEvent e) {
		Component c = component;
		int mx = e.getX();
		int my = e.getY();
		int cx = c.getWidth();
		int cy = c.getHeight();
		// For a 300x200 component the horizontal arm is (285,198,15,2) and the vertical arm is
		// (298,185,2,15); a pointer at (290,199) hits the first.
		rh.setBounds( cx - W_RESIZE, cy - H_RESIZE, W_RESIZE, H_RESIZE );
		rv.setBounds( cx - H_RESIZE, cy - W_RESIZE, H_RESIZE, W_RESIZE );
		rm.setBounds( mx, my, 1, 1 );
		return rh.intersects( rm ) || rv.intersects( rm );
	}
}
