/*
 * Lists import models in the shared search panel and builds a new ModeloImportacaoForm, with this
 * panel passed in, on each call to its form builder. AbstractSearchMainPanel gets its title,
 * add-button text, repository class, entity class, header labels and icon from these overrides.
 * Each row shows the model's target entity, with its icon and label style, and the model's
 * description. The one addition is a play button in each row's action cell. EditRemovePlay puts it
 * in front of the edit and remove buttons. A click hands the main frame, the row's model and that
 * button to ModalStartImport.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.ModeloImportacaoRepository;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.ModeloImportacaoForm;
import br.com.selreza.cobranca.xview.forms.importacao.ModalStartImport;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public class PanelImportacao extends AbstractSearchMainPanel<ModeloImportacao>
{
	
	
	@Override
	public String getBtnAddText()
	{
		return "Criar modelo de importação";
	}

	@Override
	public String getTitle()
	{
		return "Importação de dados";
	}

	@Override
	public Class<? extends AbstractSearchRepository<ModeloImportacao>> getRepositoryClass()
	{
		return ModeloImportacaoRepository.class;
	}

	@Override
	public Class<ModeloImportacao> getEntityClass() 
	{
		return ModeloImportacao.class;
	}

	@Override
	public List<AbstractGridComponent<?, ModeloImportacao>> createSearchGridComps(ModeloImportacao rowObj, int index) 
	{
		// Cells follow the order of the labels in getHeaderLabels, so adding or moving a cell
		// means changing that array as well.
		return Arrays.asList
		(
			new LabelCell<ModeloImportacao>( obj -> obj.getEntidade().toString() )//entidade
				.icon  ( obj -> AppIcons.entidadeIcon(obj.getEntidade()).icon() )
				.lb    ( AppComps.entidadeLabel()                             )
			, new LabelCell<ModeloImportacao>( obj -> obj.getDescricao()         )//desc
		);
	}

	@Override
	public String[] getHeaderLabels() 
	{
		return new String[]{"Importar em", "Modelo de importação", ""};
	}

	@Override
	public EntityFormBuilder<ModeloImportacao> entityFormBuilder() {
		return ()-> new ModeloImportacaoForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.IMPORT_GRAY.icon();
	}

	@Override
	protected AbstractGridComponent<?, ModeloImportacao> createGridButtoms
	(
		EditRemoveGridCell.ActionButton<ModeloImportacao> actionEdit, 
		EditRemoveGridCell.ActionButton<ModeloImportacao> actionRemove
	) 
	{
		// Swaps the default action cell for one that also carries the play button, passing the
		// edit and remove actions on unchanged.
		return new EditRemovePlay(actionEdit, actionRemove);
	}
	
	// Escolhe o arquivo e inicia a importação
	private void openFileChooser(ModeloImportacao modelo, JButton btnPlay)
	{
		new ModalStartImport(getMainFrame(), modelo, btnPlay).setVisible(true);
	}
	

	private class EditRemovePlay extends EditRemoveGridCell<ModeloImportacao>
	{
		/**
		 * Built by the field initializer, which runs once the super constructor has returned, so
		 * each grid cell gets its own play button.
		 */
		private JButton btnPlay = createBtnPlay();
		
		public EditRemovePlay
		(
			ActionButton<ModeloImportacao> actionEdit, 
			ActionButton<ModeloImportacao> actionRemove
		) 
		{
			super(actionEdit, actionRemove);
		}
		
		/*
		 * Cria um botão que permite selecionar um aquivo e iniciar a importação
		 */
		private JButton createBtnPlay()
		{
			JButton btn = createBtn("Carregar arquivo e iniciar importação");
			btn.setIcon(AppIcons.PLAY_GREEN.icon());
			btn.setBorder(new ParcialBorder().insets(1, 10, 1 , 10).color(AppColors.BORDER_COLOR).right());
			btn.setBorderPainted(true);
			// The lambda reads rowObj when the button is clicked, not when it is built, so it acts
			// on the row object the cell holds at that moment.
			btn.addActionListener(evt-> openFileChooser(rowObj, btn));
			return btn;
		}
		
		
		@Override
		public JPanel createComponent() 
		{
			JPanel p = super.createComponent();
			// Index 0 puts the play button ahead of everything super.createComponent already
			// added. In MigLayout "30!" fixes its height at 30 pixels and grow lets it fill the
			// rest of the cell.
			p.add(btnPlay, new CC().height("30!").grow(), 0);
			return p;
		}
		
	}

}
