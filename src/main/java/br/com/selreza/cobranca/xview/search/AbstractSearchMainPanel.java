/*
 * Builds a tab that switches between a search card and an entity form card inside one CardLayout.
 * The search side is the inner CardSearch, a DefaultCardSearch whose grid columns, headers,
 * repository and entity type come from the abstract methods. Its add button, edit button and
 * double click all lead to the form side. The form is built lazily by the EntityFormBuilder on the
 * first add or edit, replacing a loading placeholder. As the FormListener, this panel mirrors
 * saves, removals and reloads back into the grid, and without a builder no form card exists.
 */
package br.com.selreza.cobranca.xview.search;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.xview.components.MainPanel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.GridSelectListener;
import br.com.selreza.cobranca.xview.forms.FormListener;
import br.com.selreza.cobranca.xview.forms.GenericEntityForm;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class AbstractSearchMainPanel<T extends BasicEntity> extends MainPanel implements FormListener<T> {

	private static final String SEARCH = "SEARCH";
	private static final String FORM = "FORM";
	/**
	 * Shared by centerPanel and showPanel; SEARCH and FORM are the card names registered in
	 * createCenterPanel.
	 */
	private CardLayout cardLayout = new CardLayout();
	private CardSearch cardSearch;
	private JPanel panelSearch;
	/**
	 * Null until getFormPanel first runs, which is why reload and showSearch check it before
	 * touching the form.
	 */
	private GenericEntityForm<T> formPanel;
	/**
	 * May be null; then createCenterPanel adds no FORM card, and addAction and buttonEditPressed
	 * return without switching cards.
	 */
	private EntityFormBuilder<T> formPanelBuilder;
	private JPanel centerPanel;
	/**
	 * Lets the user return to a form left in edit mode; its visibility is recomputed on every
	 * showSearch call.
	 */
	private JButton btnBackToForm;	
	private JPanel pForm;

	public abstract Icon getIcon();

	public abstract String getBtnAddText();

	public abstract String getTitle();

	public abstract List<AbstractGridComponent<?, T>> createSearchGridComps(T rowObj, int index);

	public abstract String[] getHeaderLabels();

	public abstract Class<? extends AbstractSearchRepository<T>> getRepositoryClass();

	public abstract Class<T> getEntityClass();

	public abstract EntityFormBuilder<T> entityFormBuilder();

	@SuppressWarnings("LeakingThisInConstructor")
	public AbstractSearchMainPanel() {
		// Read first because createCardSearch and createCenterPanel both depend on whether the
		// builder is null.
		this.formPanelBuilder = entityFormBuilder();
		cardSearch = createCardSearch();
		panelSearch = new JPanel(new MigLayout(new LC().insetsAll("15").fill()));
		panelSearch.setOpaque(false);
		// cardSearch must exist before this line, and panelSearch before createCenterPanel, which
		// registers it as the SEARCH card.
		panelSearch.add(cardSearch, new CC().grow());
		this.centerPanel = createCenterPanel();
		setLayout(new BorderLayout(0, 0));
		// createPanelSubTitle creates btnBackToForm, so it has to run before showSearch below,
		// which reads that button.
		add(createPanelSubTitle(), BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		showSearch(true);
		// Starts with the back button hidden, since no form has been opened yet.
		btnBackToForm.setVisible(false);
	}

	protected JPanel createCenterPanel() {
		JPanel panel = new JPanel(cardLayout);
		panel.setOpaque(false);
		panel.add(panelSearch, SEARCH);
		if (formPanelBuilder != null) {
			// pForm shows a loading icon until getFormPanel swaps in the real form component.
			JPanel pLoading = new JPanel(new GridBagLayout());
			pLoading.add(new LB().icon(AppIcons.LOADING_FORM.icon()));
			pForm = new JPanel(new BorderLayout(0, 0));
			pForm.setOpaque(true);
			pForm.add(pLoading);
			panel.add(pForm, FORM);
		}
		return panel;
	}

	/**
	 * Builds the form once through the builder and replaces the loading placeholder with it; later
	 * calls return the same instance. Any builder failure is rethrown unchecked with its message.
	 * Expects pForm to exist, which createCenterPanel ensures only when the builder is non-null.
	 */
	private synchronized GenericEntityForm<T> getFormPanel() {
		try {
			if (this.formPanel == null) {
				formPanel = formPanelBuilder.createForm();
				pForm.removeAll();
				// The placeholder panel was opaque; once the form is in, it turns transparent so
				// the parent background shows through.
				pForm.setOpaque(false);
				pForm.add(formPanel.formComponent());
				pForm.revalidate();
				pForm.repaint();
			}
		} catch (Exception e) {
			throw new RuntimeException("Erro ao criar form panel! " + e.getMessage(), e);
		}
		return formPanel;
	}

	protected CardSearch createCardSearch() {
		return createCardSearch(2);
	}

	/**
	 * btnSplit is the MigLayout split count for the south cell opened by the add button, so that
	 * many components share one cell; the default 2 fits the add and remove buttons.
	 */
	protected CardSearch createCardSearch(int btnSplit) {
		return new CardSearch(btnSplit);
	}

	public JPanel createPanelSubTitle() {
		btnBackToForm = createBackButton("Voltar para o formulário", AppIcons.FORM.icon(), false);
		JPanel panel = AppComps.createMainTitlePanel();
		panel.add(AppComps.createMainTitleLabel(getTitle().toUpperCase()).icon(getIcon()), new CC().width("100%"));
		panel.add(btnBackToForm, new CC());
		return panel;
	}

	/**
	 * The listener passes the captured flag; the only caller passes false, so a click shows the
	 * FORM card and hides this button again.
	 */
	private JButton createBackButton(String tooltip, Icon icon, boolean showSearch) {
		JButton btn = new JButton(icon);
		btn.setBackground(AppColors.BORDER_COLOR);
		btn.setBorder(new WebBorder(0).arcSize(2).color(AppColors.BORDER_COLOR));
		btn.setToolTipText(tooltip);
		btn.addActionListener((e) -> showSearch(showSearch));
		btn.setOpaque(false);
		btn.setBorderPainted(false);
		btn.setFocusable(false);
		return btn;
	}

	protected void showPanel(String cardIdentifier) {
		cardLayout.show(centerPanel, cardIdentifier);
	}

	@Override
	public void objectSaved(T obj) {
		if (cardSearch.containsValue(obj)) {
			cardSearch.updateValue(obj);
		} else {
			cardSearch.insertValue(obj);
		}
	}

	@Override
	public void objectRemoved(T obj) {
		cardSearch.removeValue(obj);
	}

	@Override
	public void backToSearch() {
		showSearch(true);
	}

	@Override
	public void reload() {
		cardSearch.clearAndSearch();
		if (formPanel != null) {
			formPanel.resetForm();
			showSearch(true);
		}
	}

	protected JButton createBtnAdd() {
		return AppComps.createBtn(getBtnAddText(), AppIcons.ADD_WHITE, (evt) -> {
			addAction();
		});
	}

	/**
	 * Does nothing without a builder; otherwise switches to the FORM card, then resets the form
	 * for a new entity, building it on first use.
	 */
	private void addAction() {
		if (formPanelBuilder == null) {
			return;
		}
		showSearch(false);
		createNewEntity();
	}

	/**
	 * An inner class, so its field initializers can call the outer createBtnAdd and its
	 * constructor the outer repository and entity getters; it records the grid selection to drive
	 * the remove button.
	 */
	public class CardSearch extends DefaultCardSearch<T> implements GridSelectListener<T> {

		/**
		 * Field initializers run after DefaultCardSearch's constructor and before the body below,
		 * so both buttons exist when addSouth is called.
		 */
		private JButton btnAdd = createBtnAdd();
		private JButton btnRemoveSelecteds = createBtnRemoveSelects();
		/**
		 * Latest selection from onSelectChange; the remove button stays hidden until that first
		 * reports a non-empty list.
		 */
		private List<T> selecteds;

		public CardSearch(int btnSplit) {
			super("Resultado da pesquisa", getRepositoryClass(), getEntityClass(), new PanelGridSearch());
			addSouth(btnAdd, new CC().gapTop("10").split(btnSplit));
			addSouth(btnRemoveSelecteds, new CC().gapTop("10").gapLeft("15"));
			addSelectListener(this);
		}

		private JButton createBtnRemoveSelects() {
			JButton btn = AppComps.createBtn("Remover selecionados", AppIcons.DELETE_WHITE, (evt) -> {
				removeSelecteds();
			});
			btn.setBackground(AppColors.DANGER_COLOR);
			btn.setVisible(false);
			return btn;
		}

		/**
		 * After confirmation, disables the button and deletes a snapshot of the selection in a
		 * background transaction. Grid rows and total change only when the delete succeeds, and
		 * the button is re-enabled either way.
		 */
		private void removeSelecteds() {
			String title = "Remover registros";
			String msg = "Tem certeza que deseja remover os registros selecionados?";
			if (new ConfirmModal(getMainFrame(), title, msg).danger().showConfirm()) {
				enableRemoveButtom(false);
				final List<T> toRemove = new ArrayList<>(selecteds);
				new TransactionalSwingWorker<Void, Void>() {
					@Override
					protected Void runInBackground() throws Exception {
						AbstractSearchRepository<T> rep = createRepository();
						// This deletes a copy of the selection taken when the user confirmed.
						rep.deleteAll(toRemove);
						return null;
					}

					@Override
					protected void done() {
						// get() rethrows any exception from runInBackground, so a failed delete
						// goes to the error dialog instead of removing rows.
						try {
							get();
							removeValues(toRemove);
						} catch (Exception e) {
							new ConfirmModal(getMainFrame(), "Não foi possível remover os registros!").errorDetails(e).showModal();
						} finally {
							enableRemoveButtom(true);
						}
					}
				}.execute();
			}
		}

		/**
		 * false shows the loading icon and neutral colors while a delete runs; true restores the
		 * danger look.
		 */
		private void enableRemoveButtom(boolean b) {
			btnRemoveSelecteds.setEnabled(b);
			btnRemoveSelecteds.setIcon(b ? AppIcons.DELETE_WHITE.icon() : AppIcons.LOADING.icon());
			btnRemoveSelecteds.setBackground(b ? AppColors.DANGER_COLOR : AppColors.BORDER_COLOR);
			btnRemoveSelecteds.setForeground(b ? AppColors.BRIGHT_TEXT_COLOR : AppColors.DARK_TEXT_COLOR);
		}

		@Override
		public void onSelectChange(List<T> selecteds) {
			this.selecteds = selecteds;
			btnRemoveSelecteds.setVisible(!selecteds.isEmpty());
			btnRemoveSelecteds.setText("Remover selecionados(" + selecteds.size() + ")");
		}

	}

	private class PanelGridSearch extends GridSearch<T> {

		public PanelGridSearch() {
			// A double click edits the row just like the edit button, passing null because no
			// button was pressed.
			addDoubleClickListener((obj) -> {
				buttonEditPressed(null, obj);
			});
		}

		@Override
		public List<AbstractGridComponent<?, T>> createGridComps(T rowObj, int index) {
			return createSearchGridComps(rowObj, index);
		}

		@Override
		public String[] getHeaders() {
			return getHeaderLabels();
		}

		@Override
		public void buttonEditPressed(JButton btn, T obj) {
			if (formPanelBuilder != null) {
				loadEntityInEditMode(obj);
			}
		}

		@Override
		public Class<T> getEntityClass() {
			return AbstractSearchMainPanel.this.getEntityClass();
		}

		@Override
		protected AbstractGridComponent<?, T> createButtomsGridComp(EditRemoveGridCell.ActionButton<T> actionEdit, EditRemoveGridCell.ActionButton<T> actionRemove) {
			return createGridButtoms(actionEdit, actionRemove);
		}
	}

	protected AbstractGridComponent<?, T> createGridButtoms(EditRemoveGridCell.ActionButton<T> actionEdit, EditRemoveGridCell.ActionButton<T> actionRemove) {
		return new EditRemoveGridCell<>(actionEdit, actionRemove);
	}

	@Override
	public void requestFocus() {
		cardSearch.requestFocus();
	}

	public CardSearch getCardSearch() {
		return cardSearch;
	}

	/**
	 * Calls select() first, then switches to the FORM card with obj loaded for editing.
	 */
	public void load(T obj) {
		select();
		loadEntityInEditMode(obj);
	}

	/**
	 * The back button appears only when returning to search while a created form is in edit mode.
	 * Example: after editing a row, backToSearch shows it, and showSearch(false) always hides it.
	 */
	public void showSearch(boolean isSearch) {
		btnBackToForm.setVisible(isSearch && this.formPanel != null && this.formPanel.isEditMode());
		showPanel(isSearch ? SEARCH : FORM);
	}

	/**
	 * Switches cards before loading, so the FORM card is current when the form is filled.
	 */
	private void loadEntityInEditMode(T obj) {
		showSearch(false);
		editEntity(obj);
	}

	protected void editEntity(T obj) {
		getFormPanel().loadEntityInEditMode(obj);
	}

	/**
	 * Both calls get the same instance, since getFormPanel builds the form only once.
	 */
	protected void createNewEntity() {
		getFormPanel().resetForm();
		getFormPanel().onUserReset();
	}
	
	/**
	 * Interface para construir um {@link GenericEntityForm}.
	 * Retornar uma instância dessa interface em {@link AbstractSearchMainPanel#entityFormBuilder()} 
	 * permitirá abrir uma tela de formulário de inserção na tab.
	 * @param <T> Tipo de entidade para o formulário.
	 */
	public interface EntityFormBuilder<T extends BasicEntity> {

		GenericEntityForm<T> createForm();

	}


}
