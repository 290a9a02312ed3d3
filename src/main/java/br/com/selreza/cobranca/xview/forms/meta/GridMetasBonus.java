/*
 * Grid for bonus metas: the header reads Bônus, rows show the bonus as formatted money, and edits
 * open a bonus dialog built for the class given here.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.MetaBonus;

import java.awt.Window;

@SuppressWarnings("serial")
public class GridMetasBonus<T extends MetaBonus> extends GridMetas<T> {

	private Class<T> clazz;
	
	public GridMetasBonus(Class<T> clazz) {
		this.clazz = clazz;
	}
	
	@Override
	protected ModalMeta<T> newModal(Window owner) {
		return new ModalMetaBonus<>(owner, clazz);
	}

	@Override
	protected String headerLabel() {
		return "Bônus";
	}

	@Override
	public String rowLabel(MetaBonus meta) {
		return meta.getBonus().toFormattedString();
	}

}
