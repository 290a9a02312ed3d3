/*
 * Tests for the creditor and unit screens and their repositories: each test starts from an empty
 * database, drives real Swing forms on the event thread through the reflective field lookups of
 * SwingTestUtils, then reads the stored rows back through repositories inside TestDatabase
 * transactions. The GUI test fills every creditor panel's controller, saves, and compares both the
 * returned entity and the redisplayed widgets. It then saves a unit through its form and filters
 * the units list by creditor. The other tests build entities with the small factories at the end,
 * save them with salvar and reload them by id with carregar.
 */
package br.com.selreza.cobranca.xview.forms;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.db.repositories.SituacaoUnidadeRepository;
import br.com.selreza.cobranca.db.repositories.UnidadeRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Pessoa;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.exceptions.UniqueViolationException;
import br.com.selreza.cobranca.utils.FieldProperty;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.forms.credor.PanelCaracteristicas;
import br.com.selreza.cobranca.xview.forms.credor.PanelComissoes;
import br.com.selreza.cobranca.xview.forms.credor.PanelDadosComerciais;
import br.com.selreza.cobranca.xview.forms.credor.PanelEndereco;
import br.com.selreza.cobranca.xview.forms.credor.PanelFiltroExpTitulos;
import br.com.selreza.cobranca.xview.forms.credor.PanelInfosGerais;
import br.com.selreza.cobranca.xview.forms.credor.PanelParametrosCobranca;
import br.com.selreza.cobranca.xview.forms.credor.PanelServicos;
import br.com.selreza.cobranca.xview.mainpanels.PanelCredores;
import br.com.selreza.cobranca.xview.mainpanels.PanelUnidades;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.cobranca.xview.search.GridSearch;
import br.com.selreza.cobranca.xview.search.clause.PanelBuildClauses;

/**
 * Credores and Unidades: the creditor form refuses a blank name and keeps what each panel holds,
 * the unit form keeps its creditor, situation, owner and tenant, and the units panel finds them by
 * creditor; the repositories keep the CNPJ unique by digits, rewrite the export filter in place,
 * store a blank situation as none and search by name, owner or CNPJ.
 */
public class CredoresUnidadesJobTest {

	@Before
	public void limpar() throws Exception {
		// Wiping the tables before each test is what lets later checks count rows exactly, such as
		// a single ItemFiltro or an empty creditor list.
		TestDatabase.clean();
	}

	@Test
	public void credorEUnidadeSalvosPelosFormulariosReabertosEPesquisadosPorCredor() throws Exception {
		MainFrame frame = onEdt(MainFrame::getInstance);
		PanelCredores pCred = onEdt(() -> frame.menuCredores.getMainPanel());
		CredorForm fc = onEdt(() -> new CredorForm(pCred));
		// The click is queued with invokeLater rather than invokeAndWait, because the warning it
		// raises blocks until it is closed; waiting on the click would never return.
		SwingUtilities.invokeLater(() -> SwingTestUtils.<JButton>get(fc, "btnSave").doClick());
		// waitFor repeats the lookup until it yields a non-null value, here the first ConfirmModal
		// that is actually on screen.
		ConfirmModal aviso = waitFor(() -> (ConfirmModal) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ConfirmModal && w.isShowing()).findFirst().orElse(null));
		assertTrue(texts(aviso).contains("- Nome Fantasia"));
		SwingUtilities.invokeAndWait(aviso::dispose);
		// A refused save must leave no creditor row at all.
		assertTrue(TestDatabase.inTransaction(() -> new CredorRepository().listAll(new Credor())).isEmpty());

