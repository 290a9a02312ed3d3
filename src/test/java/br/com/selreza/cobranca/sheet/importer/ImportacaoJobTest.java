/*
 * Saves a Titulo import layout of five cells in one transaction, writes two workbooks with Apache
 * POI, and imports each through importar, which reloads the layout, reads the file with SheetUtils
 * and runs SheetImporter.persist in a transaction while collecting the progress percents. Each
 * import is checked three ways: each row's persist status, the rows read straight from titulos,
 * and the counters read from a ModalImportResume built on the event thread. The second import runs
 * over the bills the first one left, so the order of the two steps matters.
 */
package br.com.selreza.cobranca.sheet.importer;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static br.com.selreza.cobranca.TestDatabase.conexao;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.repositories.ModeloImportacaoRepository;
import br.com.selreza.cobranca.db.repositories.PersistType;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.importlayout.CampoImportacao;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.importlayout.OpcaoValorNuloCelula;
import br.com.selreza.cobranca.entities.importlayout.TipoCelula;
import br.com.selreza.cobranca.sheet.SheetUtils;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.forms.importacao.ModalImportResume;
import br.com.selreza.cobranca.xview.forms.importacao.parametros.ImportParamsFactory;

/**
 * Importação: a bills layout saved by its repository imports an .xls as ModalStartImport's worker
 * does (added, not persisted when the unit is unknown, with the summary's counters and totals),
 * then an .xlsx with one of them again (changed) settles the creditor's bill left out of it.
 */
public class ImportacaoJobTest {

