/*
 * Edits a Unidade entity. createPanelComponents lays out a unit data card and two person cards,
 * one for the owner and one for the tenant. populateForm and populateObject copy values between
 * the entity and the fields, and clearFormFields resets them. The situation is held in its combo
 * as a plain description string and is converted to and from SituacaoUnidade only inside
 * populateObject and populateForm.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.UnidadeRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class UnidadeForm extends AbstractEntityForm<Unidade> {

  private AutoSearchCombo<Credor> ascCredor;
  /**
   * Holds situation descriptions as strings, not SituacaoUnidade objects.
   */
  private AutoSearchCombo<String> ascSituacaoUnidade;
  private JTextField tfProcessoCubo;
  private JTextField tfBloco;
  private JTextField tfApartamento;
  private JTextField tfObservacao;
  private PessoaPanel pProprietario;
  private PessoaPanel pLocatario;

  public UnidadeForm(FormListener<Unidade> listener) {
    super(listener, Unidade.class);
  }

  @Override
  public JPanel createPanelComponents() {
    ascCredor = AppComps.createAutoSearchCredor();
    ascSituacaoUnidade = AppComps.createAutoSearchSituacao();

    tfProcessoCubo = new JTextField();
    tfBloco = new JTextField();
    tfApartamento = new JTextField();
    tfObservacao = new JTextField();
    pProprietario = new PessoaPanel();
    pLocatario = new PessoaPanel();

    //panel infos---------------------------------------------------------
    JPanel pInfos = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));

    // Transparent so the surrounding card's background shows through.
    pInfos.setOpaque(false);

    pInfos.add(AppComps.labelTo("Credor", aggCredor(ascCredor), true), new CC().spanX().growX().wrap());
    // The situation combo and its edit button share a split cell with three fixed 120-pixel
    // fields, each 15 pixels apart, on one row.
    pInfos.add(AppComps.labelTo("Situação", AppComps.agg(ascSituacaoUnidade, btnEditSituacao())), new CC().spanX().split().growX());
    pInfos.add(AppComps.labelTo("Processo Cubo", tfProcessoCubo), new CC().width("120!").gapLeft("15"));
    pInfos.add(AppComps.labelTo("Bloco", tfBloco), new CC().width("120!").gapLeft("15"));
    pInfos.add(AppComps.labelTo("Apartamento", tfApartamento, true), new CC().width("120!").gapLeft("15").wrap());
    pInfos.add(AppComps.labelTo("Observações", tfObservacao), new CC().spanX().growX().wrap());

    //BG panel - Wrap
    JPanel pBG = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX().wrapAfter(1)));
    pBG.setOpaque(true);
    pBG.setBackground(AppColors.BACK_COLOR);
    pBG.add(createCard(pInfos, "Dados da unidade"), new CC().growX());
    pBG.add(createCard(pProprietario, "Proprietário"), new CC().growX());
    pBG.add(createCard(pLocatario, "Locatário"), new CC().growX());

    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(pBG);
    return panel;
  }

  private CardPanel createCard(JComponent comp, String title) {
    CardPanel card = new CardPanel(title);
    card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
    // Content grows but is capped at 800 pixels, the same cap TituloForm uses for its default
    // cards.
    card.add(comp, new CC().grow().maxWidth("800"));

    return card;
  }

  private Component btnEditSituacao() {
    // Opens the situation editing modal over the main frame.
    return AppComps.btnEdit("Editar situações", evt -> ModalSituacaoUnidade.show(MainFrame.getInstance()));
  }

  private JComponent aggCredor(AutoSearchCombo<Credor> asc) {
    // Pairs the creditor combo with the creditors menu of the main frame.
    return AppComps.aggComboView(asc, MainFrame.getInstance().menuCredores);
  }

  @Override
  public void populateObject(Unidade obj) {
    obj.setCredor(ascCredor.getSelectedObject());
    obj.setProcessoCubo(tfProcessoCubo.getText());
    obj.setBloco(tfBloco.getText());
    obj.setApartamento(tfApartamento.getText());

    String sit = ascSituacaoUnidade.getSelectedObject();
    // A null, empty or blank description such as "  " stores no situation; any other text is
    // wrapped, without trimming, in a new SituacaoUnidade.
    obj.setSituacao((sit == null || sit.trim().isEmpty()) ? null : new SituacaoUnidade(sit));
    obj.setObservacao(tfObservacao.getText());
    obj.setProprietario(pProprietario.getPessoa());
    obj.setLocatario(pLocatario.getPessoa());
  }

  @Override
  public void populateForm(Unidade obj) {
    ascCredor.setSelectedObject(obj.getCredor());
    // Reverse of populateObject: a missing situation selects null, otherwise its description
    // string.
    ascSituacaoUnidade.setSelectedObject(obj.getSituacao() == null ? null : obj.getSituacao().getDescricao());
    tfProcessoCubo.setText(obj.getProcessoCubo());
    tfBloco.setText(obj.getBloco());
    tfApartamento.setText(obj.getApartamento());
    tfObservacao.setText(obj.getObservacao());
    pProprietario.populateForm(obj.getProprietario());
    pLocatario.populateForm(obj.getLocatario());
  }

  @Override
  public void clearFormFields() {
    // Both combos are reset with clearAndSearch, whereas TituloForm resets its unit combo with
    // clear.
    ascCredor.clearAndSearch();
    ascSituacaoUnidade.clearAndSearch();
    tfProcessoCubo.setText("");
    tfBloco.setText("");
    tfApartamento.setText("");
    tfObservacao.setText("");
    pProprietario.clearFormFields();
    pLocatario.clearFormFields();
  }

  @Override
  public BasicRepository<Unidade> createRepository() {
    return new UnidadeRepository();
  }

}
