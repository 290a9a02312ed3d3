/*
 * Edits a Titulo entity in a Swing form. createPanelComponents builds four cards: title data,
 * responsible person, composition and payments. populateForm copies an entity's values into the
 * fields, populateObject copies them back, and clearFormFields resets them for a new record. The
 * removeExpReg flag carries a confirmed removal of the export record from removeExp to
 * populateObject, so the entity loses the record only when it is next populated, and
 * clearFormFields resets the flag. The payments grid only displays the title's Pagamento rows,
 * shows a placeholder when empty, and opens a payment in the payments menu on double click.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.UpperCaseField;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.GridDataChangedListener;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.titulo.PanelComposicaoTitulo;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;

public class TituloForm extends AbstractEntityForm<Titulo> {

  /**
   * Width cap, as a MigLayout size string, for the default cards and for the empty-grid
   * placeholder.
   */
  private static final String MAX_WIDTH = "800";

  private AutoSearchCombo<Unidade> ascUnidade;
  private JNumberField nfValor;
  private JNumberField nfProtesto;
  private JSpinnerDate spVencimento;
  private JSpinnerDate spPagamento;
  private Switch swQuitado;
  private JTextField tfDataExportacao;
  private JTextField tfNumTitulo;
  private JSpinner spMes;
  private JSpinner spAno;
  private JTextField tfObservacao;
  private JTextField tfEspecie;
  private JButton btnCleanExp;
  /**
   * Set only by a confirmed removeExp and reset by clearFormFields; while it is true,
   * populateObject nulls the entity's export record.
   */
  private boolean removeExpReg;
  private PessoaPanel pPessoa;
  private GridPagamentos gridPagamentos;
  private JLabel lbRowsCount;
  private PanelComposicaoTitulo pComposicao;

  public TituloForm(FormListener<Titulo> listener) {
    super(listener, Titulo.class);
  }

  @Override
  public JPanel createPanelComponents() {
    ascUnidade = AppComps.createAutoSearchUnidade();

    nfValor = new JNumberField();
    nfProtesto = new JNumberField();
    spVencimento = AppComps.createDateSpinner();

    tfDataExportacao = new JTextField();
    tfDataExportacao.setEditable(false);

    tfNumTitulo = new JTextField();
    spMes = AppComps.monthSpinner();
    spAno = AppComps.yearSpinner();
    tfObservacao = new JTextField();
    tfEspecie = new UpperCaseField();
    // Clicking runs removeExp, which asks for confirmation first. clearFormFields disables the
    // button, and populateForm enables it only for a title that has an export record.
    btnCleanExp = AppComps.btnIcon("Remover registro de exportação", AppIcons.CANCEL_GRAY, evt -> removeExp());

    swQuitado = new Switch("SIM", "NÃO");
    spPagamento = AppComps.createDateSpinner();

    pPessoa = new PessoaPanel();

    gridPagamentos = new GridPagamentos();
    // A double click on a payment row hands that Pagamento to showPagamento.
    gridPagamentos.addDoubleClickListener(this::showPagamento);

    pComposicao = new PanelComposicaoTitulo();

    //panel infos---------------------------------------------------------
    JPanel pInfos = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
    pInfos.add(AppComps.labelTo("Credor/Unidade", AppComps.aggComboView(ascUnidade, MainFrame.getInstance().menuUnidades), true), new CC().spanX().growX().wrap());
    pInfos.add(AppComps.labelTo("Valor", nfValor, true), new CC().width("120").growX());
    pInfos.add(AppComps.labelTo("Protesto", nfProtesto), new CC().width("120").growX());
    // Vencimento gets a fixed 100-pixel width and shares one split cell with Espécie, which spans
    // the rest of the row before it wraps.
    pInfos.add(AppComps.labelTo("Vencimento", spVencimento, true), new CC().width("100!").split().spanX());
    pInfos.add(AppComps.labelTo("Espécie", tfEspecie), new CC().gapLeft("15").width("150").growX().wrap());
    pInfos.add(AppComps.labelTo("Mês", spMes), new CC().growX());
    pInfos.add(AppComps.labelTo("Ano", spAno), new CC().growX());
    pInfos.add(AppComps.labelTo("Nº Título", tfNumTitulo), new CC().spanX().growX().wrap());
    pInfos.add(AppComps.labelTo("Observações", tfObservacao), new CC().spanX().growX().wrap());
    // The export date field with its clear button starts a split cell that also holds the paid
    // switch and the payment date, so all three sit on the last row.
    pInfos.add(AppComps.labelTo("Exportado em", AppComps.agg(tfDataExportacao, btnCleanExp)), new CC().spanX().split().width("200"));
    pInfos.add(AppComps.labelTo("Título Quitado", swQuitado), new CC().growY().gapLeft("15"));
    pInfos.add(AppComps.labelTo("Pago em", spPagamento), new CC().width("100!").gapLeft("15"));

    lbRowsCount = AppComps.createLabelRowsCount();
    // Stays hidden until GridPagamentos.dataChanged receives a non-empty list.
    lbRowsCount.setVisible(false);
    // Unlike the other cards, this one uses the three-argument createCard, with no width cap and a
    // 180-pixel minimum height.
    CardPanel cardPagamentos = createCard(gridPagamentos, "Pagamentos", new CC().grow().minHeight("180"));
    cardPagamentos.getTitlePanel().add(lbRowsCount, new CC().gapLeft("5"));

    //BG panel - Wrap
    JPanel pBG = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX().wrapAfter(1)));
    pBG.setOpaque(true);
    pBG.setBackground(AppColors.BACK_COLOR);
    pBG.add(createCard(pInfos, "Dados do título"), new CC().growX());
    pBG.add(createCard(pPessoa, "Responsável"), new CC().growX());
    pBG.add(createCard(pComposicao, "Composição"), new CC().growX());
    pBG.add(cardPagamentos, new CC().growX());

    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(pBG);
    return panel;
  }

  private void showPagamento(Pagamento pag) {
    // Loads the payment into the main panel of the payments menu held by the MainFrame singleton.
    MainFrame.getInstance().menuPagamentos.getMainPanel().load(pag);
  }

  private CardPanel createCard(JPanel panel, String title) {
    // Default card constraints: the content grows but never beyond MAX_WIDTH.
    return createCard(panel, title, new CC().grow().maxWidth(MAX_WIDTH));
  }

  private CardPanel createCard(JPanel panel, String title, CC cc) {
    CardPanel card = new CardPanel(title);
    // Zero insets and fillX let the single child take the card's full width within the constraints
    // passed in.
    card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
    card.add(panel, cc);
    return card;
  }

  private void removeExp() {
    String message = "Tem certeza que deseja remover o registro de exportação?" + " \nIsto irá fazer com que o título possa ser exportado novamente."
              + "\n\nObs.: Esta ação só terá efeito após salvar o registro";

    // Cancelling the warning leaves both the flag and the displayed text unchanged.
    if (!new ConfirmModal(MainFrame.getInstance(), "Remover registro de exportação", message)
              .warning()
              .showConfirm()) {
      return;
    }

    // Only the flag and the displayed date change here; the entity keeps its export record until
    // populateObject runs.
    removeExpReg = true;
    tfDataExportacao.setText("");
  }

  @Override
  public void populateObject(Titulo obj) {
    obj.setUnidade(ascUnidade.getSelectedObject());
    obj.setValor(nfValor.getMoneyValue());
    obj.setProtesto(nfProtesto.getMoneyValue());
    obj.setVencimento(spVencimento.getLocalDate());
    obj.setNumTitulo(tfNumTitulo.getText());
    obj.setMes((Integer) spMes.getValue());
    obj.setAno((Integer) spAno.getValue());
    obj.setObservacao(tfObservacao.getText());
    obj.setEspecie(tfEspecie.getText());
    obj.setDataQuitacao(spPagamento.getLocalDate());
    obj.setQuitado(swQuitado.isSwitchOn());
    obj.setResponsavel(pPessoa.getPessoa());
    // Only a removal confirmed in removeExp clears the export record. Otherwise the entity's
    // existing value is kept, since no field edits it.
    if (removeExpReg) {
      obj.setRegistroExportacao(null);
    }

    // The composition panel writes into the entity's own composition object rather than returning
    // a new one.
    pComposicao.populateObject(obj.getComposicao());
  }

  @Override
  public void populateForm(Titulo obj) {
    ascUnidade.setSelectedObject(obj.getUnidade());
    nfValor.setValue(obj.getValor());
    nfProtesto.setValue(obj.getProtesto());
    spVencimento.setValue(obj.getVencimento());
    tfNumTitulo.setText(obj.getNumTitulo());
    spMes.setValue(obj.getMes());
    spAno.setValue(obj.getAno());
    tfObservacao.setText(obj.getObservacao());
    tfEspecie.setText(obj.getEspecie());
    spPagamento.setValue(obj.getDataQuitacao());
    // Boolean.TRUE.equals turns a null quitado value into an off switch.
    swQuitado.setSwitchOn(Boolean.TRUE.equals(obj.getQuitado()));
    pPessoa.populateForm(obj.getResponsavel());

    // The export timestamp is shown as day/month/year with 24-hour time, and only then is the
    // clear button enabled.
    if (obj.getRegistroExportacao() != null) {
      DateTime dt = obj.getRegistroExportacao().getDataHoraExportacao();
      tfDataExportacao.setText(dt.toString("dd/MM/yyyy HH:mm:ss"));
      btnCleanExp.setEnabled(true);
    }

    gridPagamentos.setData(obj.getPagamentos());

    pComposicao.populateForm(obj.getComposicao());
  }

  @Override
  public void clearFormFields() {
    // New titles default to the current month (1 to 12) and year taken from Joda-Time, and to
    // today as the due date.
    LocalDate now = LocalDate.now();
    spMes.setValue(now.get(DateTimeFieldType.monthOfYear()));
    spAno.setValue(now.get(DateTimeFieldType.year()));
    spVencimento.setValue(now);
    ascUnidade.clear();
    nfValor.setValue(Money.ZERO);
    nfProtesto.setValue(Money.ZERO);
    tfNumTitulo.setText("");
    tfObservacao.setText("");
    tfEspecie.setText("");
    tfDataExportacao.setText("");

    spPagamento.clear();
    swQuitado.setSwitchOn(false);
    btnCleanExp.setEnabled(false);
    // Resetting here keeps a removal confirmed on a previous record from affecting the next save.
    removeExpReg = false;

    pPessoa.clearFormFields();
    gridPagamentos.setData(new ArrayList<>());

    pComposicao.clearFormFields();
  }

  @Override
  public BasicRepository<Titulo> createRepository() {
    return new TituloRepository();
  }

  /**
   * Displays a title's payments in four columns. It listens to its own data changes to toggle the
   * empty placeholder and to update the outer form's row-count label.
   */
  private class GridPagamentos extends AbstractGrid<Pagamento> implements GridDataChangedListener<Pagamento> {

    private LB lbNoResults = new LB()
              .fg(AppColors.DARK_TEXT_COLOR)
              .icon(AppIcons.INFO_VERY_BIG.icon())
              .hAlign(SwingConstants.CENTER)
              .html("<p style=\"font-size:18px;\"><b>Nenhum item para ser exibido.</b></p><p>&nbsp; Não existem pagamentos vinculados a este título.</p>");

    public GridPagamentos() {
      // Shows the placeholder from the start, before any data is set.
      addNoResultsLabel();
      addDataChangeListener(this);
    }

    @Override
    public Collection<? extends JComponent> createHeaderComponents() {
      return Arrays.asList(
                new DefaultGridHeader("Data Baixa"),
                new DefaultGridHeader("Data Pagamento"),
                new DefaultGridHeader("Negociador"),
                new DefaultGridHeader("Total"));
    }

    @Override
    public List<AbstractGridComponent<?, Pagamento>> createGridRowComponents(Pagamento rowObj, int index) {
      // Each cell is built from a function of the row's Pagamento. Dates use the day/month/year
      // pattern, and the total uses Money's formatted text.
      return Arrays.asList(
                new LabelCell<>(p -> p.getDataBaixa().toString("dd/MM/yyyy")),
                new LabelCell<>(p -> p.getDataRecebimento().toString("dd/MM/yyyy")),
                new LabelCell<>(p -> p.getNegociador().getNome()),
                new LabelCell<>(p -> p.getTotal().toFormattedString()));
    }

    @Override
    public void dataChanged(List<Pagamento> data) {
      // Removing first keeps at most one placeholder in the grid, since an empty list adds it
      // again each time; removing a label that isn't present does nothing in Swing.
      remove(lbNoResults);
      if (data.isEmpty()) {
        addNoResultsLabel();
      }

      //count of table items
      lbRowsCount.setVisible(!data.isEmpty());
      // Padded with three spaces on each side, so 4 payments show as "   4   ".
      lbRowsCount.setText("   " + data.size() + "   ");
    }

    private void addNoResultsLabel() {
      // The placeholder spans every column, sits 30% down from the top and is capped at MAX_WIDTH.
      add(lbNoResults, new CC().spanX().gapTop("30%").growX().maxWidth(MAX_WIDTH));
    }

  }
}
