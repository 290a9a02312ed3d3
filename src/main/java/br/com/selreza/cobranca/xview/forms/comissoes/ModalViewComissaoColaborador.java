/*
 * Shows one collaborator's commission totals and the payments linked to it in a read-only modal,
 * and exports both to an .xls sheet. addComponents builds the fields and layout, then setComissao
 * fills them and gives the payments card a supplier of a filter clause that matches payments by
 * this commission's id. The export button asks for a folder and runs the same clause in a
 * background worker, ordered by creditor, block and apartment. On completion it builds a cell grid
 * from the displayed field texts plus one row per payment, writes the file and remembers the
 * folder in local properties. The export reads the text fields and the stored commission, so
 * setComissao must have run before the button is used.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.sheet.SheetUtils;
import br.com.selreza.cobranca.sheet.exporter.ExportCell;
import br.com.selreza.cobranca.sheet.exporter.ExportCellFileWriter;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.FileChooserUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.mentabean.util.PropertiesProxy;

public class ModalViewComissaoColaborador extends ModalDialog {
  private static final Logger LOGGER = Logger.getLogger(ModalViewComissaoColaborador.class);
  private JTextField tfColaborador;
  private JTextField tfTime;
  private JTextField tfTotalPagamentos;
  private JTextField tfMeta;
  private JTextField tfComissao;
  private JTextField tfBonus;
  private JTextField tfTotal;
  private CardSearchPagamentos cardPagamentos;
  /**
   * Set by setComissao; export, the background search and getExcelFile all read it.
   */
  private ComissaoColaborador comissao;
  private JButton btnExport;
  /**
   * Key in LocalProperties under which the folder of the last successful export is kept.
   */
  private static final String LAST_EXPORT_FOLDER = "com_col_last_exp_folder";

  public ModalViewComissaoColaborador(Window owner, ComissaoColaborador comissao) {
    // The commission is also handed to the base constructor as an extra argument, and
    // addComponents expects it back as compsArgs[0].
    super(owner, "Comiss\u00e3o Negociador. Id.: " + comissao.getId(), comissao);
  }

  @Override
  public void addComponents(JPanel contentPanel, Object... compsArgs) {
    this.tfColaborador = this.createTextField();
    this.tfTime = this.createTextField();
    this.tfTotalPagamentos = this.createTextField();
    this.tfMeta = this.createTextField();
    this.tfComissao = this.createTextField();
    this.tfBonus = this.createTextField();
    this.tfTotal = this.createTextField();

    this.cardPagamentos = new CardSearchPagamentos();
    // Any edit triggered from the payments card closes this dialog; the consumer's argument is
    // ignored.
    this.cardPagamentos.setEditConsumer(n -> this.dispose());

    this.btnExport = this.createBtnExport();

    // Insets are top, left, bottom, right, so only a 15px bottom gap separates the totals from the
    // payments card. The first row spans 3 plus 2 cells, so the five total fields of the second
    // row line up beneath it.
    JPanel panelTotais = new JPanel(new MigLayout(new LC().insets("0", "0", "15", "0").gridGap("15", "15").fillX()));
    panelTotais.setOpaque(false);
    panelTotais.add(AppComps.labelTo("Negociador", this.tfColaborador), new CC().growX().spanX(3));
    panelTotais.add(AppComps.labelTo("Time", this.tfTime), new CC().growX().spanX(2).wrap());

    panelTotais.add(AppComps.labelTo("Total Individual", this.tfTotalPagamentos), new CC().growX());
    panelTotais.add(AppComps.labelTo("Meta Alcan\u00e7ada", this.tfMeta), new CC().growX());
    panelTotais.add(AppComps.labelTo("Comiss\u00e3o", this.tfComissao), new CC().growX());
    panelTotais.add(AppComps.labelTo("B\u00f4nus Equipe", this.tfBonus), new CC().growX());
    panelTotais.add(AppComps.labelTo("Total", this.tfTotal), new CC().growX());

    contentPanel.setLayout(new BorderLayout(0, 0));
    contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    contentPanel.add(panelTotais, BorderLayout.NORTH);
    contentPanel.add(this.cardPagamentos, BorderLayout.CENTER);

    // Must run after every text field and the card exist, since setComissao writes into them.
    this.setComissao((ComissaoColaborador) compsArgs[0]);

    // Inserted at index 1 of the title panel, aligned right with a 20px gap on its right.
    this.getTitlePanel().add(this.btnExport, new CC().growY().alignX("right").split().gapRight("20"),
      1);
  }

  /**
   * Every field is non-editable; the dialog only displays values.
   */
  private JTextField createTextField() {
    JTextField tf = new JTextField();
    tf.setEditable(false);

    return tf;
  }

  private JButton createBtnExport() {
    JButton btn = new JButton("Exportar", AppIcons.XLS_GREEN.icon());
    btn.setBorder(new WebBorder(2, 5, 2, 10).arcSize(6));
    btn.setBackground(AppColors.BORDER_COLOR);
    btn.setForeground(AppColors.DARK_TEXT_COLOR);
    btn.setOpaque(false);
    btn.setFocusable(false);
    btn.addActionListener(evt -> this.export());

    return btn;
  }

  private void setComissao(ComissaoColaborador comissao) {
    this.comissao = comissao;

    this.tfColaborador.setText(comissao.getColaborador().getNome());
    // The team field stays empty when the commission has no team commission.
    if (comissao.getComissaoTime() != null) {
      this.tfTime.setText(comissao.getComissaoTime().getTime().getNome());
    }

    this.tfTotalPagamentos.setText(comissao.getTotalIndividual().toFormattedString());
    // Shows the reached target amount followed by the percentage, e.g. a percentage of 10 is
    // rendered as "(10%)".
    this.tfMeta.setText(
      comissao.getValorMetaAlcancada().toFormattedString() + " (" + comissao.getPercentComissao() + "%)");
    this.tfComissao.setText(comissao.getValorComissaoIndividual().toFormattedString());
    this.tfTotal.setText(comissao.getValorTotal().toFormattedString());

    // The bonus falls back to a formatted Money.ZERO when there is no team commission or it has no
    // bonus value.
    if (comissao.getComissaoTime() != null && comissao.getComissaoTime().getValorBonusEquipe() != null) {
      this.tfBonus.setText(comissao.getComissaoTime().getValorBonusEquipe().toFormattedString());
    } else {
      this.tfBonus.setText(Money.ZERO.toFormattedString());
    }

    // A lambda, so the card gets a freshly built clause on each search instead of one shared
    // instance.
    this.cardPagamentos.setSupplier(() -> this.createClause(comissao));
  }

  /**
   * Builds an AND clause comparing Pagamento's comissaoColaborador id EQUALS this commission's id.
   * The getter chain on the proxy names the property path to compare, not real data.
   */
  private ItemFiltro createClause(ComissaoColaborador comissao) {
    Pagamento pxy = PropertiesProxy.create(Pagamento.class);

    ItemFiltro clause = new ItemFiltro();
    clause.setEntity(SearchEntity.PAGAMENTO);
    clause.setAndClause(true);
    clause.setConditionType(ConditionType.EQUALS);
    clause.setPropertyPxy(pxy.getComissaoColaborador().getId());
    clause.setValue(comissao.getId());

    return clause;
  }

  private void export() {
    // Opens at the last saved folder, or with no start folder when none is stored; cancelling
    // yields null and nothing is exported.
    File folder = FileChooserUtil.openDirectoryDialog(this, this.getLastFolder());
    if (folder == null)
      return;

    // The file path is computed here, before the worker starts, and is captured by the worker's
    // done method.
    final String excelFile = this.getExcelFile(folder);

    // Disabling the button and showing a loading icon blocks a second export while one runs; the
    // finally block restores both.
    btnExport.setEnabled(false);
    btnExport.setIcon(AppIcons.LOADING.icon());
    new TransactionalSwingWorker<SearchResult<Pagamento>, Void>() {

      @Override
      protected SearchResult<Pagamento> runInBackground() throws Exception {
        PagamentoRepository rep = new PagamentoRepository();

        // Same clause as the on-screen card, sorted by creditor trade name, then block, then
        // apartment.
        return rep.searchByClauses(
          Arrays.asList(createClause(comissao)), 0, 0,
          Arrays.asList(
            OrderBy.credor(Credor::getNomeFantasia), OrderBy.unidade(Unidade::getBloco), OrderBy.unidade(Unidade::getApartamento)
          ));
      }

      @Override
      protected void done() {
        // Any failure, whether in the search, building or writing the file, or opening it, ends in
        // the error modal. The folder is saved only when the whole export succeeds.
        try {
          SearchResult<Pagamento> result = this.get();
          ModalViewComissaoColaborador.this.generateExport(result.getPageList(), excelFile);
          saveLastFolder(folder);
        } catch (Exception e) {
          new ConfirmModal(ModalViewComissaoColaborador.this, "Não foi possível exportar!").errorDetails(e).showModal();
        } finally {
          btnExport.setEnabled(true);
          btnExport.setIcon(AppIcons.XLS_GREEN.icon());
        }
      }
    }.execute();
  }

  /**
   * Returns null when the key is unset or reading the properties throws; the error is only logged.
   */
  private File getLastFolder() {
    try {
      String value = LocalProperties.getInstance().getProperty(LAST_EXPORT_FOLDER);
      return value == null ? null : new File(value);
    } catch (Exception e) {
      LOGGER.error("Error get last folder! " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * A failure to persist is only logged, so the export itself still counts as successful.
   */
  private void saveLastFolder(File folder) {
    try {
      LocalProperties.getInstance().setProperty(LAST_EXPORT_FOLDER, folder.getAbsolutePath(), true);
    } catch (Exception e) {
      LOGGER.error("Error save last export folder! " + folder, e);
    }
  }

  /**
   * Grid of 11 columns: rows 0-1 collaborator and team, row 2 blank, rows 3-4 totals and closing
   * period, row 5 blank, row 6 the section title, row 7 the column headers. Rows 8 onward hold one
   * payment each, so 3 payments give 11 rows with the last payment at index 10. Cells never
   * assigned stay null.
   */
  private void generateExport(List<Pagamento> pagamentos, String excelFile) throws Exception {
    // 8 header rows, then one row per payment
    int rows = 8 + pagamentos.size();
    int cols = 11;

    List<SheetUtils.MergeRegion> merges = new ArrayList<>();
    ExportCell[][] grid = new ExportCell[rows][cols];

    // Collaborator label and value span columns 0-5, and team spans 6-10, matching the full
    // 11-column width.
    grid[0][0] = this.exp("Negociador").bold(true);
    merges.add(SheetUtils.MergeRegion.of(0, 0, 0, 5));
    grid[1][0] = this.exp(this.tfColaborador.getText());
    merges.add(SheetUtils.MergeRegion.of(1, 1, 0, 5));
    grid[0][6] = this.exp("Time").bold(true);
    merges.add(SheetUtils.MergeRegion.of(0, 0, 6, 10));
    grid[1][6] = this.exp(this.tfTime.getText());
    merges.add(SheetUtils.MergeRegion.of(1, 1, 6, 10));

    grid[3][0] = this.exp("Total Individual").bold(true);
    grid[3][1] = this.exp("Meta Alcan\u00e7ada").bold(true);
    grid[3][2] = this.exp("Comiss\u00e3o").bold(true);
    grid[3][3] = this.exp("B\u00f4nus Equipe").bold(true);
    grid[3][4] = this.exp("Total").bold(true);
    grid[3][6] = this.exp("Data In\u00edcio").bold(true);
    merges.add(SheetUtils.MergeRegion.of(3, 3, 6, 7));
    grid[3][8] = this.exp("Data Fim").bold(true);
    merges.add(SheetUtils.MergeRegion.of(3, 3, 8, 9));

    // These values are copied from the text fields as displayed, not recomputed from the
    // commission.
    grid[4][0] = this.exp(this.tfTotalPagamentos.getText());
    grid[4][1] = this.exp(this.tfMeta.getText());
    grid[4][2] = this.exp(this.tfComissao.getText());
    grid[4][3] = this.exp(this.tfBonus.getText());
    grid[4][4] = this.exp(this.tfTotal.getText());
    // Start and closing date-times of the commission's closing period, each merged over two
    // columns like its header.
    grid[4][6] = this.exp(this.comissao.getFechamento().getDataHoraInicial().toString("dd/MM/yyyy HH:mm:ss"));
    merges.add(SheetUtils.MergeRegion.of(4, 4, 6, 7));
    grid[4][8] = this.exp(this.comissao.getFechamento().getDataHoraFechamento().toString("dd/MM/yyyy HH:mm:ss"));
    merges.add(SheetUtils.MergeRegion.of(4, 4, 8, 9));

    // Section title centered across all 11 columns.
    grid[6][0] = this.exp("Pagamentos").horizontalAlignment(HorizontalAlignment.CENTER);
    merges.add(SheetUtils.MergeRegion.of(6, 6, 0, 10));

    grid[7][0] = this.exp("Propriet\u00e1rio").bold(true);
    grid[7][2] = this.exp("Credor").bold(true);
    grid[7][4] = this.exp("Bloco").bold(true);
    grid[7][5] = this.exp("Apartamento").bold(true);
    grid[7][6] = this.exp("N\u00ba T\u00edtulo").bold(true);
    grid[7][7] = this.exp("Recebimento").bold(true);
    grid[7][8] = this.exp("Tx. Contrato").bold(true);
    grid[7][9] = this.exp("Tx. Pag. Direto").bold(true);
    grid[7][10] = this.exp("Honor\u00e1rio").bold(true);
    // Owner and creditor each take two columns, 0-1 and 2-3; the same merges are repeated for
    // every payment row below.
    merges.add(SheetUtils.MergeRegion.of(7, 7, 0, 1));
    merges.add(SheetUtils.MergeRegion.of(7, 7, 2, 3));

    int r = 8;
    for (Pagamento pag : pagamentos) {
      // Each value goes through the guarded exp overload, so a missing link in the getter chain
      // produces an empty cell instead of aborting the whole export.
      grid[r][0] = this.exp(pag, p -> p.getTitulo().getUnidade().getProprietario().getNome()).wrapText(true);
      grid[r][2] = this.exp(pag, p -> p.getTitulo().getUnidade().getCredor().getNomeFantasia()).wrapText(true);
      grid[r][4] = this.exp(pag, p -> p.getTitulo().getUnidade().getBloco());
      grid[r][5] = this.exp(pag, p -> p.getTitulo().getUnidade().getApartamento());
      grid[r][6] = this.exp(pag, p -> p.getTitulo().getNumTitulo());
      grid[r][7] = this.exp(pag, p -> p.getDataRecebimento().toString("dd/MM/yyyy"));
      grid[r][8] = this.exp(pag, p -> p.getTaxaContrato().toFormattedString());
      grid[r][9] = this.exp(pag, p -> p.getTaxaPagDireto().toFormattedString());
      grid[r][10] = this.exp(pag, p -> p.getHonorario().toFormattedString());
      merges.add(SheetUtils.MergeRegion.of(r, r, 0, 1));
      merges.add(SheetUtils.MergeRegion.of(r, r, 2, 3));

      r++;
    }

    // Merges are passed as an array built from the list collected above, one per merged region.
    ExportCellFileWriter fileExporter = new ExportCellFileWriter(excelFile, grid);
    fileExporter.setMerges(merges.toArray(new SheetUtils.MergeRegion[0]));
    fileExporter.setLandscape(true);
    fileExporter.writeXLSFile();

    // After the file is written, the user gets a toast with the path, and the file is opened with
    // the desktop's default application.
    new Toaster(this).showSuccess("Exportação concluída com sucesso! \n'" + excelFile + "'");

    Desktop.getDesktop().open(new File(excelFile));
  }

  /**
   * Any exception from the function, e.g. a NullPointerException when a payment has no title or
   * unit, becomes an empty cell.
   */
  private ExportCell exp(Pagamento p, Function<Pagamento, String> function) {
    try {
      return exp(function.apply(p));
    } catch (Exception e) {
      return this.exp("");
    }
  }

  private ExportCell exp(String string) {
    return new ExportCell(string);
  }

  /**
   * Path is the folder, the platform separator and "comissao_<id>_<name>.xls", e.g. id 42 gives
   * "comissao_42_<name>.xls" inside the chosen folder.
   */
  private String getExcelFile(File folder) {
    String nomeColaborador = this.comissao.getId() + "_" + this.comissao.getColaborador().getNome();
    return folder.getAbsolutePath() + File.separator + "comissao_" + nomeColaborador + ".xls";
  }
}
