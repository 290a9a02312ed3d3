/*
 * Edits a Credor's financial settings: bank details, a boleto account, a transfer day and a
 * From/To reference interval held in three integer spinners. populateForm converts stored values
 * with NumberUtils.toInt, passing 1 as the fallback, and populateObject casts the spinner values
 * back to Integer. createPanelComponents creates every widget the other methods touch, so it must
 * run first.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.utils.NumberUtils;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelFinanceiro implements FormController<Credor> {

	private JTextField tfDadosBancarios;
	private JSpinner tfDataRepasse;
	private JSpinner tfDataRefRepasseDe;
	private JSpinner tfDataRefRepasseAte;
	private JTextField tfContaBoleto;

	@Override
	public JPanel createPanelComponents() {
		tfDadosBancarios = new JTextField();
		// All three spinners are built from 1, 1, 31, 1; clearFormFields and the populateForm
		// fallback also use 1.
		tfDataRepasse = AppComps.createIntSpinner(1, 1, 31, 1);
		tfDataRefRepasseDe = AppComps.createIntSpinner(1, 1, 31, 1);
		tfDataRefRepasseAte = AppComps.createIntSpinner(1, 1, 31, 1);
		tfContaBoleto = new JTextField();
		
		// Inner panel holding the De/Até labels and their two spinners in one row with a gap of 5,
		// so labelTo labels the whole interval as a single component.
		JPanel pRefInterval = new JPanel(new MigLayout(
				new LC().insetsAll("0").gridGapX("5")));
		pRefInterval.add(new LB("De"));
		pRefInterval.add(tfDataRefRepasseDe);
		pRefInterval.add(new LB("Até"));
		pRefInterval.add(tfDataRefRepasseAte);
		
		JPanel panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
		panel.setOpaque(false);

		panel.add(AppComps.labelTo("Dados Bancários", tfDadosBancarios),
				new CC().spanX().growX().wrap());
		// spanX with split puts the interval, the transfer day and the boleto account into one
		// cell that spans the row; only the boleto account grows.
		panel.add(AppComps.labelTo("Data Referência para Repasse", pRefInterval),
				new CC().spanX().split());
		panel.add(AppComps.labelTo("Data Repasse", tfDataRepasse),
				new CC().gapLeft("15"));
		panel.add(AppComps.labelTo("Conta Boleto", tfContaBoleto),
				new CC().gapLeft("15").growX());
		
		return panel;
	}

	@Override
	public String getTitle() {
		return "Dados Financeiros";
	}

	@Override
	public void populateForm(Credor obj) {
		tfDadosBancarios.setText(obj.getDadosBancarios());
		// Each stored value goes through NumberUtils.toInt with 1 as the default before it reaches
		// the spinner.
		tfDataRepasse.setValue(NumberUtils.toInt(obj.getDataRepasse(), 1));
		tfDataRefRepasseDe.setValue(NumberUtils.toInt(obj.getDataRefRepasseDe(), 1));
		tfDataRefRepasseAte.setValue(NumberUtils.toInt(obj.getDataRefRepasseAte(), 1));
		tfContaBoleto.setText(obj.getContaBoleto());
	}

	@Override
	public void populateObject(Credor obj) {
		obj.setDadosBancarios(tfDadosBancarios.getText());
		// The casts rely on the integer spinners holding Integer values.
		obj.setDataRepasse((Integer) tfDataRepasse.getValue());
		obj.setDataRefRepasseDe((Integer) tfDataRefRepasseDe.getValue());
		obj.setDataRefRepasseAte((Integer) tfDataRefRepasseAte.getValue());
		obj.setContaBoleto(tfContaBoleto.getText());
	}

	@Override
	public void clearFormFields() {
		tfDadosBancarios.setText("");
		// Resets to 1, the same value populateForm falls back to.
		tfDataRepasse.setValue(1);
		tfDataRefRepasseDe.setValue(1);
		tfDataRefRepasseAte.setValue(1);
		tfContaBoleto.setText("");
	}
}
