/*
 * These tests drive the real search bar, run the clauses it yields through the repositories, and
 * compare the rows with hand-written SQL over the rows seeded before each test. The bar is built
 * and read on the event thread; clausulas makes a fresh bar, chip fills one clause the way a user
 * would, and nomes runs the clauses inside a transaction. The panel test is different: it listens
 * to the panel's own searches, so it must register its listener before the first search and then
 * wait for one finished search per action. It also restores the shared Credor ordering afterwards.
 */
package br.com.selreza.cobranca.xview.search;

import static br.com.selreza.cobranca.TestDatabase.conexao;
import static br.com.selreza.cobranca.SwingTestUtils.get;
import static br.com.selreza.cobranca.SwingTestUtils.onEdt;
import static br.com.selreza.cobranca.SwingTestUtils.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.ColaboradorRepository;
import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.db.repositories.FiltroRepository;
import br.com.selreza.cobranca.db.repositories.LigacaoRepository;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.exceptions.SearchException;
import br.com.selreza.cobranca.mappers.BeanManagerMapper;
import br.com.selreza.cobranca.mappers.OrderFieldsMapper;
import br.com.selreza.cobranca.xview.components.ordering.OrderConfig;
import br.com.selreza.cobranca.xview.mainpanels.PanelCredores;
import br.com.selreza.cobranca.xview.search.clause.LBSelectProperty;
import br.com.selreza.cobranca.xview.search.clause.PanelBuildClauses;
import br.com.selreza.cobranca.xview.search.clause.PanelClause;
import br.com.selreza.cobranca.xview.search.clause.PanelParenths;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Search filters and ordering: a filter built in the Credores panel's bar (parentheses, "ou",
 * text without accents, situation) shows exactly the rows a hand-written SQL finds, a click on a
 * column header orders them, and the filter is saved, loaded by the panel and deleted. Then the
 * rules: parentheses decide precedence and a missing one is reported, typed dates and amounts hold
 * at the range limits, each text operator ignores accents and case, the supervisor fields read the
 * team's supervisor, and "=" / "!=" on a time field treat a null time.
 */
public class FiltrosJobTest {

	/**
	 * Runs before every test, so each test starts from the same rows whatever the previous one
	 * changed.
	 */
	@Before
	public void dados() throws Exception {
		BeanManagerMapper.getBeanManager();
		// The seed is emptied first, so the fixed ids below never collide with earlier rows.
		TestDatabase.clean();
		// The rows pair accented and unaccented spellings and put values on both sides of each
		// test limit: 999.99, 1000.00 and 1000.01, or 499.99 and 500.00. They also hold nulls:
		// credor 6 has no city, T-08 no unit, call 3 no time. Supervisors are set only after the
		// collaborators exist; team 2's supervisor, Marcio, belongs to no team.
		sql("insert into credores (id, nomefantasia, razaosocial, situacao, cidade) values "
				+ "(1,'Condomínio São José','São José Adm','ATIVO','São Paulo'), (2,'CONDOMINIO SAO JORGE','Sao Jorge','ATIVO','Santos'),"
				+ "(3,'Edifício Águas Claras','Águas Claras','INATIVO','Campinas'), (4,'Residencial Aurora','Aurora','ATIVO','Curitiba'),"
				+ "(5,'Conjunto Ipê','Ipê','INATIVO','São José dos Campos'), (6,'Edifício Jose Bonifácio',null,'ATIVO',null)",
				"insert into unidades (id, id_credor, bloco, apartamento, proprietario_nome) values (1,1,'A','101','José Antônio Conceição'),"
						+ "(2,1,'A','102','Ana Cláudia'), (3,2,'B','201','Pedro Álvares'), (4,5,'E','501','Conceição Aparecida'), (5,6,'F','601','JOSE DA SILVA')",
				"insert into titulos (id, id_unidade, numtitulo, valor, vencimento) values (1,1,'T-01',150.00,'2025-01-10'),"
						+ "(2,2,'T-02',999.99,'2025-03-15'), (3,2,'T-03',1000.00,'2025-03-31'), (4,3,'T-04',1000.01,'2025-04-01'),"
						+ "(5,4,'T-05',500.00,'2025-05-20'), (6,5,'T-06',499.99,'2025-05-20'), (7,5,'T-07',600.00,'2025-05-21'), (8,null,'T-08',null,null)",
				"insert into times (id, nome) values (1,'Time Alfa'), (2,'Time Ômega')",
				"insert into colaboradores (id, id_time, ativo, nome) values (1,1,true,'Márcia Souza'), (2,1,true,'Luís Fernando'),"
						+ "(3,1,false,'Bárbara Lima'), (4,2,true,'Joana Dárc'), (5,null,true,'Marcio Souza')",
				"update times set id_supervisor = 1 where id = 1", "update times set id_supervisor = 5 where id = 2",
				"insert into ligacoes (id, id_colaborador_origem, origem, horachamada) values (1,1,'201','10:00:00'), (2,2,'202','10:30:00'), (3,4,'206',null)");
	}

