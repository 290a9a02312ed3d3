/*
 * Adds a commission spinner labeled as a percentage and moves its value to and from MetaComissao.
 * It fills from getComissao, writes back a BigDecimal when getMeta runs, and clears to zero.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.MetaComissao;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.Window;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public class ModalMetaComissao<T extends MetaComissao> extends ModalMeta<T> {

	private JSpinnerNumber spComissao;

	public ModalMetaComissao(Window owner,
			Class<T> clazz) {
		super(owner, clazz);
	}

	@Override
	protected void addComponent(JPanel contentPanel) {
		spComissao = AppComps.createDecimalSpinner(0.0d, 0.0d, 100.0d, 0.01);

		contentPanel.add(AppComps.labelTo("Comissao (%)", spComissao),
				new CC().growX().wrap());
	}

	@Override
	protected void setValue(T meta) {
		// Called from getMeta only when a meta exists, so meta is never null here.
		meta.setComissao(spComissao.getBigDecimal());
	}

	@Override
	protected void populateForm(T meta) {
		spComissao.setValue(meta.getComissao());
	}

	@Override
	protected void clearForm() {
		// Resets to the same 0.0 the spinner was created with, so add mode starts from that value.
		spComissao.setValue(0.0d);
	}

}
