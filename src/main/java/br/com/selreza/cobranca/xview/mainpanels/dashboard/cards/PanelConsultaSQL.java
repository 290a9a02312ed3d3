/*
 * Third wizard step: picks a stored SQL query, runs it in the background to preview its result,
 * and offers the result's columns as the card's name and value columns. Choosing a query in the
 * auto-search combo calls onConsultaSQLChanged, which empties the preview and both column combos
 * and then refills them from the result. populateForm only records a saved card's column indices,
 * and setLoadedValues applies them after the columns arrive and then discards them, so they affect
 * only the first load. populateObject writes the current selection back into the card as combo
 * indices.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.cards;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.ConsultaSQLRepository;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.consultasql.SQLSearch;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.listeners.FormListenerConsumer;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql.ModalConsultaSQL;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql.PanelConsultaSQLTest;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class PanelConsultaSQL extends JPanel {

	private static final Logger LOGGER = Logger.getLogger(PanelConsultaSQL.class);

	private AutoSearchCombo<ConsultaSQL> ascConsultaSQL = AppComps.createAutoSearchConsultaSQL();

	private PanelConsultaSQLTest pSQLTest = new PanelConsultaSQLTest();
	
	private JComboBox<String> cbColunaValores = new JComboBox<>();

	private JComboBox<String> cbColunaNomes = new JComboBox<>();
	
	/**
	 * Column indices from the card being edited, kept until the query's columns load; null when
	 * none are waiting.
	 */
	private Integer loadedIndexValues;
	
	private Integer loadedIndexNames;

	public PanelConsultaSQL() {
		ascConsultaSQL.addObjectSelectedListener(evt -> onConsultaSQLChanged(evt.getBean()));
		ascConsultaSQL.clearAndSearch();

		pSQLTest.setBorder(new EmptyBorder(0, 15, 0, 15));
		// A zero preferred size stops the preview from enlarging the dialog; as the BorderLayout
		// center it still stretches to fill the free space.
		pSQLTest.setPreferredSize(new Dimension(0, 0));
		
		final JPanel pNorth = new JPanel(new MigLayout(new LC().insets("15", "15", "0", "15").fillX()));
		pNorth.add(AppComps.labelTo("Consulta SQL", ascComboAgg(), true), new CC().growX().wrap());
		pNorth.add(ModalConsultaSQL.createLBLimit(), new CC().gapTop("1").alignX("right"));
		
		final JPanel pSouth = new JPanel(new MigLayout(new LC().insetsAll("15").gridGapX("15")));
		pSouth.add(AppComps.labelTo("Coluna Nomes", cbColunaNomes, true));
		pSouth.add(AppComps.labelTo("Coluna Valores", cbColunaValores, true));
		
		setLayout(new BorderLayout());
		add(pNorth, BorderLayout.NORTH);
		add(pSQLTest, BorderLayout.CENTER);
		add(pSouth, BorderLayout.SOUTH);
	}

	private JComponent ascComboAgg() {
		final JButton btn = AppComps.btnEdit("Consulta SQL", evt -> openModalConsultaSQL());
		btn.setIcon(AppIcons.CONSULTA_SQL_GRAY.icon());
		return AppComps.agg(ascConsultaSQL, btn);
	}

	private void openModalConsultaSQL() {
		final ModalConsultaSQL modal = new ModalConsultaSQL(SwingUtilities.getWindowAncestor(this));
		modal.setLoadedConsultaSQL(ascConsultaSQL.getSelectedObject());
		modal.setFormListener(new FormListenerConsumer<ConsultaSQL>()
				.saved(ascConsultaSQL::setSelectedObject)
				.removed(obj -> {
					// Clears the combo only when the deleted query is the one currently selected.
					if(obj.equals(ascConsultaSQL.getSelectedObject())) {						 
						ascConsultaSQL.clearAndSearch();
					}
				})
				);
		modal.setVisible(true);
	}

	public void populateObject(DashboardCard card) {
		card.setConsultaSQL(ascConsultaSQL.getSelectedObject());
		// Stores combo positions, not column names; getSelectedIndex gives -1 when nothing is
		// selected or the combo is empty.
		card.setColunaNomes(cbColunaNomes.getSelectedIndex());
		card.setColunaValores(cbColunaValores.getSelectedIndex());
	}
	
	public void populateForm(DashboardCard card) {
		ascConsultaSQL.setSelectedObject(card.getConsultaSQL());
		// The indices are held rather than applied because the column combos are filled only after
		// the query has run.
		loadedIndexValues = card.getColunaValores();
		loadedIndexNames = card.getColunaNomes();
	}
	
	private void onConsultaSQLChanged(ConsultaSQL f) {
		// Clearing comes before the null check, so deselecting a query also leaves both combos and
		// the preview empty.
		pSQLTest.clear();
		cbColunaNomes.removeAllItems();
		cbColunaValores.removeAllItems();
		if (f == null) {
			return;
		}
		pSQLTest.loading(true);
		// The combos stay disabled until done finishes, so the user can't pick from a partly
		// filled list.
		cbColunaNomes.setEnabled(false);
		cbColunaValores.setEnabled(false);
		new TransactionalSwingWorker<SQLSearch, Void>() {

			@Override
			protected SQLSearch runInBackground() throws Exception {
				return new ConsultaSQLRepository().sqlSearch(f, 50);
			}
			
			@Override
			protected void done() {
				try {
					final SQLSearch result = get();
					pSQLTest.showData(result);
					// Both combos receive the same columns in the same order, so an index names
					// the same column in either combo.
					for (String item : result.getCollumns()) {
						cbColunaNomes.addItem(item);						
						cbColunaValores.addItem(item);						
					}
					// Must come after the combos are filled, since the saved indices point into
					// the new lists.
					setLoadedValues();
				} catch (Exception e) {
					new ConfirmModal(SwingUtilities.getWindowAncestor(PanelConsultaSQL.this), 
							"Ops... O teste falhou! :(", 
							"Verifique a consulta SQL informada e tente novamente.")
					.errorDetails(e)
					.showModal();
				} finally {
					// Re-enables the combos even after a failed run, leaving them empty but
					// usable.
					pSQLTest.loading(false);
					cbColunaNomes.setEnabled(true);
					cbColunaValores.setEnabled(true);
				}
			}
		}.execute();
	}

	private void setLoadedValues() {
		// setSelectedIndex throws for an index outside the list, for example index 4 when the
		// query now returns three columns; that is logged and the default selection kept.
		try {
			if(loadedIndexNames != null) {				
				cbColunaNomes.setSelectedIndex(loadedIndexNames);
			}
			if(loadedIndexValues != null) {				
				cbColunaValores.setSelectedIndex(loadedIndexValues);
			}
		} catch (Exception e) {
			LOGGER.warn("Error set loaded values! Names: " + loadedIndexNames + " - Values: " + loadedIndexValues);
		} finally {
			// Clearing in finally makes the saved indices apply only once, so choosing another
			// query later starts from the default selection.
			loadedIndexNames = null;
			loadedIndexValues = null;
		}
	}
}
