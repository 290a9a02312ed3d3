/*
 * Drives the dashboard screens against a test database, changing Swing state inside invokeAndWait
 * blocks and opening dialogs with invokeLater so the test thread can wait for them. The first test
 * saves a query through its modal, creates a tab, widens its grid to two columns and adds a bar
 * chart card fed by that query, then checks both the drawn chart and the stored tab and card. The
 * other tests check the repository's query runner, a bar card fed by an empty or all-zero result,
 * and which cards a tab lists before and after it is deleted. Only the first and last tests clean
 * the database.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.ConsultaSQLRepository;
import br.com.selreza.cobranca.db.repositories.DashboardCardRepository;
import br.com.selreza.cobranca.db.repositories.DashboardTabRepository;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.DashboardTab;
import br.com.selreza.cobranca.entities.TipoDashboardCard;
import br.com.selreza.cobranca.entities.consultasql.SQLSearch;
import br.com.selreza.cobranca.exceptions.SQLSearchException;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.sheetlayout.SLC;
import br.com.selreza.cobranca.xview.mainpanels.PanelDashboard;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.cards.ModalFormCard;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars.BarChart;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql.ModalConsultaSQL;

/**
 * Dashboard: a saved SQL query feeds a bar chart card placed on a new tab's grid, with the values
 * of the bills entered; the query run keeps the columns' order, limit and the database's error;
 * a bar chart card shows a query with no rows or only zeros; a tab lists only its own cards and
 * takes them with it when deleted.
 */
public class DashboardJobTest {

	/**
	 * Counts bills per creditor by joining through units. Ordering by the first column puts Alfa
	 * in row 0 and Beta in row 1, which the assertions below depend on.
	 */
	private static final String SQL_POR_CREDOR = "select c.nomefantasia as credor, count(t.id) as qtd from credores c "
			+ "join unidades u on u.id_credor = c.id join titulos t on t.id_unidade = u.id group by 1 order by 1";