	@Test
	public void filtroDoPainelAchaOQueOSqlAchaOrdenaSalvaCarregaEExclui() throws Exception {
		PanelCredores panel = onEdt(PanelCredores::new);
		DefaultCardSearch<Credor> card = get(panel, AbstractSearchMainPanel.class, "cardSearch");
		PanelBuildClauses barra = get(card, DefaultCardSearch.class, "panelFilters");
		GridSearch<Credor> grid = get(card, DefaultCardSearch.class, "grid");
		// Each finished search adds the grid's names here, and each poll waits for one. On a 10
		// second timeout poll returns null, so the following assertEquals fails rather than hangs.
		BlockingQueue<List<String>> buscas = new LinkedBlockingQueue<>();
		OrderFieldsMapper ordem = OrderFieldsMapper.getMappedFor(Credor.class);
		// The copy holds references to the same config objects, not clones, so the finally block
		// must reset their direction explicitly.
		List<OrderConfig<?>> ordemAntes = new ArrayList<>(ordem.getOrderConfigs());
		onEdt(() -> {
			card.addCardSearchListener(new DefaultCardSearch.CardSearchListener() {
				public void searchStarted(List<ItemFiltro> clauses, int offSet, boolean appendData) {
				}

				public void searchFinished(List<ItemFiltro> clauses, int offSet, boolean appendData) {
					buscas.add(grid.getData().stream().map(Credor::getNomeFantasia).collect(Collectors.toList()));
				}
			});
			// Called only after the listener is added, so the first search is caught by the first
			// poll.
			card.clearAndSearch();
			return null;
		});
		try {
			String todos = "select nomefantasia from credores";
			// With no column clicked the grid orders by nomefantasia, razaosocial, cidade.
			assertEquals(consulta(todos + " order by nomefantasia, razaosocial, cidade"), buscas.poll(10, TimeUnit.SECONDS));
			// the first click puts the column first, the second turns it descending
			clicarCabecalho(grid, "Cidade");
			// The result of the first click is only drained, so the next poll gets the second
			// click's search.
			buscas.poll(10, TimeUnit.SECONDS);
			clicarCabecalho(grid, "Cidade");
			String porCidade = " order by cidade desc, nomefantasia, razaosocial";
			assertEquals(consulta(todos + porCidade), buscas.poll(10, TimeUnit.SECONDS));

			// (Nome Fantasia *=* jose ou Cidade *=* CAMPINAS) e Situação = Inativo
			onEdt(() -> {
				// The arguments give the three clauses: an open paren before nome, "ou" and a
				// close paren on cidade, and "e" on situacao. Names with jose give 1 and 6, and
				// Campinas gives 3. Of these only 3 is INATIVO.
				chip(barra, "nomeFantasia", "jose", false, 1, 0);
				chip(barra, "cidade", "CAMPINAS", true, 0, 1);
				chip(barra, "situacao", SituacaoCredor.INATIVO, false, 0, 0);
				SwingTestUtils.<JButton>get(barra, "btnSearch").doClick();
				return null;
			});
			// coalesce keeps credor 6's null city as an empty string. porCidade is appended
			// because the grid still orders by cidade descending.
			List<String> filtrados = consulta(todos + " where (unaccent(coalesce(nomefantasia,'')) ilike unaccent('%jose%') "
					+ "or unaccent(coalesce(cidade,'')) ilike '%campinas%') and coalesce(situacao,'') = 'INATIVO'" + porCidade);
			assertEquals(List.of("Edifício Águas Claras"), filtrados);
			assertEquals(filtrados, buscas.poll(10, TimeUnit.SECONDS));

			// saved as the bar's save does, listed by the load popup, loaded by the panel
			Filtro salvo = new Filtro("INATIVOS JOSE OU CAMPINAS");
			salvo.setEntidade(SearchEntity.CREDOR);
			salvo.setClauses(onEdt(barra::getClauses));
			TestDatabase.inTransaction(() -> new FiltroRepository().save(salvo));
			onEdt(() -> {
				barra.clear();
				return null;
			});
			// Only one filter was saved, so exactly one is listed.
			List<Filtro> listados = TestDatabase.inTransaction(() -> new FiltroRepository().search("", SearchEntity.CREDOR));
			assertEquals(1, listados.size());
			onEdt(() -> {
				// loadFilter is private and is reached by reflection. Loading runs a search, which
				// the poll below waits for.
				Method carregar = PanelBuildClauses.class.getDeclaredMethod("loadFilter", Filtro.class);
				carregar.setAccessible(true);
				return carregar.invoke(barra, listados.get(0));
			});
			assertEquals(filtrados, buscas.poll(10, TimeUnit.SECONDS));
			// All three clauses come back, including their parentheses and connectors, since the
			// rows match.
			assertEquals(3, (int) onEdt(() -> barra.getClauses().size()));

			assertTrue(TestDatabase.inTransaction(() -> new FiltroRepository().delete(listados.get(0))));
			assertTrue(TestDatabase.inTransaction(() -> new FiltroRepository().search("", SearchEntity.CREDOR)).isEmpty());
			// Deleting the filter also removes its items, so none remain.
			assertEquals(List.of("0"), consulta("select count(*) from itensfiltro"));
		} finally {
			// The second click left Cidade descending; every config is set ascending and the saved
			// list order is reapplied.
			ordemAntes.forEach(o -> o.setAsc(true));
			ordem.updateOrderConfigs(ordemAntes, false);
		}
	}

