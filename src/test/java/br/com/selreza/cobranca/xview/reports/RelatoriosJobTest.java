/*
 * Exercises the two report modals and the delinquency report model against seeded data. The first
 * test chooses a temporary folder, clicks each modal's print button, waits for the PDF and, when
 * pdftotext is available, checks its text. The second fills each modal's due-date range and its
 * creditors or units, then runs the modal's clauses through TituloRepository to see which bills
 * each report picks. The third calls the report's private grouping and total methods by reflection
 * on hand-built bills. dados() must run first in the tests that use the database.
 */
package br.com.selreza.cobranca.xview.reports;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.joda.time.LocalDate;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.DadosEmpresaRepository;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.reports.models.RelatorioInadimplencia;
import br.com.selreza.cobranca.reports.models.Reports;
import br.com.selreza.cobranca.reports.models.dto.RelCredorUnidades;
import br.com.selreza.cobranca.reports.models.dto.RelUnidadeTitulos;
import br.com.selreza.cobranca.xview.components.FileChooserPanel;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchFormatter;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.multiselect.PanelMultiSelect;
import br.com.selreza.cobranca.xview.components.multiselect.PanelMultiSelectItens;
import br.com.selreza.cobranca.xview.resources.AppComps;

/**
 * Relatórios (menu > Impressão): both modals search the bills through TituloRepository and write
 * their PDF into the chosen folder; the filters pick only the bills each report is for, and the
 * delinquency report groups them per creditor and unit with their totals.
 */
public class RelatoriosJobTest {

	/** Two creditors, four units; T003 paid, T006/T007 not due yet, T002 without composition, T005 with an empty slot of 0,00 as the form saves it. */
	private static final String DADOS = "insert into situacoes (descricao) values ('NORMAL') on conflict do nothing;"
			+ "insert into credores (id, nomefantasia, razaosocial) values (1, 'Residencial Aurora', 'Cond. Residencial Aurora'),"
			+ " (2, 'Edifício Bela Vista', 'Cond. Edifício Bela Vista');"
			+ "insert into unidades (id, id_credor, bloco, apartamento, proprietario_nome, locatario_nome) values"
			+ " (1, 1, 'A', '101', 'Maria Souza', null), (2, 1, 'B', '202', 'João Pereira', 'Carlos Lima'),"
			+ " (3, 2, 'C', '303', 'Ana Costa', null), (4, 2, 'D', '404', 'Rui Dias', null);"
			+ "insert into titulos (id, id_unidade, valor, vencimento, numtitulo, mes, ano, quitado,"
			+ " composicao_descricao1, composicao_valor1, composicao_descricao2, composicao_valor2) values"
			+ " (1, 1, 350.50, '2024-01-10', 'T001', 1, 2024, false, 'Taxa condominial', 300.00, 'Fundo de reserva', 50.50),"
			+ " (2, 1, 410.25, '2024-02-10', 'T002', 2, 2024, false, null, null, null, null),"
			+ " (3, 1, 999.99, '2024-03-10', 'T003', 3, 2024, true, 'Taxa condominial', 999.99, null, null),"
			+ " (4, 2, 1200.00, '2024-01-15', 'T004', 1, 2024, false, 'Taxa condominial', 1000.00, 'Multa', 200.00),"
			+ " (5, 3, 275.30, '2024-02-20', 'T005', 2, 2024, false, null, 0.00, 'Acordo', 275.30),"
			+ " (6, 3, 500.00, '2099-12-20', 'T006', 12, 2099, false, 'Taxa condominial', 500.00, null, null),"
			+ " (7, 4, 80.00, '2099-12-20', 'T007', 12, 2099, false, 'Água', null, null, null);";

	@Test
	public void gerarOsDoisRelatoriosNaPastaEscolhida() throws Exception {
		// Seeds the data and opens a first session.
		dados();
		File pasta = Files.createTempDirectory("relatorios").toFile();

		// Each report writes one file ending in its suffix. Null text means pdftotext could not be
		// started, so only the files are checked.
		String inad = gerar(onEdt(() -> new ModalRelInadimplencia(null)), pasta, "_rel_INADIMPLENCIA.pdf");
		if (inad != null) {
			// Totals: unit A/101 is T001 350,50 + T002 410,25 = 760,75; adding T004 1.200,00 gives
			// 1.960,75 for the first creditor; the second has only T005, 275,30; the grand total
			// is 1.960,75 + 275,30 = 2.236,05.
			for (String s : List.of("Residencial Aurora", "Unidade A/101", "T001", "350,50", "T002", "410,25", "Total da unidade: R$ 760,75",
					"T004", "Total do credor: R$ 1.960,75", "Edifício Bela Vista", "T005", "Total do credor: R$ 275,30", "Total geral: R$ 2.236,05"))
				assertTrue(s, inad.contains(s));
			// T003 is paid, and T006 and T007 fall due in 2099, so none of them is overdue.
			for (String s : List.of("T003", "T006", "T007"))
				assertFalse(s, inad.contains(s));
		}

		String verso = gerar(onEdt(() -> new ModalRelVersoBoleto(null)), pasta, "_rel_VERSO_BOLETO.pdf");
		if (verso != null) {
			for (String s : List.of("Maria Souza(Prop.)", "Residencial Aurora - Unidade A/101", "Fundo de reserva", "50,50",
					"Título T004 - vencimento 15/01/2024 - valor R$ 1.200,00", "Multa", "Acordo", "T006", "Água", "Unidade com débitos vencidos"))
				assertTrue(s, verso.contains(s));
			// T002 has no composition, so it gets no back page.
			assertFalse(verso.contains("T002"));
			// a zero value is an empty slot and stays blank: only T007's total (Água has no value) shows R$ 0,00
			assertEquals(1, verso.split("R\\$ 0,00", -1).length - 1);
		}
		// Exactly two PDFs, one per report.
		assertEquals(2, pasta.listFiles().length);
	}

