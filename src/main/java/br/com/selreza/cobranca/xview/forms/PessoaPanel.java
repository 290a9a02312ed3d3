/*
 * Provides a reusable panel of personal data for a Pessoa: name, CPF, RG, two e-mails, five
 * DDD-plus-number phone pairs, extra phones, contacts and notes. It is a plain JPanel rather than
 * an entity form, so whoever holds it calls populateForm, populateObject, getPessoa or
 * clearFormFields directly. The fields are created when a constructor runs createPanelComponents,
 * and the outer insets are the only layout setting a caller chooses. Passing null to populateForm
 * clears every field instead of failing.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.entities.Pessoa;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.formatters.TextFieldFormatter;
import br.com.selreza.cobranca.xview.resources.AppComps;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PessoaPanel extends JPanel {

    private JTextField tfCpf;
    private JTextField tfRg;
    private JTextField tfNome;
    private JTextField tfEmail1;
    private JTextField tfEmail2;
    private JTextField tfObservacoes;
    private JTextField tfContatos;
    private JTextField tfDdd1;
    private JTextField tfFone1;
    private JTextField tfDdd2;
    private JTextField tfFone2;
    private JTextField tfDdd3;
    private JTextField tfFone3;
    private JTextField tfDdd4;
    private JTextField tfFone4;
    private JTextField tfDdd5;
    private JTextField tfFone5;
    private JTextField tfFonesAdicionais;

    /**
     * insetsAll is a MigLayout insets string applied to all four sides, for example "15"; the
     * no-argument constructor uses "0".
     */
    public PessoaPanel(String insetsAll) {
        createPanelComponents(insetsAll);
    }

    public PessoaPanel() {
        createPanelComponents("0");
    }

    /**
     * CPF and the five phone numbers use TextFieldFormatter with a fixed formatter; RG, e-mails
     * and the DDD fields are plain text fields.
     */
    public void createPanelComponents(String insetsAll) {

        tfCpf = new TextFieldFormatter(FieldFormatter.CPF);

        tfRg = new JTextField();
        tfNome = new JTextField();
        tfEmail1 = new JTextField();
        tfEmail2 = new JTextField();
        tfObservacoes = new JTextField();
        tfContatos = new JTextField();

        tfDdd1 = new JTextField();
        tfFone1 = new TextFieldFormatter(FieldFormatter.FONE_WITHOUT_DDD);

        tfDdd2 = new JTextField();
        tfFone2 = new TextFieldFormatter(FieldFormatter.FONE_WITHOUT_DDD);

        tfDdd3 = new JTextField();
        tfFone3 = new TextFieldFormatter(FieldFormatter.FONE_WITHOUT_DDD);

        tfDdd4 = new JTextField();
        tfFone4 = new TextFieldFormatter(FieldFormatter.FONE_WITHOUT_DDD);

        tfDdd5 = new JTextField();
        tfFone5 = new TextFieldFormatter(FieldFormatter.FONE_WITHOUT_DDD);

        tfFonesAdicionais = new JTextField();

        // Grid with 15-pixel gaps, capped at 800 wide; setOpaque(false) lets the container's
        // background show through.
        setLayout(new MigLayout(
                new LC().fillX().insetsAll(insetsAll).gridGap("15", "15").maxWidth("800").fillX()));
        setOpaque(false);

        add(AppComps.labelTo("Nome", tfNome), new CC().spanX().growX().wrap());
        add(AppComps.labelTo("CPF", tfCpf), new CC().width("200").growX());
        add(AppComps.labelTo("E-mail 1", tfEmail1), new CC().width("200").growX().wrap());
        add(AppComps.labelTo("RG", tfRg), new CC().width("200").growX());
        add(AppComps.labelTo("E-mail 2", tfEmail2), new CC().width("200").growX().wrap());

        // split().spanX() packs this and the following phone groups, up to the wrap, into one cell
        // spanning the row. The three phone widgets therefore sit side by side with 15-pixel gaps
        // instead of aligning to the name and e-mail columns.
        add(foneTo("Telefone 1", tfDdd1, tfFone1), new CC().split().spanX());
        add(foneTo("Telefone 2", tfDdd2, tfFone2), new CC().gapLeft("15"));
        add(foneTo("Telefone 3", tfDdd3, tfFone3), new CC().gapLeft("15").wrap());

        // Same split as the first phone row; the extra-phones field shares this cell and grows to
        // take the remaining width.
        add(foneTo("Telefone 4", tfDdd4, tfFone4), new CC().split().spanX());
        add(foneTo("Telefone 5", tfDdd5, tfFone5), new CC().gapLeft("15"));
        add(AppComps.labelTo("Telefones Adicionais", tfFonesAdicionais),
                new CC().gapLeft("15").growX().wrap());

        add(AppComps.labelTo("Contatos", tfContatos), new CC().spanX().growX().wrap());
        add(AppComps.labelTo("Observações", tfObservacoes), new CC().spanX().growX());

    }

    /**
     * Groups a DDD field and a number field under one label. The DDD is fixed at 50 wide, because
     * the trailing ! sets min, preferred and max to that value. The number field has a minimum
     * width of 100.
     */
    private JPanel foneTo(String labelText, JTextField tfDdd, JTextField tfFone) {
        JPanel panel = new JPanel(new MigLayout(
                new LC().gridGapX("5").insetsAll("0")));
        panel.setOpaque(false);
        panel.add(tfDdd, new CC().width("50!"));
        panel.add(tfFone, new CC().width("100::"));
        return AppComps.labelTo(labelText, panel);
    }

    /**
     * Builds a new Pessoa from the current field text and leaves the panel unchanged.
     */
    public Pessoa getPessoa() {
        Pessoa p = new Pessoa();
        populateObject(p);
        return p;
    }

    /**
     * Copies each field's getText value into obj in place, phone pairs as separate DDD and number
     * values.
     */
    public void populateObject(Pessoa obj) {
        obj.setCpf(tfCpf.getText());
        obj.setRg(tfRg.getText());
        obj.setNome(tfNome.getText());
        obj.setEmail1(tfEmail1.getText());
        obj.setEmail2(tfEmail2.getText());
        obj.setObservacoes(tfObservacoes.getText());
        obj.setContatos(tfContatos.getText());

        obj.setDdd1(tfDdd1.getText());
        obj.setFone1(tfFone1.getText());
        obj.setDdd2(tfDdd2.getText());
        obj.setFone2(tfFone2.getText());
        obj.setDdd3(tfDdd3.getText());
        obj.setFone3(tfFone3.getText());
        obj.setDdd4(tfDdd4.getText());
        obj.setFone4(tfFone4.getText());
        obj.setDdd5(tfDdd5.getText());
        obj.setFone5(tfFone5.getText());

        obj.setFonesAdicionais(tfFonesAdicionais.getText());

    }

    /**
     * A null person is treated as an empty form.
     */
    public void populateForm(Pessoa obj) {

        if (obj == null) {
            clearFormFields();
            return;
        }

        tfCpf.setText(obj.getCpf());
        tfRg.setText(obj.getRg());
        tfNome.setText(obj.getNome());
        tfEmail1.setText(obj.getEmail1());
        tfEmail2.setText(obj.getEmail2());
        tfObservacoes.setText(obj.getObservacoes());
        tfContatos.setText(obj.getContatos());
        tfDdd1.setText(obj.getDdd1());
        tfFone1.setText(obj.getFone1());
        tfDdd2.setText(obj.getDdd2());
        tfFone2.setText(obj.getFone2());
        tfDdd3.setText(obj.getDdd3());
        tfFone3.setText(obj.getFone3());
        tfDdd4.setText(obj.getDdd4());
        tfFone4.setText(obj.getFone4());
        tfDdd5.setText(obj.getDdd5());
        tfFone5.setText(obj.getFone5());
        tfFonesAdicionais.setText(obj.getFonesAdicionais());
    }

    /**
     * Empties every field, the formatted ones included, in the same order as populateForm.
     */
    public void clearFormFields() {
        tfCpf.setText("");
        tfRg.setText("");
        tfNome.setText("");
        tfEmail1.setText("");
        tfEmail2.setText("");
        tfObservacoes.setText("");
        tfContatos.setText("");
        tfDdd1.setText("");
        tfFone1.setText("");
        tfDdd2.setText("");
        tfFone2.setText("");
        tfDdd3.setText("");
        tfFone3.setText("");
        tfDdd4.setText("");
        tfFone4.setText("");
        tfDdd5.setText("");
        tfFone5.setText("");
        tfFonesAdicionais.setText("");
    }

}
