/*
 * Shows a non-modal summary of a spreadsheet import. The importer's results, sorted by persist
 * status, fill a table whose first column is the status and whose other columns are each row's
 * split values. A row of counters under the table totals the statuses. addComponents builds the
 * panels and then calls buildPreview, which stores the importer and results used later by the save
 * actions, the double-click detail view and addExtraCounters. saveFile writes what the table
 * shows, not the result list, to an .xls file, either in a folder the user picks or in an imports
 * folder under the configuration path.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.db.repositories.PersistType;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.importlayout.ImportSplit;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.sheet.SheetUtils;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.sheet.importer.SheetImporter;
import br.com.selreza.cobranca.utils.ExceptionUtils;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.FileChooserUtil;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ModalImportResume<T> extends ModalDialog {

    private static final Logger LOGGER = Logger.getLogger(ModalImportResume.class);
    /**
     * Read-only preview whose data rows are added in the same order as the sorted results list, so
     * a row index doubles as a results index in the double-click handler.
     */
    private JTable jtPreview;
    private JButton btnSave;
    private SheetImporter<T> importer;
    private List<ImportResult<T>> results;
    private JPanel panelCounters;
    /**
     * Null when there are no extra imports, because addCounter adds nothing for a zero count.
     */
    private LabelTo labelToExtraCount;

    /**
     * addComponents expects this importer as args[0]; being non-modal, the summary leaves the
     * owner window usable while it is open.
     */
    public ModalImportResume(Window owner, SheetImporter<?> importer) {
        super(owner, "Resumo da importação", importer);
        setModal(false);
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... args) {
        jtPreview = new JTable();
        jtPreview.setFont(jtPreview.getFont().deriveFont(10F));
        jtPreview.getTableHeader().setFont(jtPreview.getFont());
        jtPreview.getTableHeader().setReorderingAllowed(false);
        // Automatic resizing is off so the widths set by adjustColsSize are kept and the scroll
        // pane scrolls sideways for wide sheets.
        jtPreview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtPreview.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With no default editor, cells of the Object columns of the default model cannot start
        // editing, so a double click reaches the detail listener instead of opening an editor.
        jtPreview.setDefaultEditor(Object.class, null);
        jtPreview.addMouseListener(new ShowDetailsMouseListener());

        btnSave = AppComps.formBtn("Salvar planilha em arquivo", AppIcons.XLS_GREEN, evt -> saveFile(), false);
        JScrollPane scroll = new JScrollPane(jtPreview);
        scroll.setBorder(new LineBorder(AppColors.BORDER_COLOR));
        panelCounters = new JPanel(new MigLayout(new LC().insets("0", "15", "15", "15")
                .gridGap("15", "15").fillX().wrapAfter(5)));
        panelCounters.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());
        // fill with 5 LBs para simular criação dos contadores
        for (int i = 0; i < 5; i++) {
            // Each placeholder is 3 pixels high and takes one of the five cells of the first
            // wrapped row, so real counters start on the second row; addExtraCounters counts these
            // five in its modulo check.
            panelCounters.add(new LB(" "), new CC().width("100").gapBottom("0").gapTop("0").height("3!"));
        }
        JPanel panelButtons = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        panelButtons.add(btnSave, new CC().alignX("right"));
        panelButtons.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());

        JPanel panelScroll = new JPanel(new MigLayout(new LC().insetsAll("15").fill()));
        panelScroll.setOpaque(false);
        panelScroll.add(scroll, new CC().width("700::").height("300::").grow());

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("0").gridGapY("0").minWidth("790").minHeight("590")));

        contentPanel.add(panelScroll, new CC().width("100%").height("100%").wrap());
        contentPanel.add(panelCounters, new CC().width("100%").wrap());
        contentPanel.add(panelButtons, new CC().width("100%"));

        // Unchecked cast: args[0] must be the SheetImporter given to the constructor.
        buildPreview((SheetImporter<T>) args[0]);
    }

    /**
     * Returns quietly when the chooser yields no directory; any failure while writing is shown in
     * an error dialog rather than thrown.
     */
    private void saveFile() {
        try {
            File file = FileChooserUtil.openDirectoryDialog(this);
            if (file == null) {
                return;
            }
            saveFile(file);
            new Toaster(this).type(ToasterType.SUCCESS)
                    .msg("Arquivo criado com sucesso!").show();
        } catch (Exception e) {
            new ConfirmModal(this, "Não foi possível salvar arquivo!")
                    .errorDetails(e).showModal();
        }
    }

    /**
     * Throws to the caller, so saveFile() and saveFileAppDirectory() each choose how to report a
     * failure.
     */
    public void saveFile(File directory) throws Exception {
        String entity = importer.<T>getModelo().getEntidade().name();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // The name is a timestamp in yyyy-MM-dd_HH-mm-ss form, then _import_, the entity enum name
        // and .xls.
        String fileName = sdf.format(new Date()) + "_import_" + entity + ".xls";
        String excelFilePath = directory.getAbsolutePath() + File.separator + fileName;
        String[][] data = getData();
        SheetUtils.writeXLSFile(excelFilePath, data);
    }

    /**
     * Row 0 holds the column headers and the rows after it hold the table cells, so 3 table rows
     * and 4 columns give a 4 by 4 array. Null cells, such as those to the right of the "..."
     * marker row, become empty strings.
     */
    private String[][] getData() {
        int numRows = jtPreview.getRowCount();
        int numCols = jtPreview.getColumnCount();

        String[][] data = new String[numRows + 1][numCols];
        for (int c = 0; c < numCols; c++) {
            data[0][c] = jtPreview.getColumnName(c);
        }
        for (int r = 0; r < numRows; r++) {
            for (int c = 0; c < numCols; c++) {
                Object obj = jtPreview.getValueAt(r, c);
                data[r + 1][c] = obj == null ? "" : obj.toString();
            }
        }
        return data;
    }

    /**
     * Meant to run once, since it appends columns and rows to the table model and a second call
     * would add them again.
     */
    private void buildPreview(SheetImporter<T> importer) {
        this.importer = importer;
        this.results = importer.getImportResults();

        // ordena registros por status de erro
        Collections.sort(results, (c1, c2) -> {
            // Order follows the PersistType declaration order; Collections.sort is stable, so
            // results keep their import order within one status.
            Integer o1 = c1.getPersistStatus().ordinal();
            Integer o2 = c2.getPersistStatus().ordinal();
            return o1.compareTo(o2);
        });

        DefaultTableModel model = (DefaultTableModel) jtPreview.getModel();
        model.addColumn("Status");
        // Column headers come from the first result only: every result is assumed to have the
        // same split fields in the same order.
        if (!results.isEmpty()) {
            for (ImportSplit split : results.get(0).getSplits()) {
                model.addColumn(split.getField());
            }
        }

        // Maps column index to the widest measured cell width in pixels. Only rows actually shown
        // are measured.
        Map<Integer, Integer> mapColSizes = new HashMap<>();
        int rowCount = 0;
        int importedCount = 0;
        int updatedCount = 0;
        int notImportedCount = 0;
        // Counting runs for every result, including those past the display cap, so the counters
        // cover all results. A status other than the three checked below counts only toward the
        // total.
        for (ImportResult<?> result : results) {
            List<String> splits = result.getSplits().stream().map(s -> s.getSplit()).collect(Collectors.toList());
            // The status goes first so each row lines up with the Status column added above.
            splits.add(0, result.getPersistStatus().toString());

            if (PersistType.NOT_PERSISTED.equals(result.getPersistStatus())) {
                notImportedCount++;
            } else if (PersistType.ADD.equals(result.getPersistStatus())) {
                importedCount++;
            } else if (PersistType.UPDATE.equals(result.getPersistStatus())) {
                updatedCount++;
            }
            if (rowCount > 5001) {
                continue;
            }

            model.addRow(splits.toArray());
            registryColsSize(splits, mapColSizes);
            // rowCount is compared before incrementing, so 5002 data rows are added before the
            // "..." marker row; later rows are only counted, not shown.
            if (rowCount++ > 5000) {
                model.addRow(new String[]{"..."});
            }
        }

        // A null extra-imports list counts as zero, which makes addCounter skip that counter.
        int extras = importer.getExtraImports() == null ? 0 : importer.getExtraImports().size();

        adjustColsSize(mapColSizes);
        // Only the Status column gets the icon renderer.
        jtPreview.getColumnModel().getColumn(0).setCellRenderer(new ImportedCellRender());

        // Counters with a zero value are not added, so with no results the panel holds only the
        // placeholders.
        addCounter("Total de Registros", results.size(), AppColors.BLACK_TEXT_COLOR);
        addCounter("Importados", importedCount, AppColors.SUCCESS_FG);
        addCounter("Não Importados", notImportedCount, AppColors.ERROR_FG);
        addCounter("Alterados", updatedCount, AppColors.WARN_FG);
        labelToExtraCount = addCounter("Registros Extras", extras, AppColors.INFO_FG);
        addExtraCounters();
    }

    /**
     * Returns null and adds nothing for zero or negative counts, so callers keeping the result
     * must allow null.
     */
    public LabelTo addCounter(String text, int counter, Color fg) {
        if (counter <= 0) {
            return null;
        }
        return addCounter(text, String.valueOf(counter), fg);
    }

    /**
     * Public so an ExtraImportResumeHandle can add its own text-valued counters. Each counter
     * takes one of the five cells per row, with its label in the given color and bold.
     */
    public LabelTo addCounter(String text, String value, Color fg) {
        JTextField tf = new JTextField(value);
        tf.setEditable(false);
        LabelTo lbTo = AppComps.labelTo(text, tf);
        lbTo.getLB().fg(fg).font(Font.BOLD);
        panelCounters.add(lbTo, new CC().width("100").growX());
        return lbTo;
    }

    /**
     * The enumeration follows column model order, which matches the model index because reordering
     * is disabled. Each column gets a minimum of 80 pixels and a preferred width of its widest
     * measured cell, or 100 when nothing was measured. The Status column's minimum is then raised
     * to 120.
     */
    private void adjustColsSize(Map<Integer, Integer> map) {
        Enumeration<TableColumn> enumCols = jtPreview.getColumnModel().getColumns();
        int index = 0;
        while (enumCols.hasMoreElements()) {
            TableColumn tc = enumCols.nextElement();
            Integer size = map.get(index++);
            tc.setMinWidth(80);
            tc.setPreferredWidth(size == null ? 100 : size);
        }
        jtPreview.getColumnModel().getColumn(0).setMinWidth(120);
    }

    /**
     * Returns without measuring when getGraphics is null, as it is before the table is
     * displayable, which leaves adjustColsSize to use 100 for every column. Otherwise it keeps the
     * largest text width seen per column index; widths of 40, then 65, then 50 in one column leave
     * 65.
     */
    private void registryColsSize(List<String> splits, Map<Integer, Integer> map) {
        Graphics g = jtPreview.getGraphics();
        if (g == null) {
            return;
        }
        int colIndex = 0;
        for (String cell : splits) {
            int lenght = cell == null ? 0 : StringUtils.strWidth(g, cell, jtPreview.getFont());
            if (map.containsKey(colIndex)) {
                if (map.get(colIndex) < lenght) {
                    map.put(colIndex, lenght);
                }
            } else {
                map.put(colIndex, lenght);
            }
            colIndex++;
        }
    }

    /**
     * One renderer instance paints every status cell, so the icon is set on each call, including
     * to null for statuses without one, so an earlier cell's icon does not carry over.
     */
    private class ImportedCellRender extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int column) {
            PersistType type = PersistType.fromDesciption(v.toString());
            AppIcons icon = null;
            switch (type) {
                case ADD:
                    icon = AppIcons.DONE_CIRCLE_GREEN;
                    break;
                case UPDATE:
                    icon = AppIcons.DONE_CIRCLE_GRAY;
                    break;
                case NOT_PERSISTED:
                    icon = AppIcons.CANCEL_RED;
                    break;
            }
            setIcon(icon == null ? null : icon.icon());
            return super.getTableCellRendererComponent(t, v, s, f, row, column);
        }
    }

    /**
     * Only a double click on a result that has a persist error opens the dialog with the error
     * message and its stack trace. Any exception while looking up the row, for example
     * results.get(-1) when no row is selected, is shown as an error toast.
     */
    private class ShowDetailsMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent evt) {
            try {
                if (evt.getClickCount() != 2) {
                    return;
                }
                int row = jtPreview.getSelectedRow();
                ImportResult<T> res = results.get(row);
                Throwable t = res.getPersistError();
                if (t != null) {
                    String msg = ExceptionUtils.findErrorMessage(t).getMsg();
                    String details = ExceptionUtils.getStacktrace(t);
                    new ConfirmModal(ModalImportResume.this, "Motivo", msg).titleIcon(AppIcons.CANCEL_GRAY)
                            .details(details).confirmText("OK").toggleDetails().showModal();
                }
            } catch (Exception e) {
                new Toaster(ModalImportResume.this).showError(e);
            }
        }
    }

    /**
     * Creates the imports folder under the configuration path when it is missing and writes the
     * summary there. Errors are only logged, so the caller is never interrupted.
     */
    public void saveFileAppDirectory() {
        try {
            String path = LocalProperties.CONF_PATH + "imports" + File.separator;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            saveFile(file);
        } catch (Exception e) {
            LOGGER.error("Erro ao salvar resumo! " + e.getMessage(), e);
        }
    }

    public SheetImporter<T> getImporter() {
        return importer;
    }

    public LabelTo getLabelToExtraCount() {
        return labelToExtraCount;
    }

    /**
     * The mapper gives a per-entity handle, or null when the entity has none. When the current
     * counter row is partly filled, a spanning filler ends it first: 5 placeholders plus 3
     * counters make 8 components, 8 % 5 is 3, so the filler wraps and the extra counters start on
     * a new row.
     */
    private void addExtraCounters() {
        Entidade ent = importer.<T>getModelo().getEntidade();
        ExtraImportResumeHandle<T> extraImport = ExtraImportResumeMapper.buildExtraImportHandle(ent);
        if (extraImport != null) {
            if (panelCounters.getComponentCount() % 5 != 0) {
                panelCounters.add(new LB(" "), new CC().spanX().wrap());
            }
            extraImport.addExtraCounters(this);
        }
    }

    /**
     * Callback that gets the summary dialog after the standard counters exist and can add
     * entity-specific ones through addCounter.
     */
    public interface ExtraImportResumeHandle<T> {

        public void addExtraCounters(ModalImportResume<T> resume);
    }
}