		// The form keeps one controller per tab panel; ctrl picks the one of a given panel class,
		// so each widget is reached through the panel that owns it.
		List<FormController<Credor>> ctrls = get(fc, "controllers");
		SwingUtilities.invokeAndWait(() -> {
			Object ig = ctrl(ctrls, PanelInfosGerais.class), sv = ctrl(ctrls, PanelServicos.class),
					hon = ctrl(ctrls, PanelParametrosCobranca.class);
			SwingTestUtils.<JTextField>get(ig, "tfNomeFantasia").setText("Condomínio Aurora");
			SwingTestUtils.<JTextField>get(ig, "tfCnpj").setText("12345678000195");
			// Switch off is expected to be stored as SituacaoCredor.INATIVO, as checked below.
			SwingTestUtils.<Switch>get(ig, "swSituacao").setSwitchOn(false);
			SwingTestUtils.<AutoSearchCombo<String>>get(ctrl(ctrls, PanelEndereco.class), "tfUf").setSelectedObject("SP");
			SwingTestUtils.<JTextField>get(ctrl(ctrls, PanelCaracteristicas.class), "tfEstimativaReceitaMensal").setText("45000.50");
			SwingTestUtils.<JCheckBox>get(sv, "tfCobrancaJudicial").setSelected(true);
			SwingTestUtils.<JSpinner>get(sv, "tfPrecoCobrancaJudicial").setValue(20.5);
			SwingTestUtils.<JComboBox<String>>get(sv, "tfFpCobrancaJudicial").setSelectedItem("Taxa de contrato fixa");
			SwingTestUtils.<JSpinner>get(ctrl(ctrls, PanelDadosComerciais.class), "tfDataIniContrato").setValue(new LocalDate(2021, 3, 15));
			SwingTestUtils.<JRadioButton>get(hon, "tfHonorariosPorTabela").setSelected(true);
			SwingTestUtils.<JSpinner>get(hon, "tfHonoTab4MaiorQue").setValue(60);
			SwingTestUtils.<JSpinner>get(ctrl(ctrls, PanelComissoes.class), "tfPercentTaxaFixa").setValue(12.5);
			// One export filter clause, year equals 2025, so the saved filter must come back with
			// exactly that value.
			SwingTestUtils.<PanelBuildClauses>get(ctrl(ctrls, PanelFiltroExpTitulos.class), "panelClauses")
					.setItens(List.of(clausula(Titulo.class, "ano", ConditionType.EQUALS, 2025)));
		});
		// With null as the previous entity, any current entity counts once the form is in edit
		// mode.
		Credor aurora = save(fc, null);
		assertEquals("12345678000195", aurora.getCnpj());
		assertEquals(SituacaoCredor.INATIVO, aurora.getSituacao());
		assertEquals("SP", aurora.getUf());
		// toPlainString keeps the scale, so "45000.50" typed in proves the two decimals survive
		// the money round trip.
		assertEquals("45000.50", aurora.getEstimativaReceitaMensal().getAmount().toPlainString());
		assertEquals("Taxa de contrato fixa", aurora.getFpCobrancaJudicial());
		assertEquals(new LocalDate(2021, 3, 15), aurora.getDataIniContrato());
		assertEquals(List.of(2025), aurora.getFiltroExportTitulos().getClauses().stream().map(ItemFiltro::getValue).collect(Collectors.toList()));
		// These are the widgets as redisplayed after the save, in order: name, switch off,
		// judicial collection on, price 20.5, table fees on, 60, fixed rate 12.5, and one filter
		// clause.
		assertEquals(List.of("Condomínio Aurora", false, true, 20.5, true, 60, 12.5, 1), onEdt(() -> {
			Object ig = ctrl(ctrls, PanelInfosGerais.class), sv = ctrl(ctrls, PanelServicos.class),
					hon = ctrl(ctrls, PanelParametrosCobranca.class);
			return Arrays.<Object>asList(SwingTestUtils.<JTextField>get(ig, "tfNomeFantasia").getText(),
					SwingTestUtils.<Switch>get(ig, "swSituacao").isSwitchOn(), SwingTestUtils.<JCheckBox>get(sv, "tfCobrancaJudicial").isSelected(),
					SwingTestUtils.<JSpinner>get(sv, "tfPrecoCobrancaJudicial").getValue(), SwingTestUtils.<JRadioButton>get(hon, "tfHonorariosPorTabela").isSelected(),
					SwingTestUtils.<JSpinner>get(hon, "tfHonoTab4MaiorQue").getValue(),
					SwingTestUtils.<JSpinner>get(ctrl(ctrls, PanelComissoes.class), "tfPercentTaxaFixa").getValue(),
					SwingTestUtils.<PanelBuildClauses>get(ctrl(ctrls, PanelFiltroExpTitulos.class), "panelClauses").getClauses().size());
		}));

