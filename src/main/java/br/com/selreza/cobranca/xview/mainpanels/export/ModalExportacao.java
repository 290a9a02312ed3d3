/*
 * Modal dialog that runs one export model: the user picks a target directory, optionally sets
 * extra filters and record filters, and starts the export. The filter components for the entity
 * come from ExportFiltersFactory. The handler's block message is checked first. The handler then
 * prepares its filters on the event thread, and a background worker reads them, together with any
 * extra filters, reloads the model, writes the sheet and records history. The btnPlay button
 * passed in from outside shows a loading icon and stays disabled until the worker finishes, and
 * the last directory is remembered per model id in local properties.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.ModeloExportacaoRepository;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.sheet.exporter.SheetExporter;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.FileChooserPanel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ModalExportacao extends ModalDialog {
    private static final Logger LOGGER = Logger.getLogger(ModalExportacao.class);

    private FileChooserPanel fcPanel;
    private PanelExtraFilters pExtraFilters;
    private ExportFilterHandler filterHandler;

    private JButton btnStartExport;
    private ModeloExportacao modelo;
    /**
     * Button outside this dialog that opened it; it is the one switched to loading and restored
     * later, so its state outlives the dialog.
     */
    private JButton btnPlay;

    public ModalExportacao(Window owner, ModeloExportacao modelo, JButton btnPlay) {
        super(owner, "Exportação de " + modelo.getEntidade(), modelo);
        getTitleLabel().icon(AppIcons.UPLOAD_GRAY.icon());
        this.modelo = modelo;
        this.btnPlay = btnPlay;
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {
        // The model is read from the first component argument; the cast assumes it is a
        // ModeloExportacao, and getEntidade must not be null.
        ModeloExportacao modelo = (ModeloExportacao) compsArgs[0];
        Class<?> clazz = modelo.getEntidade().getBeanClass();

        filterHandler = ExportFiltersFactory.createFilterHandler(clazz);

        fcPanel = new FileChooserPanel(this);
        fcPanel.setOnlyDirectory(true);
        // Starts the chooser in the directory remembered for this model, or with none when nothing
        // is stored.
        fcPanel.setSelectedFile(getLastDirectory(modelo));
        btnStartExport = AppComps.createBtn("Exportar", AppIcons.DONE_CIRCLE_WHITE, evt -> startExport());

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));

        contentPanel.add(AppComps.labelTo("Diretório para exportação", fcPanel, true), new CC().minWidth("700").spanX().growX().wrap());
        // When the entity has extra filters, they sit between the directory row and the record
        // filter.
        addPanelExtraFilters(contentPanel, clazz);
        // The bound 180:100%: gives the filter area a 180 pixel minimum and lets it take the
        // remaining height.
        contentPanel.add(AppComps.labelTo("Filtrar registros", filterHandler.getComponent()), new CC().height("180:100%:").spanX().growX().wrap());
        contentPanel.add(new JSeparator(), new CC().spanX().growX().wrap());
        contentPanel.add(btnStartExport, new CC().alignX("right"));

        contentPanel.setOpaque(true);
        contentPanel.setBackground(AppColors.CARDS_COLOR);

    }

    private void saveLastDirectory(File exportFile, ModeloExportacao modelo) {
        try {
            // Stores the parent of the exported file, so an export written inside directory D
            // saves D and the next dialog for the same model starts there.
            String dir = exportFile.getParent();
            // The key is the prefix plus the model id, giving one remembered directory per model.
            LocalProperties.getInstance().setProperty("last_exp_dir" + modelo.getId(), dir, true);
        } catch (Exception e) {
            LOGGER.error("Error save last export dir: " + e.getMessage(), e);
        }
    }

    private File getLastDirectory(ModeloExportacao modelo) {
        try {
            // Models with a null or zero id have no key, so the chooser starts without a
            // directory.
            if (modelo == null || modelo.getId() == null || modelo.getId() == 0) {
                return null;
            }
            String lastDir = LocalProperties.getInstance().getProperty("last_exp_dir" + modelo.getId());
            // An empty or missing property also yields null; whether the directory still exists is
            // not checked.
            return (StringUtils.isNullOrEmpty(lastDir)) ? null : new File(lastDir);
        } catch (Exception e) {
            LOGGER.error("Error get last export dir: " + e.getMessage(), e);
            return null;
        }
    }

    private void addPanelExtraFilters(JPanel contentPanel, Class<?> clazz) {
        pExtraFilters = ExportFiltersFactory.createExtraFiltersPanel(clazz);
        // Entities without an extra panel leave pExtraFilters null, which getFilters checks.
        if (pExtraFilters == null) {
            return;
        }
        contentPanel.add(pExtraFilters, new CC().spanX().growX().wrap());
    }

    private void startExport() {
        try {

            File file = fcPanel.getSelectedFile();
            // With no directory chosen, the user is warned and the chooser opens once; cancelling
            // it ends the action without exporting.
            if (file == null) {
                new ConfirmModal(this, "Ops...", "Selecione um diretório para exportação.").warning().showModal();
                file = fcPanel.openFileChooser();
                if (file == null) {
                    return;
                }
            }

            // The dialog closes only when the export was started; a blocked export keeps it open
            // so the user can correct the filter.
            if (startExport(file, modelo, btnPlay)) {
                dispose();
            }

        } catch (Exception e) {
            new ConfirmModal(getOwner(), "Não foi possível salvar campo!").errorDetails(e).showModal();
        }

    }

    private boolean startExport(File directory, ModeloExportacao modelo, JButton btnPlay) {

        // Checked before btnPlay or the filters are touched, so a blocked export leaves all of
        // them unchanged.
        String blockMsg = filterHandler.getSearchBlockMessage();
        if (blockMsg != null) {
            new ConfirmModal(this, "Atenção!", blockMsg).warning().showModal();
            return false;
        }

        // The original icon is kept so done can restore it.
        Icon icon = btnPlay.getIcon();
        btnPlay.setIcon(AppIcons.LOADING.icon());
        btnPlay.setEnabled(false);

        // Runs here, on the event thread of the button action and before the worker starts, so the
        // handler captures the panel contents first.
        filterHandler.prepareFilters();

        new TransactionalSwingWorker<File, Void>() {

            @Override
            protected File runInBackground() throws Exception {
				// Reloads the model through the repository in the background instead of using the
				// dialog's instance.
				ModeloExportacao loaded = new ModeloExportacaoRepository().loadUnique(modelo);
                SheetExporter<?> exporter = new SheetExporter<>(loaded);
                // getFilters runs on the worker thread and merges the handler's clauses with the
                // extra filters.
                exporter.setFilters(getFilters());
                // Returns the written file, which done receives through get.
                return exporter.exportAndSaveHistory(directory);
            }

            @Override
            protected void done() {
                try {
                    // get rethrows any exception from runInBackground, which sends failures to the
                    // error modal below.
                    File file = get(); //file where exported
                    new Toaster(MainFrame.getInstance()).msg("Exportação finalizada com sucesso!").type(ToasterType.SUCCESS).show();
                    // The file is opened before the directory is saved; if opening throws,
                    // saveLastDirectory is skipped and the error modal is shown.
                    Desktop.getDesktop().open(file);
                    saveLastDirectory(file, modelo);
                } catch (Exception e) {
                    new ConfirmModal(MainFrame.getInstance(), "A exportação de '" + modelo.getEntidade().toString() + "' com o modelo '" + modelo.getDescricao() + "' falhou!").errorDetails(e).showModal();
                } finally {
                    btnPlay.setIcon(icon);
                    btnPlay.setEnabled(true);
                    btnPlay.setText("");
                    AppComps.doneEfect(btnPlay, AppIcons.DONE_GRAY);
                }
            }
        }.execute();

        // True only means the worker was started; the export result arrives later in done.
        return true;

    }

    private List<ItemFiltro> getFilters() {
        // The handler's list is extended in place, so it must be mutable; with
        // DefaultFilterHandler it is the list captured by prepareFilters.
        List<ItemFiltro> filters = filterHandler.loadItensFiltro();

        if (pExtraFilters != null) {
            filters.addAll(pExtraFilters.getExtraFilters());
        }

        return filters;
    }

}
