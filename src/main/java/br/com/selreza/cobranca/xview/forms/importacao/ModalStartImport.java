/*
 * Shows a modal dialog where the user drops or picks an xls/xlsx spreadsheet for an import model,
 * then closes itself and runs the import in a background transactional worker. The constructor
 * passes the model and the trigger button to the superclass, and addComponents reads them back
 * from its args in that order. A chosen file goes through impFileSelected, which validates it,
 * stores its folder under a key built from the model id, and calls startImport. While the worker
 * runs, the trigger button shows a loading icon and the latest progress percent. When it finishes,
 * it shows a summary dialog or an error dialog and restores the button.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.ModeloImportacaoRepository;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.sheet.SheetGroup;
import br.com.selreza.cobranca.sheet.SheetUtils;
import br.com.selreza.cobranca.sheet.importer.ImportEvent;
import br.com.selreza.cobranca.sheet.importer.SheetImporter;
import br.com.selreza.cobranca.utils.FileUtils;
import br.com.selreza.cobranca.xview.components.PanelDragAndDrop;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.forms.importacao.parametros.ImportParamsFactory;
import br.com.selreza.cobranca.xview.forms.importacao.parametros.ImportParamsHandler;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ModalStartImport extends ModalDialog {

	private static final Logger LOGGER = Logger.getLogger(ModalStartImport.class);
	
	/**
	 * Null when the factory offers no parameter panel for the model's entity; startImport reads it
	 * from the worker thread.
	 */
	private ImportParamsHandler paramsHandler;
	private PanelDragAndDrop drag;

	public ModalStartImport(Window owner, ModeloImportacao modelo, JButton btnPlay) {
		super(owner, "Iniciar importação de '" + modelo.getDescricao() + "'", modelo, btnPlay);
		getTitleLabel().icon(AppIcons.IMPORT_GRAY.icon());
		setModal(true);
	}
	
	@Override
	public void addComponents(JPanel contentPanel, Object... args) {
		// The order matches the extra arguments given to super in the constructor: model first,
		// then the trigger button.
		ModeloImportacao modelo = (ModeloImportacao)args[0];
		JButton btnPlay = (JButton)args[1];
		drag = new PanelDragAndDrop(file -> impFileSelected(file, modelo, btnPlay));
		drag.setOpenFileTitle(getTitle());
		drag.setExtensions(new String[] {"xls", "xlsx"});
		// The stored value is a folder path; it is only handed to the drop panel when it is
		// non-blank.
		String lastFileDir = getLastDirectory(modelo);
		if (lastFileDir != null && ! lastFileDir.trim().isEmpty())
			drag.setFile(new File(lastFileDir));
		
		JPanel pCenter = new JPanel(new MigLayout(new LC().insetsAll("15").fill()));
		pCenter.setOpaque(false);
		pCenter.add(drag, new CC().minWidth("500").minHeight("300").grow());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(pCenter);
		
		paramsHandler = ImportParamsFactory.create( modelo.getEntidade() );
		if (paramsHandler != null)
			contentPanel.add(paramsHandler.createComponent(), "South");
	}

	public void impFileSelected(File file, ModeloImportacao modelo, JButton btnPlay) {
		try {
			if (file == null)
				return;
			// A null file means nothing was chosen and is ignored silently, while a directory is
			// rejected with a warning.
			if (file.isDirectory()) {
				new Toaster(this).showWarning("Tipo de arquivo inválido!");
				return;
			}
			String fileName = file.getAbsolutePath();
			// Valida a extensão do arquivo escolhido
			String ext = FileUtils.getExtension(fileName).toLowerCase();
			// The comparison expects the extension with its leading dot, so "Plan.XLSX" gives
			// ".xlsx" after lowercasing and passes.
			if (!".xls".equals(ext) && !".xlsx".equals(ext)) {
				new Toaster(this).showWarning("A extensão do arquivo escolhido (" + ext + ") é inválida!");
				return;
			}
			// The folder is saved before the import starts, so it is remembered even if the import
			// later fails.
			saveLastDirectory(fileName, modelo);
			startImport(fileName, modelo, btnPlay);
		} catch (Exception e) {
			// Any exception from validating, saving or starting the worker ends here instead of
			// reaching the drop panel.
			new ConfirmModal(this, "Não foi possível carregar o arquivo.").errorDetails(e).showModal();
		}
	}

	private String getLastDirectory(ModeloImportacao modelo) {
		try {
			// Models with a null or zero id get no remembered folder; otherwise the key is the
			// prefix plus the id, e.g. id 7 gives "last_imp_dir7".
			if (modelo == null || modelo.getId() == null || modelo.getId() == 0)
				return null;
			return LocalProperties.getInstance().getProperty("last_imp_dir" + modelo.getId()); 
		} catch (Exception e) {
			LOGGER.error("Error get last import dir: " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Failures are only logged, so a property problem never stops the import.
	 */
	private void saveLastDirectory(String fileName, ModeloImportacao modelo) {
		try {
			String dir = new File(fileName).getParent();
			LocalProperties.getInstance().setProperty("last_imp_dir" + modelo.getId(), dir, true);
		} catch (Exception e) {
			LOGGER.error("Error save last import dir: " + e.getMessage(), e);
		}
	}

	private void startImport(String fileName, ModeloImportacao modelo, JButton btnPlay){
		
		// The dialog closes before the worker starts, so progress is shown only on the trigger
		// button in the owner window.
		dispose();
		
		// The original icon is captured here so done() can put it back after the loading icon.
		final Icon icon = btnPlay.getIcon();
		btnPlay.setIcon(AppIcons.LOADING.icon());
		btnPlay.setEnabled(false);
		btnPlay.setFont(btnPlay.getFont().deriveFont(10.0F));
		
		// EXECUTA A IMPORTAÇÃO DA PLANILHA BASEADA NO MODELO DE IMPORTAÇÃO..
		new TransactionalSwingWorker<SheetImporter<?>, ImportEvent<?>>() {
			@Override
			protected SheetImporter<?> runInBackground() throws Exception {
				// The model is reloaded inside the background transaction, so the importer works
				// on the stored state and not on the instance passed in.
				ModeloImportacao loadedModelo = new ModeloImportacaoRepository().loadUnique(modelo);
				// MONTA A PLANILHA DO ARQUIVO SELECIONADO..
				File sheetFile = new File(fileName);
				SheetGroup group = SheetUtils.createSheetGroup(sheetFile);
				SheetImporter<?> importer = new SheetImporter<>(loadedModelo, group);
				Map<String, Object> params = paramsHandler != null ? paramsHandler.getParameters() : null;
				LOGGER.debug("Start import " + modelo + " - params: " + params);
				// Each event published here reaches process on the event thread.
				importer.persist(event -> publish(event), params);				
				return importer;
			}
			
			@Override
			protected void process(List<ImportEvent<?>> chunks) {
				// Swing may merge several published events into one chunk list, and only the
				// newest matters: with events at 10, 20 and 30 percent, the button shows "30%".
				ImportEvent<?> last = chunks.get(chunks.size()-1);
				btnPlay.setText(last.getPercent() + "%");
			}
			
			@Override
			protected void done() {
				// Stays null when get() throws, which skips the done effect in the finally block.
				SheetImporter<?> importer = null;
				try {
					importer = get();
					int size = importer.getData().size();
					ModalImportResume modal = new ModalImportResume<>(getOwner(), importer);
					modal.setVisible(true);
					// Runs only after setVisible returns for the summary dialog.
					modal.saveFileAppDirectory();
					new Toaster(modal)
					.msg("Importação finalizada com sucesso! \n"+ size + " registro(s) processados(s).")
					.type(ToasterType.SUCCESS)
					.show();
					
				} catch (Exception e) {
					// get() wraps a failure from the background work, so it is reported here with
					// the entity and model names.
					new ConfirmModal(getOwner(), "A importação de '" + modelo.getEntidade().toString() 
							+ "' com o modelo '" + modelo.getDescricao() + "' falhou!").errorDetails(e).showModal();
				}finally {
					// The button is restored on both success and failure.
					btnPlay.setIcon(icon);
					btnPlay.setEnabled(true);
					btnPlay.setText("");
					if (importer != null) {
						AppComps.doneEfect(btnPlay, AppIcons.DONE_GRAY);
					}
				}
			}
		}.execute();
	} 
	
	
}
