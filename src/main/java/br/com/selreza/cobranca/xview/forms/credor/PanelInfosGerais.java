/*
 * Builds the general-information tab of the Credor form and moves data both ways between its
 * widgets and a Credor entity. createPanelComponents creates the seven text fields and the status
 * switch and lays them out. populateForm, populateObject and clearFormFields then read or write
 * those same field references, so createPanelComponents must run first or they would hit null
 * fields. Text passes between entity and fields as-is, with no trimming or validation, and the
 * status maps to the switch: on for ATIVO, off otherwise.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.formatters.TextFieldFormatter;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelInfosGerais implements FormController<Credor> {

    private JTextField tfNomeFantasia;
    private JTextField tfRazaoSocial;
    private JTextField tfCnpj;
    private JTextField tfIe;
    private JTextField tfCodigoExterno;
    private JTextField tfObservacao;
    private JTextField tfTelefones;
    private Switch swSituacao;

    @Override
    public JPanel createPanelComponents() {
        tfCnpj = new TextFieldFormatter(FieldFormatter.CNPJ);
        tfIe = new JTextField();
        tfRazaoSocial = new JTextField();
        tfNomeFantasia = new JTextField();
        tfCodigoExterno = new JTextField();
        tfObservacao = new JTextField();
        swSituacao = new Switch("ATIVO", "INATIVO");
        tfTelefones = new JTextField();

        // No outer insets and 15 px gaps in both directions let the panel sit flush in its
        // container, and fillX stretches the columns to the full width.
        final var panel = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
        panel.setOpaque(false);
        // spanX plus split puts Nome Fantasia and the Situação switch in one cell of the first
        // row; the name field keeps at least 300 px and the switch starts 15 px after it.
        panel.add(AppComps.labelTo("Nome Fantasia", tfNomeFantasia, true), new CC().growX().spanX().minWidth("300").split());
        panel.add(AppComps.labelTo("Situação", swSituacao), new CC().gapLeft("15").growY().wrap());
        panel.add(AppComps.labelTo("Razão Social", tfRazaoSocial), new CC().growX().spanX().wrap());
        // CNPJ, Inscrição Estadual and Código Externo share the third row; the wrap after the last
        // one starts the Telefones row.
        panel.add(AppComps.labelTo("CNPJ", tfCnpj), new CC().width("180").growX());
        panel.add(AppComps.labelTo("Inscrição Estadual", tfIe), new CC().growX());
        panel.add(AppComps.labelTo("Código Externo", tfCodigoExterno), new CC().growX().wrap());
        panel.add(AppComps.labelTo("Telefones", tfTelefones), new CC().spanX().growX().wrap());
        panel.add(AppComps.labelTo("Observações", tfObservacao), new CC().spanX().growX().wrap());

        return panel;
    }

    @Override
    public String getTitle() {
        return "Informações gerais";
    }

    @Override
    public void populateObject(Credor ent) {
        // Each text value goes into the entity exactly as getText returns it, so an empty field
        // stores an empty string rather than null.
        ent.setCnpj(this.tfCnpj.getText());
        ent.setIe(this.tfIe.getText());
        ent.setRazaoSocial(this.tfRazaoSocial.getText());
        ent.setNomeFantasia(this.tfNomeFantasia.getText());
        ent.setCodigoExterno(this.tfCodigoExterno.getText());
        ent.setObservacao(this.tfObservacao.getText());
        ent.setTelefones(this.tfTelefones.getText());
        // The switch has two states, so the entity always receives ATIVO or INATIVO and never
        // null.
        ent.setSituacao(this.swSituacao.isSwitchOn() ? SituacaoCredor.ATIVO : SituacaoCredor.INATIVO);
    }

    @Override
    public void populateForm(Credor ent) {
        this.tfCnpj.setText(ent.getCnpj());
        this.tfIe.setText(ent.getIe());
        this.tfRazaoSocial.setText(ent.getRazaoSocial());
        this.tfNomeFantasia.setText(ent.getNomeFantasia());
        this.tfCodigoExterno.setText(ent.getCodigoExterno());
        this.tfObservacao.setText(ent.getObservacao());
        this.tfTelefones.setText(ent.getTelefones());
        // equals is called on the constant, so a null situation does not throw and simply turns
        // the switch off, the same as INATIVO.
        this.swSituacao.setSwitchOn(SituacaoCredor.ATIVO.equals(ent.getSituacao()));
    }

    @Override
    public void clearFormFields() {
        this.tfCnpj.setText("");
        this.tfIe.setText("");
        this.tfRazaoSocial.setText("");
        this.tfNomeFantasia.setText("");
        this.tfCodigoExterno.setText("");
        this.tfObservacao.setText("");
        this.tfTelefones.setText("");
        // A cleared form defaults to ATIVO, so a new credor is active unless the user turns the
        // switch off.
        this.swSituacao.setSwitchOn(true);
    }
}