	@Test
	public void parentesesDecidemAPrecedenciaEFaltandoUmOUsuarioEAvisado() throws Exception {
		// the same three clauses without parentheses: nome OR (cidade AND situação)
		List<ItemFiltro> semParenteses = clausulas(Credor.class, barra -> {
			chip(barra, "nomeFantasia", "jose", false, 0, 0);
			chip(barra, "cidade", "campinas", true, 0, 0);
			chip(barra, "situacao", SituacaoCredor.INATIVO, false, 0, 0);
		});
		// "e" binds tighter than "ou". The jose names give 1 and 6, and Campinas AND INATIVO adds
		// 3, so three rows.
		List<String> achados = nomes(new CredorRepository(), semParenteses, Credor::getNomeFantasia);
		assertEquals(ordenados(consulta("select nomefantasia from credores where unaccent(nomefantasia) ilike '%jose%' "
				+ "or (unaccent(cidade) ilike '%campinas%' and situacao = 'INATIVO')")), achados);
		assertEquals(3, achados.size());

		// The first clause now opens a paren that nothing closes. The search must throw
		// SearchException rather than return rows.
		semParenteses.get(0).setOpenPars(1);
		try {
			nomes(new CredorRepository(), semParenteses, Credor::getNomeFantasia);
			fail("parêntese aberto sem fechar");
		} catch (SearchException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Verifique os parênteses"));
		}
	}

