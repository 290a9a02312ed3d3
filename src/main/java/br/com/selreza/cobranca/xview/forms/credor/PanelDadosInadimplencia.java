/*
 * Edits a Credor's delinquency contact data: a responsible person, an e-mail and a day number,
 * laid out in two rows. The fields are created in createPanelComponents, which must run before
 * populateForm, populateObject or clearFormFields.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelDadosInadimplencia implements FormController<Credor> {
	
	private JTextField tfResponsavelEnvioInadimpl;
	private JTextField tfEmailInadimpl;
	private JSpinnerNumber tfDataSolicitacaoInadimpl;

	@Override
	public JPanel createPanelComponents() {
		tfResponsavelEnvioInadimpl = new JTextField();
		tfEmailInadimpl = new JTextField();
		// Integer spinner built from 1, 1, 31, 1; its value reaches setDiaSolicitacaoInadimpl
		// through getInteger.
		tfDataSolicitacaoInadimpl = AppComps.createIntSpinner(1, 1, 31, 1);

		JPanel panel = new JPanel(new MigLayout(
				new LC().insetsAll("0").gridGap("15", "15").fillX()));
		panel.setOpaque(false);

		panel.add(AppComps.labelTo("Responsável Envio", tfResponsavelEnvioInadimpl),
				new CC().spanX().growX().wrap());
		// split with spanX puts the e-mail and the next component in one cell that spans the row,
		// so the growing e-mail field shares the row with the day spinner, which is fixed at 120
		// wide.
		panel.add(AppComps.labelTo("E-mail", tfEmailInadimpl),
				new CC().growX().split().spanX());
		panel.add(AppComps.labelTo("Dia Solicitação", tfDataSolicitacaoInadimpl),
				new CC().width("120!").gapLeft("15"));
		
		return panel;
	}

	@Override
	public String getTitle() {
		return "Dados Inadimplência";
	}

	@Override
	public void populateObject(Credor obj) {
		obj.setResponsavelEnvioInadimpl(tfResponsavelEnvioInadimpl.getText());
		obj.setEmailInadimpl(tfEmailInadimpl.getText());
		obj.setDiaSolicitacaoInadimpl(tfDataSolicitacaoInadimpl.getInteger());
	}

	@Override
	public void populateForm(Credor obj) {
		tfResponsavelEnvioInadimpl.setText(obj.getResponsavelEnvioInadimpl());
		tfEmailInadimpl.setText(obj.getEmailInadimpl());
		tfDataSolicitacaoInadimpl.setValue(obj.getDiaSolicitacaoInadimpl());
	}

	@Override
	public void clearFormFields() {
		tfResponsavelEnvioInadimpl.setText("");
		tfEmailInadimpl.setText("");
		// Uses the spinner's own clear instead of setting a number, unlike the text fields.
		tfDataSolicitacaoInadimpl.clear();
	}
}
