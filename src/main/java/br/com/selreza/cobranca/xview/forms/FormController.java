/*
 * Contract for one form panel: build its widgets, copy values to and from an entity, and clear
 * them. The defaults do nothing, return an empty title and give no CC.
 */
package br.com.selreza.cobranca.xview.forms;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public interface FormController<T> {
	
	JPanel createPanelComponents();
	
	void populateObject(T entity);

	void populateForm(T entity);

	void clearFormFields();
	
	default void setAllEnabled(boolean enabled) {
	}

	default String getTitle() {
		return "";
	}

	default CC customCC() {
		return null;
	}

}
