/*
 * Form section for a Credor's physical characteristics: unit and block counts, standard,
 * restrictive registry, estimated monthly revenue and the quota due day. createPanelComponents
 * must run first, because every other method uses the fields it assigns. populateForm copies the
 * entity into the fields, populateObject copies them back, and clearFormFields restores the
 * defaults.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.utils.NumberUtils;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelCaracteristicas implements FormController<Credor> {

    private JSpinner tfTotalUnidades;
    private JSpinner tfQuantidadeBlocos;
    private JTextField tfPadrao;
    private JTextField tfCadastroRestritivo;
    private JNumberField tfEstimativaReceitaMensal;
    private JSpinner tfVencimentoCota;

    @Override
    public JPanel createPanelComponents() {

        // The count spinners accept 0 to 9999 in steps of 1; the due day spinner below accepts 1
        // to 31 and starts at 1.
        tfTotalUnidades = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfQuantidadeBlocos = AppComps.createIntSpinner(0, 0, 9999, 1);
        tfPadrao = new JTextField();
        tfCadastroRestritivo = new JTextField();
        tfEstimativaReceitaMensal = new JNumberField();
        tfVencimentoCota = AppComps.createIntSpinner(1, 1, 31, 1);

        JPanel panel = new JPanel(new MigLayout(
                new LC()
                .insetsAll("0")
                .gridGap("15", "15")
                .fillX()
        ));
        panel.setOpaque(false);

        panel.add(AppComps.labelTo("Total Unidades", tfTotalUnidades), new CC().minWidth("90").growX());
        panel.add(AppComps.labelTo("Quantidade Blocos", tfQuantidadeBlocos), new CC().minWidth("90").growX());
        panel.add(AppComps.labelTo("Estimativa Receita Mensal", tfEstimativaReceitaMensal), new CC().minWidth("90").growX());
        // wrap ends the first row of four fields; the next two text fields each span two columns,
        // so they fill the second row in two halves.
        panel.add(AppComps.labelTo("Vencimento Cota", tfVencimentoCota), new CC().minWidth("90").growX().wrap());
        panel.add(AppComps.labelTo("Padrão", tfPadrao), new CC().growX().spanX(2));
        panel.add(AppComps.labelTo("Cadastro Restritivo", tfCadastroRestritivo), new CC().growX().spanX(2));

        return panel;
    }

    @Override
    public String getTitle() {
        return "Características";
    }

    @Override
    public void populateObject(Credor obj) {

        // The (int) cast unboxes the spinner value and assumes the model holds an Integer, which
        // the int spinners and the int values set in this class keep true.
        obj.setTotalUnidades((int) tfTotalUnidades.getValue());
        obj.setQuantidadeBlocos((int) tfQuantidadeBlocos.getValue());
        obj.setPadrao(tfPadrao.getText());
        obj.setCadastroRestritivo(tfCadastroRestritivo.getText());
        // Takes the field's value as money rather than the raw text.
        obj.setEstimativaReceitaMensal(tfEstimativaReceitaMensal.getMoneyValue());
        obj.setVencimentoCota((int) tfVencimentoCota.getValue());
    }

    @Override
    public void populateForm(Credor obj) {

        // Counts go through NumberUtils.toInt before reaching the spinners; the due day passes 1
        // as a second argument, matching that spinner's minimum.
        tfTotalUnidades.setValue(NumberUtils.toInt(obj.getTotalUnidades()));
        tfQuantidadeBlocos.setValue(NumberUtils.toInt(obj.getQuantidadeBlocos()));
        tfPadrao.setText(obj.getPadrao());
        tfCadastroRestritivo.setText(obj.getCadastroRestritivo());
        tfEstimativaReceitaMensal.setValue(obj.getEstimativaReceitaMensal());
        tfVencimentoCota.setValue(NumberUtils.toInt(obj.getVencimentoCota(), 1));
    }

    @Override
    public void clearFormFields() {

        tfTotalUnidades.setValue(0);
        tfQuantidadeBlocos.setValue(0);
        tfPadrao.setText("");
        tfCadastroRestritivo.setText("");
        // Resets to 0.00, the same zero state as the count spinners.
        tfEstimativaReceitaMensal.setValue(0.00);
        tfVencimentoCota.setValue(1);
    }

}
