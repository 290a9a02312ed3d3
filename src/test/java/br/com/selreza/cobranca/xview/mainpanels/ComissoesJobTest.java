/*
 * Tests of commission closings: collaborators, teams, targets and payments are saved through
 * repositories, then a closing is generated either from the Comissões screen or directly through
 * FechamentoComissoesRepository.gerarComissoes. Screen steps that raise a ConfirmModal go through
 * confirmar, which queues the click and presses the modal's confirm button, and results are read
 * back as sorted text lines built by linha. Each payment's commission base is its honorário plus
 * contract fee plus direct payment fee, so the hand-worked totals in the assertions follow from
 * the amounts passed to pagamento.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.ColaboradorRepository;
import br.com.selreza.cobranca.db.repositories.ComissaoColaboradorRepository;
import br.com.selreza.cobranca.db.repositories.ComissaoTimeRepository;
import br.com.selreza.cobranca.db.repositories.FechamentoComissoesRepository;
import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.db.repositories.TimeRepository;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.MetaColaborador;
import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;
import br.com.selreza.cobranca.exceptions.ComissaoException;
import br.com.selreza.cobranca.mappers.BeanManagerMapper;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.forms.FechamentoComissoesForm;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.cobranca.xview.search.GridSearch;

/**
 * Comissões: a closing started from the panel with a period without payments warns and saves
 * nothing; March's closing is computed from the payments and targets, shown with the amounts worked
 * out by hand, opened again from the list and deleted, which frees its payments. The rules: a target
 * reached at its exact value, a member without targets counting only for the team, a staff member
 * without team getting no bonus, a team without targets, the supervisor's higher target, and a
 * period already closed giving no new closing.
 */
public class ComissoesJobTest {

	@Before
	public void limpar() throws Exception {
		// Wiping the tables first keeps the closing counts and the "already closed" rule
		// independent of earlier tests.
		TestDatabase.clean();
		// as the start's database check does, before any repository builds its property proxies
		BeanManagerMapper.getBeanManager();
	}

	@Test
	public void fechamentoDeMarcoPelaTelaConferidoAMaoReabertoEExcluido() throws Exception {
		// Carla has no team and no targets; she only takes part as the team's supervisor.
		Colaborador carla = colaborador("Carla Mendes", null);
		// Team targets pair a payment total with a fixed bonus, 2000 gives 100 and 10000 gives
		// 500; supervisor targets pair a total with a percentage, 3000 gives 2% and 6000 gives 3%.
		Time norte = time("Equipe Norte", carla, List.of(new MetaTime(m("2000"), m("100")), new MetaTime(m("10000"), m("500"))),
				List.of(new MetaSupervisor(m("3000"), new BigDecimal("2")), new MetaSupervisor(m("6000"), new BigDecimal("3"))));
		Colaborador ana = colaborador("Ana Souza", norte, new MetaColaborador(m("1000"), new BigDecimal("5")),
				new MetaColaborador(m("3000"), new BigDecimal("8")));
		Colaborador bruno = colaborador("Bruno Lima", norte, new MetaColaborador(m("5000"), new BigDecimal("10")));
		// Ana's base is 1600+300+100 = 2000 plus 1200+200+0 = 1400, 3400 in all; Bruno's March
		// base is 1500+300+0 = 1800.
		pagamento(ana, new LocalDate(2026, 3, 5), "1600", "300", "100");
		pagamento(ana, new LocalDate(2026, 3, 10), "1200", "200", "0");
		pagamento(bruno, new LocalDate(2026, 3, 15), "1500", "300", "0");
		// Received in April, outside the March period, so it must stay without a commission.
		Pagamento abril = pagamento(bruno, new LocalDate(2026, 4, 2), "999", "0", "0");

		MainFrame frame = onEdt(MainFrame::getInstance);
		PanelComissoes panel = onEdt(() -> frame.menuComissoes.getMainPanel());
		AbstractSearchMainPanel<FechamentoComissoes>.CardSearch lista = onEdt(panel::getCardSearch);
		// The button is looked up in the fields declared by CardSearch, not in the subclass.
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(lista, AbstractSearchMainPanel.CardSearch.class, "btnAdd").doClick());
		// The form is read from the field formPanel declared in AbstractSearchMainPanel.
		FechamentoComissoesForm form = get(panel, AbstractSearchMainPanel.class, "formPanel");
		Object inicio = get(form, "panelNew");

