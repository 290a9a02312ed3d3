/*
 * Builds the "Responsável" tab of the Credor form, holding the name, CPF, e-mail and telephone of
 * the credor's contact person. createPanelComponents creates the four text fields, with formatters
 * on the telephone and CPF ones. It must run before populateForm, populateObject or
 * clearFormFields, because those read and write the fields it assigns. Values pass between fields
 * and entity as plain text, with no validation.
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.formatters.TextFieldFormatter;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelResponsavel implements FormController<Credor> {

    private JTextField tfNomeResponsavel;
    private JTextField tfEmailResponsavel;
    private JTextField tfTelefoneResponsavel;
    private JTextField tfCpfResponsavel;

    @Override
    public JPanel createPanelComponents() {

        tfNomeResponsavel = new JTextField();
        tfEmailResponsavel = new JTextField();
        tfTelefoneResponsavel = new TextFieldFormatter(FieldFormatter.FONE_WITH_DDD);
        tfCpfResponsavel = new TextFieldFormatter(FieldFormatter.CPF);

        // noGrid makes each row a free flow of components instead of aligned columns, so the
        // second row's widths do not depend on the name row.
        final var panelResp = new JPanel(new MigLayout(new LC().insetsAll("0").gridGapY("15").noGrid().fillX()));
        panelResp.setOpaque(false);

        panelResp.add(AppComps.labelTo("Nome do Responsável", tfNomeResponsavel), new CC().spanX().growX().wrap());

        // split keeps CPF, E-mail and Telefone on one row. CPF asks for 180 px, but growX lets it
        // widen along with the other two, which are spaced 15 px apart.
        panelResp.add(AppComps.labelTo("CPF", this.tfCpfResponsavel), new CC().width("180").spanX().split().growX());
        panelResp.add(AppComps.labelTo("E-mail", this.tfEmailResponsavel), new CC().growX().gapLeft("15"));
        panelResp.add(AppComps.labelTo("Telefone", this.tfTelefoneResponsavel), new CC().growX().gapLeft("15"));

        return panelResp;

    }

    @Override
    public String getTitle() {
        return "Responsável";
    }


    @Override
    public void populateObject(Credor ent) {
        // Text is stored exactly as getText returns it, so an empty field becomes an empty string
        // in the entity.
        ent.setNomeResponsavel(this.tfNomeResponsavel.getText());
        ent.setCpfResponsavel(this.tfCpfResponsavel.getText());
        ent.setEmailResponsavel(this.tfEmailResponsavel.getText());
        ent.setTelefoneResponsavel(this.tfTelefoneResponsavel.getText());
    }

    @Override
    public void populateForm(Credor ent) {
        this.tfNomeResponsavel.setText(ent.getNomeResponsavel());
        this.tfCpfResponsavel.setText(ent.getCpfResponsavel());
        this.tfEmailResponsavel.setText(ent.getEmailResponsavel());
        this.tfTelefoneResponsavel.setText(ent.getTelefoneResponsavel());
    }

    @Override
    public void clearFormFields() {
        // Clearing sets empty strings rather than null, which populateObject would then store as
        // they are.
        this.tfNomeResponsavel.setText("");
        this.tfCpfResponsavel.setText("");
        this.tfEmailResponsavel.setText("");
        this.tfTelefoneResponsavel.setText("");
    }
}
