/*
 * Builds and binds the form section for five services of a Credor, each shown as a row with a
 * checkbox, a percentage spinner and an editable payment-method combo. createPanelComponents must
 * run first, because it creates every field and the inner panel that addServico writes into; the
 * other methods use those fields. Inside each row, the checkbox turns the spinner and the combo on
 * or off through a listener that addServico registers. populateForm copies entity values into the
 * widgets, populateObject copies them back, and clearFormFields resets them, always in the same
 * service order.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.utils.FormasPagamento;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelServicos implements FormController<Credor>{

	/**
	 * One checkbox per service marks it as contracted, and its state decides whether that
	 * service's spinner and combo can be edited.
	 */
	private JCheckBox tfCobrancaExtrajudicial;
	private JCheckBox tfCobrancaJudicial;
	private JCheckBox tfCobrancaAdimplencia;
	private JCheckBox tfGarantia;
	private JCheckBox tfCompraDeInadimplencia;

	/**
	 * Each spinner holds the contracted price as a percentage, and addServico places a "%" label
	 * beside it.
	 */
	private JSpinnerNumber tfPrecoCobrancaExtrajudicial;
	private JSpinnerNumber tfPrecoCobrancaJudicial;
	private JSpinnerNumber tfPrecoCobrancaAdimplencia;
	private JSpinnerNumber tfPrecoGarantia;
	private JSpinnerNumber tfPrecoCompraDeInadimplencia;

	/**
	 * The combos are editable, so the user can type a payment method that is not in the predefined
	 * FormasPagamento list.
	 */
	private JComboBox<String> tfFpCobrancaExtrajudicial;
	private JComboBox<String> tfFpCobrancaJudicial;
	private JComboBox<String> tfFpCobrancaAdimplencia;
	private JComboBox<String> tfFpGarantia;
	private JComboBox<String> tfFpCompraDeInadimplencia;
	/**
	 * This is the three-column grid that addServico fills. It must exist before the first
	 * addServico call, which is why createPanelComponents creates it before adding any row.
	 */
	private JPanel panel;

	@Override
	public JPanel createPanelComponents() {
		tfCobrancaExtrajudicial = new JCheckBox("Cobran\u00e7a extrajudicial");
		tfCobrancaJudicial = new JCheckBox("Cobran\u00e7a judicial");
		tfCobrancaAdimplencia = new JCheckBox("Cobran\u00e7a adimpl\u00eancia");
		tfGarantia = new JCheckBox("Garantia");
		tfCompraDeInadimplencia = new JCheckBox("Compra de inadimpl\u00eancia");

		// All five spinners are built with identical arguments, so changing the allowed range or
		// step means editing each of these lines.
		tfPrecoCobrancaExtrajudicial = AppComps.createDecimalSpinner(0, 0, 100, 5);
		tfPrecoCobrancaJudicial = AppComps.createDecimalSpinner(0, 0, 100, 5);
		tfPrecoCobrancaAdimplencia = AppComps.createDecimalSpinner(0, 0, 100, 5);
		tfPrecoGarantia = AppComps.createDecimalSpinner(0, 0, 100, 5);
		tfPrecoCompraDeInadimplencia = AppComps.createDecimalSpinner(0, 0, 100, 5);

		tfFpCobrancaExtrajudicial = AppComps.comboEditable(FormasPagamento.FP_COBRANCA_EXTRAJUDICIAL);
		tfFpCobrancaJudicial = AppComps.comboEditable(FormasPagamento.FP_COBRANCA_JUDICIAL);
		tfFpCobrancaAdimplencia = AppComps.comboEditable(FormasPagamento.FP_COBRANCA_ADIMPLENCIA);
		tfFpGarantia = AppComps.comboEditable(FormasPagamento.FP_GARANTIA);
		tfFpCompraDeInadimplencia = AppComps.comboEditable(FormasPagamento.FP_COMPRA_INADIMPLENCIA);

		// Each addServico call adds three cells, and every row except the last wraps after its
		// combo, so the grid ends up with three columns separated by 15-pixel gaps.
		panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
		panel.setOpaque(false);

		addServico(tfCobrancaExtrajudicial, tfPrecoCobrancaExtrajudicial, tfFpCobrancaExtrajudicial);
		addServico(tfCobrancaJudicial, tfPrecoCobrancaJudicial, tfFpCobrancaJudicial);
		addServico(tfCobrancaAdimplencia, tfPrecoCobrancaAdimplencia, tfFpCobrancaAdimplencia);
		addServico(tfGarantia, tfPrecoGarantia, tfFpGarantia);
		// The last row passes wrap=false because no row follows it.
		addServico(tfCompraDeInadimplencia, tfPrecoCompraDeInadimplencia, tfFpCompraDeInadimplencia, false);

		// The inner panel is wrapped in an outer panel, and only the outer one is returned to the
		// caller.
		JPanel panelLimit = new JPanel(new MigLayout(new LC().fillX().insetsAll("0").gridGapY("15")));
		panelLimit.setOpaque(false);
		panelLimit.add(panel);

		return panelLimit;
	}

	@Override
	public String getTitle() {
		return "Serviços";
	}

	private void addServico(JCheckBox ckb, JSpinner sp, JComboBox<String> fp) {
		addServico(ckb, sp, fp, true);
	}

	/**
	 * The wrap flag decides whether the combo's cell ends the grid row.
	 */
	private void addServico(JCheckBox ckb, JSpinner sp, JComboBox<String> fp, boolean wrap) {
		// The listener reads the checkbox on every change. For example, when clearFormFields
		// unchecks a box, that row's spinner and combo become disabled.
		ckb.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				sp.setEnabled(ckb.isSelected());
				fp.setEnabled(ckb.isSelected());
			}
		});
		// The listener is registered before this call, so every row starts checked with its inputs
		// enabled.
		ckb.setSelected(true);

		// The checkbox gets an empty caption, since its own text already names the service.
		panel.add(AppComps.labelTo("", ckb), new CC());
		panel.add(AppComps.labelTo("Pre\u00e7o contratado", AppComps.agg(sp, new LB("%"))), new CC());
		// Only the payment combo grows horizontally, so it takes up the extra width of the row.
		panel.add(AppComps.labelTo("Forma de pagamento", fp), wrap ? new CC().growX().wrap(): new CC().growX());
	}

	@Override
	public void populateObject(Credor obj) {
		// Prices and payment methods are copied even when a service is unchecked, so a disabled
		// row still writes its last shown values.
		obj.setCobrancaExtrajudicial(tfCobrancaExtrajudicial.isSelected());
		obj.setCobrancaJudicial(tfCobrancaJudicial.isSelected());
		obj.setCobrancaAdimplencia(tfCobrancaAdimplencia.isSelected());
		obj.setGarantia(tfGarantia.isSelected());
		obj.setCompraDeInadimplencia(tfCompraDeInadimplencia.isSelected());

		obj.setPrecoCobrancaExtrajudicial(tfPrecoCobrancaExtrajudicial.getBigDecimal());
		obj.setPrecoCobrancaJudicial(tfPrecoCobrancaJudicial.getBigDecimal());
		obj.setPrecoCobrancaAdimplencia(tfPrecoCobrancaAdimplencia.getBigDecimal());
		obj.setPrecoGarantia(tfPrecoGarantia.getBigDecimal());
		obj.setPrecoCompraDeInadimplencia(tfPrecoCompraDeInadimplencia.getBigDecimal());

		// Because the combos are editable, the selected item can be text the user typed that is
		// not in the list.
		obj.setFpCobrancaExtrajudicial((String) tfFpCobrancaExtrajudicial.getSelectedItem());
		obj.setFpCobrancaJudicial((String) tfFpCobrancaJudicial.getSelectedItem());
		obj.setFpCobrancaAdimplencia((String) tfFpCobrancaAdimplencia.getSelectedItem());
		obj.setFpGarantia((String) tfFpGarantia.getSelectedItem());
		obj.setFpCompraDeInadimplencia((String) tfFpCompraDeInadimplencia.getSelectedItem());
	}

	@Override
	public void populateForm(Credor obj) {
		// Boolean.TRUE.equals makes a null flag in the entity show as unchecked instead of failing
		// on unboxing.
		tfCobrancaExtrajudicial.setSelected(Boolean.TRUE.equals(obj.getCobrancaExtrajudicial()));
		tfCobrancaJudicial.setSelected(Boolean.TRUE.equals(obj.getCobrancaJudicial()));
		tfCobrancaAdimplencia.setSelected(Boolean.TRUE.equals(obj.getCobrancaAdimplencia()));
		tfGarantia.setSelected(Boolean.TRUE.equals(obj.getGarantia()));
		tfCompraDeInadimplencia.setSelected(Boolean.TRUE.equals(obj.getCompraDeInadimplencia()));

		// The checkboxes are set before this point, so each row's enabled state already matches
		// the entity when these values arrive.
		tfPrecoCobrancaExtrajudicial.setValue(obj.getPrecoCobrancaExtrajudicial());
		tfPrecoCobrancaJudicial.setValue(obj.getPrecoCobrancaJudicial());
		tfPrecoCobrancaAdimplencia.setValue(obj.getPrecoCobrancaAdimplencia());
		tfPrecoGarantia.setValue(obj.getPrecoGarantia());
		tfPrecoCompraDeInadimplencia.setValue(obj.getPrecoCompraDeInadimplencia());

		// On an editable JComboBox, setSelectedItem accepts a value that is missing from the list,
		// so a custom stored payment method is still displayed.
		tfFpCobrancaExtrajudicial.setSelectedItem(obj.getFpCobrancaExtrajudicial());
		tfFpCobrancaJudicial.setSelectedItem(obj.getFpCobrancaJudicial());
		tfFpCobrancaAdimplencia.setSelectedItem(obj.getFpCobrancaAdimplencia());
		tfFpGarantia.setSelectedItem(obj.getFpGarantia());
		tfFpCompraDeInadimplencia.setSelectedItem(obj.getFpCompraDeInadimplencia());
	}

	@Override
	public void clearFormFields() {
		// Unchecking fires each row's listener, which disables all of its spinners and combos.
		tfCobrancaExtrajudicial.setSelected(false);
		tfCobrancaJudicial.setSelected(false);
		tfCobrancaAdimplencia.setSelected(false);
		tfGarantia.setSelected(false);
		tfCompraDeInadimplencia.setSelected(false);

		tfPrecoCobrancaExtrajudicial.setValue(0d);
		tfPrecoCobrancaJudicial.setValue(0d);
		tfPrecoCobrancaAdimplencia.setValue(0d);
		tfPrecoGarantia.setValue(0d);
		tfPrecoCompraDeInadimplencia.setValue(0d);

		// setSelectedIndex(0) requires each payment list to hold at least one item, otherwise
		// JComboBox throws IllegalArgumentException.
		tfFpCobrancaExtrajudicial.setSelectedIndex(0);
		tfFpCobrancaJudicial.setSelectedIndex(0);
		tfFpCobrancaAdimplencia.setSelectedIndex(0);
		tfFpGarantia.setSelectedIndex(0);
		tfFpCompraDeInadimplencia.setSelectedIndex(0);
	}

}
