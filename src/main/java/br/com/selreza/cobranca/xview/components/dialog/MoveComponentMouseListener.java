package br.com.selreza.cobranca.xview.components.dialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Moves the component (usually an undecorated window) by as much as the mouse is dragged from
 * where it was pressed. The listened component can be another one, such as a title bar.
 */
public class MoveComponentMouseListener extends MouseAdapter {

	private final Component component;
	/**
	 * Screen position of the press and the component location at that moment; null when the
	 * current drag must not move the component.
	 */
	private Point pressedOnScreen;
	private Point pressedLocation;

	public MoveComponentMouseListener(Component component) {
		this.component = component;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press on the resize grip, where ResizeComponentMouseListener has set its cursor,
		// belongs to the resize.
		if (!SwingUtilities.isLeftMouseButton(e) || component.getCursor().getType() == Cursor.NW_RESIZE_CURSOR) {
			pressedOnScreen = null;
			return;
		}
		pressedOnScreen = e.getLocationOnScreen();
		pressedLocation = component.getLocation();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressedOnScreen == null)
			return;
		Point p = e.getLocationOnScreen();
		// Uses screen coordinates, offset from the press, because the listened component moves
		// along and its own coordinates would shift under the mouse. For example, a press at (100,
		// 100) with the component at (10, 10), dragged to (130, 90), moves it to (40, 0).
		component.setLocation(pressedLocation.x + p.x - pressedOnScreen.x, pressedLocation.y + p.y - pressedOnScreen.y);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressedOnScreen = null;
	}

}
