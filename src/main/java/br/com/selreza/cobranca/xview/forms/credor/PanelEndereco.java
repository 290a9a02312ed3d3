/*
 * Edits a Credor's address: CEP, UF, city, district, street and number. Five text fields map to
 * Credor string properties, while UF is an AutoSearchCombo<String> read with getSelectedObject,
 * set with setSelectedObject and reset with clearAndSearch. createPanelComponents creates all the
 * widgets, so it has to run before the other methods.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.formatters.TextFieldFormatter;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelEndereco implements FormController<Credor> {

	private JTextField tfEndereco;
	private JTextField tfNumero;
	private JTextField tfBairro;
	private JTextField tfCidade;
	private JTextField tfCep;
	private AutoSearchCombo<String> tfUf;

	@Override
	public JPanel createPanelComponents() {
		tfEndereco = new JTextField();
		tfNumero = new JTextField();
		tfBairro = new JTextField();
		tfCidade = new JTextField();
		// CEP is a formatter field built with FieldFormatter.CEP, and its getText is stored as is.
		tfCep = new TextFieldFormatter(FieldFormatter.CEP);
		tfUf = AppComps.createUFCombo();
		
		// Only a vertical gap of 15 is set, so horizontal spacing comes from the gapLeft("15") on
		// each component after the first in a row; noGrid sizes each row on its own.
		JPanel panelEnd = new JPanel(new MigLayout(
				new LC().insetsAll("0").gridGapY("15").noGrid().fillX()));
		panelEnd.setOpaque(false);

		// First row: CEP fixed at 100 and UF fixed at 90, with city growing into the rest of the
		// width.
		panelEnd.add(AppComps.labelTo("CEP", tfCep),
				new CC().width("100!").split());
		panelEnd.add(AppComps.labelTo("UF", tfUf),
				new CC().width("90!").gapLeft("15"));
		panelEnd.add(AppComps.labelTo("Cidade", tfCidade),
				new CC().gapLeft("15").growX().wrap());
		panelEnd.add(AppComps.labelTo("Bairro", tfBairro),
				new CC().growX().wrap());
		// Last row: the street grows and the number stays fixed at 120.
		panelEnd.add(AppComps.labelTo("Logradouro", tfEndereco),
				new CC().growX());
		panelEnd.add(AppComps.labelTo("Número", tfNumero),
				new CC().gapLeft("15").width("120!"));
		
		return panelEnd;
	}

	@Override
	public String getTitle() {
		return "Dados Endereço";
	}

	@Override
	public void populateObject(Credor obj) {
		obj.setEndereco(tfEndereco.getText());
		obj.setNumero(tfNumero.getText());
		obj.setBairro(tfBairro.getText());
		obj.setCidade(tfCidade.getText());
		obj.setCep(tfCep.getText());
		obj.setUf(tfUf.getSelectedObject());
	}

	@Override
	public void populateForm(Credor obj) {
		tfEndereco.setText(obj.getEndereco());
		tfNumero.setText(obj.getNumero());
		tfBairro.setText(obj.getBairro());
		tfCidade.setText(obj.getCidade());
		tfCep.setText(obj.getCep());
		tfUf.setSelectedObject(obj.getUf());
	}

	@Override
	public void clearFormFields() {
		tfEndereco.setText("");
		tfNumero.setText("");
		tfBairro.setText("");
		tfCidade.setText("");
		tfCep.setText("");
		// The UF combo is reset with clearAndSearch rather than by text.
		tfUf.clearAndSearch();
	}

}
