/*
 * Grid for commission metas: the header reads Comissão, rows show the commission followed by a
 * percent sign, and edits open a commission dialog built for the class given here.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.MetaComissao;

import java.awt.Window;

@SuppressWarnings("serial")
public class GridMetasComissao<T extends MetaComissao> extends GridMetas<T> {


	private Class<T> clazz;
	
	public GridMetasComissao(Class<T> clazz) {
		this.clazz = clazz;
	}
	
	@Override
	protected ModalMeta<T> newModal(Window owner) {
		return new ModalMetaComissao<>(owner, clazz);
	}

	@Override
	protected String headerLabel() {
		return "Comissão";
	}

	@Override
	public String rowLabel(T meta) {
		return meta.getComissao() + "%";
	}

}