		// A second creditor with unit 202 is saved directly so the later search by creditor has a
		// row to leave out.
		Credor bosque = salvar(credor("Residencial Bosque", "98765432000110"));
		salvar(unidade(bosque, "B", "202", "Ana Dona", null));
		PanelUnidades pUni = onEdt(() -> frame.menuUnidades.getMainPanel());
		UnidadeForm fu = onEdt(() -> new UnidadeForm(pUni));
		SwingUtilities.invokeAndWait(() -> {
			// The creditor combo gets the entity just saved, so the unit is linked to Aurora and
			// not to Bosque.
			SwingTestUtils.<AutoSearchCombo<Credor>>get(fu, "ascCredor").setSelectedObject(aurora);
			SwingTestUtils.<AutoSearchCombo<String>>get(fu, "ascSituacaoUnidade").setSelectedObject("REGULAR");
			SwingTestUtils.<JTextField>get(fu, "tfBloco").setText("A");
			SwingTestUtils.<JTextField>get(fu, "tfApartamento").setText("101");
			SwingTestUtils.<JTextField>get(get(fu, "pProprietario"), "tfNome").setText("Pedro Proprietário");
			SwingTestUtils.<JTextField>get(get(fu, "pLocatario"), "tfNome").setText("Lucas Locatário");
		});
		Unidade u = save(fu, null);
		assertEquals(List.of("Condomínio Aurora", "REGULAR", "Pedro Proprietário", "Lucas Locatário"),
				List.of(u.getCredor().getNomeFantasia(), u.getSituacao().getDescricao(), u.getProprietario().getNome(), u.getLocatario().getNome()));
		// After the save the form still shows the situation and the tenant's name, not only the
		// stored entity.
		assertEquals(List.of("REGULAR", "Lucas Locatário"), onEdt(() -> List.of(SwingTestUtils.<AutoSearchCombo<String>>get(fu, "ascSituacaoUnidade").getSelectedObject(),
				SwingTestUtils.<JTextField>get(get(fu, "pLocatario"), "tfNome").getText())));

