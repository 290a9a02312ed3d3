/*
 * Builds import layouts and small in-memory sheets with the helpers at the end of the class. It
 * then runs them either through SheetImporter or straight through a cell's popularObjeto, and
 * checks the Unidade objects produced and the splits recorded. The helper celula builds one layout
 * cell, linha builds one row of column values, and planilha wraps rows in a one-sheet group. The
 * helper refused runs an action and requires an ImportException whose message holds a given
 * fragment. The panel test builds and shows a frame on the event thread, waits for its layout, and
 * disposes it in a finally block.
 */
package br.com.selreza.cobranca.sheet.importer;

import static br.com.selreza.cobranca.SwingTestUtils.onEdt;
import static br.com.selreza.cobranca.SwingTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.importlayout.CampoImportacao;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.importlayout.OpcaoValorNuloCelula;
import br.com.selreza.cobranca.entities.importlayout.TipoCelula;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.SheetGroup;
import br.com.selreza.cobranca.sheet.SheetInstance;
import br.com.selreza.cobranca.sheet.SheetRow;
import br.com.selreza.cobranca.xview.forms.importacao.PanelCamposCelula;

/**
 * The layout rules SheetImporter applies: a fixed cell goes into every object, repeated cells move
 * one row per object and jump the interval when the end marker shows; a cell value split in parts
 * fills one field per part; null values follow the cell's option; a layout the value does not fit
 * is refused; joining parts of a cell value in the mapping panel lays the panel out again.
 */
public class LayoutImportacaoRulesTest {

	@Test
	public void celulaFixaEmTodosEIntervalosAteOMarcador() {
		ModeloImportacao modelo = new ModeloImportacao(Unidade.class);
		// The end marker is looked for in column 0. The marker row holds "FIM DO BLOCO" while the
		// value set here is "FIM", so the comparison the test relies on is not exact equality.
		modelo.setColunaIdentFinalRep(0);
		modelo.setValorIdentFinalRep("FIM");
		// Trace: repeated rows 2 and 3 give A/101 and A/102. Row 4 holds the marker, so reading
		// jumps 2 rows to row 6, skipping the header at row 5, and gives B/201.
		modelo.setIntervaloRepeticao(2);
		// A fixed cell is read once, at row 0, and its value is copied into the credor.cnpj of
		// every object.
		modelo.addCelula(celula(0, 1, TipoCelula.FIXO, new CampoImportacao().parte1("credor.cnpj")));
		// Repeated cells start at row 2 and move down one row for each object produced.
		modelo.addCelula(celula(2, 0, TipoCelula.REPETIR, new CampoImportacao().parte1("bloco")));
		modelo.addCelula(celula(2, 1, TipoCelula.REPETIR, new CampoImportacao().parte1("apartamento")));

		SheetImporter<Unidade> importer = new SheetImporter<>(modelo, planilha(
				linha("Credor", "11.111.111/0001-11"), linha("Bloco", "Apto"),
				linha("A", "101"), linha("A", "102"),
				linha("FIM DO BLOCO", null), linha("Bloco", "Apto"),
				linha("B", "201")));

		assertEquals(Arrays.asList("11.111.111/0001-11 A/101", "11.111.111/0001-11 A/102", "11.111.111/0001-11 B/201"),
				importer.getData().stream().map(u -> u.getCredor().getCnpj() + " " + u.getBloco() + "/" + u.getApartamento())
						.collect(Collectors.toList()));
		// Only the first result is checked. Its splits name each cell's field in the order the
		// cells were added to the layout.
		assertEquals(Arrays.asList("credor.cnpj", "bloco", "apartamento"),
				importer.getImportResults().get(0).getSplits().stream().map(s -> s.getField()).collect(Collectors.toList()));
	}