	@Test
	public void datasEValoresDigitadosValemNosLimitesDaFaixa() throws Exception {
		// typed as the user types: the spinners' text is not committed when the search reads it
		List<ItemFiltro> faixa = clausulas(Titulo.class, barra -> {
			chip(barra, "vencimento", "15/03/2025", ConditionType.GREATER_THAN_EQUALS);
			chip(barra, "vencimento", "20/05/2025", ConditionType.LESS_THAN_EQUALS);
			chip(barra, "valor", "500", ConditionType.GREATER_THAN_EQUALS);
			chip(barra, "valor", "1000", ConditionType.LESS_THAN_EQUALS);
		});
		// Traced: T-02 (999.99, 15/03), T-03 (1000.00, 31/03) and T-05 (500.00, 20/05) sit on or
		// inside both limits. T-04 is 1000.01, T-06 is 499.99 and T-07 is due 21/05, and T-08's
		// nulls match nothing.
		List<String> achados = nomes(new TituloRepository(), faixa, Titulo::getNumTitulo);
		assertEquals(ordenados(consulta("select numtitulo from titulos where vencimento between '2025-03-15' and '2025-05-20' "
				+ "and valor between 500 and 1000")), achados);
		assertEquals(List.of("T-02", "T-03", "T-05"), achados);
	}

	@Test
	public void cadaOperadorDeTextoIgnoraAcentoECaixa() throws Exception {
		String prop = "unidade.proprietario.nome", dono = "select numtitulo from titulos t join unidades u on u.id = t.id_unidade where ";
		// "josé" starts units 1 and 5, so T-01, T-06 and T-07. Only unit 1's owner ends in
		// Conceição, so the next line gives T-01.
		assertEquals(ordenados(consulta(dono + "unaccent(u.proprietario_nome) ilike 'jose%'")), titulos(prop, ConditionType.STARTS, "josé"));
		assertEquals(ordenados(consulta(dono + "unaccent(u.proprietario_nome) ilike '%conceicao'")), titulos(prop, ConditionType.ENDS, "CONCEICAO"));
		assertEquals(List.of("T-02", "T-03"), titulos(prop, ConditionType.EQUALS, "Ana Claudia"));
		// T-08 has no unit, so no owner: "different from" keeps it
		assertEquals(List.of("T-01", "T-04", "T-05", "T-06", "T-07", "T-08"), titulos(prop, ConditionType.NOT_EQUALS, "Ana Claudia"));
	}

	@Test
	public void camposDoSupervisorLeemOSupervisorDoTime() throws Exception {
		// MARCIA matches only team 1's supervisor Márcia, not Marcio, which brings in all three of
		// its members, the inactive one included. The "ou" adds Joana from team 2.
		List<ItemFiltro> filtro = clausulas(Colaborador.class, barra -> {
			chip(barra, "time.supervisor.nome", "MARCIA", false, 1, 0);
			chip(barra, "nome", "joana", true, 0, 1);
		});
		List<OrderBy<?>> porTime = List.of(OrderFieldsMapper.COLABORADOR.getOrderConfigByName("Time").getOrderBy(),
				OrderFieldsMapper.COLABORADOR.getOrderConfigByName("Nome").getOrderBy());
		// The search is ordered by team name, then name, and is not sorted afterwards, so the
		// expected list keeps the team grouping.
		List<String> achados = TestDatabase.inTransaction(() -> new ColaboradorRepository().searchByClauses(filtro, 50, 0, porTime)).getPageList()
				.stream().map(Colaborador::getNome).collect(Collectors.toList());
		assertEquals(consulta("select c.nome from colaboradores c left join times t on t.id = c.id_time left join colaboradores s on s.id = t.id_supervisor "
				+ "where unaccent(s.nome) ilike '%marcia%' or c.nome ilike '%joana%' order by t.nome, c.nome"), achados);
		assertEquals(List.of("Bárbara Lima", "Luís Fernando", "Márcia Souza", "Joana Dárc"), achados);
	}

	@Test
	public void igualEDiferenteNumaHoraTratamAHoraNula() throws Exception {
		// a null time compares as the type's default value, so "!=" keeps the call without time
		List<ItemFiltro> igual = clausulas(Ligacao.class, barra -> chip(barra, "horaChamada", "10:00:00", ConditionType.EQUALS));
		assertEquals(List.of("201"), nomes(new LigacaoRepository(), igual, Ligacao::getOrigem));
		// The same clause object is reused with only its operator changed.
		igual.get(0).setConditionType(ConditionType.NOT_EQUALS);
		assertEquals(List.of("202", "206"), nomes(new LigacaoRepository(), igual, Ligacao::getOrigem));
	}

