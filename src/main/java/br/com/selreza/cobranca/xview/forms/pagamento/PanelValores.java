/*
 * Builds the money section of a payment form: nine amount fields that feed a computed, read-only
 * total, plus two rate fields kept outside that sum. Each of the nine is made by createNf, which
 * hooks a key listener so that releasing a key recomputes the total through
 * Pagamento.calcularTotal. populateForm and clearFormFields set values from code, and no
 * recalculation follows them, so the total shown is whatever was loaded or last computed.
 * populateObject stores that displayed total as is, and createPanelComponents must run first
 * because it assigns every field.
 */
package br.com.selreza.cobranca.xview.forms.pagamento;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class PanelValores implements FormController<Pagamento> {
	private static final Logger LOGGER = Logger.getLogger(PanelValores.class);
	private JNumberField nfCapital;
	private JNumberField nfDesconto;
	private JNumberField nfProtesto;
	private JNumberField nfJuros;
	private JNumberField nfMulta;
	private JNumberField nfTaxaAd;
	private JNumberField nfTaxaOutras;
	private JNumberField nfJuroRetido;
	private JNumberField nfHonorario;
	private JNumberField nfTotal;
	private JNumberField nfTaxaContrato;
	private JNumberField nfTaxaPagDireto;

	@Override
	public JPanel createPanelComponents() {
		nfCapital = createNf();
		nfDesconto = createNf();
		nfProtesto = createNf();
		nfJuros = createNf();
		nfMulta = createNf();
		nfTaxaAd = createNf();
		nfTaxaOutras = createNf();
		nfJuroRetido = createNf();
		nfHonorario = createNf();
		// The total is built directly, without createNf, so it has no key listener; it is not
		// editable and is shown in italics to set it apart from the inputs.
		nfTotal = new JNumberField();
		nfTotal.setEditable(false);
		nfTotal.setFont(nfTotal.getFont().deriveFont(Font.ITALIC));

		// The contract and direct-payment rates get no listener, so typing in them never changes
		// the total.
		nfTaxaContrato = new JNumberField();
		nfTaxaPagDireto = new JNumberField();

		// wrapAfter(4) lays the twelve fields out as three rows of four. Capital, Desconto,
		// Protesto and Juros form the first row, Multa through Juro Ret. the second, and
		// Honorário, Total and the two rates the third.
		JPanel panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").wrapAfter(4).fillX()));
		panel.setOpaque(false);

		panel.add(AppComps.labelTo("Capital(R$)", nfCapital), new CC().growX());
		panel.add(AppComps.labelTo("Desconto(-)", nfDesconto), new CC().growX());
		panel.add(AppComps.labelTo("Protesto(+)", nfProtesto), new CC().growX());
		panel.add(AppComps.labelTo("Juros(+)", nfJuros), new CC().growX());
		panel.add(AppComps.labelTo("Multa(+)", nfMulta), new CC().growX());
		panel.add(AppComps.labelTo("Taxa Adm.(+)", nfTaxaAd), new CC().growX());
		panel.add(AppComps.labelTo("Outras Taxas(+)", nfTaxaOutras), new CC().growX());
		panel.add(AppComps.labelTo("Juro Ret.(+)", nfJuroRetido), new CC().growX());
		panel.add(AppComps.labelTo("Honorário(+)", nfHonorario), new CC().growX());
		panel.add(AppComps.labelTo("Total(=)", nfTotal), new CC().growX());
		panel.add(AppComps.labelTo("Taxa Contrato", nfTaxaContrato), new CC().growX());
		panel.add(AppComps.labelTo("Taxa Pag. Dir.", nfTaxaPagDireto), new CC().growX());

		return panel;
	}

	// Field that recalculates the total on every key release
	private JNumberField createNf() {
		// Each field gets its own anonymous KeyAdapter, and every keyReleased event in that field
		// calls calcularTotal.
		JNumberField nf = new JNumberField();
		nf.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				calcularTotal();
			}
		});
		return nf;
	}

	/**
	 * Reads all nine input amounts, passes them in this order to Pagamento.calcularTotal and
	 * writes the result into nfTotal.
	 */
	protected void calcularTotal() {
		try {
			Money capital = nfCapital.getMoneyValue();
			Money desconto = nfDesconto.getMoneyValue();
			Money protesto = nfProtesto.getMoneyValue();
			Money juros = nfJuros.getMoneyValue();
			Money multa = nfMulta.getMoneyValue();
			Money taxaAd = nfTaxaAd.getMoneyValue();
			Money taxaOutras = nfTaxaOutras.getMoneyValue();
			Money juroRetido = nfJuroRetido.getMoneyValue();
			Money honorario = nfHonorario.getMoneyValue();
			// The argument order must match Pagamento.calcularTotal's parameter list; swapping two
			// amounts would silently mix them up.
			Money total = Pagamento.calcularTotal(capital, desconto, protesto, juros, multa, taxaAd, taxaOutras,
					juroRetido, honorario);
			nfTotal.setValue(total);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

	}

	@Override
	public String getTitle() {
		return "Valores";
	}

	@Override
	public void populateObject(Pagamento obj) {
		obj.setCapital(nfCapital.getMoneyValue());
		obj.setDesconto(nfDesconto.getMoneyValue());
		obj.setProtesto(nfProtesto.getMoneyValue());
		obj.setJuros(nfJuros.getMoneyValue());
		obj.setMulta(nfMulta.getMoneyValue());
		obj.setTaxaAd(nfTaxaAd.getMoneyValue());
		obj.setTaxaOutras(nfTaxaOutras.getMoneyValue());
		obj.setJuroRetido(nfJuroRetido.getMoneyValue());
		obj.setHonorario(nfHonorario.getMoneyValue());
		// The total comes from the display field rather than being recomputed here, so it reflects
		// the last key-driven calculation or the value loaded by populateForm.
		obj.setTotal(nfTotal.getMoneyValue());
		obj.setTaxaContrato(nfTaxaContrato.getMoneyValue());
		obj.setTaxaPagDireto(nfTaxaPagDireto.getMoneyValue());

	}

	@Override
	public void populateForm(Pagamento obj) {
		nfCapital.setValue(obj.getCapital());
		nfDesconto.setValue(obj.getDesconto());
		nfProtesto.setValue(obj.getProtesto());
		nfJuros.setValue(obj.getJuros());
		nfMulta.setValue(obj.getMulta());
		nfTaxaAd.setValue(obj.getTaxaAd());
		nfTaxaOutras.setValue(obj.getTaxaOutras());
		nfJuroRetido.setValue(obj.getJuroRetido());
		nfHonorario.setValue(obj.getHonorario());
		// The stored total is shown as is, with no recomputation from the amounts set just above.
		nfTotal.setValue(obj.getTotal());
		nfTaxaContrato.setValue(obj.getTaxaContrato());
		nfTaxaPagDireto.setValue(obj.getTaxaPagDireto());
	}

	@Override
	public void clearFormFields() {
		// Every field, the total included, is reset to zero rather than emptied, so a cleared form
		// shows a total of 0 that agrees with its zero amounts.
		nfCapital.setValue(0d);
		nfDesconto.setValue(0d);
		nfProtesto.setValue(0d);
		nfJuros.setValue(0d);
		nfMulta.setValue(0d);
		nfTaxaAd.setValue(0d);
		nfTaxaOutras.setValue(0d);
		nfJuroRetido.setValue(0d);
		nfHonorario.setValue(0d);
		nfTotal.setValue(0d);
		nfTaxaContrato.setValue(0d);
		nfTaxaPagDireto.setValue(0d);
	}

}
