/*
 * Metas panel for bonus entries. It builds a bonus grid and a bonus dialog, both for the class
 * passed in.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.MetaBonus;

import java.awt.Window;

public class PanelMetasBonus<T extends MetaBonus> extends PanelMetas<T> {

	private Class<T> clazz;
	
	public PanelMetasBonus(Class<T> clazz) {
		this.clazz = clazz;
	}
	
	@Override
	protected GridMetas<T> createGrid() {
		return new GridMetasBonus<>(clazz);
	}

	@Override
	protected ModalMeta<T> newModal(Window owner) {
		return new ModalMetaBonus<>(owner, clazz);
	}

}