	/** The clauses of a new bar for the class once the chips are built in it. */
	private static List<ItemFiltro> clausulas(Class<?> clazz, Consumer<PanelBuildClauses> chips) throws Exception {
		return onEdt(() -> {
			// The bar is created, filled and read in one event-thread task, so no other Swing work
			// runs in between.
			PanelBuildClauses barra = new PanelBuildClauses(clazz);
			chips.accept(barra);
			return barra.getClauses();
		});
	}

	/** A chip with the field's first operator, its "e"/"ou" and parentheses. */
	private static void chip(PanelBuildClauses barra, String prop, Object valor, boolean ou, int abre, int fecha) {
		// Passing null keeps the operator the field selects first.
		PanelClause c = chip(barra, prop, valor, null);
		SwingTestUtils.<LBSelectProperty<String>>get(c, "lbOrAnd").setSelectedObject(ou ? "ou" : "e");
		// These are counts, so one clause can open or close several parens.
		SwingTestUtils.<PanelParenths>get(c, "lbOpenPar").setParentheses(abre);
		SwingTestUtils.<PanelParenths>get(c, "lbClosePar").setParentheses(fecha);
	}

	/** A chip as the user makes it: picks the field and the operator (null keeps the first), types or chooses the value. */
	private static PanelClause chip(PanelBuildClauses barra, String prop, Object valor, ConditionType operador) {
		PanelClause c = barra.addFilter(false);
		SwingTestUtils.<LBSelectProperty<String>>get(c, "lbProperty").setSelectedObject(prop);
		if (operador != null)
			SwingTestUtils.<LBSelectProperty<ConditionType>>get(c, "lbConditionType").setSelectedObject(operador);
		// Which editor the value field holds decides how the value goes in. The cast to String in
		// the last two branches means valor must be text there.
		Component comp = get(get(c, "pFieldValue"), "comp");
		if (comp instanceof JComboBox)
			((JComboBox<?>) comp).setSelectedItem(valor);
		else if (comp instanceof JSpinner)
			((JSpinner.DefaultEditor) ((JSpinner) comp).getEditor()).getTextField().setText((String) valor);
		else
			((JTextField) comp).setText((String) valor);
		return c;
	}

	/** Presses the column header as the mouse does. */
	private static void clicarCabecalho(GridSearch<?> grid, String titulo) throws Exception {
		onEdt(() -> {
			List<SearchGridHeader> headers = get(grid, GridSearch.class, "headers");
			for (SearchGridHeader h : headers) {
				LB lb = h.getComp();
				// A header whose text differs is left alone. If no header matches, no event is
				// sent and the test's next poll times out.
				if (titulo.equals(lb.getText()))
					lb.dispatchEvent(new MouseEvent(lb, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
			return null;
		});
	}

	private static List<String> titulos(String prop, ConditionType operador, String valor) throws Exception {
		List<ItemFiltro> f = clausulas(Titulo.class, barra -> chip(barra, prop, valor, operador));
		return nomes(new TituloRepository(), f, Titulo::getNumTitulo);
	}

	private static <T extends BasicEntity> List<String> nomes(AbstractSearchRepository<T> rep, List<ItemFiltro> clauses, Function<T, String> nome)
			throws Exception {
		// Page size 50 at offset 0 covers every seeded row, and null passes no ordering. The names
		// are sorted so the comparison does not depend on the repository's row order; hand-written
		// results go through ordenados for the same reason.
		return TestDatabase.inTransaction(() -> rep.searchByClauses(clauses, 50, 0, null)).getPageList().stream().map(nome).sorted()
				.collect(Collectors.toList());
	}

	private static List<String> ordenados(List<String> l) {
		return l.stream().sorted().collect(Collectors.toList());
	}

	/** The first column of the rows the hand-written query finds. */
	private static List<String> consulta(String query) throws Exception {
		List<String> ret = new ArrayList<>();
		// The try-with-resources closes the result set, statement and connection even when the
		// query fails.
		try (Connection conn = conexao(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next())
				ret.add(rs.getString(1));
		}
		return ret;
	}
}
