/*
 * Builds the fee tab of the Credor form. It offers a choice between one fixed percentage and a
 * four-band table of percentages, plus four standalone rates: juros, multa, taxa jurídico and taxa
 * contrato. The two modes are radio buttons in one ButtonGroup, and change listeners make only the
 * selected mode's spinners editable. createPanelComponents must run before the other methods
 * because it assigns every field, including the inner panel that addHonTab writes into.
 * populateObject and populateForm map each widget one to one onto a Credor property.
 * clearFormFields resets to fixed-fee mode with default table bands.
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

public class PanelParametrosCobranca implements FormController<Credor> {

    private JSpinnerNumber tfJuros;
    private JSpinnerNumber tfMulta;
    private JSpinnerNumber tfTaxaJuridico;
    private JSpinnerNumber tfTaxaContrato;

    /**
     * Fixed-fee mode selector; its selection decides whether tfPercentHonorarioFixo is editable.
     */
    private JRadioButton tfHonorariosFixo;
    private JSpinnerNumber tfPercentHonorarioFixo;
    private JRadioButton tfHonorariosPorTabela;

    /**
     * Bands 1 to 3 each have a De/Até pair of integer spinners and a percentage spinner; band 4
     * has only a lower bound, shown as "Maior que".
     */
    private JSpinner tfHonoTab1De;
    private JSpinner tfHonoTab1Ate;
    private JSpinnerNumber tfHonoTab1Valor;

    private JSpinner tfHonoTab2De;
    private JSpinner tfHonoTab2Ate;
    private JSpinnerNumber tfHonoTab2Valor;

    private JSpinner tfHonoTab3De;
    private JSpinner tfHonoTab3Ate;
    private JSpinnerNumber tfHonoTab3Valor;


    private JSpinner tfHonoTab4MaiorQue;
    private JSpinnerNumber tfHonoTab4Valor;

    /**
     * Inner grid for the mode selectors and the table. It is kept as a field because addHonTab
     * appends to it, so it must be assigned before any addHonTab call.
     */
    private JPanel panel;

    @Override
    public JPanel createPanelComponents() {

        tfJuros = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfMulta = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaJuridico = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        tfTaxaContrato = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);


        tfHonorariosFixo = new JRadioButton("Honorários fixo", false);
        tfPercentHonorarioFixo = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);
        // Starts disabled to match tfHonorariosFixo being created unselected; from then on the
        // listener below keeps the two in step.
        tfPercentHonorarioFixo.setEnabled(false);
        // A ChangeListener fires on any button-model change, not only on selection, so the enabled
        // state is simply recomputed from isSelected each time.
        tfHonorariosFixo.addChangeListener(evt -> {
            tfPercentHonorarioFixo.setEnabled(tfHonorariosFixo.isSelected());
        });

        // Table mode starts selected, and its spinners keep their default enabled state, so the
        // initial widgets agree with this selection.
        tfHonorariosPorTabela = new JRadioButton("Honorários por tabela", true);

        tfHonoTab1De = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab1Ate = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab1Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);

        tfHonoTab2De = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab2Ate = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab2Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);

        tfHonoTab3De = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab3Ate = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab3Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);


        tfHonoTab4MaiorQue = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfHonoTab4Valor = AppComps.createDecimalSpinner(0.0, 0.0, 100.0, 5.0);

        // Enables or disables all eleven table spinners together, following the table radio's
        // current selection.
        tfHonorariosPorTabela.addChangeListener(evt -> {
            tfHonoTab1De.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab1Ate.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab1Valor.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab2De.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab2Ate.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab2Valor.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab3De.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab3Ate.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab3Valor.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab4MaiorQue.setEnabled(tfHonorariosPorTabela.isSelected());
            tfHonoTab4Valor.setEnabled(tfHonorariosPorTabela.isSelected());

        });

        // The group makes the modes exclusive: selecting one deselects the other, which fires both
        // listeners and flips which spinners are editable.
        final var bg = new ButtonGroup();
        bg.add(tfHonorariosFixo);
        bg.add(tfHonorariosPorTabela);





        panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15","15").fillX()));
        panel.setOpaque(false);

        // The fixed-fee radio and its percentage spinner share one row through split; the spinner
        // is pinned at 100 px, 15 px to the right.
        panel.add(tfHonorariosFixo, new CC().spanX().split());
        panel.add(this.tfPercentHonorarioFixo, new CC().width("100!").gapLeft("15!").wrap());
        panel.add(new JSeparator(), new CC().spanX().growX().wrap());
        panel.add(tfHonorariosPorTabela, new CC().spanX().wrap());


        // Bands are added in order, each ending with wrap, so each takes one row of cells, with a
        // JSeparator row between bands.
        addHonTab(this.tfHonoTab1De, this.tfHonoTab1Ate, this.tfHonoTab1Valor);
        panel.add(new JSeparator(), new CC().spanX().growX().wrap());
        addHonTab(this.tfHonoTab2De, this.tfHonoTab2Ate, this.tfHonoTab2Valor);
        panel.add(new JSeparator(), new CC().spanX().growX().wrap());
        addHonTab(this.tfHonoTab3De, this.tfHonoTab3Ate, this.tfHonoTab3Valor);

        panel.add(new JSeparator(), new CC().spanX().growX().wrap());

        // The label spans three columns and is right-aligned. This puts the "Maior que" bound
        // under the Até spinners and its percentage under the percentage spinners of the rows
        // above.
        panel.add(new LB("Maior que"), new CC().spanX().spanX(3).alignX("right"));
        panel.add(this.tfHonoTab4MaiorQue, new CC());
        panel.add(this.tfHonoTab4Valor, new CC().split());
        panel.add(new LB("%"), new CC());



        // The outer panel stacks the mode grid, a separator and the row of rates; it is what the
        // tab returns, while panel stays internal.
        final var panelLimit = new JPanel(new MigLayout(new LC().fillX().insetsAll("0").gridGapY("15")));
        panelLimit.setOpaque(false);

        panelLimit.add(panel, new CC().spanX().wrap());
        panelLimit.add(new JSeparator(), new CC().spanX().growX().wrap());
        // The four rates share one row through split, each fixed at 100 px with 15 px between
        // them.
        panelLimit.add(AppComps.labelTo("Juros", tfJuros), new CC().width("100!").spanX().split());
        panelLimit.add(AppComps.labelTo("Multa", tfMulta), new CC().width("100!").gapLeft("15"));
        panelLimit.add(AppComps.labelTo("Taxa Jurídico", this.tfTaxaJuridico), new CC().width("100!").gapLeft("15"));
        panelLimit.add(AppComps.labelTo("Taxa Contrato", this.tfTaxaContrato), new CC().width("100!").gapLeft("15"));

        return panelLimit;
    }

    @Override
    public String getTitle() {
        return "Honorários";
    }

    /**
     * Appends one band row to panel: the "De" bound, the "até" bound, then the percentage with a
     * "%" label split into the same cell. The final wrap ends the row.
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
    public void populateObject(Credor ent) {
        ent.setJuros(tfJuros.getBigDecimal());
        ent.setMulta(tfMulta.getBigDecimal());
        ent.setTaxaJuridico(tfTaxaJuridico.getBigDecimal());
        ent.setTaxaContrato(tfTaxaContrato.getBigDecimal());
        // Both mode flags are stored. Because the buttons are grouped, they can never both be
        // true.
        ent.setHonorariosFixo(tfHonorariosFixo.isSelected());
        // The fixed percentage and all band values are stored even when their mode is not
        // selected, so switching modes later keeps them.
        ent.setPercentHonorarioFixo(tfPercentHonorarioFixo.getBigDecimal());
        ent.setHonorariosPorTabela(tfHonorariosPorTabela.isSelected());

        // These casts rely on the integer spinners holding Integer values.
        ent.setHonoTab1De((Integer)tfHonoTab1De.getValue());
        ent.setHonoTab1Ate((Integer)tfHonoTab1Ate.getValue());
        ent.setHonoTab1Valor(tfHonoTab1Valor.getBigDecimal());

        ent.setHonoTab2De((Integer)tfHonoTab2De.getValue());
        ent.setHonoTab2Ate((Integer)tfHonoTab2Ate.getValue());
        ent.setHonoTab2Valor(tfHonoTab2Valor.getBigDecimal());

        ent.setHonoTab3De((Integer)tfHonoTab3De.getValue());
        ent.setHonoTab3Ate((Integer)tfHonoTab3Ate.getValue());
        ent.setHonoTab3Valor(tfHonoTab3Valor.getBigDecimal());

        ent.setHonoTab4MaiorQue((Integer)tfHonoTab4MaiorQue.getValue());
        ent.setHonoTab4Valor(tfHonoTab4Valor.getBigDecimal());
    }

    @Override
    public void populateForm(Credor ent) {
        tfJuros.setValue(ent.getJuros());
        tfMulta.setValue(ent.getMulta());
        tfTaxaJuridico.setValue(ent.getTaxaJuridico());
        tfTaxaContrato.setValue(ent.getTaxaContrato());
        // Boolean.TRUE.equals treats a null flag as false. Fixed is applied before table, so if
        // both flags were true the table mode would end up selected.
        tfHonorariosFixo.setSelected(Boolean.TRUE.equals(ent.getHonorariosFixo()));
        tfPercentHonorarioFixo.setValue(ent.getPercentHonorarioFixo());
        tfHonorariosPorTabela.setSelected(Boolean.TRUE.equals(ent.getHonorariosPorTabela()));
        tfHonoTab1De.setValue(ent.getHonoTab1De());
        tfHonoTab1Ate.setValue(ent.getHonoTab1Ate());
        tfHonoTab1Valor.setValue(ent.getHonoTab1Valor());

        tfHonoTab2De.setValue(ent.getHonoTab2De());
        tfHonoTab2Ate.setValue(ent.getHonoTab2Ate());
        tfHonoTab2Valor.setValue(ent.getHonoTab2Valor());

        tfHonoTab3De.setValue(ent.getHonoTab3De());
        tfHonoTab3Ate.setValue(ent.getHonoTab3Ate());
        tfHonoTab3Valor.setValue(ent.getHonoTab3Valor());

        tfHonoTab4MaiorQue.setValue(ent.getHonoTab4MaiorQue());
        tfHonoTab4Valor.setValue(ent.getHonoTab4Valor());

    }

    @Override
    public void clearFormFields() {
        tfJuros.setValue(0D);
        tfMulta.setValue(0D);
        tfTaxaJuridico.setValue(0D);
        tfTaxaContrato.setValue(0D);
        // Selecting fixed mode through the group deselects table mode. Through the listeners this
        // enables the fixed percentage and disables every band spinner; the setSelected(false)
        // below only confirms table mode is off.
        tfHonorariosFixo.setSelected(true);
        tfPercentHonorarioFixo.setValue(0d);
        tfHonorariosPorTabela.setSelected(false);

        // Default bands are contiguous: 0–15, 16–30, 31–45, and 46 as the last band's "Maior que"
        // bound, all with zero percentages.
        tfHonoTab1De.setValue(0);
        tfHonoTab1Ate.setValue(15);
        tfHonoTab1Valor.setValue(0d);

        tfHonoTab2De.setValue(16);
        tfHonoTab2Ate.setValue(30);
        tfHonoTab2Valor.setValue(0d);

        tfHonoTab3De.setValue(31);
        tfHonoTab3Ate.setValue(45);
        tfHonoTab3Valor.setValue(0d);

        tfHonoTab4MaiorQue.setValue(46);
        tfHonoTab4Valor.setValue(0d);
    }
}
