/*
 * Builds the panel for a Credor's commercial data and copies that data between its widgets and a
 * Credor. createPanelComponents creates every widget and stores it in a field, so it must run
 * before populateForm, populateObject or clearFormFields, which read those fields and would
 * otherwise hit null. populateForm pushes entity values into the widgets, populateObject writes
 * the widget values back one property at a time, and clearFormFields empties the text fields and
 * dates and sets the delay spinner to 0.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelDadosComerciais implements FormController<Credor> {
	
	private JTextField tfResponsavelComercial;
	private JSpinnerDate tfDataIniContrato;
	private JSpinner tfAtrasoContratoInadimplencia;
	private JTextField tfRegistroDocumentos;
	private JSpinnerDate tfDataRescisao;
	private JTextField tfMotivos;
	private JTextField tfObservacoesComerciais;

	@Override
	public JPanel createPanelComponents() {
		tfResponsavelComercial = new JTextField();
		tfDataIniContrato = AppComps.createDateSpinner();
		// Integer spinner built from the arguments 0, 0, 9999, 1; clearFormFields sets it back to
		// 0, the same value as the first argument.
		tfAtrasoContratoInadimplencia = AppComps.createIntSpinner(0, 0, 9999, 1);
		tfRegistroDocumentos = new JTextField();
		tfDataRescisao = AppComps.createDateSpinner();
		tfMotivos = new JTextField();
		tfObservacoesComerciais = new JTextField();

		// noGrid makes each row lay out on its own, so the fixed 120 widths in one row do not
		// force columns on the next; wrap ends a row, and gridGap puts 15 between components in
		// both directions.
		JPanel panel = new JPanel(new MigLayout(
				new LC().insetsAll("0").gridGap("15", "15").noGrid().fillX()));
		panel.setOpaque(false);

		panel.add(AppComps.labelTo("Responsável Comercial", tfResponsavelComercial),
				new CC().growX().wrap());
		// Fixed at exactly 120 wide and aligned to the bottom of its row, beside the delay spinner
		// whose label is longer.
		panel.add(AppComps.labelTo("Data Início Contrato", tfDataIniContrato),
				new CC().width("120!").alignY("bottom"));
		panel.add(
				AppComps.labelTo("Atraso Contratado de Inadimplência",
						tfAtrasoContratoInadimplencia),
				new CC().width("120!").gapLeft("15"));
		panel.add(AppComps.labelTo("Registro Documentos", tfRegistroDocumentos),
				new CC().gapLeft("15").alignY("bottom").growX().wrap());
		panel.add(AppComps.labelTo("Data Rescisão", tfDataRescisao),
				new CC().width("120!"));
		panel.add(AppComps.labelTo("Motivos", tfMotivos),
				new CC().gapLeft("15").growX().wrap());
		panel.add(AppComps.labelTo("Observações Comerciais", tfObservacoesComerciais),
				new CC().growX());
		
		return panel;
	}

	@Override
	public String getTitle() {
		return "Dados Comerciais";
	}

	@Override
	public void populateObject(Credor obj) {
		obj.setResponsavelComercial(tfResponsavelComercial.getText());
		obj.setDataIniContrato(tfDataIniContrato.getLocalDate());
		// The cast relies on the spinner holding Integer values, as the integer spinner created
		// above does.
		obj.setAtrasoContratadoInadimplencia((Integer) tfAtrasoContratoInadimplencia.getValue());
		obj.setRegistroDocumentos(tfRegistroDocumentos.getText());
		obj.setDataRescisao(tfDataRescisao.getLocalDate());
		obj.setMotivos(tfMotivos.getText());
		obj.setObservacoesComerciais(tfObservacoesComerciais.getText());
	}

	@Override
	public void populateForm(Credor obj) {
		tfResponsavelComercial.setText(obj.getResponsavelComercial());
		tfDataIniContrato.setValue(obj.getDataIniContrato());
		tfAtrasoContratoInadimplencia.setValue(obj.getAtrasoContratadoInadimplencia());
		tfRegistroDocumentos.setText(obj.getRegistroDocumentos());
		tfDataRescisao.setValue(obj.getDataRescisao());
		tfMotivos.setText(obj.getMotivos());
		tfObservacoesComerciais.setText(obj.getObservacoesComerciais());
	}

	@Override
	public void clearFormFields() {
		tfResponsavelComercial.setText("");
		tfDataIniContrato.clear();
		// The delay spinner has no clear call here; it is reset by value instead.
		tfAtrasoContratoInadimplencia.setValue(0);
		tfRegistroDocumentos.setText("");
		tfDataRescisao.clear();
		tfMotivos.setText("");
		tfObservacoesComerciais.setText("");
	}

}
