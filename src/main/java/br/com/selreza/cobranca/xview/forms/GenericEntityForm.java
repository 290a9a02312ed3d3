/*
 * Contract for a form that can reset itself, load an entity for editing, report edit mode and
 * supply its Swing component.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.entities.BasicEntity;

import java.awt.Component;

public interface GenericEntityForm<T extends BasicEntity> {
	
	void resetForm();
	
	boolean isEditMode();
	
	void loadEntityInEditMode(T entity);
	
	Component formComponent();

	default void onUserReset() {
	}
	
}
