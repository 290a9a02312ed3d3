/*
 * A non-clickable header row in a popup menu, with a larger top inset of 25. Like items, it gets a
 * top separator only when rows already precede it. PopupMenu.addMenuSection adds it and then sets
 * the section flag.
 */
package br.com.selreza.cobranca.xview.components.popupmenu;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PopupMenuSection extends JPanel {
	private PopupMenu popupMenu;

	PopupMenuSection(PopupMenu popupMenu, JComponent comp) {
		this.popupMenu = popupMenu;
		setLayout(new MigLayout(new LC().fill().insets("25", "15", "10", "15")));
		setOpaque(false);
		add(comp, new CC());
		if (popupMenu.getContentPane().getComponentCount() > 0)
			setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());
	}

	public PopupMenu getPopupMenu() {
		return popupMenu;
	}
}
