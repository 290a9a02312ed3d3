/*
 * Builds and binds the general-information section of a payment form: negotiator, process and cube
 * codes, kind, status, payment place, month/year and three dates. createPanelComponents must run
 * first, because it is the only place the widget fields are assigned; populateForm, populateObject
 * and clearFormFields all dereference them. populateForm copies a Pagamento into the widgets, and
 * populateObject copies the widgets back into a Pagamento field by field. The negotiator combo is
 * wrapped with the main frame's collaborator menu, so a MainFrame instance must exist when the
 * panel is built.
 */
package br.com.selreza.cobranca.xview.forms.pagamento;

import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelInfosGeraisPag implements FormController<Pagamento> {
	private AutoSearchCombo<Colaborador> ascNegociador;
	private JTextField tfNumProcesso;
	private JTextField tfCodigoCubo;
	private JTextField tfEspecie;
	private JSpinner spMes;
	private JSpinner spAno;
	private JTextField tfLocalPagamento;
	private JTextField tfStatus;
	private JSpinnerDate spDataRecebimento;
	private JSpinnerDate spDataBaixa;
	private JSpinnerDate spDataImportCubo;

	@Override
	public JPanel createPanelComponents() {
		ascNegociador = AppComps.createAutoSearchColaborador();
		tfNumProcesso = new JTextField();
		tfCodigoCubo = new JTextField();
		tfEspecie = new JTextField();
		tfStatus = new JTextField();
		tfLocalPagamento = new JTextField();
		spMes = AppComps.monthSpinner();
		spAno = AppComps.yearSpinner();
		spDataRecebimento = AppComps.createDateSpinner();
		spDataBaixa = AppComps.createDateSpinner();
		spDataImportCubo = AppComps.createDateSpinner();

		// No outer insets, 15-pixel gaps, and the panel fills its width; each "wrap" constraint
		// below ends a row.
		JPanel panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
		panel.setOpaque(false);

		// The negotiator row spans every column, so it stretches across the three-column grid set
		// by the rows beneath it.
		panel.add(AppComps.labelTo("Negociador", aggNegociador(ascNegociador)), new CC().spanX().growX().wrap());
		panel.add(AppComps.labelTo("Nº Processo", tfNumProcesso), new CC().growX());
		panel.add(AppComps.labelTo("Códido Cubo", tfCodigoCubo), new CC().growX());
		panel.add(AppComps.labelTo("Espécie", tfEspecie), new CC().growX().wrap());
		panel.add(AppComps.labelTo("Status", tfStatus), new CC().growX());
		panel.add(AppComps.labelTo("Local Pagamento", tfLocalPagamento), new CC().growX());
		// split() puts month and year in the same cell: the third column of this row holds both
		// spinners, with a 15-pixel gap between them.
		panel.add(AppComps.labelTo("Mês", spMes), new CC().split().gapRight("15"));
		panel.add(AppComps.labelTo("Ano", spAno), new CC().wrap());
		panel.add(AppComps.labelTo("Data Recebimento", spDataRecebimento), new CC().growX());
		panel.add(AppComps.labelTo("Data Baixa", spDataBaixa), new CC().growX());
		// The three date pickers form the last row, with no wrap because nothing follows.
		panel.add(AppComps.labelTo("Data Imp. Cubo", spDataImportCubo), new CC().growX());

		return panel;
	}

	/**
	 * Pairs the combo with MainFrame's collaborator menu through AppComps.aggComboView and returns
	 * that combined component in place of the bare combo.
	 */
	private JComponent aggNegociador(AutoSearchCombo<Colaborador> asc) {
		return AppComps.aggComboView(asc, MainFrame.getInstance().menuColaboradores);
	}

	@Override
	public String getTitle() {
		return "Informações gerais";
	}

	@Override
	public void populateObject(Pagamento obj) {
		obj.setNegociador(ascNegociador.getSelectedObject());
		obj.setNumProcesso(tfNumProcesso.getText());
		obj.setCodigoCubo(tfCodigoCubo.getText());
		obj.setEspecie(tfEspecie.getText());
		obj.setStatus(tfStatus.getText());
		obj.setLocalPagamento(tfLocalPagamento.getText());
		// The casts require the month and year spinner models to yield Integer values; any other
		// type throws ClassCastException here.
		obj.setMes((Integer) spMes.getValue());
		obj.setAno((Integer) spAno.getValue());
		obj.setDataRecebimento(spDataRecebimento.getLocalDate());
		obj.setDataBaixa(spDataBaixa.getLocalDate());
		obj.setDataImportCubo(spDataImportCubo.getLocalDate());
	}

	@Override
	public void populateForm(Pagamento obj) {
		ascNegociador.setSelectedObject(obj.getNegociador());
		tfNumProcesso.setText(obj.getNumProcesso());
		tfCodigoCubo.setText(obj.getCodigoCubo());
		tfEspecie.setText(obj.getEspecie());
		tfStatus.setText(obj.getStatus());
		tfLocalPagamento.setText(obj.getLocalPagamento());
		// Month and year are handed to the spinners as the object holds them, with no range check
		// in this method.
		spMes.setValue(obj.getMes());
		spAno.setValue(obj.getAno());
		spDataRecebimento.setValue(obj.getDataRecebimento());
		spDataBaixa.setValue(obj.getDataBaixa());
		spDataImportCubo.setValue(obj.getDataImportCubo());
	}

	@Override
	public void clearFormFields() {
		tfNumProcesso.setText("");
		tfCodigoCubo.setText("");
		tfEspecie.setText("");
		tfStatus.setText("");
		tfLocalPagamento.setText("");
		// Blank text fields, null month and year, and cleared dates are the empty state.
		spMes.setValue((Integer) null);
		spAno.setValue((Integer) null);
		spDataRecebimento.clear();
		spDataBaixa.clear();
		spDataImportCubo.clear();
		// The negotiator is reset last through clearAndSearch instead of being set to null.
		ascNegociador.clearAndSearch();
	}

}
