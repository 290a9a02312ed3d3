/*
 * Builds the edit form for a Negociacao: a negotiator picker, process number, status, three dates
 * and seven money fields, all in one titled card. createPanelComponents creates every field and
 * the layout. populateForm copies an entity's values into the fields, populateObject copies them
 * back, and clearFormFields resets them. The fields are assigned only in createPanelComponents, so
 * those three overrides need it to have run first. createRepository supplies the repository for
 * this entity type.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.NegociacaoRepository;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class NegociacaoForm extends AbstractEntityForm<Negociacao>{

    /**
     * Picker for the Colaborador recorded as negotiator; it is placed on screen through ascBtn
     * rather than directly.
     */
    private AutoSearchCombo<Colaborador> ascNegociador;
    private JTextField tfNumProcesso;
    private JTextField tfStatus;
    private JSpinnerDate spDataAcordo;
    private JSpinnerDate spDataVencimento;
    private JSpinnerDate spDataQuitacao;
    /**
     * Money inputs are read with getMoneyValue and reset to 0.00 by clearFormFields rather than
     * emptied.
     */
    private JNumberField nfValor;
    private JNumberField nfValorCapital;
    private JNumberField nfValorJuros;
    private JNumberField nfValorMora;
    private JNumberField nfValorMulta;
    private JNumberField nfValorHonorario;
    private JNumberField nfValorTaxa;

    public NegociacaoForm(FormListener<Negociacao> fl) {
        super(fl, Negociacao.class);
    }

    @Override
    public JPanel createPanelComponents() {

        ascNegociador = AppComps.createAutoSearchColaborador();
        tfNumProcesso = new JTextField();
        tfStatus = new JTextField();

        spDataAcordo = AppComps.createDateSpinner();
        spDataVencimento = AppComps.createDateSpinner();
        spDataQuitacao = AppComps.createDateSpinner();

        nfValor = new JNumberField();
        nfValorCapital = new JNumberField();
        nfValorJuros = new JNumberField();
        nfValorMora = new JNumberField();
        nfValorMulta = new JNumberField();
        nfValorHonorario = new JNumberField();
        nfValorTaxa = new JNumberField();

        // Inner grid with no insets, 15-pixel gaps both ways and fillX so columns stretch to the
        // card width. Each wrap() below closes a row, giving rows of up to three fields of width
        // 180.
        JPanel pInfos = new JPanel(new MigLayout(
                new LC().insetsAll("0").gridGap("15", "15").fillX()));

        // Negociador takes the whole first row through spanX and has a minimum width of 250.
        pInfos.add(AppComps.labelTo("Negociador", ascBtn(ascNegociador), true), new CC().spanX().growX().minWidth("250").wrap());

        pInfos.add(AppComps.labelTo("Nº Processo", tfNumProcesso, true), new CC().growX().width("180"));
        pInfos.add(AppComps.labelTo("Status", tfStatus), new CC().growX().width("180").wrap());

        pInfos.add(AppComps.labelTo("Data Acordo", spDataAcordo, true), new CC().width("180").growX());
        pInfos.add(AppComps.labelTo("Data Vencimento", spDataVencimento, true), new CC().width("180").growX());
        pInfos.add(AppComps.labelTo("Data Quitação", spDataQuitacao), new CC().width("180").growX().wrap());

        pInfos.add(AppComps.labelTo("Valor", nfValor, true), new CC().width("180").growX());
        pInfos.add(AppComps.labelTo("Valor Capital", nfValorCapital), new CC().width("180").growX());
        pInfos.add(AppComps.labelTo("Valor Juros", nfValorJuros), new CC().width("180").growX().wrap());

        pInfos.add(AppComps.labelTo("Valor Mora", nfValorMora), new CC().width("180").growX());
        pInfos.add(AppComps.labelTo("Valor Multa", nfValorMulta), new CC().width("180").growX());
        pInfos.add(AppComps.labelTo("Valor Honorário", nfValorHonorario), new CC().width("180").growX().wrap());
        // Valor Taxa sits alone on the last row and needs no wrap because it is the final
        // component.
        pInfos.add(AppComps.labelTo("Valor Taxa", nfValorTaxa), new CC().width("180").growX());

        // Outer background panel; wrapAfter(1) makes it a single column, so any further cards
        // would stack under this one.
        JPanel pBG = new JPanel(new MigLayout(new LC().insetsAll("15")
                .gridGap("15", "15").fillX().wrapAfter(1)));
        pBG.setOpaque(true);
        pBG.setBackground(AppColors.BACK_COLOR);
        pBG.add(createCard(pInfos, "Dados da Negociação"), new CC().growX());

        // BorderLayout.add without a constraint places pBG in CENTER, so it fills the returned
        // panel.
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(pBG);

        return panel;
    }

    /**
     * Reads menuColaboradores from the MainFrame singleton, so the main frame must exist before
     * this form builds its components.
     */
    private JComponent ascBtn(AutoSearchCombo<Colaborador> asc) {
        return AppComps.aggComboView(asc, MainFrame.getInstance().menuColaboradores);
    }

    /**
     * Wraps a section in a titled CardPanel; the section grows with the card but stops at 800
     * wide.
     */
    private CardPanel createCard(JPanel panel, String title) {
        CardPanel card = new CardPanel(title);
        card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
        card.add(panel, new CC().grow().maxWidth("800"));
        return card;
    }

    /**
     * Writes every field into the given entity in place; the negotiator is whatever the picker has
     * selected at that moment.
     */
    @Override
    public void populateObject(Negociacao obj) {
        obj.setNegociador(ascNegociador.getSelectedObject());
        obj.setNumProcesso(tfNumProcesso.getText());
        obj.setStatus(tfStatus.getText());
        // Dates are read as LocalDate values from the spinners.
        obj.setDataAcordo(spDataAcordo.getLocalDate());
        obj.setDataVencimento(spDataVencimento.getLocalDate());
        obj.setDataQuitacao(spDataQuitacao.getLocalDate());

        // Money fields are read through getMoneyValue, the counterpart of the setValue calls in
        // populateForm.
        obj.setValor(nfValor.getMoneyValue());
        obj.setValorCapital(nfValorCapital.getMoneyValue());
        obj.setValorJuros(nfValorJuros.getMoneyValue());
        obj.setValorMora(nfValorMora.getMoneyValue());
        obj.setValorMulta(nfValorMulta.getMoneyValue());
        obj.setValorHonorario(nfValorHonorario.getMoneyValue());
        obj.setValorTaxa(nfValorTaxa.getMoneyValue());

    }

    /**
     * Inverse of populateObject: each entity getter feeds the matching field, with the same field
     * set and order.
     */
    @Override
    public void populateForm(Negociacao obj) {
        ascNegociador.setSelectedObject(obj.getNegociador());
        tfNumProcesso.setText(obj.getNumProcesso());
        tfStatus.setText(obj.getStatus());

        spDataAcordo.setValue(obj.getDataAcordo());
        spDataVencimento.setValue(obj.getDataVencimento());
        spDataQuitacao.setValue(obj.getDataQuitacao());

        nfValor.setValue(obj.getValor());
        nfValorCapital.setValue(obj.getValorCapital());
        nfValorJuros.setValue(obj.getValorJuros());
        nfValorMora.setValue(obj.getValorMora());
        nfValorMulta.setValue(obj.getValorMulta());
        nfValorHonorario.setValue(obj.getValorHonorario());
        nfValorTaxa.setValue(obj.getValorTaxa());
    }

    /**
     * Prepares the form for a new record: the picker is cleared and a new search started, text is
     * emptied, the date spinners are cleared, and money fields are set to 0.00 so they hold a
     * number instead of a blank.
     */
    @Override
    public void clearFormFields() {
        ascNegociador.clearAndSearch();
        tfNumProcesso.setText("");
        tfStatus.setText("");

        spDataAcordo.clear();
        spDataVencimento.clear();
        spDataQuitacao.clear();

        nfValor.setValue(0.00);
        nfValorCapital.setValue(0.00);
        nfValorJuros.setValue(0.00);
        nfValorMora.setValue(0.00);
        nfValorMulta.setValue(0.00);
        nfValorHonorario.setValue(0.00);
        nfValorTaxa.setValue(0.00);

    }

    /**
     * Returns a new NegociacaoRepository on each call.
     */
    @Override
    public BasicRepository<Negociacao> createRepository() {
        return new NegociacaoRepository();
    }

}