	@Test
	public void consultaSalvaAlimentaCardDeBarrasNaAbaNova() throws Exception {
		TestDatabase.clean();
		// Alfa owns unit 1 with two bills and Beta owns unit 2 with one. The query counts these
		// rows, so the values 10, 20 and 30 never reach the results.
		sql("insert into credores (id, nomefantasia) values (1, 'Alfa'), (2, 'Beta')",
				"insert into unidades (id, id_credor) values (1, 1), (2, 2)",
				"insert into titulos (id_unidade, valor) values (1, 10), (1, 20), (2, 30)");

		ModalConsultaSQL modalSql = onEdt(() -> new ModalConsultaSQL(null));
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JTextField>get(modalSql, "tfName").setText("Títulos por credor");
			SwingTestUtils.<RSyntaxTextArea>get(modalSql, "jtaSql").setText(SQL_POR_CREDOR);
			// Saving is expected to also run the query into the test-result table, which fills
			// after this block returns, hence the wait that follows.
			SwingTestUtils.<JButton>get(modalSql, "btnSave").doClick();
		});
		JTable teste = get(get(modalSql, "pTestResult"), "jtTestResult");
		// The supplier returns null until both rows are present, so waitFor keeps polling.
		waitFor(() -> teste.getRowCount() == 2 ? true : null);
		assertEquals("Beta", teste.getValueAt(1, 0));
		// count() comes back from the driver as a Long, so the expected value must be 1L, not 1.
		assertEquals(1L, teste.getValueAt(1, 1));
		// The saved entity is taken from the modal so the card form can later select that same
		// object.
		ConsultaSQL consulta = get(modalSql, "consultaSQL");
		SwingUtilities.invokeAndWait(modalSql::dispose);

		PanelDashboard panel = onEdt(PanelDashboard::new);
		SwingUtilities.invokeAndWait(panel::reload);
		Component vazio = get(panel, "jpEmpty");
		// After clean() there are no tabs, so the empty-state panel must be attached and visible.
		waitFor(() -> vazio.getParent() != null && vazio.isVisible() ? true : null);

		// Queued with invokeLater so the test thread is not held while the dialog is open and can
		// find it with waitForWindow.
		SwingUtilities.invokeLater(panel::newTab);
		ModalDashboardTab modalTab = waitForWindow(ModalDashboardTab.class);
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JTextField>get(modalTab, "tfTitulo").setText("Cobrança");
			SwingTestUtils.<JButton>get(modalTab, "btnOk").doClick();
		});
		// The new tab is only looked up after the dialog is disposed.
		waitFor(() -> modalTab.isDisplayable() ? null : true);
		Container conteudos = get(panel, "jpTabsContent");
		// The first JPDashboardTabContent child is taken, which is the tab just created because it
		// is the only one.
		JPDashboardTabContent aba = onEdt(() -> (JPDashboardTabContent) Arrays.stream(conteudos.getComponents())
				.filter(c -> c instanceof JPDashboardTabContent).findFirst().get());
		Component semCards = get(aba, "panelNoContent");
		// A new tab has no cards, so its no-content panel is shown.
		waitFor(() -> semCards.isVisible() ? true : null);

		SwingUtilities.invokeLater(SwingTestUtils.<JButton>get(aba, "btnEditGrid")::doClick);
		ModalEditDashboardGrid modalGrid = waitForWindow(ModalEditDashboardGrid.class);
		SwingUtilities.invokeAndWait(() -> {
			// Two columns and the default single row; the stored tab is checked below as 1 row by
			// 2 columns.
			SwingTestUtils.<JSpinner>get(modalGrid, "spCols").setValue(2);
			SwingTestUtils.<JButton>get(modalGrid, "btnOk").doClick();
		});
		waitFor(() -> modalGrid.isDisplayable() ? null : true);

		SwingUtilities.invokeLater(SwingTestUtils.<JButton>get(aba, "btnAddCard")::doClick);
		ModalFormCard modalCard = waitForWindow(ModalFormCard.class);
		// The combo is fetched before the query is chosen, so the wait below can watch it fill.
		JComboBox<String> cbValores = get(get(modalCard, "pConsultaSQL"), "cbColunaValores");
		SwingUtilities.invokeAndWait(() -> {
			// Column 1 is the second column, which exists only because the grid was widened to 2.
			SwingTestUtils.<SLC>get(get(modalCard, "pPosionamento"), "slc").col(1);
			SwingTestUtils.<JTextField>get(get(modalCard, "pTipoCard"), "tfTextoSuperior").setText("Títulos");
			SwingTestUtils.<AutoSearchCombo<ConsultaSQL>>get(get(modalCard, "pConsultaSQL"), "ascConsultaSQL").setSelectedObject(consulta);
		});
		// Picking the query is expected to fill the combo with its two columns, credor and qtd,
		// and enable it. Both conditions are awaited because this happens after the block returns.
		waitFor(() -> cbValores.getItemCount() == 2 && cbValores.isEnabled() ? true : null);
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 is qtd, the values column. Names stay at column 0, as the stored card shows
			// later (colunaNomes 0, colunaValores 1).
			cbValores.setSelectedIndex(1);
			JButton btnNext = get(modalCard, "btnNext");
			// Three clicks on Next must take the form to its end; the wait below relies on the
			// modal closing after the last one.
			for (int i = 0; i < 3; i++)
				btnNext.doClick();
		});
		waitFor(() -> modalCard.isDisplayable() ? null : true);

		// The tab's component tree is searched because the chart sits nested inside the card.
		BarChart grafico = waitFor(() -> find(aba, BarChart.class));
		List<Entry> entries = get(grafico, "entries");
		assertEquals(List.of("Alfa", "Beta"), entries.stream().map(Entry::getName).collect(Collectors.toList()));
		// The values are the counts: Alfa has 2 bills and Beta has 1. toPlainString keeps the
		// comparison off scientific notation.
		assertEquals(List.of("2", "1"), entries.stream().map(e -> e.getValue().toPlainString()).collect(Collectors.toList()));

		DashboardTab tab = aba.getDashTab();
		assertEquals(List.of("Cobrança"), TestDatabase.inTransaction(() -> new DashboardTabRepository().listAll())
				.stream().map(DashboardTab::getTitulo).collect(Collectors.toList()));
		List<DashboardCard> cards = TestDatabase.inTransaction(() -> new DashboardCardRepository().listByTab(tab));
		assertEquals(1, cards.size());
		DashboardCard card = cards.get(0);
		// In order: tab rows 1, tab columns 2, card row 0, card column 1, card spans 1 by 1, names
		// column 0 and values column 1.
		assertEquals(Arrays.asList(1, 2, 0, 1, 1, 1, 0, 1), Arrays.asList(tab.getLinhas(), tab.getColunas(), card.getLinha(),
				card.getColuna(), card.getLinhasOcupadas(), card.getColunasOcupadas(), card.getColunaNomes(), card.getColunaValores()));
		assertEquals(TipoDashboardCard.GRAFICO_DE_BARRAS, card.getTipo());
		assertEquals("Títulos", card.getTextoSuperior());
		assertEquals("Títulos por credor", card.getConsultaSQL().getNome());
	}

	@Test
	public void consultaDevolveColunasNaOrdemLimitadaOuOErroDoBanco() throws Exception {
		// A limit of 2 over nine generated rows. The alias v appears twice and is kept twice, so
		// the columns are positional and not keyed by name.
		SQLSearch r = TestDatabase.inTransaction(() -> new ConsultaSQLRepository()
				.sqlSearch(new ConsultaSQL(null, "select g as v, g * 10 as v, 'x' || g as nome from generate_series(1, 9) g"), 2));
		assertArrayEquals(new String[] { "v", "v", "nome" }, r.getCollumns());
		assertEquals(2, r.getData().size());
		// Each row is an Object array in select order: g, g * 10 and 'x' || g. For g = 1 that
		// gives 1, 10 and x1.
		assertArrayEquals(new Object[] { 1, 10, "x1" }, r.getData().get(0));
		assertArrayEquals(new Object[] { 2, 20, "x2" }, r.getData().get(1));

		try {
			// A missing table must surface as SQLSearchException; fail() runs only if no exception
			// is thrown.
			TestDatabase.inTransaction(() -> new ConsultaSQLRepository().sqlSearch(new ConsultaSQL(null, "select * from tabela_inexistente"), 50));
			fail();
		} catch (SQLSearchException e) {
			// The message is also the assertion text, so a failure shows what the database
			// reported.
			assertTrue(e.getMessage(), e.getMessage().contains("\"tabela_inexistente\" does not exist"));
		}
	}

	@Test
	public void cardDeBarrasMostraConsultaSemLinhasOuSoComZeros() throws Exception {
		// The first query yields one row whose value is 0. The second yields no rows because of
		// "where false". Both must still render a chart.
		for (String sql : List.of("select 'Alfa' as nome, 0 as valor", "select 'Alfa' as nome, 1 as valor where false")) {
			DashboardCard card = new DashboardCard();
			card.setTipo(TipoDashboardCard.GRAFICO_DE_BARRAS);
			card.setConsultaSQL(new ConsultaSQL(null, sql));
			card.setColunaNomes(0);
			card.setColunaValores(1);
			// The card content is filled after the card is built, so its first child is awaited
			// before the check.
			Container conteudo = get(onEdt(() -> new JPDashboardCard(card, null)), "pCardContent");
			// The chart, not the card's "ERRO!" label.
			assertTrue(sql, waitFor(() -> conteudo.getComponentCount() > 0 ? conteudo.getComponent(0) : null) instanceof BarChart);
		}
	}

	@Test
	public void abaListaSoSeusCardsEOsLevaAoSerRemovida() throws Exception {
		TestDatabase.clean();
		// The query is saved first in the transaction, before the card that refers to it.
		ConsultaSQL consulta = new ConsultaSQL("Um", "select 1 as um");
		DashboardTab a = aba("A"), b = aba("B");
		// semConsulta belongs to tab a and has no query; deB belongs to tab b and uses the query.
		DashboardCard semConsulta = new DashboardCard(a), deB = new DashboardCard(b);
		deB.setConsultaSQL(consulta);
		TestDatabase.inTransaction(() -> {
			new ConsultaSQLRepository().save(consulta);
			new DashboardTabRepository().save(a);
			new DashboardTabRepository().save(b);
			new DashboardCardRepository().save(semConsulta);
			return new DashboardCardRepository().save(deB);
		});
		// Both tabs are listed, A before B.
		assertEquals(List.of("A", "B"), TestDatabase.inTransaction(() -> new DashboardTabRepository().listAll())
				.stream().map(DashboardTab::getTitulo).collect(Collectors.toList()));

		List<DashboardCard> deA = TestDatabase.inTransaction(() -> new DashboardCardRepository().listByTab(a));
		assertEquals(List.of(semConsulta.getId()), deA.stream().map(DashboardCard::getId).collect(Collectors.toList()));
		assertNull(deA.get(0).getConsultaSQL());
		List<DashboardCard> cardsB = TestDatabase.inTransaction(() -> new DashboardCardRepository().listByTab(b));
		assertEquals("select 1 as um", cardsB.get(0).getConsultaSQL().getSql());
		// assertSame: the loaded card must hold the very tab instance passed to listByTab, not a
		// reloaded copy.
		assertSame(b, cardsB.get(0).getDashboardTab());
		// A prototype with only its id set; loadUnique must fill in the card's tab and query from
		// the database.
		DashboardCard prototipo = new DashboardCard();
		prototipo.setId(deB.getId());
		DashboardCard carregado = TestDatabase.inTransaction(() -> new DashboardCardRepository().loadUnique(prototipo));
		assertEquals("B", carregado.getDashboardTab().getTitulo());
		assertEquals("Um", carregado.getConsultaSQL().getNome());

		TestDatabase.inTransaction(() -> new DashboardTabRepository().delete(a));
		assertEquals(List.of("B"), TestDatabase.inTransaction(() -> new DashboardTabRepository().listAll())
				.stream().map(DashboardTab::getTitulo).collect(Collectors.toList()));
		// After a is deleted its card is no longer listed, while b still lists its single card.
		assertTrue(TestDatabase.inTransaction(() -> new DashboardCardRepository().listByTab(a)).isEmpty());
		assertEquals(1, TestDatabase.inTransaction(() -> new DashboardCardRepository().listByTab(b)).size());
	}

	/**
	 * Builds an unsaved tab with a 1 by 1 grid.
	 */
	private static DashboardTab aba(String titulo) {
		DashboardTab tab = new DashboardTab();
		tab.setTitulo(titulo);
		tab.setLinhas(1);
		tab.setColunas(1);
		return tab;
	}

	/**
	 * Depth-first search in child order that returns the first match, or null if there is none.
	 * Each child is checked before its own children, so a matching container is returned itself.
	 */
	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp))
				return type.cast(comp);
			if (comp instanceof Container) {
				T t = find((Container) comp, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * Waits for the first showing window of the given type. Windows that are disposed or hidden,
	 * such as those left by earlier tests, are skipped.
	 */
	private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		return waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
				.map(type::cast).findFirst().orElse(null));
	}
}
