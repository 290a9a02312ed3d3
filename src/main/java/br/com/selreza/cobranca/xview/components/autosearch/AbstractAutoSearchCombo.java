/*
 * Base for combo boxes that return their current selection as a typed object.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

import javax.swing.JComboBox;

public abstract class AbstractAutoSearchCombo<T> extends JComboBox{

	public abstract T getSelectedObject();	
}
