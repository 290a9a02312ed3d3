/*
 * Configures the generic search panel for export templates and extends it with a history view and
 * extra actions. createCenterPanel adds a PanelRegistroExportacao card named history beside the
 * base cards, and loadFirst and reload forward to it so it stays in step with the template list.
 * The search card gets buttons to open that history and to clear export dates. Each grid row gains
 * a play button that opens the export modal for its template.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.ModeloExportacaoRepository;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.ModeloExportacaoForm;
import br.com.selreza.cobranca.xview.forms.exportacao.ModalAnularDataExportacao;
import br.com.selreza.cobranca.xview.mainpanels.export.ModalExportacao;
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

public class PanelExportacao extends AbstractSearchMainPanel<ModeloExportacao> {

	private static final String HISTORY = "history";
	private PanelRegistroExportacao panelHistory;

	@Override
	protected JPanel createCenterPanel() {
		// panelHistory is assigned only here, so loadFirst and reload depend on createCenterPanel
		// having already run.
		panelHistory = new PanelRegistroExportacao(this);
		JPanel panel = super.createCenterPanel();
		panel.add(panelHistory, HISTORY);
		return panel;
	}

	@Override
	public void loadFirst() {
		super.loadFirst();
		panelHistory.loadFirst();
	}

	@Override
	public void reload() {
		super.reload();
		panelHistory.reload();
	}

	@Override
	public String getBtnAddText() {
		return "Criar modelo de exportação";
	}

	@Override
	public String getTitle() {
		return "Exportação de dados";
	}

	@Override
	public Class<? extends AbstractSearchRepository<ModeloExportacao>> getRepositoryClass() {
		return ModeloExportacaoRepository.class;
	}

	@Override
	public Class<ModeloExportacao> getEntityClass() {
		return ModeloExportacao.class;
	}

	@Override
	public List<AbstractGridComponent<?, ModeloExportacao>> createSearchGridComps(ModeloExportacao rowObj, int index) {
		// The entity column shows the entity's text with its icon from AppIcons.entidadeIcon,
		// inside the label built by AppComps.entidadeLabel.
		return Arrays.asList(new LabelCell<ModeloExportacao>(obj -> obj.getEntidade().toString())
				.icon(obj -> AppIcons.entidadeIcon(obj.getEntidade()).icon()).lb(AppComps.entidadeLabel()),
				new LabelCell<ModeloExportacao>(obj -> obj.getDescricao()));
	}

	@Override
	public String[] getHeaderLabels() {
		// This is one label more than the two data columns built in createSearchGridComps.
		return new String[] { "Exportação de", "Modelo de exportação", "" };
	}

	@Override
	public EntityFormBuilder<ModeloExportacao> entityFormBuilder() {
		return () -> new ModeloExportacaoForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.UPLOAD_GRAY.icon();
	}

	@Override
	protected CardSearch createCardSearch() {
		CardSearch card = super.createCardSearch();
		// The history button sits bottom right in the search card, beside the one that clears export dates.
		card.addSouth(createBtnHistory(), new CC().alignX("right").alignY("bottom").split(2));
		// There is no split here: this button fills the second slot of the split(2) cell opened by
		// the history button.
		card.addSouth(AppComps.formBtn("Anular datas de exportação", AppIcons.WARNING,
				evt -> new ModalAnularDataExportacao(getMainFrame()).setVisible(true)), new CC().alignY("bottom"));
		return card;
	}

	private JButton createBtnHistory() {
		return AppComps.formBtn("Histórico de exportações", AppIcons.HISTORY_GRAY, evt -> viewHistory());
	}

	private void viewHistory() {
		// Shows the history card registered under HISTORY in createCenterPanel.
		showPanel(HISTORY);
	}

	@Override
	protected AbstractGridComponent<?, ModeloExportacao> createGridButtoms(
			EditRemoveGridCell.ActionButton<ModeloExportacao> actionEdit,
			EditRemoveGridCell.ActionButton<ModeloExportacao> actionRemove) {
		return new EditRemovePlay(actionEdit, actionRemove);
	}

	/**
	 * Extends the edit/remove cell with a play button placed ahead of the other buttons.
	 */
	private class EditRemovePlay extends EditRemoveGridCell<ModeloExportacao> {

		private JButton btnPlay = createBtnPlay();

		public EditRemovePlay(ActionButton<ModeloExportacao> actionEdit, ActionButton<ModeloExportacao> actionRemove) {
			super(actionEdit, actionRemove);
		}

		private JButton createBtnPlay() {
			JButton btn = createBtn("Selecionar destino e iniciar exportação");
			btn.setIcon(AppIcons.PLAY_GREEN.icon());
			btn.setBorder(new ParcialBorder().insets(1, 10, 1, 10).color(AppColors.BORDER_COLOR).right());
			btn.setBorderPainted(true);
			btn.setFont(btn.getFont().deriveFont(10f));
			// rowObj is a field read at click time, so the modal receives the row the cell holds
			// when the button is pressed.
			btn.addActionListener(evt -> openExportModal(rowObj, btn));
			return btn;
		}

		private void openExportModal(ModeloExportacao rowObj, JButton btn) {
			new ModalExportacao(PanelExportacao.this.getMainFrame(), rowObj, btn).setVisible(true);
		}

		@Override
		public JPanel createComponent() {
			JPanel p = super.createComponent();
			// Index 0 puts the play button first in the cell's panel, at a fixed height of 30
			// pixels.
			p.add(btnPlay, new CC().height("30!").grow(), 0);
			return p;
		}
	}
}
