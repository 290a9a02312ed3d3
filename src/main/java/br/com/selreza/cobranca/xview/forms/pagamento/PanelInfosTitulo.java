/*
 * Gives a payment form a single section that picks the related Titulo through an auto-search
 * combo, wrapped with the main frame's title menu. createPanelComponents assigns the combo, so it
 * must run before the populate and clear methods. Unlike the sibling panels, it overrides customCC
 * to return a horizontally growing constraint.
 */
package br.com.selreza.cobranca.xview.forms.pagamento;

import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelInfosTitulo implements FormController<Pagamento> {
	private AutoSearchCombo<Titulo> ascTitulo;

	@Override
	public JPanel createPanelComponents() {
		ascTitulo = AppComps.createAutoSearchTitulo();
		JPanel panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
		panel.setOpaque(false);
		// The combo spans and grows across the whole row, since it is the only component in this
		// panel.
		panel.add(AppComps.labelTo("Título", aggTitulo(ascTitulo), true), new CC().spanX().growX().wrap());
		return panel;
	}
	
	@Override
	public CC customCC() {
		// Returns growX, which overrides the interface's customCC so this section's own constraint
		// grows horizontally.
		return new CC().growX();
	}

	private JComponent aggTitulo(AutoSearchCombo<Titulo> asc) {
		return AppComps.aggComboView(asc, MainFrame.getInstance().menuTitulos);
	}

	@Override
	public String getTitle() {
		return "Título";
	}

	@Override
	public void populateObject(Pagamento obj) {
		obj.setTitulo(ascTitulo.getSelectedObject());
	}

	@Override
	public void populateForm(Pagamento obj) {
		ascTitulo.setSelectedObject(obj.getTitulo());
	}

	@Override
	public void clearFormFields() {
		// Clearing goes through clearAndSearch, the same reset the negotiator combo uses.
		ascTitulo.clearAndSearch();
	}

}