	@Test
	public void planilhasImportamTitulosEQuitamOsNaoListados() throws Exception {
		// Everything but configuracao and dadosempresa is emptied, so the fixed ids below insert
		// without conflict and titulos starts empty.
		TestDatabase.clean();
		// Creditor 1 has units A-101 and A-102 and creditor 2 has B-201; there is no A-999, which
		// the sheet's fourth row uses.
		sql("insert into credores (id, cnpj, razaosocial, nomefantasia, situacao) values "
				+ "(1, '11.111.111/0001-11', 'Alfa Ltda', 'Alfa', 'ATIVO'), (2, '22.222.222/0001-22', 'Beta Ltda', 'Beta', 'ATIVO')",
				"insert into unidades (id, id_credor, bloco, apartamento) values (1, 1, 'A', '101'), (2, 1, 'A', '102'), (3, 2, 'B', '201')");

		// Row 2 of the sheet (index 1) is the first bill; "A-101" is split into block and apartment.
		ModeloImportacao modelo = new ModeloImportacao(Titulo.class);
		modelo.setDescricao("Titulos");
		modelo.setIndicePlanilha(0);
		modelo.setColunaIdentFinalRep(-1);
		modelo.setIntervaloRepeticao(0);
		modelo.setCelulas(new ArrayList<>());
		// Columns 0 to 4 follow the header planilha writes: CNPJ, Unidade, Titulo, Vencimento,
		// Valor.
		modelo.addCelula(celula(0, new CampoImportacao().parte1("unidade.credor.cnpj")));
		// "A-101" is split at "-": "A" goes to unidade.bloco and "101" to unidade.apartamento.
		modelo.addCelula(celula(1, new CampoImportacao().parte1("unidade.bloco").caractereDivisao("-").parte2("unidade.apartamento")));
		modelo.addCelula(celula(2, new CampoImportacao().parte1("numTitulo")));
		modelo.addCelula(celula(3, new CampoImportacao().parte1("vencimento")));
		modelo.addCelula(celula(4, new CampoImportacao().parte1("valor")));
		// Committed before importar, which loads the layout back from the database.
		TestDatabase.inTransaction(() -> new ModeloImportacaoRepository().save(modelo));

		// Both temporary files are deleted in the finally block, whether the assertions pass or
		// not.
		File xls = File.createTempFile("titulos", ".xls"), xlsx = File.createTempFile("titulos", ".xlsx");
		try {
			// The second row's value is a text cell in the Brazilian format while the others are
			// numeric; the expected 420.75 below shows the text is read as a number.
			planilha(new HSSFWorkbook(), xls,
					linha("11.111.111/0001-11", "A-101", "T-001", data(10, 1), 350.5),
					linha("11.111.111/0001-11", "A-102", "T-002", data(10, 2), "420,75"),
					linha("22.222.222/0001-22", "B-201", "T-003", data(15, 1), 1234.56),
					linha("11.111.111/0001-11", "A-999", "T-004", data(10, 3), 99));
			List<Integer> percents = new ArrayList<>();
			SheetImporter<?> importer = importar(modelo, xls, percents);
			// The fourth row is NOT_PERSISTED because creditor 1 has no unit A-999; the other
			// three are added.
			assertEquals(Arrays.asList(PersistType.ADD, PersistType.ADD, PersistType.ADD, PersistType.NOT_PERSISTED), status(importer));
			// One progress event per row of four: 1/4 gives 25, 2/4 gives 50, up to 100.
			assertEquals(Arrays.asList(25, 50, 75, 100), percents);
			// Each string is numtitulo, valor, vencimento and quitado; "f" is how PostgreSQL's
			// JDBC driver gives a false boolean as a string, so no bill is settled yet.
			assertEquals(Arrays.asList("T-001 350.50 2026-01-10 f", "T-002 420.75 2026-02-10 f", "T-003 1234.56 2026-01-15 f"), titulos());
			Map<String, String> resumo = resumo(importer);
			assertEquals("4", resumo.get("Total de Registros"));
			assertEquals("3", resumo.get("Importados"));
			assertEquals("1", resumo.get("Não Importados"));
			// 350.50 + 420.75 + 1234.56 + 99.00 = 2104.81, so the total covers all four rows,
			// including the one not imported.
			assertEquals("R$ 2.104,81", resumo.get("Valor Total"));
			// The 99 of the A-999 row.
			assertEquals("R$ 99,00", resumo.get("Total Não Importados"));

			// Only T-001, with the same values, in the newer format; since it already exists it
			// comes back as UPDATE.
			planilha(new XSSFWorkbook(), xlsx, linha("11.111.111/0001-11", "A-101", "T-001", data(10, 1), 350.5));
			importer = importar(modelo, xlsx, new ArrayList<>());
			assertEquals(Arrays.asList(PersistType.UPDATE), status(importer));
			// T-002 is the one extra: creditor 1's bill that this sheet leaves out.
			assertEquals(1, importer.getExtraImports().size());
			// T-002 is the creditor's bill missing from the sheet; T-003 belongs to another creditor.
			assertEquals(Arrays.asList("T-001 350.50 2026-01-10 f", "T-002 420.75 2026-02-10 t", "T-003 1234.56 2026-01-15 f"), titulos());
			resumo = resumo(importer);
			// The counters of the second import: the updated T-001 and the settled T-002.
			assertEquals("1", resumo.get("Alterados"));
			assertEquals("1", resumo.get("Registros Extras"));
		} finally {
			xls.delete();
			xlsx.delete();
		}
	}

	/** As ModalStartImport's worker: reload the layout, read the file, import, persist with the entity's parameters. */
	private static SheetImporter<?> importar(ModeloImportacao modelo, File arquivo, List<Integer> percents) throws Exception {
		// The parameters are built on the event thread and handed to the transaction thread.
		Map<String, Object> params = onEdt(() -> ImportParamsFactory.create(modelo.getEntidade()).getParameters());
		return TestDatabase.inTransaction(() -> {
			// The modelo saved earlier is the key, so the import uses the copy stored in the
			// database.
			ModeloImportacao loaded = new ModeloImportacaoRepository().loadUnique(modelo);
			SheetImporter<?> importer = new SheetImporter<>(loaded, SheetUtils.createSheetGroup(arquivo));
			// The listener runs on the transaction thread; percents is read only after
			// inTransaction has joined that thread.
			importer.persist(event -> percents.add(event.getPercent()), params);
			return importer;
		});
	}

