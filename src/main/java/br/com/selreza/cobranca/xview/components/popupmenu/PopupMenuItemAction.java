/*
 * A callback run when a popup item is pressed; it receives that item's content component.
 */
package br.com.selreza.cobranca.xview.components.popupmenu;

import javax.swing.JComponent;

public interface PopupMenuItemAction{
	void menuSelected(JComponent comp);
}