		DefaultCardSearch<Unidade> card = onEdt(pUni::getCardSearch);
		CountDownLatch pesquisou = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> {
			// The latch is released only by a finished search that had clauses, so a search run
			// without filters cannot satisfy the wait.
			card.addCardSearchListener(new DefaultCardSearch.CardSearchListener() {
				public void searchStarted(List<ItemFiltro> clauses, int offSet, boolean appendData) {
				}

				public void searchFinished(List<ItemFiltro> clauses, int offSet, boolean appendData) {
					if (!clauses.isEmpty())
						pesquisou.countDown();
				}
			});
			// The value is lower case while the name is "Condomínio Aurora", so the CONTAINS match
			// has to ignore case for unit 101 to be found.
			SwingTestUtils.<PanelBuildClauses>get(card, "panelFilters").setItens(List.of(clausula(Unidade.class, "credor.nomeFantasia", ConditionType.CONTAINS, "aurora")));
			card.newSearch();
		});
		assertTrue(pesquisou.await(10, TimeUnit.SECONDS));
		// Only 101 may be listed; Bosque's 202 must be filtered out.
		assertEquals(List.of("101"), onEdt(() -> SwingTestUtils.<GridSearch<Unidade>>get(card, "grid").getData().stream()
				.map(Unidade::getApartamento).collect(Collectors.toList())));
	}

	@Test
	public void cnpjUnicoPelosDigitos() throws Exception {
		Credor aurora = salvar(credor("Aurora", "12345678000195"));
		try {
			// Same digits as Aurora's CNPJ but with punctuation, so uniqueness has to compare
			// digits only.
			salvar(credor("Outro", "12.345.678/0001-95"));
			fail("CNPJ repetido");
		} catch (UniqueViolationException e) {
			assertEquals("Já existe um credor com o CNPJ informado cadastrado.", e.getMessage());
		}
		aurora.setNomeFantasia("Aurora II");
		// Re-saving the same creditor with its own CNPJ must not count as a duplicate.
		salvar(aurora);
		// A blank and a null CNPJ both save next to each other, so missing CNPJs never collide.
		salvar(credor("Sem CNPJ", ""));
		salvar(credor("Sem CNPJ 2", null));
		// Sorted names: the refused "Outro" is absent and Aurora appears under its new name.
		assertEquals(List.of("Aurora II", "Sem CNPJ", "Sem CNPJ 2"), TestDatabase.inTransaction(() -> new CredorRepository().listAll(new Credor()))
				.stream().map(Credor::getNomeFantasia).sorted().collect(Collectors.toList()));
	}

	@Test
	public void filtroDeExportacaoRegravadoNoMesmoLugarEExcluidoComOCredor() throws Exception {
		Credor aurora = credor("Aurora", null);
		aurora.setFiltroExportTitulos(new Filtro());
		aurora.getFiltroExportTitulos().setClauses(List.of(clausula(Titulo.class, "ano", ConditionType.EQUALS, 2025)));
		salvar(aurora);
		// Reloads by id so the clauses come from the database, not from the object in memory.
		Credor lido = carregar(aurora);
		assertEquals(List.of(2025), valores(lido.getFiltroExportTitulos()));
		Long idFiltro = lido.getFiltroExportTitulos().getId();

		// The loaded filter gets new clauses in place; the test then requires the same filter id
		// and a single clause row.
		lido.getFiltroExportTitulos().setClauses(List.of(clausula(Titulo.class, "ano", ConditionType.EQUALS, 2026)));
		salvar(lido);
		assertEquals(idFiltro, carregar(aurora).getFiltroExportTitulos().getId());
		assertEquals(List.of(2026), valores(carregar(aurora).getFiltroExportTitulos()));
		// One ItemFiltro row in the whole table means the 2025 clause was replaced, not kept next
		// to 2026.
		assertEquals(1, TestDatabase.inTransaction(() -> new BasicRepository<ItemFiltro>().listAll(new ItemFiltro())).size());

		salvar(unidade(aurora, "A", "101", "Pedro", null));
		try {
			// With a unit pointing at it the delete is rejected by the database; the test only
			// looks for the constraint name in the message.
			TestDatabase.inTransaction(() -> new CredorRepository().delete(aurora));
			fail("credor com unidades não pode ser excluído");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("unidades_id_credor_fkey"));
		}
		// The failed delete must not have removed or changed the filter.
		assertEquals(List.of(2026), valores(carregar(aurora).getFiltroExportTitulos()));
		// The only unit is removed so the creditor delete below can succeed.
		TestDatabase.inTransaction(() -> new UnidadeRepository().delete(new UnidadeRepository().listAll(new Unidade()).get(0)));
		// the row's delete button of the Credores list (after its confirmation) goes through the list's repository
		GridSearch<Credor> grid = SwingTestUtils.get(onEdt(() -> MainFrame.getInstance().menuCredores.getMainPanel().getCardSearch()), "grid");
		JButton btn = new JButton();
		// GridSearch.delete is private, so it is reached through reflection with the same button
		// and entity a row would pass.
		Method delete = GridSearch.class.getDeclaredMethod("delete", JButton.class, BasicEntity.class);
		delete.setAccessible(true);
		onEdt(() -> delete.invoke(grid, btn, aurora));
		// Waits until the passed button is enabled, which the test takes as the end of the delete.
		waitFor(() -> btn.isEnabled() ? true : null);
		assertNull(carregar(aurora));
		// No Filtro row left means the export filter was deleted together with its creditor.
		assertTrue(TestDatabase.inTransaction(() -> new BasicRepository<Filtro>().listAll(new Filtro())).isEmpty());
	}

	@Test
	public void situacaoEmBrancoNaoGravadaEUnidadeExcluidaNaoEncontrada() throws Exception {
		Credor aurora = salvar(credor("Aurora", null));
		// A situation made only of a space.
		Unidade u = unidade(aurora, "A", "101", "Pedro", " ");
		salvar(u);
		assertNull(carregar(u).getSituacao());
		// No SituacaoUnidade row either, so the blank value is not stored as a situation of its
		// own.
		assertTrue(situacoes().isEmpty());

		u.setSituacao(new SituacaoUnidade("ACORDO"));
		salvar(u);
		Unidade lida = carregar(u);
		assertEquals("ACORDO", lida.getSituacao().getDescricao());
		assertEquals("Aurora", lida.getCredor().getNomeFantasia());
		try {
			// The situation "ACORDO" is still referenced by the unit, so the database refuses the
			// delete.
			TestDatabase.inTransaction(() -> new SituacaoUnidadeRepository().delete(new SituacaoUnidade("ACORDO")));
			fail("situação em uso não pode ser excluída");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("unidades_situacao_fkey"));
		}

		TestDatabase.inTransaction(() -> new UnidadeRepository().delete(u));
		assertNull(carregar(u));
		// Once the unit is gone the same situation delete goes through.
		TestDatabase.inTransaction(() -> new SituacaoUnidadeRepository().delete(new SituacaoUnidade("ACORDO")));
		assertTrue(situacoes().isEmpty());
	}

	@Test
	public void pesquisaPorNomeSemAcentoProprietarioECnpj() throws Exception {
		Credor aurora = salvar(credor("Condomínio Aurora", "12345678000195"));
		Credor bosque = salvar(credor("Residencial Bosque", "98765432000110"));
		salvar(unidade(aurora, "A", "101", "Pedro Proprietário", null));
		salvar(unidade(bosque, "B", "202", "Ana Dona", null));

		// Lower case without the accent must still match "Condomínio Aurora".
		assertEquals(List.of("101"), aptos("condominio aurora"));
		// The doubled space must still match "Ana Dona".
		assertEquals(List.of("202"), aptos("ana  dona"));
		// A formatted CNPJ finds the creditor stored with digits only.
		assertEquals(List.of("Residencial Bosque"), TestDatabase.inTransaction(() -> new CredorRepository().searchByString("98.765.432/0001-10", 10, 0, null))
				.getPageList().stream().map(Credor::getNomeFantasia).collect(Collectors.toList()));
	}

	private static List<String> aptos(String busca) throws Exception {
		// First page of at most ten units, returning only the apartment numbers.
		return TestDatabase.inTransaction(() -> new UnidadeRepository().searchByString(busca, 10, 0, null)).getPageList().stream()
				.map(Unidade::getApartamento).collect(Collectors.toList());
	}

	private static List<SituacaoUnidade> situacoes() throws Exception {
		// An empty search text with a limit of ten lists every stored situation, up to ten.
		return TestDatabase.inTransaction(() -> new SituacaoUnidadeRepository().searchByString("", 10));
	}

	private static List<Serializable> valores(Filtro f) {
		return f.getClauses().stream().map(ItemFiltro::getValue).collect(Collectors.toList());
	}

	/** One clause built as the search bar builds it. */
	private static ItemFiltro clausula(Class<?> clazz, String prop, ConditionType tipo, Serializable valor) {
		ItemFiltro f = new ItemFiltro();
		// The dotted path is resolved against the given class; the entity comes from the resolved
		// property's type, while the full path is kept as root property.
		FieldProperty fp = ReflectionUtils.getAliasProp(prop, clazz);
		f.setEntity(SearchEntity.fromClass(fp.getType()));
		f.setProperty(fp.getProperty());
		f.setRootProperty(prop);
		f.setConditionType(tipo);
		// The clause is joined with AND.
		f.setAndClause(true);
		f.setValue(valor);
		return f;
	}

	private static Credor credor(String nome, String cnpj) {
		Credor c = new Credor();
		c.setNomeFantasia(nome);
		c.setCnpj(cnpj);
		// Every creditor built here starts ATIVO unless a test changes it.
		c.setSituacao(SituacaoCredor.ATIVO);
		return c;
	}

	private static Unidade unidade(Credor credor, String bloco, String apto, String proprietario, String situacao) {
		Unidade u = new Unidade(credor);
		u.setBloco(bloco);
		u.setApartamento(apto);
		// Owner and tenant are always present as people; the tenant has no name.
		u.setProprietario(new Pessoa());
		u.getProprietario().setNome(proprietario);
		u.setLocatario(new Pessoa());
		// Null means no situation, while any other text, even a single space, becomes a
		// SituacaoUnidade with that description.
		u.setSituacao(situacao == null ? null : new SituacaoUnidade(situacao));
		return u;
	}

	private static <T extends BasicEntity> T salvar(T e) throws Exception {
		// Anything that is not a Credor is cast to Unidade, so only those two types may be passed;
		// the same instance is returned for chaining.
		if (e instanceof Credor)
			TestDatabase.inTransaction(() -> new CredorRepository().save((Credor) e));
		else
			TestDatabase.inTransaction(() -> new UnidadeRepository().save((Unidade) e));
		return e;
	}

	private static Credor carregar(Credor c) throws Exception {
		// A prototype holding only the id; the tests expect null back once the creditor is
		// deleted.
		Credor proto = new Credor();
		proto.setId(c.getId());
		return TestDatabase.inTransaction(() -> new CredorRepository().loadUnique(proto));
	}

	private static Unidade carregar(Unidade u) throws Exception {
		return TestDatabase.inTransaction(() -> new UnidadeRepository().loadUnique(new Unidade(u.getId())));
	}

	private static Object ctrl(List<FormController<Credor>> ctrls, Class<?> clazz) {
		// Throws NoSuchElementException if no controller of that panel class exists.
		return ctrls.stream().filter(clazz::isInstance).findFirst().get();
	}

	/** Clicks "Salvar e continuar editando" and waits for the form to show the record reloaded. */
	private <T extends BasicEntity> T save(AbstractEntityForm<T> form, T antes) throws Exception {
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(form, "btnSave").doClick());
		// Comparison is by identity: the wait ends once the form is in edit mode and shows a
		// different object than antes.
		return waitFor(() -> form.isEditMode() && form.getCurrentEntity() != antes ? form.getCurrentEntity() : null);
	}
}
