/*
 * Shows one team commission in a modal dialog and exports it to a spreadsheet. addComponents
 * builds read-only totals fields and a payments card, then setColaborador stores the commission,
 * fills the fields and gives the card a supplier for the payment filter from createClause. The
 * export button asks for a folder and loads the same filtered payments in a background worker. On
 * completion it lays out a cell grid from the field texts and payments and writes it with
 * ExportCellFileWriter. The chosen folder is remembered in local properties for the next export.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.entities.ComissaoTime;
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

public class ModalViewComissaoTime extends ModalDialog
{
    private static final Logger LOGGER = Logger.getLogger(ModalViewComissaoTime.class);
    private JTextField tfTime;
    private JTextField tfSupervisor;
    private JTextField tfTotalPagamentos;
    private JTextField tfMetaTime;
    private JTextField tfBonus;
    private JTextField tfMetaSup;
    private JTextField tfComissaoSup;
    /**
     * Payment grid filtered by the clause from createClause; the supplier is set in
     * setColaborador.
     */
    private CardSearchPagamentos cardPagamentos;
    private JButton btnExport;
    /**
     * Set by setColaborador and read later by export, createClause and getExcelFile, so those need
     * it set first.
     */
    private ComissaoTime comissao;
    /**
     * Property key under which the last successful export folder is stored.
     */
    private static final String LAST_EXPORT_FOLDER = "com_tim_last_exp_folder";

    public ModalViewComissaoTime(Window owner, ComissaoTime comissao)
    {
        super(owner, "Comissão Time. Id.: " + comissao.getId(), comissao);
    }

    /**
     * Expects compsArgs[0] to be a ComissaoTime, since it is cast without a check.
     */
    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs)
    {
        tfTime = createTextField();
        tfSupervisor = createTextField();
        tfTotalPagamentos = createTextField();
        tfMetaTime = createTextField();
        tfBonus = createTextField();
        tfMetaSup = createTextField();
        tfComissaoSup = createTextField();

        btnExport = createBtnExport();

        cardPagamentos = new CardSearchPagamentos(new GridPagamentosTime());
        // Any value sent to the card's edit consumer closes this dialog; the value itself is
        // ignored.
        cardPagamentos.setEditConsumer(n -> dispose());

        // Two rows: Time (2 cells) and Supervisor (3 cells) on the first, the five totals on the
        // second, so both rows span five columns.
        JPanel panelTotais = new JPanel(new MigLayout(new LC().insets("0", "0", "15", "0").gridGap("15", "15").fillX()));
        panelTotais.setOpaque(false);
        panelTotais.add(AppComps.labelTo("Time", tfTime), new CC().growX().spanX(2));
        panelTotais.add(AppComps.labelTo("Supervisor", tfSupervisor), new CC().growX().spanX(3).wrap());
        panelTotais.add(AppComps.labelTo("Total Pagamentos", tfTotalPagamentos), new CC().growX());
        panelTotais.add(AppComps.labelTo("Meta Time", tfMetaTime), new CC().growX());
        panelTotais.add(AppComps.labelTo("Bônus Equipe", tfBonus), new CC().growX());
        panelTotais.add(AppComps.labelTo("Meta Supervisor", tfMetaSup), new CC().growX());
        panelTotais.add(AppComps.labelTo("Comissão Supervisor", tfComissaoSup), new CC().growX());

        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        contentPanel.add(panelTotais, BorderLayout.NORTH);
        contentPanel.add(cardPagamentos, BorderLayout.CENTER);

        // Must run after the text fields and card are created, since it writes into all of them.
        setColaborador((ComissaoTime) compsArgs[0]);

        // Inserted at index 1 of the title panel, so it sits after the first existing component
        // instead of at the end.
        getTitlePanel().add(btnExport, new CC().growY().alignX("right").split().gapRight("20"), 1);
    }

    /**
     * All fields are display-only; values come only from setColaborador.
     */
    private JTextField createTextField()
    {
        JTextField tf = new JTextField();
        tf.setEditable(false);
        return tf;
    }

    /**
     * The supervisor is optional: when it is null the field stays empty, and the export later
     * copies that empty text.
     */
    private void setColaborador(ComissaoTime comissao)
    {
        this.comissao = comissao;

        tfTime.setText(comissao.getTime().getNome());
        if(comissao.getSupervisor()!= null)
        {
            tfSupervisor.setText(comissao.getSupervisor().getNome());
        }

        tfTotalPagamentos.setText(comissao.getTotalPagamentos().toFormattedString());
        tfMetaTime.setText(comissao.getMetaAlcancadaTime().toFormattedString());
        tfBonus.setText(comissao.getValorBonusEquipe().toFormattedString());
        // The supervisor target text also carries the commission percent, e.g. a formatted value
        // followed by "(5%)"; the export copies this combined text as is.
        tfMetaSup.setText(comissao.getMetaAlcancadaSupervisor().toFormattedString() + "("+comissao.getPercentComissaoSupervisor()+"%)");
        tfComissaoSup.setText(comissao.getComissaoSupervisor().toFormattedString());

        // The supplier builds a new clause on each call, always for the commission captured here.
        cardPagamentos.setSupplier(() -> createClause(comissao));
    }

    /**
     * The proxy getter chain names the property path comissaoSupervisor.id instead of reading a
     * value, so the clause selects payments whose comissaoSupervisor id equals this commission's
     * id.
     */
    private ItemFiltro createClause(ComissaoTime comissao)
    {
        Pagamento pxy = PropertiesProxy.create(Pagamento.class);

        ItemFiltro clause = new ItemFiltro();
        clause.setEntity(SearchEntity.PAGAMENTO);
        clause.setAndClause(true);
        clause.setConditionType(ConditionType.EQUALS);
        clause.setPropertyPxy(pxy.getComissaoSupervisor().getId());
        clause.setValue(comissao.getId());
        return clause;
    }

    private JButton createBtnExport()
    {
        JButton btn = new JButton("Exportar", AppIcons.XLS_GREEN.icon());
        btn.setBorder(new WebBorder(2, 5, 2, 10).arcSize(6));
        btn.setBackground(AppColors.BORDER_COLOR);
        btn.setForeground(AppColors.DARK_TEXT_COLOR);
        btn.setOpaque(false);
        btn.setFocusable(false);

        btn.addActionListener(evt -> export());

        return btn;
    }

    /**
     * A cancelled folder dialog returns null and aborts before any UI change. The file name is
     * fixed here, before the background work starts.
     */
    private void export()
    {
        File folder = FileChooserUtil.openDirectoryDialog(this, getLastFolder());
        if(folder == null) { return; }

        String excelFile = getExcelFile(folder);

        // The button stays disabled with a loading icon until done() restores it in its finally
        // block, whether the export worked or failed.
        btnExport.setEnabled(false);
        btnExport.setIcon(AppIcons.LOADING.icon());

        new TransactionalSwingWorker<SearchResult<Pagamento>, Void>()
        {
            @Override
            protected SearchResult<Pagamento> runInBackground() throws Exception
            {
                PagamentoRepository rep = new PagamentoRepository();
                // Payments come sorted by creditor trade name, then block, then apartment, which
                // is the row order of the sheet.
                return rep.searchByClauses(Arrays.asList(createClause(comissao)), 0, 0,
                        Arrays.asList(OrderBy.credor(Credor::getNomeFantasia),
                                OrderBy.unidade(Unidade::getBloco),
                                OrderBy.unidade(Unidade::getApartamento)));
            }

            @Override
            protected void done()
            {
                try
                {
                    SearchResult<Pagamento> result = get();
                    // Any failure in the query, sheet writing or file opening lands in the catch
                    // and shows an error dialog.
                    generateExport(result.getPageList(), excelFile);

                    // Reached only when the export succeeded, so a failed export does not change
                    // the remembered folder.
                    saveLastFolder(folder);
                }
                catch(Exception e)
                {
                    new ConfirmModal(ModalViewComissaoTime.this, "Não foi possível exportar!")
                            .errorDetails(e)
                            .showModal();
                }
                finally
                {
                    btnExport.setEnabled(true);
                    btnExport.setIcon(AppIcons.XLS_GREEN.icon());
                }
            }

        }.execute();
    }

    /**
     * Returns null when the property is unset or cannot be read; errors are only logged.
     */
    private File getLastFolder()
    {
        try
        {
            String value = LocalProperties.getInstance().getProperty(LAST_EXPORT_FOLDER);
            return value == null ? null : new File(value);
        }
        catch(Exception e)
        {
            LOGGER.error("Error get last folder! " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Failures are logged and not rethrown, so a successful export is not reported as failed.
     */
    private void saveLastFolder(File folder)
    {
        try
        {
            LocalProperties.getInstance().setProperty(LAST_EXPORT_FOLDER, folder.getAbsolutePath(), true);
        }
        catch(Exception e)
        {
            LOGGER.error("Error save last export folder! "+folder, e);
        }
    }

    /**
     * Grid has 8 fixed rows (0 to 7) then one row per payment, with 11 columns; rows 2 and 5 stay
     * empty as spacers. For 3 payments: 11 rows, data in rows 8, 9 and 10. Empty slots remain null
     * in the array.
     */
    private void generateExport(List<Pagamento> pagamentos, String excelFile) throws Exception
    {
        int rows = 8 + pagamentos.size();
        int cols = 11;
        List<SheetUtils.MergeRegion> merges = new ArrayList<>();
        ExportCell[][] grid = new ExportCell[rows][cols];

        // Merge regions read as first row, last row, first column, last column: Supervisor spans
        // columns 0 to 5 and Time spans 6 to 10.
        grid[0][0] = exp("Supervisor").bold(true);
        merges.add(SheetUtils.MergeRegion.of(0,0, 0,5));
        grid[1][0] = exp(tfSupervisor.getText());
        merges.add(SheetUtils.MergeRegion.of(1,1, 0,5));

        grid[0][6] = exp("Time").bold(true);
        merges.add(SheetUtils.MergeRegion.of(0,0, 6,10));
        grid[1][6] = exp(tfTime.getText());
        merges.add(SheetUtils.MergeRegion.of(1,1, 6,10));

        grid[3][0] = exp("Total Pgtos.").bold(true);
        grid[3][1] = exp("Meta Time").bold(true);
        grid[3][2] = exp("Bônus Equipe").bold(true);
        grid[3][3] = exp("Meta Sup.").bold(true);
        grid[3][4] = exp("Comissão Sup.").bold(true);

        grid[3][6] = exp("Data Início").bold(true);
        merges.add(SheetUtils.MergeRegion.of(3,3, 6,7));
        grid[3][8] = exp("Data Fim").bold(true);
        merges.add(SheetUtils.MergeRegion.of(3,3, 8,9));

        // Totals are copied from the dialog's fields, so the sheet shows the same formatted text
        // as the screen.
        grid[4][0] = exp(tfTotalPagamentos.getText());
        grid[4][1] = exp(tfMetaTime.getText());
        grid[4][2] = exp(tfBonus.getText());
        grid[4][3] = exp(tfMetaSup.getText());
        grid[4][4] = exp(tfComissaoSup.getText());

        // Start and end of the closing period, each merged over two columns to match its header.
        grid[4][6] = exp(comissao.getFechamento().getDataHoraInicial().toString("dd/MM/yyyy HH:mm:ss"));
        merges.add(SheetUtils.MergeRegion.of(4,4, 6,7));
        grid[4][8] = exp(comissao.getFechamento().getDataHoraFechamento().toString("dd/MM/yyyy HH:mm:ss"));
        merges.add(SheetUtils.MergeRegion.of(4,4, 8,9));

        grid[6][0] = exp("Pagamentos").horizontalAlignment(HorizontalAlignment.CENTER);
        merges.add(SheetUtils.MergeRegion.of(6,6, 0,10));
        // Negociador takes columns 0 and 1 in the header and in every data row, so column 1 is
        // never written.
        grid[7][0] = exp("Negociador").bold(true);
        merges.add(SheetUtils.MergeRegion.of(7,7, 0,1));
        grid[7][2] = exp("Proprietário").bold(true);
        grid[7][3] = exp("Credor").bold(true);
        grid[7][4] = exp("Bloco").bold(true);
        grid[7][5] = exp("Apto.").bold(true);
        grid[7][6] = exp("Nº Título").bold(true);
        grid[7][7] = exp("Recebimento").bold(true);
        grid[7][8] = exp("Tx. Contrato").bold(true);
        grid[7][9] = exp("Tx. Pag. Direto").bold(true);
        grid[7][10] = exp("Honorário").bold(true);

        int r = 8;
        for(Pagamento pag : pagamentos)
        {
            // Each value goes through exp(Pagamento, Function), so a missing link in the chain
            // (e.g. no negociador) yields an empty cell rather than aborting the export.
            grid[r][0] = exp(pag, p -> p.getNegociador().getNome()).wrapText(true);

            grid[r][2] = exp(pag, p -> p.getTitulo().getUnidade().getProprietario().getNome()).wrapText(true);
            grid[r][3] = exp(pag, p -> p.getTitulo().getUnidade().getCredor().getNomeFantasia()).wrapText(true);
            grid[r][4] = exp(pag, p -> p.getTitulo().getUnidade().getBloco());
            grid[r][5] = exp(pag, p -> p.getTitulo().getUnidade().getApartamento());

            grid[r][6] = exp(pag, p -> p.getTitulo().getNumTitulo());
            grid[r][7] = exp(pag, p -> p.getDataRecebimento().toString("dd/MM/yyyy"));
            grid[r][8] = exp(pag, p -> p.getTaxaContrato().toFormattedString());
            grid[r][9] = exp(pag, p -> p.getTaxaPagDireto().toFormattedString());
            grid[r][10] = exp(pag, p -> p.getHonorario().toFormattedString());

            merges.add(SheetUtils.MergeRegion.of(r,r, 0,1));

            r++;
        }

        ExportCellFileWriter fileExporter = new ExportCellFileWriter(excelFile, grid);
        fileExporter.setMerges(merges.toArray(new SheetUtils.MergeRegion[0]));
        fileExporter.setLandscape(true);

        // After writing, the user gets a success toast and the file is opened with the system's
        // default program.
        fileExporter.writeXLSFile();

        new Toaster(this).showSuccess("Exportação concluída com sucesso! \n'"+excelFile+"'");

        Desktop.getDesktop().open(new File(excelFile));
    }

    /**
     * Any exception thrown while reading the value, including a null in the getter chain, becomes
     * an empty-string cell.
     */
    private ExportCell exp(Pagamento p, Function<Pagamento, String> function)
    {
        try
        {
            return exp(function.apply(p));
        }
        catch(Exception e)
        {
            return exp("");
        }
    }

    private ExportCell exp(String value)
    {
        return new ExportCell(value);
    }

    /**
     * Builds folder/comissao_<id>_<team name>.xls; e.g. id 42 and team "Alfa" gives
     * comissao_42_Alfa.xls in the chosen folder.
     */
    private String getExcelFile(File folder)
    {
        String nome = comissao.getId() + "_" + comissao.getTime().getNome();
        return folder.getAbsolutePath() + File.separator + "comissao_" + nome + ".xls";
    }

}
