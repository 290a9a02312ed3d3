/*
 * Adds a bonus money field below the value field and moves its value to and from MetaBonus.
 * populateForm fills it, setValue writes it back when getMeta runs, and clearForm resets it to
 * Money.ZERO.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.meta.MetaBonus;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.Window;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public class ModalMetaBonus<T extends MetaBonus> extends ModalMeta<T> {

	private JNumberField nfBonus;

	public ModalMetaBonus(Window owner,
			Class<T> clazz) {
		super(owner, clazz);
	}

	@Override
	protected void addComponent(JPanel contentPanel) {
		nfBonus = new JNumberField();

		// wrap ends this row, so the OK button that follows starts on a new line.
		contentPanel.add(AppComps.labelTo("Bônus", nfBonus),
				new CC().minWidth("150").growX().wrap());
	}

	@Override
	protected void setValue(T meta) {
		// Called from getMeta only when a meta exists, so meta is never null here.
		meta.setBonus(nfBonus.getMoneyValue());
	}

	@Override
	protected void populateForm(T meta) {
		nfBonus.setValue(meta.getBonus());
	}

	@Override
	protected void clearForm() {
		nfBonus.setValue(Money.ZERO);

	}

}
