/*
 * Modal dialog for searching, editing, saving, deleting and test-running stored SQL queries. Its
 * content panel is a card layout with LOADING, FORM and SEARCH panes. The search card opens a
 * record through load, which fetches it in a background transaction and fills the form through
 * setLoadedConsultaSQL. The field consultaSQL holds the record being edited, or null for a new
 * one, and save, delete and the form reset all read or replace it. Each database call runs in a
 * TransactionalSwingWorker that touches widgets only in done, while a ButtonLoader marks the busy
 * button.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.ConsultaSQLRepository;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.consultasql.SQLSearch;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.forms.FormListener;
import br.com.selreza.cobranca.xview.forms.requiredfields.RequiredFields;
import br.com.selreza.cobranca.xview.listeners.MousePressed;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

@SuppressWarnings("serial")
public class ModalConsultaSQL extends ModalDialog{

	/**
	 * Row cap passed to the test query and shown by the label from createLBLimit, so the text and
	 * the real limit stay in step.
	 */
	public static final int LIMIT = 50;
	private CardLayout card;

	private JPanel pForm, pSearch;

	private CardSearchConsultaSQL cardSearch;

	private JTextField tfName;
	private RSyntaxTextArea jtaSql;

	private JButton btnSave, btnDelete, btnNew, btnTest;
	private JButton btnToSearch, btnToForm;
	private PanelConsultaSQLTest pTestResult;
	/**
	 * Record being edited; null means the form holds a new record, and save creates the entity at
	 * that point.
	 */
	private ConsultaSQL consultaSQL;
	private LB lbRefresh, lbCounter;
	private FormListener<ConsultaSQL> formListener;

	public ModalConsultaSQL(Window owner) {
		super(owner, "Consulta SQL");
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {

		// Going back to the search pane keeps the current results instead of running the search
		// again.
		btnToSearch = AppComps.createBtn2("Ir p/ Pesquisa  ", AppIcons.ARROW_LEFT_BLACK, evt -> showSearch(false));
		btnToForm = AppComps.createBtn("Cadastrar Consulta SQL", AppIcons.ADD_WHITE, evt -> clearAndShowForm());
		btnSave = AppComps.createBtn("Salvar", AppIcons.SAVE_WHITE, evt -> save());
		btnDelete = AppComps.createBtn("Excluir", AppIcons.DELETE_WHITE, evt -> delete());
		btnDelete.setBackground(AppColors.DANGER_COLOR);
		btnTest = AppComps.createBtn2("Testar  ", AppIcons.CONSULTA_SQL_BLACK , evt -> test());

		btnNew = AppComps.createBtn("Novo", AppIcons.ADD_WHITE, evt -> clearForm());
		btnNew.setToolTipText("Limpa o formulário e inicia o cadastro de um novo registro");

		tfName = new JTextField();
		pTestResult = new PanelConsultaSQLTest();
		jtaSql = AppComps.createSyntaxTextArea("text/sql");
		RTextScrollPane scrollSQL = new RTextScrollPane(jtaSql);

		JPanel pSql = new JPanel(new MigLayout(new LC().gridGapY("15").insetsAll("0").fillX() ));
		pSql.add(AppComps.labelTo("Consulta SQL", scrollSQL, true), new CC().height("100:100%:").spanX().grow().wrap() );
		pSql.add(btnTest, new CC().gapBottom("6"));
		pSql.add(createLBLimit(), new CC().gapBottom("6").alignY("bottom").alignX("right").split());

		// Query editor above, test results below; the results panel's minimum height limits how
		// far the divider can cover it.
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pSql, pTestResult );

		JPanel pButtonsForm = new JPanel(new MigLayout(new LC().insetsAll("0").fillX()));
		pButtonsForm.add(btnToSearch, new CC());
		pButtonsForm.add(btnDelete, new CC().alignX("right").gapRight("15").split());
		pButtonsForm.add(btnNew, new CC().alignX("right"));
		pButtonsForm.add(btnSave, new CC().alignX("right"));

		pForm = new JPanel(new MigLayout(new LC().insetsAll("15").gridGapY("15").fill()));
		pForm.setOpaque(true);
		pForm.setBackground(AppColors.CARDS_COLOR);
		pForm.add(AppComps.labelTo("Nome", tfName, true), new CC().width("650::").growX().wrap());
		pForm.add(split, new CC().height("350:100%:").grow().wrap());
		pForm.add(pButtonsForm, new CC().growX());

		JPanel pButtonsSearch = new JPanel(new MigLayout(new LC().insetsAll("15").fillX()));
		pButtonsSearch.setBorder(new ParcialBorder().top().color(AppColors.BORDER_COLOR));
		pButtonsSearch.add(btnToForm, new CC().alignX("right") );

		lbCounter = new LB().font(2,11).fg(AppColors.DARK_TEXT_COLOR);
		
		// Picking a row in the search grid calls load with that record.
		cardSearch = new CardSearchConsultaSQL(this::load);
		cardSearch.setBorder(new EmptyBorder(15, 15, 0, 15)); 
		cardSearch.getTitlePanel().setVisible(false);
		cardSearch.getPanelSouth().setBorder(new EmptyBorder(0, 0, 0, 0));
		cardSearch.getPanelSouth().add(lbCounter);

		// Copies the grid's row-count label into lbCounter; only changes to its text property are
		// copied, trimmed and prefixed.
		cardSearch.getLabelRowsCount().addPropertyChangeListener(evt -> {
			if( evt.getPropertyName().equals("text"))
				lbCounter.setText("Quantidade de registros: " + cardSearch.getLabelRowsCount().getText().trim() );
		});

		pSearch = new JPanel(new BorderLayout());
		pSearch.add(cardSearch);
		pSearch.add(pButtonsSearch, BorderLayout.SOUTH);

		// These card names are the strings showPane switches between, so the two must match.
		contentPanel.setLayout(card = new CardLayout());
		contentPanel.add(AppComps.createLoadingPanel(), "LOADING");
		contentPanel.add(pForm, "FORM");
		contentPanel.add(pSearch, "SEARCH");

		lbRefresh = new LB().icon(AppIcons.REFRESH.icon()).cursor(Cursor.HAND_CURSOR);
		lbRefresh.addMouseListener(MousePressed.of( evt-> cardSearch.clearAndSearch()));
		lbRefresh.setToolTipText("Recarregar");

		// Inserted at index 1 of the title panel; the refresh icon clears and re-runs the search.
		getTitlePanel().add(lbRefresh, new CC().growY().alignX("right").split().gapRight("15") , 1);
		getTitleLabel().icon( AppIcons.CONSULTA_SQL_GRAY.icon() );
		// Starts on the search pane with an empty form behind it, and the search runs at once.
		clearForm();
		showSearch(true);
	}

	public static LB createLBLimit() {
		return new LB("Registros limitados em: " + LIMIT).font(2).fg(AppColors.DARK_TEXT_COLOR);
	}

	/**
	 * The refresh icon only acts on the search results, so it is hidden on the form and loading
	 * panes.
	 */
	private void showPane(String ident) {
		card.show(getContentPanel(), ident);
		lbRefresh.setVisible(ident.equals("SEARCH"));
	}

	public void showSearch(boolean reload) {
		showPane("SEARCH");
		if(reload) {
			cardSearch.clearAndSearch();
		}
	}

	/**
	 * Shows the loading pane while loadUnique fetches the full record; if that fails the user gets
	 * an empty form and an error dialog rather than staying on the loading pane.
	 */
	public void load(ConsultaSQL consultaSQL) {
		showPane("LOADING");

		new TransactionalSwingWorker<ConsultaSQL, Void>() {
			@Override
			protected ConsultaSQL runInBackground() throws Exception {
				return new ConsultaSQLRepository().loadUnique(consultaSQL);
			}

			@Override
			protected void done() {
				try {
					setLoadedConsultaSQL(get());
				}catch(Exception e) {
					clearAndShowForm();
					new ConfirmModal(ModalConsultaSQL.this, "Não foi possível carregar o registro!")
					.errorDetails(e)
					.showModal();
				}
			};
		}.execute();
	}

	/**
	 * Stops when RequiredFields reports an empty required field in pForm; otherwise copies name
	 * and SQL into the current record, creating one when none is loaded.
	 */
	private void save() {
		if( RequiredFields.checkFail(pForm))
			return;

		if(consultaSQL == null)
			consultaSQL = new ConsultaSQL();

		consultaSQL.setNome( tfName.getText() );
		consultaSQL.setSql( jtaSql.getText() );

		ButtonLoader loader = new ButtonLoader(btnSave);
		loader.loading(true);

		new TransactionalSwingWorker<ConsultaSQL, Void>() {
			@Override
			protected ConsultaSQL runInBackground() throws Exception {
				return new ConsultaSQLRepository().save(consultaSQL);
			}

			@Override
			protected void done() {
				try {
					get();
					// get() is called only so a failure reaches the catch; the form is then
					// refilled from consultaSQL, which shows the delete button and runs the test
					// again.
					setLoadedConsultaSQL( consultaSQL );
					// Repeats the last search so a new or renamed record shows up in the grid.
					cardSearch.reloadLastSearch();
					new Toaster(ModalConsultaSQL.this).showSuccess("Registro salvo com sucesso!");

					if(formListener != null)
						formListener.objectSaved(consultaSQL);

				}catch(Exception e) {
					new ConfirmModal(ModalConsultaSQL.this, "Não foi possível salvar consulta SQL!")
					.errorDetails(e)
					.showModal();
				}finally {
					// Runs in finally so the button leaves its loading state on success and on
					// failure.
					loader.loading(false);
				}
			};
		}.execute();
	}

	/**
	 * Deletes only after the user confirms, and acts on the record loaded in the form, the only
	 * state in which the delete button is visible.
	 */
	private void delete() {
		if( !ConfirmModal.confirmDelete(this) )
			return;

		ButtonLoader loader = new ButtonLoader(btnDelete);
		loader.loading(true);

		new TransactionalSwingWorker<Boolean,Void>() {
			@Override
			protected Boolean runInBackground() throws Exception {
				return new ConsultaSQLRepository().delete(consultaSQL);
			}
			@Override
			protected void done() {
				try {
					get();
					// Grid removal and the listener call must come before clearForm, because
					// clearForm sets consultaSQL to null.
					cardSearch.removeValue(consultaSQL);

					if(formListener != null)
						formListener.objectRemoved(consultaSQL);

					clearForm();
					new Toaster(ModalConsultaSQL.this).showWarning("Registro removido com sucesso!");
				}catch(Exception e) {
					new ConfirmModal(ModalConsultaSQL.this, "Não foi possível remover consulta SQL!")
					.errorDetails(e)
					.showModal();
				}finally {
					loader.loading(false);
				}
			}
		}.execute();
	}

	private void clearAndShowForm() {
		clearForm();
		showPane("FORM");
	}

	/**
	 * Returns to a new-record state: forgets the loaded record, empties both inputs and the test
	 * results, hides delete since nothing stored is selected, and focuses the name field.
	 */
	private void clearForm() {
		consultaSQL = null;
		tfName.setText("");
		jtaSql.setText("");
		pTestResult.clear();
		btnDelete.setVisible(false);
		tfName.requestFocus();
	}

	/**
	 * Always starts from an emptied form; a null record leaves it blank, otherwise the fields are
	 * filled, delete is shown and the query test runs so results appear at once.
	 */
	public void setLoadedConsultaSQL(ConsultaSQL consultaSQL) {
		clearAndShowForm();
		if(consultaSQL == null) return;
		this.consultaSQL = consultaSQL;
		tfName.setText( consultaSQL.getNome() );
		jtaSql.setText( consultaSQL.getSql() );
		btnDelete.setVisible(true);
		test();
	}

	private void test() {

		// Tests the text typed now, not the stored record, so unsaved edits can be tried; results
		// are capped at LIMIT rows.
		ConsultaSQL consSQLTest = new ConsultaSQL(tfName.getText(), jtaSql.getText());
		ButtonLoader loader = new ButtonLoader(btnTest); 
		loader.loading(true);
		// Old results are cleared first because showData adds columns to the existing table model,
		// so they would otherwise pile up.
		pTestResult.clear();

		new TransactionalSwingWorker<SQLSearch, Void>() {

			@Override
			protected SQLSearch runInBackground() throws Exception {
				return new ConsultaSQLRepository().sqlSearch(consSQLTest,LIMIT);
			}

			@Override
			protected void done() {
				try {
					pTestResult.showData( get() );
				}catch(Exception e) {
					new ConfirmModal(ModalConsultaSQL.this, "Ops... O teste falhou! :("
							,"Verifique a consulta SQL informada e tente novamente.")
					.errorDetails(e)
					.showModal();
				}finally {
					loader.loading(false);
				}
			}

		}.execute();
	}
	
	/**
	 * Optional listener told when a record is saved or removed; while null, nobody is notified.
	 */
	public FormListener<ConsultaSQL> getFormListener() {
		return formListener;
	}
	
	public void setFormListener(FormListener<ConsultaSQL> formListener) {
		this.formListener = formListener;
	}
}