	@Test
	public void filtrosPegamSoOsTitulosDeCadaRelatorio() throws Exception {
		dados();
		ModalRelInadimplencia inad = onEdt(() -> new ModalRelInadimplencia(null));
		ModalRelVersoBoleto verso = onEdt(() -> new ModalRelVersoBoleto(null));
		// February 2024 for both creditors: T002 (10/02) and T005 (20/02) fall in this range.
		for (ModalAbstractReport m : List.of(inad, verso))
			escolher(m, "Credores", new LocalDate(2024, 2, 1), new LocalDate(2024, 2, 29), entidade(new Credor(), 1L), entidade(new Credor(), 2L));
		// overdue and unpaid only; the back of the bill only for bills with some composition
		assertEquals(List.of("T002", "T005"), buscar(inad));
		// The back-of-bill report drops T002 because it has no composition.
		assertEquals(List.of("T005"), buscar(verso));

		// units come from the search with their creditor, which the unit formatter reads
		escolher(verso, "Unidades", null, null, unidade(3L, entidade(new Credor(), 2L)), unidade(4L, entidade(new Credor(), 2L)));
		// With no dates, the unit filter takes every bill of units 3 and 4: T005 and T006 from
		// unit 3 and T007 from unit 4, three in all.
		List<ItemFiltro> clauses = onEdt(verso::getClauses);
		List<Titulo> titulos = TestDatabase.inTransaction(() -> {
			TituloRepository rep = new TituloRepository();
			List<Titulo> list = rep.searchByClauses(clauses, 100, 0, Collections.emptyList()).getPageList();
			// The report's post-search step is expected to set getPossuiInadimplencia on each
			// bill's unit.
			Reports.VERSO_BOLETO.getReport().onSearchFinished(rep, list);
			return list;
		});
		for (Titulo t : titulos)
			assertEquals(t.getNumTitulo(), !t.getNumTitulo().equals("T007"), t.getUnidade().getPossuiInadimplencia());
		assertEquals(3, titulos.size());
		SwingUtilities.invokeAndWait(() -> List.of(inad, verso).forEach(Window::dispose));
	}

	@Test
	public void inadimplenciaAgrupaPorCredorEUnidadeComTotais() throws Exception {
		// Creditor 1 appears both as c1 and as a separate instance with the same id, so grouping
		// must go by id and not by instance.
		Credor c1 = entidade(new Credor(), 1L), c2 = entidade(new Credor(), 2L);
		// every bill brings its own unit instance, as the search does
		List<Titulo> titulos = List.of(titulo(unidade(1L, c1), "100.10"), titulo(unidade(2L, c1), "50.00"), titulo(unidade(1L, entidade(new Credor(), 1L)), "0.90"),
				titulo(unidade(3L, c2), "7.00"), titulo(null, "1000.00"), titulo(unidade(4L, null), "2000.00"));
		RelatorioInadimplencia rel = new RelatorioInadimplencia();
		// Both methods are private, so they are reached by reflection.
		Method build = RelatorioInadimplencia.class.getDeclaredMethod("buildReportData", List.class);
		Method totalGeral = RelatorioInadimplencia.class.getDeclaredMethod("calcularTotalGeral", List.class);
		build.setAccessible(true);
		totalGeral.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<RelCredorUnidades> credores = (List<RelCredorUnidades>) build.invoke(rel, titulos);

		// The bill with no unit and the bill whose unit has no creditor are left out, leaving two
		// creditors.
		assertEquals(2, credores.size());
		for (RelCredorUnidades rc : credores) {
			boolean primeiro = rc.getCredor().getId() == 1L;
			assertEquals(primeiro ? 2 : 1, rc.getUnidades().size());
			// Creditor 1: 100.10 + 50.00 + 0.90 = 151.00, with unit 1 holding two bills.
			// Non-breaking spaces from the currency format are turned into plain spaces before
			// comparing.
			assertEquals(primeiro ? "R$ 151,00" : "R$ 7,00", rc.getTotalTitulos().replace('\u00a0', ' '));
			for (RelUnidadeTitulos ru : rc.getUnidades())
				assertEquals(ru.getUnidade().getId() == 1L ? 2 : 1, ru.getTitulos().size());
		}
		// Grand total: 151,00 + 7,00 = 158,00.
		assertEquals("R$ 158,00", ((String) totalGeral.invoke(rel, credores)).replace('\u00a0', ' '));
	}

