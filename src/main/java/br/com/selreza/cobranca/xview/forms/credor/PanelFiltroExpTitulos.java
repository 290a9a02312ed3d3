/*
 * Shows the clause list of a Credor's filtroExportTitulos Filtro and lets the user count the
 * Titulo records it matches. The clauses sit in a PanelBuildClauses; populateForm loads them from
 * the Credor, and populateObject writes them back, creating the Filtro when it is absent. The
 * Testar button calls testarFiltro, which takes the CredorForm's current entity, hands it with the
 * clauses to TituloFilterHandler.putCredorFilter and runs the search in a
 * TransactionalSwingWorker. The text of lbTestResult also marks a test in progress: done() shows a
 * count only if the label still reads "Testando filtro...".
 */
package br.com.selreza.cobranca.xview.forms.credor;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.forms.CredorForm;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.mainpanels.export.TituloFilterHandler;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.clause.PanelBuildClauses;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelFiltroExpTitulos implements FormController<Credor> {

	private PanelBuildClauses panelClauses;
	private JButton btnTest;
	private LB lbTestResult;
	private CredorForm credorForm;

	/**
	 * The form gives testarFiltro the Credor being edited.
	 */
	public PanelFiltroExpTitulos(CredorForm credorForm) {
		this.credorForm = credorForm;
	}

	@Override
	public JPanel createPanelComponents() {
		panelClauses = new PanelBuildClauses(Titulo.class);
		panelClauses.setReadOnly(true);
		panelClauses.setDefaultPopupPosition(PositionMode.TOP);

		btnTest = AppComps.createBtn("Testar", AppIcons.SEARCH_WHITE_SMALL,
				evt -> testarFiltro());
		btnTest.setFocusable(true);

		lbTestResult = new LB().fg(AppColors.DARK_TEXT_COLOR).font(Font.BOLD);

		JPanel p = new JPanel(
				new MigLayout(new LC().insetsAll("0").gridGapY("15").fillX()));
		p.setOpaque(false);
		p.add(panelClauses, new CC().spanX().grow().wrap());
		p.add(btnTest, new CC().spanX().split());
		p.add(lbTestResult, new CC().gapLeft("15"));

		return p;
	}

	private void testarFiltro() {
		Credor credor = credorForm.getCurrentEntity();

		// With no current entity no query runs, and the result shows 0 in the warning color.
		if (credor == null) {
			showTestResult(0);
			return;
		}

		// TituloFilterHandler.putCredorFilter receives the credor and this clause list, and the
		// same list is what the search below uses.
		final List<ItemFiltro> clauses = panelClauses.getClauses();
		TituloFilterHandler.putCredorFilter(credor, clauses);

		lbTestResult.fg(AppColors.DARK_TEXT_COLOR);
		// done() compares the label against this exact text, so both strings must stay identical
		// or every result will be dropped.
		lbTestResult.setText("Testando filtro...");

		// The button shows the loading icon until the finally block in done() turns it off.
		ButtonLoader loader = new ButtonLoader(btnTest);
		loader.loadingIcon(AppIcons.LOADING_SMALL.icon());
		loader.loading(true);

		new TransactionalSwingWorker<SearchResult<Titulo>, Void>() {

			@Override
			protected SearchResult<Titulo> runInBackground() throws Exception {
				// Only the total record count of this result is used.
				return new TituloRepository().searchByClauses(clauses, 1, 0,
						Collections.emptyList());
			}

			@Override
			protected void done() {
				try {
					// get() returns the background result or throws, and any failure ends up in
					// the catch below.
					SearchResult<Titulo> ret = get();
					if (!lbTestResult.getText().equals("Testando filtro...")) // Check for cancels
						return;
					showTestResult(ret.getTotalRecords());
				} catch (Exception e) {
					// A failed search sets the error color and message and opens a modal with the
					// exception details.
					lbTestResult.fg(AppColors.ERROR_FG);
					lbTestResult.setText("O filtro contém erros!");
					new ConfirmModal(MainFrame.getInstance(),
							"Não foi possível testar o filtro!").errorDetails(e)
							.showModal();
				} finally {
					// Runs on every path, including the early return when the label has changed,
					// so the button never stays in the loading state.
					loader.loading(false);
				}
			}
		}.execute();
	}

	private void showTestResult(int s) {
		// A positive count gets the success color and zero gets the warning color; for example, 3
		// gives "O filtro retornou '3' resultado(s)!".
		lbTestResult.fg(s > 0 ? AppColors.SUCCESS_FG : AppColors.WARN_FG);
		lbTestResult.setText("O filtro retornou '" + s + "' resultado(s)!");
	}

	@Override
	public String getTitle() {
		return "Filtro Exp. Títulos";
	}

	@Override
	public void populateObject(Credor obj) {
		// Creates a Filtro when none exists so that setClauses has an object to write to.
		if (obj.getFiltroExportTitulos() == null)
			obj.setFiltroExportTitulos(new Filtro());
		obj.getFiltroExportTitulos().setClauses(panelClauses.getClauses());
	}

	@Override
	public void populateForm(Credor obj) {
		// When the Credor has no Filtro, the panel's clauses are left unchanged.
		if (obj.getFiltroExportTitulos() != null)
			panelClauses.setItens(obj.getFiltroExportTitulos().getClauses());
	}

	@Override
	public void clearFormFields() {
		panelClauses.clear();
		// Emptying the label also makes a pending test's done() discard its result, because the
		// text no longer matches.
		lbTestResult.setText("");
	}

}
