/*
 * Tests for calls and negotiations that open each panel's form through its add button, fill the
 * private widgets by name on the event thread and save with "Salvar e ir para pesquisa". abrirForm
 * and salvarEPesquisar share the panel's cardSearch and formPanel fields, so a form must be opened
 * before it is filled and saved. The repository tests work on entities directly inside
 * TestDatabase.inTransaction. They load them back with carregar and search them with ids, which
 * builds the filter item the way the search panel builds it. Each test starts from
 * TestDatabase.clean().
 */
package br.com.selreza.cobranca.xview.mainpanels;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ColaboradorRepository;
import br.com.selreza.cobranca.db.repositories.LigacaoRepository;
import br.com.selreza.cobranca.db.repositories.NegociacaoRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.utils.FieldProperty;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.forms.AbstractEntityForm;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.cobranca.xview.search.GridSearch;

/**
 * Ligações e Negociações: a negotiation without its process number warns and saves nothing, then is
 * saved from its panel's form and found by the panel's search, as is a call; the repositories keep
 * calls without collaborators, filter each side of a call by its own join and write cleared
 * collaborator and settlement date as null.
 */
public class LigacoesNegociacoesJobTest {

	@Test
	public void negociacaoSemProcessoAvisaESalvaDepoisELigacaoTambemEntraNaPesquisa() throws Exception {
		TestDatabase.clean();
		// Both collaborators are saved before any form opens, so the combos can be given stored
		// entities.
		Colaborador ana = colaborador("Ana Souza", "2001"), bruno = colaborador("Bruno Lima", "2002");

		PanelNegociacoes pNeg = onEdt(PanelNegociacoes::new);
		AbstractEntityForm<Negociacao> fNeg = abrirForm(pNeg);
		SwingUtilities.invokeAndWait(() -> {
			// The two-argument get finds the widget by name on the form without naming the class
			// that declares it.
			SwingTestUtils.<AutoSearchCombo<Colaborador>>get(fNeg, "ascNegociador").setSelectedObject(ana);
			SwingTestUtils.<JSpinnerDate>get(fNeg, "spDataAcordo").setValue(new LocalDate(2025, 3, 5));
			SwingTestUtils.<JSpinnerDate>get(fNeg, "spDataVencimento").setValue(new LocalDate(2025, 3, 20));
			SwingTestUtils.<JNumberField>get(fNeg, "nfValor").setValue(new BigDecimal("1500.50"));
			SwingTestUtils.<JNumberField>get(fNeg, "nfValorJuros").setValue(new BigDecimal("100.25"));
		});
		JButton salvar = get(fNeg, AbstractEntityForm.class, "btnSaveAndSearch");
		// invokeLater lets the test thread carry on while the click, and any dialog it opens, runs
		// on the event thread. invokeAndWait would return only after the click handler itself
		// returned.
		SwingUtilities.invokeLater(salvar::doClick);
		// Scans every window for a showing ConfirmModal, and waitFor keeps polling until one
		// appears.
		ConfirmModal aviso = waitFor(() -> (ConfirmModal) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof ConfirmModal && w.isShowing()).findFirst().orElse(null));
		// The warning lists the missing process number, which is the only required field left
		// empty.
		assertTrue(texts(aviso).contains("- Nº Processo"));
		SwingUtilities.invokeAndWait(aviso::dispose);
		// After the warning is dismissed, the table still has no negotiation.
		assertTrue(TestDatabase.inTransaction(() -> new NegociacaoRepository().listAll(new Negociacao())).isEmpty());

		// The form keeps the values typed earlier, so only the process number is added before
		// saving again.
		List<Negociacao> negs = salvarEPesquisar(pNeg, fNeg, f -> SwingTestUtils.<JTextField>get(f, "tfNumProcesso").setText("0001234-56.2025"));
		assertEquals(1, negs.size());
		Negociacao n = negs.get(0);
		assertEquals("0001234-56.2025", n.getNumProcesso());
		assertEquals("Ana Souza", n.getNegociador().getNome());
		assertEquals(new LocalDate(2025, 3, 20), n.getDataVencimento());
		assertNull(n.getDataQuitacao());
		// compareTo ignores scale, so 1500.50 matches even if the stored amount comes back with a
		// different number of decimals.
		assertEquals(0, new BigDecimal("1500.50").compareTo(n.getValor().getAmount()));
		assertEquals(0, new BigDecimal("100.25").compareTo(n.getValorJuros().getAmount()));