	/** Clicks "Gerar relatório" with the folder chosen and returns the PDF's text (null without pdftotext). */
	private static String gerar(ModalAbstractReport modal, File pasta, String sufixo) throws Exception {
		// The folder is chosen and the button clicked in a single event-thread block.
		SwingUtilities.invokeAndWait(() -> {
			SwingTestUtils.<FileChooserPanel>get(modal, ModalAbstractReport.class, "fcPanel").setSelectedFile(pasta);
			SwingTestUtils.<JButton>get(modal, ModalAbstractReport.class, "btnImprimir").doClick();
		});
		JButton btn = get(modal, ModalAbstractReport.class, "btnImprimir");
		// Polled until exactly one matching file exists and the button text is back to "Gerar
		// relatório". Any confirm dialog showing meanwhile is checked and closed.
		File pdf = waitFor(() -> {
			File[] files = pasta.listFiles((d, n) -> n.endsWith(sufixo));
			for (Window w : Window.getWindows())
				if (w instanceof ConfirmModal && w.isShowing()) {
					// the viewer Desktop.open starts is missing here: its error comes after the PDF is written
					assertEquals(1, files.length);
					w.dispose();
				}
			return files.length == 1 && "Gerar relatório".equals(btn.getText()) ? files[0] : null;
		});
		SwingUtilities.invokeAndWait(modal::dispose);
		// The PDF must not be empty, whether or not its text can be read.
		assertTrue(pdf.length() > 0);
		try {
			// -layout keeps each label on the same line as its value, and "-" sends the text to
			// standard output.
			Process p = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").start();
			String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// Waits for pdftotext to exit after all of its output has been read.
			p.waitFor();
			return text.replace('\u00a0', ' ');
		} catch (IOException e) {
			// Starting the process throws IOException when pdftotext is not installed.
			return null;
		}
	}

	/** Fills the modal's filters as the user does: vencimento range and the chosen creditors or units. */
	@SafeVarargs
	private static <T extends BasicEntity> void escolher(ModalAbstractReport modal, String tipo, LocalDate ini, LocalDate fim, T... itens) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				// A null date leaves that end of the range empty.
				SwingTestUtils.<JSpinnerDate>get(modal, modal.getClass(), "spVencIni").setValue(ini);
				SwingTestUtils.<JSpinnerDate>get(modal, modal.getClass(), "spVencFim").setValue(fim);
				PanelMultiSelectCredorUnidade p = get(modal, modal.getClass(), "pCredUni");
				// The combo picks whether creditors or units are listed; the matching panel is
				// then read by the same name.
				SwingTestUtils.<JComboBox<String>>get(p, PanelMultiSelect.class, "combo").setSelectedItem(tipo);
				PanelMultiSelectItens<T> pItens = get(p, PanelMultiSelectCredorUnidade.class, tipo.equals("Credores") ? "pCredores" : "pUnidades");
				// addObj is private, so it is invoked as if each item had been picked from the
				// search, with the formatter that fits the kind of item.
				Method add = PanelMultiSelectItens.class.getDeclaredMethod("addObj", BasicEntity.class, AutoSearchFormatter.class);
				add.setAccessible(true);
				for (T item : itens)
					add.invoke(pItens, item, tipo.equals("Credores") ? AppComps.createAutoSearchCredor().getFormatter()
							: AppComps.createAutoSearchUnidade().getFormatter());
			} catch (ReflectiveOperationException e) {
				// The lambda passed to invokeAndWait cannot throw checked exceptions, so
				// reflection failures are wrapped.
				throw new IllegalStateException(e);
			}
		});
	}

	private static List<String> buscar(ModalAbstractReport modal) throws Exception {
		List<ItemFiltro> clauses = onEdt(modal::getClauses);
		// Page size 100 at offset 0 with no sort order; the bill numbers are sorted so the
		// comparison does not depend on the search order.
		return TestDatabase.inTransaction(() -> new TituloRepository().searchByClauses(clauses, 100, 0, Collections.emptyList())
				.getPageList().stream().map(Titulo::getNumTitulo).sorted().collect(Collectors.toList()));
	}

	private static void dados() throws Exception {
		TestDatabase.clean();
		sql(DADOS);
		// a first session sets up the property proxies, as the program's start does
		TestDatabase.inTransaction(() -> new DadosEmpresaRepository().get());
	}

	/**
	 * Sets the id and returns the same object, so a call can be written inline.
	 */
	private static <T extends BasicEntity> T entidade(T e, Long id) {
		e.setId(id);
		return e;
	}

	private static Unidade unidade(Long id, Credor credor) {
		Unidade u = entidade(new Unidade(), id);
		u.setCredor(credor);
		return u;
	}

	/**
	 * The unit may be null, which builds a bill without a unit.
	 */
	private static Titulo titulo(Unidade unidade, String valor) {
		Titulo t = new Titulo();
		t.setUnidade(unidade);
		t.setValor(new Money(new BigDecimal(valor)));
		return t;
	}
}