	@Test
	public void divisaoEmPartesEValoresNulos() throws Exception {
		// The value is split on the first "-". The rest goes to the chained campo, which splits it
		// again, so one cell fills three fields.
		CampoImportacao campo = new CampoImportacao().parte1("bloco").caractereDivisao("-")
				.proximoParte2(new CampoImportacao().parte1("apartamento").caractereDivisao("-").parte2("proprietario.nome"));
		CelulaImportacao celula = celula(1, 1, TipoCelula.REPETIR, campo);
		// Only one campo was added, yet the cell counts two, so the chained campo is expected to
		// be brought in with it.
		assertEquals(2, celula.getCampos().size());
		Unidade u = new Unidade();
		celula.popularObjeto(u, "A-103-Carlos Dias");
		assertEquals("A 103 Carlos Dias", u.getBloco() + " " + u.getApartamento() + " " + u.getProprietario().getNome());
		// Each divider is recorded as a split of its own with a null field, between the parts it
		// separates.
		assertEquals(Arrays.asList("bloco=A", "null=-", "apartamento=103", "null=-", "proprietario.nome=Carlos Dias"),
				campo.getSplits().stream().map(s -> s.getField() + "=" + s.getSplit()).collect(Collectors.toList()));
		// "A103" has no "-" to split on, so the cell is refused instead of filling only bloco.
		refused(() -> celula.popularObjeto(new Unidade(), "A103"), "não pôde dividir o valor 'A103'");

		CelulaImportacao fixo = celula(1, 2, TipoCelula.REPETIR, new CampoImportacao().parte1("observacao"));
		fixo.setOpcaoValorNulo(OpcaoValorNuloCelula.VALOR_FIXO);
		fixo.setValorQuandoNulo("sem obs");
		// With VALOR_FIXO, a null value writes valorQuandoNulo into the field.
		fixo.popularObjeto(u, null);
		assertEquals("sem obs", u.getObservacao());

		CelulaImportacao ultimo = celula(1, 3, TipoCelula.REPETIR, new CampoImportacao().parte1("bloco"));
		ultimo.setOpcaoValorNulo(OpcaoValorNuloCelula.VALOR_ULTIMO_REGISTRO);
		// VALOR_ULTIMO_REGISTRO needs an earlier value from the same cell. Before any call, a null
		// is refused.
		refused(() -> ultimo.popularObjeto(new Unidade(), null), "não contém um último valor");
		ultimo.popularObjeto(new Unidade(), "C");
		Unidade seguinte = new Unidade();
		// The cell keeps "C" from the previous call, so the next null repeats it into a new
		// object.
		ultimo.popularObjeto(seguinte, null);
		assertEquals("C", seguinte.getBloco());

		// A campo with no parte1 has no field to write to, so it is refused.
		refused(() -> celula(1, 4, TipoCelula.REPETIR, new CampoImportacao()).popularObjeto(new Unidade(), "x"), "não possui um destino");
		// Passing null leaves the cell with no usable campos, as the expected message shows.
		CelulaImportacao semCampos = celula(1, 5, TipoCelula.REPETIR, null);
		refused(() -> semCampos.popularObjeto(new Unidade(), "x"), "não possui campos configurados");
	}

	@Test
	public void juntarPartesRefazOPainelDaCelula() throws Exception {
		ModeloImportacao modelo = new ModeloImportacao(Unidade.class);
		modelo.addCelula(celula(1, 1, TipoCelula.REPETIR, new CampoImportacao().parte1("bloco").caractereDivisao("-").parte2("apartamento")));
		JFrame frame = onEdt(() -> new JFrame());
		try {
			PanelCamposCelula painel = onEdt(() -> {
				PanelCamposCelula p = new PanelCamposCelula(frame, Unidade.class);
				// "A-101" is the sample value the panel splits into the parts it shows.
				p.setCampoImportacao(modelo.getCelulas().get(0).getCampos().get(0), "A-101");
				frame.add(p);
				frame.pack();
				frame.setVisible(true);
				return p;
			});
			// waitFor polls until the lambda gives a non-null value, which here means the frame is
			// showing and the panel has been laid out.
			waitFor(() -> frame.isShowing() && painel.isValid() ? true : null);
			Thread.sleep(500);
			// The cell shows A, Juntar, -, Juntar, 101; joining "-" and "101" leaves A and "-101", laid out
			// again so "-101" shows whole.
			onEdt(() -> { ((JButton) painel.getComponent(3)).doClick(); return null; });
			// After the join, five components become three: A, the first Juntar, and "-101".
			assertEquals(3, (int) onEdt(() -> painel.getComponentCount()));
			Component juntado = onEdt(() -> painel.getComponent(2));
			// The joined label only reaches its preferred width once the panel has been laid out
			// again.
			waitFor(() -> juntado.getWidth() == juntado.getPreferredSize().width ? true : null);
		} finally {
			// Disposing in finally closes the frame even when an assertion above fails.
			onEdt(() -> { frame.dispose(); return null; });
		}
	}

	private static void refused(Runnable r, String trecho) {
		try {
			r.run();
			// fail throws an AssertionError, which is not an ImportException, so it passes through
			// the catch and fails the test. Any other exception type also propagates.
			fail("aceito: " + trecho);
		} catch (ImportException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(trecho));
		}
	}

	private static CelulaImportacao celula(int linha, int coluna, TipoCelula tipo, CampoImportacao campo) {
		CelulaImportacao c = new CelulaImportacao();
		c.setLinha(linha);
		c.setColuna(coluna);
		c.setTipo(tipo);
		// IGNORAR is the default null option here; tests that need another option set it after
		// building the cell.
		c.setOpcaoValorNulo(OpcaoValorNuloCelula.IGNORAR);
		c.addCampo(campo);
		return c;
	}

	private static SheetRow linha(String... valores) {
		SheetRow row = new SheetRow();
		// A null argument stays as a null column, as in the marker row.
		row.getColumns().addAll(Arrays.asList(valores));
		return row;
	}

	private static SheetGroup planilha(SheetRow... linhas) {
		SheetInstance sheet = new SheetInstance();
		// The rows are copied into a mutable ArrayList.
		sheet.setRows(new ArrayList<>(Arrays.asList(linhas)));
		SheetGroup group = new SheetGroup();
		group.getSheets().add(sheet);
		return group;
	}
}
