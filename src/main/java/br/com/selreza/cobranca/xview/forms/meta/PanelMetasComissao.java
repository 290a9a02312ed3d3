/*
 * Metas panel for commission entries. It builds a commission grid and a commission dialog, both
 * for the class passed in.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.MetaComissao;

import java.awt.Window;

public class PanelMetasComissao<T extends MetaComissao> extends PanelMetas<T> {

	private Class<T> clazz;
	public PanelMetasComissao(Class<T> clazz) {
		this.clazz = clazz;
	}
	@Override
	protected GridMetas<T> createGrid() {
		return new GridMetasComissao<>(clazz);
	}

	@Override
	protected ModalMeta<T> newModal(Window owner) {
		return new ModalMetaComissao<>(owner, clazz);
	}

}
