/*
 * A single clickable popup-menu row that wraps a content component. Hovering makes it opaque so
 * the GRID_ROW_COLOR background shows as a highlight. A press notifies the owning menu first and
 * then runs the item's action with the content component. Because of that order, the menu may
 * already be disposed when the action runs.
 */
package br.com.selreza.cobranca.xview.components.popupmenu;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PopupMenuItem extends JPanel {

	private PopupMenuItemAction action;
	private JComponent comp;
	private boolean closeOnAction = true;
	private PopupMenu popupMenu;

	PopupMenuItem(PopupMenu popupMenu, JComponent comp, PopupMenuItemAction action) {
		this.comp = comp;
		this.action = action;
		this.popupMenu = popupMenu;

		// MigLayout insets are top, left, bottom, right. The left inset is 30 inside a section and
		// 15 otherwise.
		setLayout(new MigLayout(new LC().fill().insets("10", popupMenu.inSection() ? "30" : "15", "10", "15")));
		setOpaque(false);
		setBackground(AppColors.GRID_ROW_COLOR);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(new MenuItemMouseListener());
		add(comp, new CC().grow());

		// The item is added to the menu only after construction. The count therefore covers
		// earlier rows, so every row except the first gets a top separator.
		if (popupMenu.getContentPane().getComponentCount() > 0)
			setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());
	}

	private class MenuItemMouseListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent e) {
			setOpaque(true);
			popupMenu.repaint();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			setOpaque(false);
			popupMenu.repaint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Clears the hover highlight before the menu may be disposed.
			setOpaque(false);
			popupMenu.menuItemSelected(PopupMenuItem.this);
			action.menuSelected(comp);
		}
	}

	/**
	 * Returns this so the setting can be chained after addMenu.
	 */
	public PopupMenuItem closeOnAction(boolean closeOnAction) {
		this.closeOnAction = closeOnAction;
		return this;
	}

	public boolean isCloseOnAction() {
		return closeOnAction;
	}

}