		// the dates left as they come (now): no payment in the period
		confirmar(() -> SwingTestUtils.<JButton>get(inicio, "btnStart").doClick());
		ConfirmModal aviso = modal();
		assertTrue(texts(aviso).contains("Nenhuma comissão pôde ser gerada"));
		SwingUtilities.invokeAndWait(aviso::dispose);
		// The warning path must not leave a closing behind.
		assertTrue(fechamentos().isEmpty());

		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<JSpinnerDate>get(inicio, "spIni").setValue(new DateTime(2026, 3, 1, 0, 0));
			// The period covers all of March up to 23:59 on the 31st, so the April payment falls
			// outside it.
			SwingTestUtils.<JSpinnerDate>get(inicio, "spFim").setValue(new DateTime(2026, 3, 31, 23, 59));
			SwingTestUtils.<JTextField>get(inicio, "tfObservacoes").setText("Março");
		});
		confirmar(() -> SwingTestUtils.<JButton>get(inicio, "btnStart").doClick());
		// Edit mode marks that the closing was generated and is now shown.
		waitFor(() -> form.isEditMode() ? true : null);
		Object view = get(form, "panelView"), totais = get(view, "cardTotais");
		// Ana 3400 reaches 3000 (8%): 272 + team bonus 100; Bruno 1800 misses 5000: 0 + 100;
		// team 5200 reaches 2000 (bonus 100) and the supervisor's 3000 (2%): 104
		assertEquals(List.of("Ana Souza 3400.00 3000.00 8% 272.00 Equipe Norte 100.00 372.00",
				"Bruno Lima 1800.00 0.00 0% 0.00 Equipe Norte 100.00 100.00"), linhas(get(view, "cardSearchComCols"), 2));
		assertEquals(List.of("Equipe Norte Carla Mendes 5200.00 2000.00 100.00 3000.00 2% 104.00"), linhas(get(view, "cardSearchComTimes"), 1));
		// Totals: payments 3400+1800 = 5200, collaborators 372+100 = 472, supervisor 104, shown in
		// Brazilian currency format.
		assertEquals(List.of("R$ 5.200,00", "R$ 472,00", "R$ 104,00", "Março"), onEdt(() -> Arrays.asList(
				SwingTestUtils.<JTextField>get(totais, "tfTotalPagamentos").getText(), SwingTestUtils.<JTextField>get(totais, "tfTotalComissoesCol").getText(),
				SwingTestUtils.<JTextField>get(totais, "tfTotalComissoesSup").getText(), SwingTestUtils.<JTextField>get(totais, "tfObservacoes").getText())));
		assertFalse(TestDatabase.inTransaction(() -> new PagamentoRepository().loadUnique(abril)).isComissaoGerada());

		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(view, "btnBackToSearch").doClick());
		// Waits for the list to hold exactly the new closing before taking its grid data.
		List<FechamentoComissoes> achados = waitFor(() -> lista.getTotalRecords() == 1 ? SwingTestUtils.<GridSearch<FechamentoComissoes>>get(lista,
				DefaultCardSearch.class, "grid").getData() : null);
		SwingUtilities.invokeAndWait(() -> panel.load(achados.get(0)));
		// The reopened closing shows the same two collaborator rows.
		assertEquals(2, linhas(get(view, "cardSearchComCols"), 2).size());

		confirmar(() -> SwingTestUtils.<JButton>get(view, "btnDelete").doClick());
		waitFor(() -> lista.getTotalRecords() == 0 ? true : null);
		assertTrue(fechamentos().isEmpty());
		// Deleting the closing must clear the commission flag on every payment, the March ones
		// included.
		assertTrue(TestDatabase.inTransaction(() -> new PagamentoRepository().listAll(new Pagamento())).stream().noneMatch(Pagamento::isComissaoGerada));
	}

	@Test
	public void regrasDasComissoesDeColaboradoresTimesESupervisores() throws Exception {
		// Sueli supervises Sul, whose single team target is 1000 with bonus 50 and whose
		// supervisor targets are 1000 at 1% and 2000 at 4%.
		Colaborador sueli = colaborador("Sueli", null);
		Time sul = time("Sul", sueli, List.of(new MetaTime(m("1000"), m("50"))),
				List.of(new MetaSupervisor(m("1000"), BigDecimal.ONE), new MetaSupervisor(m("2000"), new BigDecimal("4"))));
		// Vazio has neither supervisor nor targets.
		Time vazio = time("Vazio", null, List.of(), List.of());
		Colaborador dora = colaborador("Dora", sul, new MetaColaborador(m("1500"), BigDecimal.TEN));
		// Edu has a team but no targets of his own.
		Colaborador edu = colaborador("Edu", sul);
		// Fabi has a target but no team.
		Colaborador fabi = colaborador("Fabi", null, new MetaColaborador(m("100"), new BigDecimal("5")));
		Colaborador gil = colaborador("Gil", vazio, new MetaColaborador(m("100"), BigDecimal.TEN));
		// Dora's base is 1000+400+100 = 1500, exactly her 1500 target, so 10% gives 150, and Sul's
		// bonus of 50 makes 200.
		pagamento(dora, new LocalDate(2026, 5, 4), "1000", "400", "100");
		// Edu's 500 adds to Sul's total, 1500+500 = 2000, reaching the team target of 1000 and the
		// supervisor's 2000 exactly; 4% of 2000 gives 80.
		Pagamento doEdu = pagamento(edu, new LocalDate(2026, 5, 5), "500", "0", "0");
		pagamento(fabi, new LocalDate(2026, 5, 6), "400", "0", "0");
		pagamento(gil, new LocalDate(2026, 5, 7), "300", "0", "0");
		DateTime ini = new DateTime(2026, 5, 1, 0, 0), fim = new DateTime(2026, 5, 31, 23, 59);

		FechamentoComissoes f = TestDatabase.inTransaction(() -> new FechamentoComissoesRepository().gerarComissoes(ini, fim, "Maio"));
		// Payments 1500+500+400+300 = 2700; collaborators 200+20+30 = 250; supervisor 80.
		assertEquals(Arrays.asList(m("2700"), m("250"), m("80")), Arrays.asList(f.getTotalPagamentos(), f.getTotalComissoesCol(), f.getTotalComissoesSup()));
		List<String> cols = TestDatabase.inTransaction(() -> new ComissaoColaboradorRepository().searchByClauses(new ArrayList<>(), 0, 0, null))
				.getPageList().stream().map(ComissoesJobTest::linha).sorted().collect(Collectors.toList());
		// Edu has no row; Fabi's team columns are dashes since she has no team, and Gil's Vazio
		// bonus is 0.
		assertEquals(List.of("Dora 1500.00 1500.00 10% 150.00 Sul 50.00 200.00", "Fabi 400.00 100.00 5% 20.00 - - 20.00",
				"Gil 300.00 100.00 10% 30.00 Vazio 0.00 30.00"), cols);
		List<String> times = TestDatabase.inTransaction(() -> new ComissaoTimeRepository().searchByClauses(new ArrayList<>(), 0, 0, null))
				.getPageList().stream().map(ComissoesJobTest::linha).sorted().collect(Collectors.toList());
		// Vazio has no supervisor, so it is shown with a dash and zeros throughout, while its
		// payments still total 300.
		assertEquals(List.of("Sul Sueli 2000.00 1000.00 50.00 2000.00 4% 80.00", "Vazio - 300.00 0.00 0.00 0.00 0% 0.00"), times);
		Pagamento lido = TestDatabase.inTransaction(() -> new PagamentoRepository().loadUnique(doEdu));
		// Edu gets no individual commission, yet his payment is linked to the supervisor's
		// commission.
		assertNull(lido.getComissaoColaborador());
		assertNotNull(lido.getComissaoSupervisor());

		try {
			// Generating again for the same period must throw ComissaoException and leave the
			// single closing in place.
			TestDatabase.inTransaction(() -> new FechamentoComissoesRepository().gerarComissoes(ini, fim, "De novo"));
			fail("período já fechado");
		} catch (ComissaoException e) {
			assertEquals(1, fechamentos().size());
		}
	}

	/** Waits for the card to list that many rows and gives them as text, sorted. */
	private List<String> linhas(DefaultCardSearch<?> card, int total) throws Exception {
		// The grid field is looked up in DefaultCardSearch; sorting makes the comparison
		// independent of row order.
		return waitFor(() -> card.getTotalRecords() == total ? SwingTestUtils.<GridSearch<?>>get(card, DefaultCardSearch.class, "grid").getData()
				.stream().map(ComissoesJobTest::linha).sorted().collect(Collectors.toList()) : null);
	}

	private static String linha(Object o) {
		if (o instanceof ComissaoColaborador) {
			ComissaoColaborador c = (ComissaoColaborador) o;
			ComissaoTime t = c.getComissaoTime();
			// Amounts are turned into text by string concatenation, which gives plain values such
			// as "3400.00"; the team columns become "-" when the commission has no ComissaoTime.
			return String.join(" ", c.getColaborador().getNome(), "" + c.getTotalIndividual(), "" + c.getValorMetaAlcancada(),
					pct(c.getPercentComissao()), "" + c.getValorComissaoIndividual(), t == null ? "-" : t.getTime().getNome(),
					t == null ? "-" : "" + t.getValorBonusEquipe(), "" + c.getValorTotal());
		}
		ComissaoTime t = (ComissaoTime) o;
		// Team line: name, supervisor or "-", payment total, team target reached, bonus,
		// supervisor target reached, percentage and supervisor commission.
		return String.join(" ", t.getTime().getNome(), t.getSupervisor() == null ? "-" : t.getSupervisor().getNome(), "" + t.getTotalPagamentos(),
				"" + t.getMetaAlcancadaTime(), "" + t.getValorBonusEquipe(), "" + t.getMetaAlcancadaSupervisor(),
				pct(t.getPercentComissaoSupervisor()), "" + t.getComissaoSupervisor());
	}

	private static String pct(BigDecimal p) {
		// stripTrailingZeros turns 8.00 into 8, and toPlainString prints 10 as "10" instead of the
		// "1E+1" that stripping leaves.
		return p.stripTrailingZeros().toPlainString() + "%";
	}

	private static List<FechamentoComissoes> fechamentos() throws Exception {
		return TestDatabase.inTransaction(() -> new FechamentoComissoesRepository().listAll(new FechamentoComissoes()));
	}

	private static Money m(String valor) {
		return new Money(new BigDecimal(valor));
	}

	private static Colaborador colaborador(String nome, Time time, MetaColaborador... metas) throws Exception {
		Colaborador c = new Colaborador();
		c.setNome(nome);
		c.setAtivo(true);
		c.setTime(time);
		// Targets are copied into a mutable ArrayList; with no targets passed the list is empty.
		c.setMetas(new ArrayList<>(Arrays.asList(metas)));
		// Returns whatever the repository's save returns, which the tests then use as the saved
		// collaborator.
		return TestDatabase.inTransaction(() -> new ColaboradorRepository().save(c));
	}

	private static Time time(String nome, Colaborador supervisor, List<MetaTime> metas, List<MetaSupervisor> metasSup) throws Exception {
		Time t = new Time();
		t.setNome(nome);
		t.setSupervisor(supervisor);
		t.setMetas(new ArrayList<>(metas));
		// Both target lists are copied into mutable ArrayLists before saving.
		t.setMetasSupervisor(new ArrayList<>(metasSup));
		return TestDatabase.inTransaction(() -> new TimeRepository().save(t));
	}

	/** A payment whose commission base is honorário + taxa de contrato + taxa de pagamento direto. */
	private static Pagamento pagamento(Colaborador negociador, LocalDate recebimento, String honorario, String taxaContrato, String taxaPagDireto)
			throws Exception {
		Pagamento p = new Pagamento();
		p.setNegociador(negociador);
		p.setDataRecebimento(recebimento);
		p.setHonorario(m(honorario));
		p.setTaxaContrato(m(taxaContrato));
		p.setTaxaPagDireto(m(taxaPagDireto));
		// The total is worked out before saving so the stored payment carries its commission base.
		p.calcularTotal();
		return TestDatabase.inTransaction(() -> new PagamentoRepository().save(p));
	}

	/** Clicks (later, since the confirmation blocks) and confirms the modal it opens. */
	private void confirmar(Runnable click) throws Exception {
		// invokeLater is used because the modal opened by the click blocks the event thread until
		// it is answered.
		SwingUtilities.invokeLater(click);
		ConfirmModal m = modal();
		// Pressing confirm on the event thread lets the queued click carry on.
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(m, "btnConfirm").doClick());
	}

	private static ConfirmModal modal() throws Exception {
		// Polls until a ConfirmModal is on screen and returns the first one found.
		return waitFor(() -> (ConfirmModal) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ConfirmModal && w.isShowing())
				.findFirst().orElse(null));
	}
}
