/*
 * Shows the history of past exports in the shared search panel. Its top button closes the history
 * by calling back into the owning PanelExportacao. Each row has two actions: remove, passed
 * through from the base panel, and download, placed in the edit slot. Download asks for a
 * directory, then starts a TransactionalSwingWorker. The worker reloads the record, writes its
 * stored file bytes to a file named by SheetExporter and returns that file. When it finishes, the
 * file is opened or an error modal is shown, and the row's button is restored in every case.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.RegistroExportacaoRepository;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.sheet.exporter.SheetExporter;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;
import br.com.selreza.weblaf.utils.FileChooserUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

public class PanelRegistroExportacao extends AbstractSearchMainPanel<RegistroExportacao>
{
	/**
	 * Owning export panel; the close button calls its showSearch(true).
	 */
	private PanelExportacao pExportacao;
	
	public PanelRegistroExportacao(PanelExportacao pExportacao)
	{
		this.pExportacao = pExportacao;
	}
	
	/**
	 * createBtnAdd below builds its button with its own text, so this value is not read there.
	 */
	@Override
	public String getBtnAddText()
	{
		return null;
	}

	@Override
	public EntityFormBuilder<RegistroExportacao> entityFormBuilder() 
	{
		return null;
	}
	
	/**
	 * Uses the add-button slot for a close button drawn in the warning colour.
	 */
	@Override
	protected JButton createBtnAdd() 
	{
		JButton btn = AppComps.createBtn
		(
			"Fechar histórico de exportações"
			, AppIcons.CLOSE_WHITE
			, evt -> pExportacao.showSearch(true)
		);
		btn.setBackground(AppColors.WARN_COLOR);
		return btn;
	}

	@Override
	public String getTitle()
	{
		return "Histórico de exportações";
	}

	@Override
	public Class<? extends AbstractSearchRepository<RegistroExportacao>> getRepositoryClass()
	{
		return RegistroExportacaoRepository.class;
	}

	@Override
	public Class<RegistroExportacao> getEntityClass() 
	{
		return RegistroExportacao.class;
	}

	@Override
	public List<AbstractGridComponent<?, RegistroExportacao>> createSearchGridComps
	(
		RegistroExportacao rowObj
		, int index
	) 
	{
		// Cells follow the first four header labels in order; the record count becomes text
		// through string concatenation.
		return Arrays.asList
		(
			new LabelCell<RegistroExportacao>( obj -> obj.getModelo().getEntidade().toString() )//entidade
				.icon  ( obj -> AppIcons.entidadeIcon(obj.getModelo().getEntidade()).icon() )
				.lb    ( AppComps.entidadeLabel()                             )
			, new LabelCell<RegistroExportacao>( obj -> obj.getDataHoraExportacao().toString("dd/MM/yyyy HH:mm"))// data e hora
			, new LabelCell<RegistroExportacao>( obj -> obj.getModelo().getDescricao()         )//desc
			, new LabelCell<RegistroExportacao>( obj -> obj.getNumeroRegistros() + ""          )//registros
		);
	}

	@Override
	public String[] getHeaderLabels() 
	{
		return new String[]{"Exportação de", "Exportado em", "Modelo de exportação", "Registros exportados", ""};
	}

	@Override
	public Icon getIcon() 
	{
		return AppIcons.HISTORY_GRAY.icon();
	}

	@Override
	protected AbstractGridComponent<?, RegistroExportacao> createGridButtoms
	(
		EditRemoveGridCell.ActionButton<RegistroExportacao> actionEdit, 
		EditRemoveGridCell.ActionButton<RegistroExportacao> actionRemove
	) 
	{
		// Only actionRemove is passed on; the edit slot gets the download action inside
		// RemoveAndSaveFileGridCell instead of actionEdit.
		return new RemoveAndSaveFileGridCell(actionRemove);
	}
	
	
	/*
	 *       ======= Diretório para salvar o arquivo =====
	 */
	
	private void openFileChooser(JButton btnPlay, RegistroExportacao modelo)
	{
		//abre uma janela para escolher o diretorio
		File file = FileChooserUtil.openDirectoryDialog(MainFrame.getInstance());
		// A null result ends here, with no export started and the button left untouched.
		if(file == null)
		{
			return;
		}
		
		startExport(file, modelo, btnPlay);
	}
	
	private void startExport(File directory,RegistroExportacao registro, JButton btnPlay)
	{
		//cria um icone de carregando, gira, gira...
		Icon icon = btnPlay.getIcon();
		// The original icon was saved just above so the finally block in done can put it back.
		btnPlay.setIcon(AppIcons.LOADING.icon());
		// Disabling the button keeps a second click from starting another export of the same row
		// while this one runs.
		btnPlay.setEnabled(false);
		
		// progrma a exportacao
		new TransactionalSwingWorker<File, Void>()
		{
			@Override
			protected File runInBackground() throws Exception 
			{
				//busca o registro de exportacao e escreve o arquivo no diretorio selecionado
				RegistroExportacao loaded = new RegistroExportacaoRepository().loadUnique(registro);
				String exportFilePath = SheetExporter.createExportFileName(directory, loaded.getModelo());
				
				// FileOutputStream replaces any existing file with that name, and
				// try-with-resources closes the stream even if the write throws.
				try(FileOutputStream stream = new FileOutputStream(exportFilePath))
				{
					stream.write(loaded.getArquivo());
				}
				return new File(exportFilePath);
			}

			@Override
			protected void done() 
			{
				try 
				{
					// get() rethrows any failure from runInBackground and sends control to the
					// catch. A failure of Desktop.open lands there too, after the success toast
					// has already shown.
					File file = get();
					
					new Toaster(getMainFrame()).msg("Arquivo salvo com sucesso!").type(ToasterType.SUCCESS).show();
					
					//abre o arquivo
					Desktop.getDesktop().open(file);
				} 
				catch (Exception e) 
				{
					// The error text names the entity of the grid's registro, and the exception is
					// attached as details.
					new ConfirmModal(getMainFrame()
					, "A exportação de '" 
					+ registro.getModelo().getEntidade().toString() + "' falhou!")
					.errorDetails(e).showModal();
				}
				finally 
				{
					// Runs on success and failure alike: restores the saved icon, re-enables the
					// button, clears its text and plays the done effect with DONE_GRAY.
					btnPlay.setIcon(icon);
					btnPlay.setEnabled(true);
					btnPlay.setText("");
					AppComps.doneEfect(btnPlay, AppIcons.DONE_GRAY);
				}
			}
			
		}.execute();
	}
	
	
	
	
	
	private class RemoveAndSaveFileGridCell extends EditRemoveGridCell<RegistroExportacao>
	{
		
		public RemoveAndSaveFileGridCell(ActionButton<RegistroExportacao> actionRemove) 
		{
			// The edit slot gets the download action: the lambda receives the clicked button and
			// its row and starts the directory choice.
			super((btnPlay, modelo) -> openFileChooser(btnPlay, modelo), actionRemove);
		}
		
		@Override
		protected JButton createBtnEdit() 
		{
			// Starts from the base edit button and changes only its icon and tooltip.
			JButton btn = super.createBtnEdit();
			btn.setIcon(AppIcons.DOWNLOAD_GRAY.icon());
			btn.setToolTipText("Salvar arquivo xls");
			return btn;
		}
		
	}
	

	

}
