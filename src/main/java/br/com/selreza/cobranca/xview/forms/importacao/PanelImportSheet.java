/*
 * Shows a spreadsheet file (xls or xlsx) as read-only table previews, one tab per sheet, and
 * reports cell clicks to registered CellAction listeners. A file arrives either from the
 * drag-and-drop chooser, which calls setFile, or directly through selectFile. selectFile parses
 * the bytes, replaces the previous state and builds a PreviewPanel for each sheet. When row
 * numbers are shown, each table has an extra leading column, so the column indexes passed to
 * listeners and accepted by select are one lower than the table's own indexes. cellRenderer and
 * showRowNumber are read when a PreviewPanel is built, so set them before loading a file.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.sheet.SheetGroup;
import br.com.selreza.cobranca.sheet.SheetInstance;
import br.com.selreza.cobranca.sheet.SheetRow;
import br.com.selreza.cobranca.sheet.SheetUtils;
import br.com.selreza.cobranca.utils.CloneUtils;
import br.com.selreza.cobranca.utils.FileUtils;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.DragAndDropFileChooser;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.forms.ModeloImportacaoForm;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

public class PanelImportSheet extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(PanelImportSheet.class);

    /**
     * Raw bytes of the loaded workbook, returned by getFile; null until a file loads and again
     * after clear.
     */
    private byte[] file;
    private String fileName;
    private JButton btnOpenFile;
    private JTabbedPane tab = new JTabbedPane();
    /**
     * Listeners are notified in the order they were added, and clear does not remove them.
     */
    private List<CellAction> cellActions = new ArrayList<>();
    /**
     * Deep copy of the parsed group, while the previews are built from the uncloned one.
     */
    private SheetGroup group;
    private ModeloImportacaoForm.ConfiguredCellRenderer cellRenderer;
    private boolean showRowNumber = true;

    /**
     * Created on the first openFile and reused afterwards.
     */
    private DragAndDropFileChooser drag;

    public PanelImportSheet() {
        btnOpenFile = new JButton("Alterar planilha modelo");
        btnOpenFile.setForeground(AppColors.DARK_TEXT_COLOR);
        btnOpenFile.setBackground(AppColors.BORDER_COLOR);
        btnOpenFile.setIcon(AppIcons.UPLOAD_GRAY.icon());
        btnOpenFile.setFocusable(false);
        btnOpenFile.setOpaque(false);
        btnOpenFile.setBorder(new WebBorder(2, 4, 2, 6));
        btnOpenFile.addActionListener(evt -> openFile());
        tab.setTabPlacement(JTabbedPane.BOTTOM);
        JPanel panelBtns = new JPanel(new MigLayout(new LC().insetsAll("15").gridGapX("15")));
        panelBtns.add(btnOpenFile);
        JPanel panelTab = new JPanel(new MigLayout(new LC().insetsAll("0").fill()));
        panelTab.add(tab, new CC().width("200").height("250").grow());
        setLayout(new BorderLayout(0, 0));
        add(panelBtns, BorderLayout.NORTH);
        add(panelTab, BorderLayout.CENTER);
    }

    private void openFile() {

        // The chooser passes the picked file to setFile and offers only the xls and xlsx
        // extensions.
        if (drag == null)
            drag = new DragAndDropFileChooser(
                getOwner()
                , "Selecionar Planilha"
                , this::setFile
                , new String[]{"xls", "xlsx"}
            );

        drag.setVisible(true);

    }

    /**
     * Loads the whole file into memory, and try-with-resources closes the stream even when reading
     * fails.
     */
    private byte[] getFileBytes(File file) throws FileNotFoundException, IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return IOUtils.toByteArray(in);
        }
    }

    public byte[] getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns false for a null file, for a directory (after a warning toast) and for any read or
     * load error (after an error modal). Otherwise it returns selectFile's result with the first
     * sheet tab selected.
     */
    public boolean setFile(File file) {
        try {
            if (file == null)
                return false;

            if (file.isDirectory()) {
                new Toaster(getOwner()).showWarning("Tipo de arquivo inválido!");
                return false;
            }

            byte[] bytes = getFileBytes(file);
            return selectFile(bytes, file.getName(), 0);
        } catch (Exception e) {
            new ConfirmModal(getOwner(), "Não foi possível carregar arquivo modelo.")
                .errorDetails(e)
                .showModal();
            return false;
        }
    }

    /**
     * The extension of fileName picks the workbook format, and the supplier gives the parser a
     * fresh stream over the same bytes. IllegalArgumentException is shown as a warning with its
     * message, and any other Throwable is logged and shown as an error; both return false. A null
     * index keeps the tab pane's default selection.
     */
    public boolean selectFile(byte[] file, String fileName, Integer index) {
        try {
            if (file == null)
                return false;

            String ext = FileUtils.getExtension(fileName);
            Workbook workbook = SheetUtils.createWorkbook(ext, () -> new ByteArrayInputStream(file));

            SheetGroup g = SheetUtils.createSheetGroup(workbook);
            // Clearing only after parsing succeeds means a file that fails to parse leaves the
            // current preview and state untouched.
            clear();
            group = CloneUtils.hardClone(g);
            this.file = file;
            this.fileName = fileName;
            btnOpenFile.setToolTipText("Arquivo atual: " + fileName);
            for (SheetInstance sheet : g.getSheets()) {
                addPreviewPanel(sheet);
            }

            // index must be a valid tab position for the new workbook.
            if (index != null) {
                tab.setSelectedIndex(index);
            }
            return true;
        } catch (IllegalArgumentException e) {
            new Toaster(getOwner()).showWarning(e.getMessage());
            return false;
        } catch (Throwable e) {
            LOGGER.error("Erro create workbook! " + e.getMessage(), e);
            new Toaster(getOwner()).showError(e);
            return false;
        }
    }

    public int getSelectIndex() {
        return tab.getSelectedIndex();
    }

    /**
     * Resets only the loaded file; listeners, renderer and chooser are kept.
     */
    public void clear() {
        tab.removeAll();
        btnOpenFile.setToolTipText(null);
        file = null;
        fileName = null;
        group = null;
    }

    private void addPreviewPanel(SheetInstance sheet) {
        String title = sheet.getName();
        // A blank or unnamed sheet takes the tab count before insertion as its number, so a third
        // tab with no name becomes "Planilha 2".
        tab.add(title != null && !title.trim().isEmpty() ? title : ("Planilha " + tab.getTabCount()), new PreviewPanel(sheet));
    }

    /**
     * Owner window for toasts, modals and the chooser; protected so a subclass can supply another
     * window.
     */
    protected Window getOwner() {
        return MainFrame.getInstance();
    }

    private void dispatchCellDoubleClick(int row, int col, String value) {
        for (CellAction cellAction : cellActions) {
            cellAction.cellDoubleClick(row, col, value);
        }
    }

    private void dispatchCellSelected(int row, int col, String value) {
        for (CellAction cellAction : cellActions) {
            cellAction.cellSelected(row, col, value);
        }
    }

    public void addCellAction(CellAction action) {
        cellActions.add(action);
    }

    /**
     * col is in sheet coordinates; returns null when no preview tab is selected, for example
     * before any file loads.
     */
    public String select(int row, int col) {
        Component comp = tab.getSelectedComponent();
        if (comp instanceof PreviewPanel) {
            PreviewPanel prev = (PreviewPanel) comp;
            return prev.select(row, col);
        } else
            return null;
    }

    /**
     * One tab's table: it fills itself from the sheet rows, sizes columns to their widest text and
     * turns clicks into listener calls.
     */
    private class PreviewPanel extends JPanel {

        private JTable jtPreview = new JTable();
        private SheetInstance sheet;

        public PreviewPanel(SheetInstance sheet) {
            this.sheet = sheet;
            // buildPreview runs before the font is reduced to 10 points, so column widths are
            // measured with the table's initial font.
            buildPreview();
            jtPreview.setFont(jtPreview.getFont().deriveFont(10f));
            jtPreview.getTableHeader().setFont(jtPreview.getFont());
            jtPreview.getTableHeader().setReorderingAllowed(false);
            jtPreview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            jtPreview.setCellSelectionEnabled(true);
            jtPreview.setColumnSelectionAllowed(false);
            jtPreview.setRowSelectionAllowed(false);
            jtPreview.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A null default editor makes every cell non-editable, including on double click.
            jtPreview.setDefaultEditor(Object.class, null);

            if (cellRenderer != null)
                jtPreview.setDefaultRenderer(Object.class, cellRenderer);

            jtPreview.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {

                    // Reads the table's current selection rather than the click point.
                    int row = jtPreview.getSelectedRow();
                    int col = jtPreview.getSelectedColumn();
                    if (row < 0 || col < 0)
                        return;

                    // A press on the row-number column calls changeSelection on the adjacent data
                    // column and returns without notifying listeners.
                    if (showRowNumber && col == 0) {
                        jtPreview.changeSelection(row, col + 1, true, true);
                        return;
                    }

                    // Model rows are String arrays; cells padded in when columns were added later
                    // hold null.
                    String value = (String) jtPreview.getValueAt(row, col);

                    // Click count 1 dispatches a selection and any higher count a double click, so
                    // a double click first produces a selection event.
                    if (e.getClickCount() == 1) {
                        // Subtracting one maps the table column to the sheet column, e.g. table
                        // column 3 becomes sheet column 2.
                        dispatchCellSelected(row, showRowNumber ? col - 1 : col, value);
                    } else {
                        dispatchCellDoubleClick(row, showRowNumber ? col - 1 : col, value);
                    }

                }

            });

            JScrollPane scroll = new JScrollPane(jtPreview);
            scroll.setBorder(new EmptyBorder(1, 1, 1, 1));

            setLayout(new MigLayout(new LC().insetsAll("0")));

            add(scroll, new CC().width("250:100%:").height("100:100%:"));
        }

        /**
         * Converts the sheet column to the table column before selecting; row is the table row,
         * which matches the sheet row's position in the preview.
         */
        public String select(int row, int col) {

            if (showRowNumber) col++;

            jtPreview.requestFocus();
            jtPreview.setRowSelectionInterval(row, row);
            // Scrolling happens after the row is selected but before the column selection is set.
            scrollToVisible(row, col);
            jtPreview.setColumnSelectionInterval(col, col);

            Object obj = jtPreview.getValueAt(row, col);
            return obj == null ? null : (String) obj;
        }

        /**
         * Returns early unless the table sits directly in a viewport; the cell rectangle has the
         * viewport's current view position subtracted before being passed to scrollRectToVisible.
         */
        public void scrollToVisible(int rowIndex, int vColIndex) {
            if (!(jtPreview.getParent() instanceof JViewport)) {
                return;
            }

            JViewport viewport = (JViewport) jtPreview.getParent();
            Rectangle rect = jtPreview.getCellRect(rowIndex, vColIndex, true);
            Point pt = viewport.getViewPosition();
            rect.setLocation(rect.x - pt.x, rect.y - pt.y);
            jtPreview.scrollRectToVisible(rect);
        }

        private void buildPreview() {

            DefaultTableModel model = (DefaultTableModel) jtPreview.getModel();
            // Maps table column index to the widest text width in pixels seen in that column.
            Map<Integer, Integer> map = new HashMap<>();
            int cols = 0;
            int rows = 0;
            Graphics g = PanelImportSheet.this.getGraphics();
            for (SheetRow row : sheet.getRows()) {

                List<String> columns = getColumns(row, rows);

                int maxCols = columns.size();
                // Columns are added as wider rows appear, and DefaultTableModel pads earlier
                // shorter rows with null, so the header count ends equal to the widest row.
                while (cols < maxCols) {
                    model.addColumn(getColHeader(cols++));
                }
                String[] arrayCols = columns.toArray(new String[]{});
                model.addRow(arrayCols);

                for (int c = 0; c < arrayCols.length; c++) {
                    String cell = arrayCols[c];
                    // Null cells count as width 0.
                    int lenght = cell == null ? 0 : StringUtils.strWidth(g, cell, jtPreview.getFont());

                    if (map.containsKey(c)) {
                        if (map.get(c) < lenght)
                            map.put(c, lenght);
                    } else
                        map.put(c, lenght);
                }

                // The post-increment compares the old count, so rows at positions 0 to 5001 (5002
                // rows) are added before a "..." row ends the preview; that marker lands in the
                // first column, the row-number column when it is shown.
                if (rows++ > 5000) {
                    model.addRow(new String[]{"..."});
                    break;
                }
            }

            configureColsSize(map);
        }

        /**
         * index is incremented before the check, so index == 1 identifies the first table column.
         */
        private void configureColsSize(Map<Integer, Integer> map) {
            Enumeration<TableColumn> enumCols = jtPreview.getColumnModel().getColumns();
            int index = 0;
            while (enumCols.hasMoreElements()) {
                Integer size = map.get(index++);
                TableColumn tc = enumCols.nextElement();

                if (index == 1 && showRowNumber) {
                    tc.setCellRenderer(new RowNumberCellRender());
                    // Row-number column fixed at 38 pixels.
                    tc.setMinWidth(38);
                    tc.setMaxWidth(38);
                } else {
                    tc.setMinWidth(80);
                    // Data columns get the measured width, or 100 when none was recorded, with a
                    // floor of 80 even if the text is narrower.
                    tc.setPreferredWidth(size == null ? 100 : size);
                }
            }
        }

        /**
         * Headers use the table index, so with row numbers shown "Coluna 1" is sheet column 0;
         * without them the first header is "Coluna 0".
         */
        private String getColHeader(int colIndex) {
            if (colIndex == 0 && showRowNumber)
                return "";

            return "Coluna " + colIndex;
        }

        /**
         * Copies the sheet's list so the row number can be prepended without changing the
         * SheetRow; numbering starts at 1.
         */
        private List<String> getColumns(SheetRow row, int rowIndex) {
            List<String> columns = new ArrayList<>(row.getColumns());
            if (showRowNumber)
                columns.add(0, String.valueOf(rowIndex + 1));
            return columns;
        }
    }

    public SheetGroup getSheetGroup() {
        return group;
    }

    public void setTableCellRenderer(ModeloImportacaoForm.ConfiguredCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
    }

    public boolean isShowRowNumber() {
        return showRowNumber;
    }

    public void setShowRowNumber(boolean showRowNumber) {
        this.showRowNumber = showRowNumber;
    }

    /**
     * Renders row numbers with selection and focus ignored, always on a white background.
     */
    private class RowNumberCellRender extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, false, false, row, column);
            comp.setBackground(Color.WHITE);
            return comp;
        }

    }

    /**
     * Receives row and column in sheet coordinates, with the row-number column excluded.
     */
    public interface CellAction {
        void cellDoubleClick(int row, int col, String value);

        void cellSelected(int row, int col, String value);
    }

}
