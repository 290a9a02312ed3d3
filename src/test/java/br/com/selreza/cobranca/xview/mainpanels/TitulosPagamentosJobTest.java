/*
 * Tests for bills and payments that drive the bill and payment panels and their forms on the event
 * thread and check what TituloRepository and PagamentoRepository store and compute. The data is
 * built with unidade, titulo and salvar, each working inside TestDatabase.inTransaction, and read
 * back with carregar. The first test ties the screens together in order. A bill saved from its
 * form is found by the panel search, a payment is typed against it and the bill is then reloaded,
 * marked as paid and saved again. abrirForm and salvarEPesquisar rely on the panel's cardSearch
 * and formPanel fields, so a form is opened before it is saved.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.db.repositories.UnidadeRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComposicaoTitulo;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.dto.TotalizadorTitulos;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.exceptions.UniqueViolationException;
import br.com.selreza.cobranca.utils.FieldProperty;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.forms.AbstractEntityForm;
import br.com.selreza.cobranca.xview.forms.AbstractMenuForm;
import br.com.selreza.cobranca.xview.forms.FormController;
import br.com.selreza.cobranca.xview.forms.titulo.PanelComposicaoTitulo;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.cobranca.xview.search.GridSearch;

/**
 * Títulos e Pagamentos: a bill typed into its form is found by its panel's search with the totals
 * of what was found, a payment typed into its form is linked to it, and the bill marked as paid in
 * its form shows paid; the totals and the composition sum as the repository computes them, a
 * bill's number and paid state are written as saved, a payment's total and its delete rule hold,
 * and removing one row from a panel counts it once.
 */
public class TitulosPagamentosJobTest {