		PanelLigacoes pLig = onEdt(PanelLigacoes::new);
		AbstractEntityForm<Ligacao> fLig = abrirForm(pLig);
		// The call form is filled and saved through the same helper. The helper waits for one
		// record, so this panel must find only this call.
		List<Ligacao> ligs = salvarEPesquisar(pLig, fLig, f -> {
			SwingTestUtils.<AutoSearchCombo<Colaborador>>get(f, "ascColaboradorOrigem").setSelectedObject(ana);
			SwingTestUtils.<AutoSearchCombo<Colaborador>>get(f, "ascColaboradorRecep").setSelectedObject(bruno);
			SwingTestUtils.<JSpinnerDate>get(f, "spDataChamada").setValue(new LocalDate(2025, 3, 10));
			SwingTestUtils.<JSpinnerDate>get(f, "spHoraChamada").setValue(new LocalTime(14, 30));
			// Duration and talk time are held as LocalTime values, so 0:05:20 means five minutes
			// and twenty seconds.
			SwingTestUtils.<JSpinnerDate>get(f, "spDuracao").setValue(new LocalTime(0, 5, 20));
			SwingTestUtils.<JSpinnerDate>get(f, "spConversacao").setValue(new LocalTime(0, 4, 10));
			SwingTestUtils.<JTextField>get(f, "tfOrigem").setText("2001");
			SwingTestUtils.<JTextField>get(f, "tfDestino").setText("2002");
		});
		assertEquals(1, ligs.size());
		Ligacao l = ligs.get(0);
		assertEquals("Ana Souza", l.getColaboradorOrigem().getNome());
		assertEquals("Bruno Lima", l.getColaboradorReceptivo().getNome());
		assertEquals(new LocalTime(14, 30), l.getHoraChamada());
		assertEquals(new LocalTime(0, 5, 20), l.getDuracao());
		assertEquals("2002", l.getDestino());
	}

	@Test
	public void ligacaoSemColaboradoresEFiltroPorCadaLado() throws Exception {
		TestDatabase.clean();
		Colaborador ana = colaborador("Ana Souza", "2001"), bruno = colaborador("Bruno Lima", "2002");
		// The second call has neither collaborator. Both calls are saved in one transaction, and
		// the lambda returns a value because inTransaction expects one.
		Ligacao anaParaBruno = ligacao(ana, bruno), semColaboradores = ligacao(null, null);
		TestDatabase.inTransaction(() -> {
			new LigacaoRepository().save(anaParaBruno);
			return new LigacaoRepository().save(semColaboradores);
		});
		// Loading the call without collaborators must give nulls on both sides rather than fail.
		Ligacao lida = carregar(new LigacaoRepository(), semColaboradores.getId(), new Ligacao());
		assertNull(lida.getColaboradorOrigem());
		assertNull(lida.getColaboradorReceptivo());
		assertEquals("Bruno Lima", carregar(new LigacaoRepository(), anaParaBruno.getId(), new Ligacao()).getColaboradorReceptivo().getNome());

		// The lowercase "bruno" still finds "Bruno Lima", so the match ignores case. The call with
		// no collaborators is not returned.
		assertEquals(List.of(anaParaBruno.getId()), ids(new LigacaoRepository(), Ligacao.class, "colaboradorReceptivo.nome", "bruno"));
		// Bruno is only the receiving side, so filtering by the originating side's name finds
		// nothing: each side is filtered through its own join.
		assertEquals(List.of(), ids(new LigacaoRepository(), Ligacao.class, "colaboradorOrigem.nome", "bruno"));

		// Clearing a collaborator and saving again must store null, not keep the old link.
		anaParaBruno.setColaboradorOrigem(null);
		TestDatabase.inTransaction(() -> new LigacaoRepository().save(anaParaBruno));
		assertNull(carregar(new LigacaoRepository(), anaParaBruno.getId(), new Ligacao()).getColaboradorOrigem());
	}

	@Test
	public void negociacaoComQuitacaoApagadaEFiltroPeloNegociador() throws Exception {
		TestDatabase.clean();
		Colaborador ana = colaborador("Ana Souza", "2001"), bruno = colaborador("Bruno Lima", "2002");
		// Ana's negotiation is paid on 2025-03-24 and Bruno's is not paid.
		Negociacao daAna = negociacao(ana, new LocalDate(2025, 3, 24)), doBruno = negociacao(bruno, null);
		TestDatabase.inTransaction(() -> {
			new NegociacaoRepository().save(daAna);
			return new NegociacaoRepository().save(doBruno);
		});
		// Only Bruno's negotiation is found by his negotiator's name.
		assertEquals(List.of(doBruno.getId()), ids(new NegociacaoRepository(), Negociacao.class, "negociador.nome", "bruno"));

		// The cleared settlement date is saved as null, while the negotiator stays as it was.
		daAna.setDataQuitacao(null);
		TestDatabase.inTransaction(() -> new NegociacaoRepository().save(daAna));
		Negociacao lida = carregar(new NegociacaoRepository(), daAna.getId(), new Negociacao());
		assertNull(lida.getDataQuitacao());
		assertEquals("Ana Souza", lida.getNegociador().getNome());
	}

	/** Clicks the panel's add button and returns the form it opened. */
	private <T extends BasicEntity> AbstractEntityForm<T> abrirForm(AbstractSearchMainPanel<T> panel) throws Exception {
		// cardSearch is declared in AbstractSearchMainPanel and btnAdd in its CardSearch class, so
		// both are read through the class that declares them.
		DefaultCardSearch<T> card = get(panel, AbstractSearchMainPanel.class, "cardSearch");
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(card, AbstractSearchMainPanel.CardSearch.class, "btnAdd").doClick());
		// The click fills the panel's formPanel field, which is read only after invokeAndWait
		// returns.
		return get(panel, AbstractSearchMainPanel.class, "formPanel");
	}

	/** Fills the form, saves it with "Salvar e ir para pesquisa", then reloads the panel and returns its search result. */
	private <T extends BasicEntity> List<T> salvarEPesquisar(AbstractSearchMainPanel<T> panel, AbstractEntityForm<T> form, Consumer<AbstractEntityForm<T>> fill)
			throws Exception {
		DefaultCardSearch<T> card = get(panel, AbstractSearchMainPanel.class, "cardSearch");
		// Filling and clicking happen in one event-thread call, so the save sees every value the
		// fill set.
		SwingUtilities.invokeAndWait(() -> {
			fill.accept(form);
			SwingTestUtils.<JButton>get(form, AbstractEntityForm.class, "btnSaveAndSearch").doClick();
		});
		// The save is done once the form has cleared its entity and the search card counts exactly
		// one record. A count other than one keeps waitFor polling.
		waitFor(() -> form.getCurrentEntity() == null && card.getTotalRecords() == 1 ? true : null);
		reloadAndWait(panel);
		// The grid's rows are read on the event thread after the reload.
		return onEdt(() -> SwingTestUtils.<GridSearch<T>>get(card, DefaultCardSearch.class, "grid").getData());
	}

	/** The ids the repository finds with one "contains" filter, built as the search panel builds it. */
	private static <T extends BasicEntity> List<Long> ids(AbstractSearchRepository<T> rep, Class<T> clazz,
			String prop, Serializable valor) throws Exception {
		ItemFiltro f = new ItemFiltro();
		// getAliasProp resolves the dotted path, such as "colaboradorReceptivo.nome", to the
		// entity type and the property the filter item needs.
		FieldProperty fp = ReflectionUtils.getAliasProp(prop, clazz);
		f.setEntity(SearchEntity.fromClass(fp.getType()));
		f.setProperty(fp.getProperty());
		f.setRootProperty(prop);
		f.setConditionType(ConditionType.CONTAINS);
		f.setValue(valor);
		// Returns only the ids of the entities found, in the order the repository gives them.
		return TestDatabase.inTransaction(() -> rep.searchByClauses(List.of(f), 0, 0, null).getPageList()).stream()
				.map(BasicEntity::getId).collect(Collectors.toList());
	}

	private static <T extends BasicEntity> T carregar(BasicRepository<T> rep, Long id, T proto) throws Exception {
		// The prototype carries only the id, which loadUnique uses to find the row.
		proto.setId(id);
		return TestDatabase.inTransaction(() -> rep.loadUnique(proto));
	}

	private static Colaborador colaborador(String nome, String ramal) throws Exception {
		Colaborador c = new Colaborador();
		c.setNome(nome);
		c.setRamal(ramal);
		c.setAtivo(true);
		// Returns the saved collaborator, which has its id, so forms and entities can refer to it.
		return TestDatabase.inTransaction(() -> new ColaboradorRepository().save(c));
	}

	private static Ligacao ligacao(Colaborador origem, Colaborador receptivo) {
		Ligacao l = new Ligacao();
		l.setColaboradorOrigem(origem);
		l.setColaboradorReceptivo(receptivo);
		l.setOrigem("2001");
		l.setDestino("2002");
		l.setDataChamada(new LocalDate(2025, 3, 10));
		l.setHoraChamada(new LocalTime(14, 30));
		l.setDuracao(new LocalTime(0, 5));
		l.setConversacao(new LocalTime(0, 4));
		// Every call built here has the same numbers, date and times, so the tests differ only in
		// their collaborators.
		return l;
	}

	private static Negociacao negociacao(Colaborador negociador, LocalDate quitacao) {
		Negociacao n = new Negociacao();
		n.setNegociador(negociador);
		n.setNumProcesso("0001234-56.2025");
		n.setDataAcordo(new LocalDate(2025, 3, 5));
		n.setDataVencimento(new LocalDate(2025, 3, 20));
		n.setDataQuitacao(quitacao);
		// The process number is always filled, so the repository tests never hit the
		// missing-process warning.
		return n;
	}
}