	/** The counters ModalImportResume shows, by caption (the captions are html). */
	private static Map<String, String> resumo(SheetImporter<?> importer) throws Exception {
		Map<String, String> counters = new LinkedHashMap<>();
		SwingUtilities.invokeAndWait(() -> {
			// Built on the event thread with no owner, read, and disposed without being shown.
			ModalImportResume<?> modal = new ModalImportResume<>(null, importer);
			collect(modal.getContentPane(), counters);
			modal.dispose();
		});
		return counters;
	}

	private static void collect(Container c, Map<String, String> counters) {
		for (Component comp : c.getComponents()) {
			// A LabelTo whose second child is a JTextField is a counter; the tags are stripped
			// from its caption, e.g. "<b>Importados</b>" gives "Importados", and a matched LabelTo
			// is not searched further.
			if (comp instanceof LabelTo && ((LabelTo) comp).getComponent(1) instanceof JTextField)
				counters.put(((LabelTo) comp).getLB().getText().replaceAll("<[^>]*>", ""), ((JTextField) ((LabelTo) comp).getComponent(1)).getText());
			else if (comp instanceof Container)
				collect((Container) comp, counters);
		}
	}

	private static List<PersistType> status(SheetImporter<?> importer) {
		return importer.getImportResults().stream().map(ImportResult::getPersistStatus).collect(Collectors.toList());
	}

	private static CelulaImportacao celula(int coluna, CampoImportacao campo) {
		CelulaImportacao c = new CelulaImportacao();
		// Every cell starts at row index 1, the first row under the header, and each cell holds
		// one field.
		c.setLinha(1);
		c.setColuna(coluna);
		c.setTipo(TipoCelula.REPETIR);
		c.setOpcaoValorNulo(OpcaoValorNuloCelula.IGNORAR);
		c.setCampos(new ArrayList<>());
		c.addCampo(campo);
		return c;
	}

	private static Object[] linha(Object... valores) {
		return valores;
	}

	private static java.util.Date data(int dia, int mes) {
		// GregorianCalendar counts months from zero, so data(10, 1) is 10 January 2026 at local
		// midnight.
		return new GregorianCalendar(2026, mes - 1, dia).getTime();
	}

	/** A header row, then the rows; dates as date-formatted cells, numbers as numeric cells. */
	private static void planilha(Workbook wb, File arquivo, Object[]... linhas) throws Exception {
		// The workbook passed in is closed along with the stream.
		try (Workbook w = wb; FileOutputStream out = new FileOutputStream(arquivo)) {
			CellStyle dataStyle = w.createCellStyle();
			// Date cells get this date format, so they hold dates and not plain numbers.
			dataStyle.setDataFormat(w.getCreationHelper().createDataFormat().getFormat("dd/mm/yyyy"));
			org.apache.poi.ss.usermodel.Sheet sheet = w.createSheet("Dados");
			Row header = sheet.createRow(0);
			String[] titulos = {"CNPJ", "Unidade", "Titulo", "Vencimento", "Valor"};
			for (int c = 0; c < titulos.length; c++)
				header.createCell(c).setCellValue(titulos[c]);
			for (int r = 0; r < linhas.length; r++) {
				// Data rows start at index 1, under the header, where celula's cells begin.
				Row row = sheet.createRow(r + 1);
				for (int c = 0; c < linhas[r].length; c++) {
					Object v = linhas[r][c];
					// Numbers become numeric cells as doubles, e.g. 99 becomes 99.0; anything
					// other than numbers and dates is written as text.
					if (v instanceof Number)
						row.createCell(c).setCellValue(((Number) v).doubleValue());
					else if (v instanceof java.util.Date) {
						row.createCell(c).setCellValue((java.util.Date) v);
						row.getCell(c).setCellStyle(dataStyle);
					} else
						row.createCell(c).setCellValue(v.toString());
				}
			}
			w.write(out);
		}
	}

	private static List<String> titulos() throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = conexao(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select numtitulo, valor, vencimento, quitado from titulos order by numtitulo")) {
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
		}
		return rows;
	}
}
