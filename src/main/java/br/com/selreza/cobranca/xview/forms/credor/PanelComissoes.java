/*
 * Commission section of the Credor form. The user picks one of two modes, a fixed percentage or a
 * table of four day bands each with its own percentage, and also sets separate juros, multa, legal
 * fee and contract fee percentages. The two mode radio buttons share a ButtonGroup, and change
 * listeners enable only the controls of the selected mode. createPanelComponents must run before
 * the populate and clear methods, and addHonTab appends to the panel field, so it only works
 * inside that method after panel is assigned.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelComissoes implements FormController<Credor> {

    private JSpinnerNumber tfJuros;
    private JSpinnerNumber tfMulta;
    private JSpinnerNumber tfTaxaJuridico;
    private JSpinnerNumber tfTaxaContrato;

    private JRadioButton tfTaxaFixa;
    private JSpinnerNumber tfPercentTaxaFixa;

    private JRadioButton tfTaxaPorTabela;
    private JSpinner tfTaxaTab1De;
    private JSpinner tfTaxaTab1Ate;
    private JSpinnerNumber tfTaxaTab1Valor;
    private JSpinner tfTaxaTab2De;
    private JSpinner tfTaxaTab2Ate;
    private JSpinnerNumber tfTaxaTab2Valor;
    private JSpinner tfTaxaTab3De;
    private JSpinner tfTaxaTab3Ate;
    private JSpinnerNumber tfTaxaTab3Valor;
    private JSpinner tfTaxaTab4MaiorQue;
    private JSpinnerNumber tfTaxaTab4Valor;

    private JPanel panel;

    @Override
    public JPanel createPanelComponents() {
        // Percentage spinners allow 0 to 100 and step by 5 on each arrow click.
        tfJuros = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfMulta = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaJuridico = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaContrato = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);

        tfTaxaFixa = new JRadioButton("Taxa fixa", false);

        tfPercentTaxaFixa = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        // Starts disabled because the fixed-rate button starts unselected; the listener below
        // keeps the two in step from then on.
        tfPercentTaxaFixa.setEnabled(false);
        tfTaxaFixa.addChangeListener(evt -> {
            tfPercentTaxaFixa.setEnabled(tfTaxaFixa.isSelected());
        });

        // Table mode starts selected, so the band spinners start enabled without the listener
        // having to run.
        tfTaxaPorTabela = new JRadioButton("Taxa por tabela", true);
        tfTaxaTab1De = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab1Ate = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab1Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaTab2De = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab2Ate = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab2Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaTab3De = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab3Ate = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab3Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaTab4MaiorQue = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfTaxaTab4Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);

        // A ChangeListener fires for every model change, such as armed or pressed, not only for
        // selection; since it just copies isSelected into each spinner, running it many times is
        // harmless.
        tfTaxaPorTabela.addChangeListener(evt -> {
            tfTaxaTab1De.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab1Ate.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab1Valor.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab2De.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab2Ate.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab2Valor.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab3De.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab3Ate.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab3Valor.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab4MaiorQue.setEnabled(tfTaxaPorTabela.isSelected());
            tfTaxaTab4Valor.setEnabled(tfTaxaPorTabela.isSelected());
        });

        // Selecting one button deselects the other, which fires both change listeners, so each
        // mode's controls toggle together.
        ButtonGroup bg = new ButtonGroup();
        bg.add(tfTaxaFixa);
        bg.add(tfTaxaPorTabela);

        // tabela
        panel = new JPanel(new MigLayout(
                new LC()
                .insetsAll("0")
                .gridGap("15", "15")
                .fillX()
        ));
        panel.setOpaque(false);

        // spanX().split() puts the radio button and its percentage on one row, with the spinner
        // fixed at 100px.
        panel.add(tfTaxaFixa, new CC().spanX().split());
        panel.add(tfPercentTaxaFixa, new CC().width("100!").gapLeft("15!").wrap());

        panel.add(new JSeparator(), new CC().spanX().growX().wrap());

        panel.add(tfTaxaPorTabela, new CC().spanX().wrap());
        // Each band takes one row of five columns: "De", from spinner, "até", to spinner, and a
        // cell split between percentage and "%".
        addHonTab(tfTaxaTab1De, tfTaxaTab1Ate, tfTaxaTab1Valor);
        panel.add(new JSeparator(), new CC().spanX().growX().wrap());
        addHonTab(tfTaxaTab2De, tfTaxaTab2Ate, tfTaxaTab2Valor);
        panel.add(new JSeparator(), new CC().spanX().growX().wrap());
        addHonTab(tfTaxaTab3De, tfTaxaTab3Ate, tfTaxaTab3Valor);
        panel.add(new JSeparator(), new CC().spanX().growX().wrap());

        // The label spans the first three band columns and aligns right, so the threshold spinner
        // lands in column 4 under the "até" spinners and the value in column 5 under the
        // percentages.
        panel.add(new LB("Maior que"), new CC().spanX().spanX(3).alignX("right"));
        panel.add(tfTaxaTab4MaiorQue, new CC());
        panel.add(tfTaxaTab4Valor, new CC().split());
        panel.add(new LB("%"), new CC());

        // An outer panel stacks the mode table, a separator and the row of four fixed percentages
        // beneath it.
        JPanel panelLimit = new JPanel(new MigLayout(
                new LC()
                .fillX()
                .insetsAll("0")
                .gridGapY("15")
        ));
        panelLimit.setOpaque(false);
        panelLimit.add(panel, new CC().spanX().wrap());
        panelLimit.add(new JSeparator(), new CC().spanX().growX().wrap());
        // The four labelled fields share one split row, each fixed at 100px with 15px gaps between
        // them.
        panelLimit.add(AppComps.labelTo("Juros", tfJuros), new CC().width("100!").spanX().split());
        panelLimit.add(AppComps.labelTo("Multa", tfMulta), new CC().width("100!").gapLeft("15"));
        panelLimit.add(AppComps.labelTo("Taxa Jurídico", tfTaxaJuridico), new CC().width("100!").gapLeft("15"));
        panelLimit.add(AppComps.labelTo("Taxa Contrato", tfTaxaContrato), new CC().width("100!").gapLeft("15"));

        return panelLimit;
    }

    @Override
    public String getTitle() {
        return "Comissões";
    }

    /**
     * Adds exactly five cells and then wraps, which keeps the columns aligned with the "Maior que"
     * row.
     */
    private void addHonTab(JSpinner spDe, JSpinner spAte, JSpinner spPercent) {
        panel.add(new LB("De"), new CC());
        panel.add(spDe, new CC());
        panel.add(new LB("até"), new CC());
        panel.add(spAte, new CC());

        panel.add(spPercent, new CC().split());
        panel.add(new LB("%"), new CC().wrap());
    }

    @Override
    public void populateObject(Credor obj) {
        obj.setJurosCom(tfJuros.getBigDecimal());
        obj.setMultaCom(tfMulta.getBigDecimal());
        obj.setTaxaJuridicoCom(tfTaxaJuridico.getBigDecimal());
        obj.setTaxaContratoCom(tfTaxaContrato.getBigDecimal());

        // Both mode flags are stored, each read from its own radio button.
        obj.setComissaoTaxaFixa(tfTaxaFixa.isSelected());
        obj.setPercentComissaoFixo(tfPercentTaxaFixa.getBigDecimal());

        obj.setComissaoPorTabela(tfTaxaPorTabela.isSelected());
        // The casts assume the int spinners hold Integer values.
        obj.setComTab1De((int) tfTaxaTab1De.getValue());
        obj.setComTab1Ate((int) tfTaxaTab1Ate.getValue());
        obj.setComTab1Valor(tfTaxaTab1Valor.getBigDecimal());
        obj.setComTab2De((int) tfTaxaTab2De.getValue());
        obj.setComTab2Ate((int) tfTaxaTab2Ate.getValue());
        obj.setComTab2Valor(tfTaxaTab2Valor.getBigDecimal());
        obj.setComTab3De((int) tfTaxaTab3De.getValue());
        obj.setComTab3Ate((int) tfTaxaTab3Ate.getValue());
        obj.setComTab3Valor(tfTaxaTab3Valor.getBigDecimal());
        obj.setComTab4MaiorQue((int) tfTaxaTab4MaiorQue.getValue());
        obj.setComTab4Valor(tfTaxaTab4Valor.getBigDecimal());

    }

    @Override
    public void populateForm(Credor obj) {
        tfJuros.setValue(obj.getJurosCom());
        tfMulta.setValue(obj.getMultaCom());
        tfTaxaJuridico.setValue(obj.getTaxaJuridicoCom());
        tfTaxaContrato.setValue(obj.getTaxaContratoCom());

        // Boolean.TRUE.equals treats a null flag as false.
        tfTaxaFixa.setSelected(Boolean.TRUE.equals(obj.getComissaoTaxaFixa()));
        tfPercentTaxaFixa.setValue(obj.getPercentComissaoFixo());

        tfTaxaPorTabela.setSelected(Boolean.TRUE.equals(obj.getComissaoPorTabela()));
        tfTaxaTab1De.setValue(obj.getComTab1De());
        tfTaxaTab1Ate.setValue(obj.getComTab1Ate());
        tfTaxaTab1Valor.setValue(obj.getComTab1Valor());
        tfTaxaTab2De.setValue(obj.getComTab2De());
        tfTaxaTab2Ate.setValue(obj.getComTab2Ate());
        tfTaxaTab2Valor.setValue(obj.getComTab2Valor());
        tfTaxaTab3De.setValue(obj.getComTab3De());
        tfTaxaTab3Ate.setValue(obj.getComTab3Ate());
        tfTaxaTab3Valor.setValue(obj.getComTab3Valor());
        tfTaxaTab4MaiorQue.setValue(obj.getComTab4MaiorQue());
        tfTaxaTab4Valor.setValue(obj.getComTab4Valor());
    }

    @Override
    public void clearFormFields() {
        tfJuros.setValue(0.00);
        tfMulta.setValue(0.00);
        tfTaxaJuridico.setValue(0.00);
        tfTaxaContrato.setValue(0.00);

        // Clearing selects fixed mode, unlike construction, which starts in table mode.
        tfTaxaFixa.setSelected(true);
        tfPercentTaxaFixa.setValue(0.00);

        // Fixed mode was just selected through the group, so table mode is already off and its
        // spinners disabled.
        tfTaxaPorTabela.setSelected(false);
        tfTaxaTab1De.setValue(0);
        // The default bands are contiguous: 0–15, 16–30, 31–45, then above 46 in the last row.
        tfTaxaTab1Ate.setValue(15);
        tfTaxaTab1Valor.setValue(0.00);
        tfTaxaTab2De.setValue(16);
        tfTaxaTab2Ate.setValue(30);
        tfTaxaTab2Valor.setValue(0.00);
        tfTaxaTab3De.setValue(31);
        tfTaxaTab3Ate.setValue(45);
        tfTaxaTab3Valor.setValue(0.00);
        tfTaxaTab4MaiorQue.setValue(46);
        tfTaxaTab4Valor.setValue(0.00);
    }
}
