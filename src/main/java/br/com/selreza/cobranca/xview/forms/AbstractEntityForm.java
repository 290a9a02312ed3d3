/*
 * Builds a Swing panel for editing one entity type, with a center area that switches between the
 * form fields and a loading icon, and a side column of action buttons that can be collapsed.
 * Loading, saving and deleting each run the repository call in a TransactionalSwingWorker's
 * runInBackground and update the UI in done. The fields obj and editMode hold the record being
 * edited: resetForm clears both, and only a successful load sets editMode and enables delete and
 * restore. The subclass supplies the repository, the field panel and the methods that fill, read
 * and clear the fields. The collapsed state is stored per entity class in LocalProperties.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.autosearch.EntityComboManager;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.forms.requiredfields.RequiredFields;
import br.com.selreza.cobranca.xview.forms.requiredfields.RequiredLabel;
import br.com.selreza.cobranca.xview.listeners.ScrollOnFocusListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.cobranca.xview.utils.ComponentViewUtils;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class AbstractEntityForm<T extends BasicEntity> extends JPanel implements FormController<T>, GenericEntityForm<T> {

	/**
	 * Entity being edited; null means a new, unsaved record, and save creates an instance on
	 * demand.
	 */
	private T obj;
	private JButton btnSave;
	private JButton btnClearForm;
	private JButton btnSaveAndSearch;
	/**
	 * True only after loadEntityInEditMode succeeds; it gates the delete and restore buttons in
	 * setButtonsEnabled.
	 */
	private boolean editMode;
	private Class<T> entityClazz;
	protected FormListener<T> formListener;

	private JButton btnGoToSearch;
	private JButton btnSaveAndClear;
	private JButton btnDelete;
	private JButton btnRestore;
	private JPanel pButtons;

	private JPanel panelComps;

	private LB lbId;

	private JScrollPane scrollComps;

	private JPanel pCenter;

	/**
	 * Switches pCenter between the "FORM" card and the "LOAD" card.
	 */
	private CardLayout card;

	private JPanel pLoading;

	private LB lbActionsTitle;

	private RequiredLabel lbReq;

	@Override
	public Component formComponent() {
		return this;
	}

	public abstract BasicRepository<T> createRepository();

	/**
	 * Field initializers run before the constructor body, so this label exists when the
	 * constructor adds it to the side panel.
	 */
	private LB lbCollapse = createCollapse();
	private LB lbLoading;
	private boolean collapsed;

	public AbstractEntityForm(FormListener<T> formListener, Class<T> clazz) {
		this.formListener = formListener;
		this.entityClazz = clazz;

		pLoading = new JPanel(new GridBagLayout());
		pLoading.add(lbLoading = new LB().icon(AppIcons.LOADING_FORM.icon()));

		this.card = new CardLayout(0, 0);
		this.pCenter = new JPanel(card);
		// createCenterComponent calls the subclass's createPanelComponents while this constructor
		// is still running, before any subclass constructor body or field initializer has run.
		this.pCenter.add(createCenterComponent(), "FORM");
		this.pCenter.add(pLoading, "LOAD");

		this.pButtons = createPanelButtons();

		JPanel pc = new JPanel(new MigLayout(new LC().insetsAll("0").fillX()));
		pc.setOpaque(false);
		pc.add(lbCollapse, new CC().alignX("left"));

		JPanel pEast = new JPanel(new BorderLayout(0, 0));
		pEast.setOpaque(true);
		pEast.setBackground(AppColors.BACK_COLOR);
		pEast.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).left());
		pEast.add(pc, BorderLayout.NORTH);
		pEast.add(pButtons);

		// Starts on the form card rather than the loading card.
		loading(false);
		setLayout(new BorderLayout(0, 0));
		add(pEast, BorderLayout.EAST);
		add(pCenter, BorderLayout.CENTER);

		// Runs last because collapse changes the buttons and labels, which must already exist.
		loadCollapse();
	}

	/**
	 * Only a stored value that Boolean.valueOf reads as true (case-insensitive) collapses the
	 * column; an absent, blank or other value leaves it expanded and writes nothing.
	 */
	public void loadCollapse() {
		String value = LocalProperties.getInstance().getProperty(getCollapseKey());
		if (value != null && !value.trim().isEmpty()) {
			if (Boolean.TRUE.equals(Boolean.valueOf(value))) {
				collapse(true);
			}
		}
	}

	public void loading(boolean loading) {
		// Puts the spinner icon back, because loadDone swaps it for the done icon during the
		// previous load.
		lbLoading.setIcon(AppIcons.LOADING_FORM.icon());
		card.show(pCenter, loading ? "LOAD" : "FORM");
	}

	/**
	 * Called from the worker's process step once the repository has returned, so the done icon
	 * shows during the pause before done runs.
	 */
	private void loadDone() {
		lbLoading.setIcon(AppIcons.LOADING_DONE_FORM.icon());
	}

	private JPanel createPanelButtons() {
		lbId = new LB().font(Font.BOLD).fg(AppColors.DARK_TEXT_COLOR).toolTip("Identificador do registro");

		btnGoToSearch = AppComps.formBtn("Ir para a pesquisa", AppIcons.SEARCH_GRAY,
				evt -> formListener.backToSearch());
		btnSaveAndClear = AppComps.formBtn("Salvar e iniciar novo cadastro", AppIcons.DONE_GRAY,
				evt -> save(SaveAction.SAVE_AND_CLEAR));
		btnSaveAndSearch = AppComps.formBtn("Salvar e ir para pesquisa", AppIcons.DONE_ALL_GRAY,
				evt -> save(SaveAction.SAVE_AND_SEARCH));
		btnSave = AppComps.formBtn("Salvar e continuar editando", AppIcons.SAVE_GRAY, evt -> save(SaveAction.SAVE));
		btnClearForm = AppComps.formBtn("Iniciar um novo cadastro", AppIcons.ADD_GRAY, evt -> resetFormWithConfirm());
		btnRestore = AppComps.formBtn("Desfazer alterações", AppIcons.RESTORE_GRAY, evt -> restore());
		btnDelete = AppComps.formBtn("Excluir registro", AppIcons.DELETE_RED, evt -> showDeleteConfirmMsg());

		// Both stay disabled until a record is loaded in edit mode.
		btnDelete.setEnabled(false);
		btnRestore.setEnabled(false);

		lbActionsTitle = new LB("AÇÕES").font(Font.BOLD, 14f).fg(AppColors.DARK_TEXT_COLOR);
		lbReq = new RequiredLabel("CAMPO OBRIGATÓRIO", null);

		JPanel panelBtns = new JPanel(
				new MigLayout(new LC().fillX().gridGapY("15").insets("0", "15", "15", "15").wrapAfter(1)));
		panelBtns.setOpaque(false);
		panelBtns.add(lbActionsTitle, new CC().growX().split());
		panelBtns.add(lbId, new CC().wrap());
		panelBtns.add(btnGoToSearch, new CC().growX());
		panelBtns.add(new JSeparator(), new CC().growX());
		panelBtns.add(btnSaveAndSearch, new CC().growX());
		panelBtns.add(btnSaveAndClear, new CC().growX());
		panelBtns.add(btnSave, new CC().growX());
		panelBtns.add(btnClearForm, new CC().growX());
		panelBtns.add(new JSeparator(), new CC().growX());
		panelBtns.add(btnRestore, new CC().growX());
		panelBtns.add(btnDelete, new CC().growX());
		// A filler label with 100% height pushes the required-field label to the bottom of the
		// column.
		panelBtns.add(new LB(" "), new CC().height("100%"));
		panelBtns.add(lbReq, new CC());
		return panelBtns;
	}

	public void collapse(boolean collapsed) {
		this.collapsed = collapsed;
		lbCollapse.icon(collapsed ? AppIcons.LEFT_MINI.icon() : AppIcons.RIGHT_MINI.icon());
		lbActionsTitle.setText(collapsed ? "" : "AÇÕES");
		lbReq.setText(collapsed ? "" : "CAMPO OBRIGATÓRIO");
		// The tooltip is needed only when collapsed, because the label text is hidden then.
		lbReq.setToolTipText(!collapsed ? null : "CAMPO OBRIGATÓRIO");

		collapseButtom(btnGoToSearch, collapsed);
		collapseButtom(btnSaveAndSearch, collapsed);
		collapseButtom(btnSaveAndClear, collapsed);
		collapseButtom(btnSave, collapsed);
		collapseButtom(btnClearForm, collapsed);
		collapseButtom(btnRestore, collapsed);
		collapseButtom(btnDelete, collapsed);

		// Saved on every toggle, including the call made by loadCollapse at startup.
		LocalProperties.getInstance().setProperty(getCollapseKey(), String.valueOf(collapsed), true);
	}

	private String getCollapseKey() {
		// Uses Class.toString, so for a class Foo in package p the key is "class
		// p.Foo_formcollapsed".
		return entityClazz + "_formcollapsed";
	}

	/**
	 * Swaps text and tooltip, so calls must alternate: collapsing twice in a row would turn the
	 * null text into a null tooltip and lose the label. The click toggle always alternates.
	 */
	private void collapseButtom(JButton btn, boolean collapse) {
		String text = btn.getText();
		String toolTip = btn.getToolTipText();
		btn.setText(collapse ? null : toolTip);
		btn.setToolTipText(collapse ? text : null);
		btn.setFocusPainted(!collapse);
		btn.setHorizontalAlignment(collapse ? SwingConstants.CENTER : SwingConstants.LEFT);
		// Collapsed buttons show only their icon, with 5-pixel padding on each side.
		btn.setBorder(collapse ? AppComps.createFormBtnBorder(5, 5, 5, 5) : AppComps.createFormBtnBorder());
	}

	private LB createCollapse() {
		return new LB().icon(AppIcons.RIGHT_MINI.icon()).cursor(Cursor.HAND_CURSOR)
				.mouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						collapse(!collapsed);
					}

					@Override
					public void mouseEntered(MouseEvent e) {
						lbCollapse.setBorder(new WebBorder(0).arcSize(1));
					}

					@Override
					public void mouseExited(MouseEvent e) {
						lbCollapse.setBorder(null);
					}
				});
	}

	protected JComponent createCenterComponent() {
		this.panelComps = createPanelComponents();
		this.panelComps.setBackground(AppColors.CARDS_COLOR);
		this.scrollComps = new JScrollPane(panelComps);
		this.scrollComps.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Scrolls 15 pixels per unit step instead of the small default.
		this.scrollComps.getVerticalScrollBar().setUnitIncrement(15);
		ScrollOnFocusListener.install(panelComps, this.scrollComps);
		return this.scrollComps;
	}

	@Override
	public void setAllEnabled(boolean enabled) {
		// Affects only input components of the listed types under panelComps; the action buttons
		// are left as they are.
		ComponentViewUtils.install(panelComps, comp -> comp.setEnabled(enabled),
				Arrays.asList(JTextComponent.class, JCheckBox.class, JRadioButton.class, JComboBox.class,
						JSpinner.class));
	}

	/**
	 * Carrega o objeto selecionado para edição.
	 */
	@Override
	public void loadEntityInEditMode(T o) {
		// Clears the previous record first, so its fields and id are gone even when o is null or
		// the load fails.
		resetForm();

		if (o == null)
			return;

		loading(true);

		new TransactionalSwingWorker<T, Void>() {

			@Override
			protected T runInBackground() throws Exception {
				// Loads by a fresh instance that carries only the id, so the form shows the stored
				// state rather than the object passed in.
				T load = createNewEntityInstance();
				load.setId(o.getId());
				T ret = createRepository().loadUnique(load);
				// A publish with no chunks only makes process run on the event thread to show the
				// done icon.
				publish();
				// Holds the loading card, now showing the done icon, for 700 ms before done runs.
				Thread.sleep(700);
				return ret;
			}

			@Override
			protected void process(List<Void> chunks) {
				AbstractEntityForm.this.loadDone();
			}

			@Override
			protected void done() {

				try {
					// get rethrows any failure from runInBackground wrapped in an
					// ExecutionException, which the catch below reports.
					T load = get();

					// Registro não encontrado: provavelmente foi excluído
					if (load == null) {
						resetForm();
						new ConfirmModal(MainFrame.getInstance(), "Ops...",
								"Registro não encontrado!\nÉ possível que este registro tenha sido excluído. Recarregue a pesquisa e tente novamente.")
										.warning().showModal();
						return;
					}

					// editMode is set only after populateForm, so any exception before that point
					// leaves the form in new-record mode.
					obj = load;
					btnDelete.setEnabled(true);
					btnRestore.setEnabled(true);
					setTextId(obj);
					populateForm(obj);
					editMode = true;
				} catch (Exception e) {
					new ConfirmModal(MainFrame.getInstance(), "Não foi possível carregar o registro!")
							.errorDetails(e).showModal();
					return;
				} finally {
					// Runs on every path, including the early returns, so the loading card never
					// stays up.
					loading(false);
				}
			}
		}.execute();
	}

	/**
	 * Retorna a entidade carregada no formulário.
	 */
	public T getCurrentEntity() {
		return obj;
	}

	protected void setTextId(T obj) {
		lbId.html("Id.: <font color=\"#0066cc\">" + obj.getId() + "</font>");
	}

	/**
	 * Exibe o dialogo de deleção e deleta o objeto. Só pode deletar se o objeto já
	 * estiver salvo anteriormente.
	 */
	private void showDeleteConfirmMsg() {
		if (obj == null)
			return;

		if (ConfirmModal.confirmDelete(MainFrame.getInstance())) {
			// Disabled while the delete runs and re-enabled in finally.
			setButtonsEnabled(false);

			new TransactionalSwingWorker<Boolean, Void>() {

				@Override
				protected Boolean runInBackground() throws Exception {
					// The Boolean result is ignored in done; only an exception counts as a
					// failure.
					return createRepository().delete(obj);
				}

				@Override
				protected void done() {
					try {
						get();
						formListener.objectRemoved(obj);
						// The true flag marks a removal; save passes false for the same call.
						EntityComboManager.updateEntityCombos(entityClazz, obj, true);
						// Clears editMode before finally runs, so setButtonsEnabled(true) leaves
						// delete and restore disabled.
						resetForm();

						new Toaster(MainFrame.getInstance()).type(ToasterType.WARN).msg("Registro removido!").show();
						onUserReset();
					} catch (Exception e) {
						new ConfirmModal(MainFrame.getInstance(), "Não foi possível excluir.").errorDetails(e)
								.showModal();
						return;
					} finally {
						setButtonsEnabled(true);
					}
				}
			}.execute();
		}
	}

	private static enum SaveAction {
		SAVE, SAVE_AND_CLEAR, SAVE_AND_SEARCH;
	}

	private void save(SaveAction action) {
		// Stops before touching obj or the buttons when a required field is empty.
		if (checkRequiredFieldsFail())
			return;

		if (obj == null)
			obj = createNewEntityInstance();

		// Copies the field values into the entity on the event thread, before the worker starts.
		populateObject(obj);
		setButtonsEnabled(false);
		// Shows the spinner on the button that started this save, for example btnSaveAndClear for
		// SAVE_AND_CLEAR.
		ButtonLoader loader = new ButtonLoader(getBtn(action));
		loader.loading(true);

		new TransactionalSwingWorker<T, T>() {

			@Override
			protected T runInBackground() throws Exception {
				BasicRepository<T> rep = createRepository();
				return rep.save(obj);
			}

			@Override
			protected void done() {
				try {
					// Shadows the field obj with the instance the repository returned.
					T obj = get();
					formListener.objectSaved(obj);
					EntityComboManager.updateEntityCombos(entityClazz, obj, false);
					// Only SAVE reloads the saved record from the repository and keeps editing it;
					// the other two actions reset the form to a new record.
					if (SaveAction.SAVE != action) {
						resetForm();
						onUserReset();
					} else
						loadEntityInEditMode(obj);

					new Toaster(MainFrame.getInstance()).type(ToasterType.SUCCESS).msg("Registro salvo com sucesso!")
							.show();
				} catch (Exception e) {
					new ConfirmModal(MainFrame.getInstance(), "Não foi possível salvar o registro.").errorDetails(e)
							.showModal();
					return;
				} finally {
					loader.loading(false);
					// With SAVE the reload has already reset editMode, so delete and restore stay
					// disabled until that load's done turns them on.
					setButtonsEnabled(true);
					// This is inside finally, so SAVE_AND_SEARCH also goes to the search after a
					// failed save.
					if (SaveAction.SAVE_AND_SEARCH == action)
						btnGoToSearch.doClick();
				}
			}
		}.execute();
	}

	private JButton getBtn(SaveAction action) {
		switch (action) {
		case SAVE_AND_CLEAR:
			return btnSaveAndClear;
		case SAVE_AND_SEARCH:
			return btnSaveAndSearch;
		case SAVE:
		default:
			return btnSave;
		}
	}

	/**
	 * Checa campos obrigatórios.
	 */
	protected boolean checkRequiredFieldsFail() {
		// Checks the whole center panel, not only panelComps.
		return RequiredFields.checkFail(pCenter);
	}

	private void setButtonsEnabled(boolean enabled) {
		// Only direct JButton children of the button column are touched; buttons nested deeper are
		// not.
		for (Component comp : pButtons.getComponents()) {
			if (comp instanceof JButton)
				comp.setEnabled(enabled);
		}

		// Delete and restore also need a loaded record, so a new form keeps them disabled.
		btnDelete.setEnabled(enabled && editMode);
		btnRestore.setEnabled(enabled && editMode);
	}

	/**
	 * Cria uma nova instancia da entidade.
	 */
	protected T createNewEntityInstance() {
		try {
			// Needs an accessible no-argument constructor; any failure is rethrown unchecked with
			// the class in the message.
			return entityClazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Erro ao criar instancia de '" + entityClazz + "'!", e);
		}
	}

	/**
	 * Confirma o reset do formulário. Só faz o reset se o usuário clicar em OK.
	 */
	private void resetFormWithConfirm() {
		// Se estiver editando, pede pra confirmar.
		if (editMode && !confirmReset())
			return;

		resetForm();
		// onUserReset is called only for resets the user asked for, not from resetForm itself.
		onUserReset();
		// Scrolls back to the top so the new record starts at the first field.
		scrollComps.getVerticalScrollBar().setValue(0);
	}

	private void restore() {
		if (confirmRestore()) {
			// Reloads the same record from the repository, discarding unsaved edits; the button is
			// enabled only in edit mode, so obj is set.
			loadEntityInEditMode(obj);
		}
	}

	/**
	 * Reset sem dialogo de confirmação. Não deve ser chamado pelo usuário. Apenas
	 * pelo sistema se necessário.
	 */
	@Override
	public void resetForm() {
		this.obj = null;
		this.editMode = false;
		this.btnDelete.setEnabled(false);
		this.btnRestore.setEnabled(false);
		lbId.setText("");
		// Each subclass clears its own fields here.
		clearFormFields();
	}

	private boolean confirmReset() {
		return new ConfirmModal(MainFrame.getInstance(), "Atenção",
				"Tem certeza que deseja limpar o fomulário e iniciar o cadastro de um novo registro?"
						+ "\n\nSuas alterações serão perdidas.")
								.warning()
								.showConfirm();
	}

	private boolean confirmRestore() {
		return new ConfirmModal(MainFrame.getInstance(), "Atenção",
				"Tem certeza que deseja restaurar as informações?"
						+ "\n\nSuas alterações serão perdidas.")
								.warning()
								.showConfirm();
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}
}