	@Test
	public void tituloPesquisadoComTotaisPagamentoRegistradoETituloQuitado() throws Exception {
		TestDatabase.clean();
		// unidade saves a new creditor together with each unit.
		Unidade uni = unidade("A", "101");
		// The main frame is created on the event thread before any panel in this test is built.
		onEdt(MainFrame::getInstance);

		PanelTitulos pTit = onEdt(PanelTitulos::new);
		AbstractEntityForm<Titulo> fTit = abrirForm(pTit);
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<AutoSearchCombo<Unidade>>get(fTit, "ascUnidade").setSelectedObject(uni);
			SwingTestUtils.<JNumberField>get(fTit, "nfValor").setValue(new BigDecimal("350.50"));
			SwingTestUtils.<JNumberField>get(fTit, "nfProtesto").setValue(new BigDecimal("20.00"));
			SwingTestUtils.<JSpinnerDate>get(fTit, "spVencimento").setValue(new LocalDate(2027, 1, 10));
			SwingTestUtils.<JTextField>get(fTit, "tfNumTitulo").setText("T-001");
			// pComposicao holds a list of item rows. Row 0 gets 300.00 and row 9 gets 50.50, which
			// add up to 350.50, the bill's value.
			List<?> itens = get(get(fTit, "pComposicao"), "itens");
			SwingTestUtils.<JTextField>get(itens.get(0), "tfDescricao").setText("Cota");
			SwingTestUtils.<JNumberField>get(itens.get(0), "nfValor").setValue(new BigDecimal("300.00"));
			SwingTestUtils.<JNumberField>get(itens.get(9), "nfValor").setValue(new BigDecimal("50.50"));
		});
		List<Titulo> titulos = salvarEPesquisar(pTit, fTit, 1);
		Titulo t = titulos.get(0);
		assertEquals("T-001", t.getNumTitulo());
		assertEquals(new Money(new BigDecimal("350.50")), t.getValor());
		// The composition total, 300.00 + 50.50, equals the bill's value.
		assertEquals(new Money(new BigDecimal("350.50")), t.getComposicao().getTotal());
		assertFalse(t.isTituloQuitado());
		// The totals label is HTML. Its R$ 350,50 counts the value only, so the 20.00 protest
		// amount is not added.
		String totais = waitFor(() -> texto(pTit, "Títulos:"));
		assertTrue(totais, totais.contains("<b>Títulos:</b> 1<br><b>Unidades:</b> 1<br><b>Total:</b> R$ 350,50"));

		PanelPagamentos pPag = onEdt(PanelPagamentos::new);
		AbstractEntityForm<Pagamento> fPag = abrirForm(pPag);
		SwingUtilities.invokeAndWait(() -> {
			// The payment form's controllers are read in list order. Index 0 holds the bill combo
			// and index 2 holds the amount fields.
			List<FormController<Pagamento>> ctrls = get(fPag, AbstractMenuForm.class, "controllers");
			SwingTestUtils.<AutoSearchCombo<Titulo>>get(ctrls.get(0), "ascTitulo").setSelectedObject(t);
			// digitar is used instead of setValue so that the field's key listener runs, as it
			// does when a user types.
			digitar(get(ctrls.get(2), "nfCapital"), "350.50");
			digitar(get(ctrls.get(2), "nfDesconto"), "10.00");
			digitar(get(ctrls.get(2), "nfJuros"), "5.25");
		});
		Pagamento pag = salvarEPesquisar(pPag, fPag, 1).get(0);
		assertEquals(t.getId(), pag.getTitulo().getId());
		// Worked total: 350.50 capital - 10.00 discount + 5.25 interest = 345.75.
		assertEquals(new Money(new BigDecimal("345.75")), pag.getTotal());

		// The bill is reloaded in edit mode so the form picks up the payment just saved.
		SwingUtilities.invokeAndWait(() -> fTit.loadEntityInEditMode(t));
		waitFor(() -> fTit.isEditMode() ? true : null);
		assertEquals(List.of(pag.getId()), onEdt(() -> List.of(fTit.getCurrentEntity().getPagamentos().get(0).getId())));
		SwingUtilities.invokeAndWait(() -> {
			// Turning the switch on and setting the payment date is what makes the next save store
			// the bill as paid on 2027-01-12.
			SwingTestUtils.<Switch>get(fTit, "swQuitado").setSwitchOn(true);
			SwingTestUtils.<JSpinnerDate>get(fTit, "spPagamento").setValue(new LocalDate(2027, 1, 12));
		});
		Titulo quitado = salvarEPesquisar(pTit, fTit, 1).get(0);
		assertTrue(quitado.isTituloQuitado());
		assertEquals(new LocalDate(2027, 1, 12), quitado.getDataQuitacao());
	}

	@Test
	public void totalizadorContaTitulosUnidadesESomaSoOFiltrado() throws Exception {
		TestDatabase.clean();
		Unidade a = unidade("A", "101"), b = unidade("B", "202");
		// Unit A gets 120.00 and 350.50. Unit B gets 500.00 and a bill with no value.
		salvar(titulo(a, "120.00", null), titulo(a, "350.50", null), titulo(b, "500.00", null), titulo(b, null, null));

		TotalizadorTitulos todos = TestDatabase.inTransaction(() -> new TituloRepository().getTotalizador(List.of()));
		assertEquals(4, todos.getQtdTitulos());
		assertEquals(2, todos.getQtdUnidades());
		// 120.00 + 350.50 + 500.00 = 970.50. The bill with a null value counts among the four but
		// adds nothing.
		assertEquals(new Money(new BigDecimal("970.50")), todos.getValorTotal());

		TotalizadorTitulos blocoA = TestDatabase.inTransaction(() -> new TituloRepository().getTotalizador(List.of(filtro("unidade.bloco", "A"))));
		assertEquals(2, blocoA.getQtdTitulos());
		assertEquals(1, blocoA.getQtdUnidades());
		// Filtering on bloco A leaves unit A's two bills: 120.00 + 350.50 = 470.50.
		assertEquals(new Money(new BigDecimal("470.50")), blocoA.getValorTotal());

		TotalizadorTitulos nenhum = TestDatabase.inTransaction(() -> new TituloRepository().getTotalizador(List.of(filtro("unidade.bloco", "Z"))));
		assertEquals(0, nenhum.getQtdTitulos());
		// With no match, the total is Money.ZERO rather than null.
		assertEquals(Money.ZERO, nenhum.getValorTotal());
	}

	@Test
	public void composicaoSomaComoOCodigoCalculaNaCargaENaPesquisa() throws Exception {
		TestDatabase.clean();
		// The bill is built in memory and not saved until after the composition is filled.
		Titulo t = titulo(unidade("A", "101"), "15.50", null);
		PanelComposicaoTitulo panel = onEdt(PanelComposicaoTitulo::new);
		SwingUtilities.invokeAndWait(() -> {
			List<?> itens = get(panel, "itens");
			SwingTestUtils.<JTextField>get(itens.get(0), "tfDescricao").setText("Cota");
			SwingTestUtils.<JNumberField>get(itens.get(0), "nfValor").setValue(new BigDecimal("10.00"));
			SwingTestUtils.<JNumberField>get(itens.get(2), "nfValor").setValue(new BigDecimal("5.50"));
			SwingTestUtils.<JTextField>get(itens.get(9), "tfDescricao").setText("Honorários");
			SwingTestUtils.<JNumberField>get(itens.get(9), "nfValor").setText("");
			// populateObject copies the item rows into the bill's composition: 10.00 at row 0 and
			// 5.50 at row 2. Row 9 has a description but an empty value field.
			panel.populateObject(t.getComposicao());
		});
		ComposicaoTitulo c = t.getComposicao();
		assertEquals("Cota", c.getDescricao1());
		assertEquals("Honorários", c.getDescricao10());
		// The empty value field of row 9 becomes Money.ZERO, not null.
		assertEquals(Money.ZERO, c.getValor10());
		// A null slot must add nothing when the total is computed.
		c.setValor5(null);
		salvar(t);

		Money esperado = new Money(new BigDecimal("15.50"));
		// 10.00 + 5.50 = 15.50. The zero and null slots add nothing, both when loading by id and
		// when searching.
		assertEquals(esperado, carregar(t.getId()).getComposicao().getTotal());
		List<Titulo> achados = TestDatabase.inTransaction(() -> new TituloRepository().searchByClauses(List.of(), 0, 0, null).getPageList());
		assertEquals(esperado, achados.get(0).getComposicao().getTotal());
	}

	@Test
	public void tituloGanhaNumeroGeradoEQuitacaoDesfeitaEGravada() throws Exception {
		TestDatabase.clean();
		Unidade uni = unidade("A", "101");
		// A number of blank spaces counts as no number.
		Titulo semNumero = titulo(uni, "100.00", "  "), comNumero = titulo(uni, "50.00", "T-9");
		semNumero.setQuitado(true);
		semNumero.setDataQuitacao(new LocalDate(2027, 1, 12));
		salvar(semNumero, comNumero);
		// A blank number is replaced by "result" followed by the saved id, so id 5 would give
		// "result5". A number given by the caller is kept.
		assertEquals("result" + semNumero.getId(), carregar(semNumero.getId()).getNumTitulo());
		assertEquals("T-9", carregar(comNumero.getId()).getNumTitulo());
		assertTrue(carregar(semNumero.getId()).isTituloQuitado());

		// Undoing the payment and clearing its date must be stored, not left as before.
		semNumero.setQuitado(false);
		semNumero.setDataQuitacao(null);
		salvar(semNumero);
		Titulo lido = carregar(semNumero.getId());
		assertFalse(lido.isTituloQuitado());
		assertNull(lido.getDataQuitacao());
	}

	@Test
	public void pagamentoSomaSoOsValoresComDescontoENaoExcluiComComissao() throws Exception {
		// Worked total: 100.00 - 10.00 + 1.00 + 5.00 + 2.00 + 0.50 + 0.25 + 3.00 = 101.75. The
		// second argument is subtracted, the others are added and the null counts as zero.
		Money total = Pagamento.calcularTotal(money("100.00"), money("10.00"), money("1.00"), money("5.00"), money("2.00"), null,
				money("0.50"), money("0.25"), money("3.00"));
		assertEquals(money("101.75"), total);
		// With every argument null the total is Money.ZERO rather than null.
		assertEquals(Money.ZERO, Pagamento.calcularTotal(null, null, null, null, null, null, null, null, null));

		Pagamento p = new Pagamento();
		ComissaoColaborador com = new ComissaoColaborador();
		com.setId(7L);
		FechamentoComissoes fec = new FechamentoComissoes();
		fec.setId(3L);
		com.setFechamento(fec);
		// The payment is never saved. Its commission is 7 and has closing 3, and that alone must
		// block the delete.
		p.setComissaoColaborador(com);
		try {
			TestDatabase.inTransaction(() -> new PagamentoRepository().delete(p));
			// fail() is reached only if delete returns without throwing.
			fail();
		} catch (UniqueViolationException e) {
			// The message names the commission and the closing that stop the delete.
			assertTrue(e.getMessage(), e.getMessage().contains("Id.: 7 - Fechamento: 3"));
		}
	}

	@Test
	public void excluirDoFormularioDescontaUmaVezDaContagem() throws Exception {
		TestDatabase.clean();
		Unidade uni = unidade("A", "101");
		Titulo t1 = titulo(uni, "10.00", "T-1"), t2 = titulo(uni, "20.00", "T-2");
		salvar(t1, t2);
		PanelTitulos panel = onEdt(PanelTitulos::new);
		// reloadAndWait returns the search card once the reload has finished, showing both bills.
		DefaultCardSearch<Titulo> card = reloadAndWait(panel);
		assertEquals(2, card.getTotalRecords());

		// Telling the panel once that a bill was removed lowers the count from 2 to 1, both in the
		// card and in its rows label.
		SwingUtilities.invokeAndWait(() -> panel.objectRemoved(t1));
		assertEquals(1, card.getTotalRecords());
		assertEquals("1", onEdt(() -> card.getLabelRowsCount().getText().trim()));
	}

	/** Clicks the panel's add button and returns the form it opened. */
	private <T extends BasicEntity> AbstractEntityForm<T> abrirForm(AbstractSearchMainPanel<T> panel) throws Exception {
		DefaultCardSearch<T> card = get(panel, AbstractSearchMainPanel.class, "cardSearch");
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(card, AbstractSearchMainPanel.CardSearch.class, "btnAdd").doClick());
		return get(panel, AbstractSearchMainPanel.class, "formPanel");
	}

	/** Saves with "Salvar e ir para pesquisa", waits for the form to clear, reloads the panel and returns its rows. */
	private <T extends BasicEntity> List<T> salvarEPesquisar(AbstractSearchMainPanel<T> panel, AbstractEntityForm<T> form, int linhas) throws Exception {
		// The click runs on the event thread. The save is taken as done once the form holds no
		// entity and is out of edit mode.
		SwingUtilities.invokeAndWait(() -> SwingTestUtils.<JButton>get(form, AbstractEntityForm.class, "btnSaveAndSearch").doClick());
		waitFor(() -> form.getCurrentEntity() == null && !form.isEditMode() ? true : null);
		List<T> data = SwingTestUtils.<GridSearch<T>>get(reloadAndWait(panel), DefaultCardSearch.class, "grid").getData();
		// Asserts the expected row count here, so callers can take get(0) directly.
		assertEquals(linhas, data.size());
		return data;
	}

	/** Types the text as a user would: the field's key listener sees the key released. */
	private static void digitar(JNumberField nf, String texto) {
		nf.setText(texto);
		// A KEY_RELEASED event for the 0 key is built by hand and passed straight to each
		// listener, rather than posted to the event queue. The tests call this helper inside
		// invokeAndWait.
		KeyEvent soltou = new KeyEvent(nf, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0');
		for (KeyListener l : nf.getKeyListeners())
			l.keyReleased(soltou);
	}

	/** The text of the first label under the component that contains the given words, or null. */
	private static String texto(Container c, String contem) {
		// Searches depth-first in component order. A label without text is skipped instead of
		// failing on null.
		for (Component comp : c.getComponents()) {
			if (comp instanceof JLabel && ((JLabel) comp).getText() != null && ((JLabel) comp).getText().contains(contem))
				return ((JLabel) comp).getText();
			if (comp instanceof Container) {
				String s = texto((Container) comp, contem);
				if (s != null)
					return s;
			}
		}
		return null;
	}

	private static ItemFiltro filtro(String prop, Serializable valor) {
		ItemFiltro f = new ItemFiltro();
		// Resolves the dotted path on Titulo to the entity type and property the filter item
		// needs, then matches the value exactly.
		FieldProperty fp = ReflectionUtils.getAliasProp(prop, Titulo.class);
		f.setEntity(SearchEntity.fromClass(fp.getType()));
		f.setProperty(fp.getProperty());
		f.setRootProperty(prop);
		f.setConditionType(ConditionType.EQUALS);
		f.setValue(valor);
		return f;
	}

	private static Unidade unidade(String bloco, String apto) throws Exception {
		return TestDatabase.inTransaction(() -> {
			Credor c = new Credor();
			c.setNomeFantasia("Condominio Aurora");
			// The CNPJ comes from System.nanoTime, so creditors created one after another get
			// different 14-digit values. For example, a remainder of 123 is written as
			// 00000000000123.
			c.setCnpj(String.format("%014d", System.nanoTime() % 100000000000000L));
			Unidade u = new Unidade();
			u.setCredor(new CredorRepository().save(c));
			u.setBloco(bloco);
			u.setApartamento(apto);
			// Returns the saved unit, with its creditor, so bills and combos can refer to it.
			return new UnidadeRepository().save(u);
		});
	}

	private static Titulo titulo(Unidade uni, String valor, String numero) {
		// Each bill is due on 2027-01-10. The value string becomes Money and a null value stays
		// null.
		return new Titulo(null, uni, valor == null ? null : money(valor), null, new LocalDate(2027, 1, 10), numero, 1, 2027, null, null);
	}

	private static void salvar(Titulo... titulos) throws Exception {
		// All the bills are saved in one transaction. The lambda returns null because
		// inTransaction expects a value.
		TestDatabase.inTransaction(() -> {
			for (Titulo t : titulos)
				new TituloRepository().save(t);
			return null;
		});
	}

	private static Titulo carregar(Long id) throws Exception {
		Titulo proto = new Titulo();
		proto.setId(id);
		// The prototype carries only the id, which loadUnique uses to find the bill.
		return TestDatabase.inTransaction(() -> new TituloRepository().loadUnique(proto));
	}

	private static Money money(String valor) {
		return new Money(new BigDecimal(valor));
	}
}
