/*
 * Tests of the export flow that drive the real Swing forms and panels on the event thread through
 * the SwingTestUtils helpers, and the repositories inside TestDatabase.inTransaction. Most tests
 * reset and seed the database with dados() first, so they do not depend on the order they run in.
 * The first test saves a layout through its form and builds the filters with ExportFiltersFactory.
 * It then runs exportar the same way the modal's worker runs the export, reads the sheet back with
 * ler and checks the history register. The other tests call the exporter, the extra-filters panel,
 * the filter handler and TituloRepository directly.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import static br.com.selreza.cobranca.SwingTestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.joda.time.LocalDate;
import org.junit.Test;

import br.com.selreza.cobranca.SwingTestUtils;
import br.com.selreza.cobranca.TestDatabase;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.db.repositories.FiltroRepository;
import br.com.selreza.cobranca.db.repositories.ModeloExportacaoRepository;
import br.com.selreza.cobranca.db.repositories.RegistroExportacaoRepository;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.exportlayout.CampoExportacao;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.mappers.ExportFieldsMapper;
import br.com.selreza.cobranca.sheet.exporter.SheetExporter;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.forms.AbstractEntityForm;
import br.com.selreza.cobranca.xview.forms.ModeloExportacaoForm;
import br.com.selreza.cobranca.xview.forms.exportacao.GridCelulasExportacao;
import br.com.selreza.cobranca.xview.mainpanels.export.ExportFilterHandler;
import br.com.selreza.cobranca.xview.mainpanels.export.ExportFiltersFactory;
import br.com.selreza.cobranca.xview.mainpanels.export.PanelExtraFilters;

/**
 * Exportação: a layout typed into its form is saved with its columns, the bills it selects are
 * written to a sheet whose cells hold the values (a thousand or more too), the export is listed
 * in the register and its bills are not exported again; the paid and not-exported filters, a
 * creditor's saved filter kept to that creditor, and clearing export dates from a day on.
 */
public class ExportacaoJobTest {

	@Test
	public void modeloSalvoExportaTitulosParaPlanilhaERegistraNoHistorico() throws Exception {
		// Seeds four bills. T-001 is unit A of creditor 1 and not paid, and T-002 is unit B with a
		// null paid state. T-003 is unit B and paid, and T-004 is unit C of creditor 2 and not
		// paid.
		dados();
		// Every field the layout below uses must be among those the mapper offers for Titulo,
		// including the nested paths through unidade and proprietario.
		List<String> oferecidos = ExportFieldsMapper.getFields(Titulo.class);
		assertTrue(oferecidos.containsAll(Arrays.asList("numTitulo", "valor", "vencimento", "unidade.bloco",
				"unidade.apartamento", "unidade.proprietario.nome")));

		PanelExportacao panel = onEdt(PanelExportacao::new);
		ModeloExportacaoForm form = onEdt(() -> new ModeloExportacaoForm(panel));
		// The form's entidade has no widget here, so the set helper writes the private field by
		// reflection before the description and cells are filled in.
		SwingUtilities.invokeAndWait(() -> {
			set(form, ModeloExportacaoForm.class, "entidade", Entidade.TITULO);
			SwingTestUtils.<JTextField>get(form, ModeloExportacaoForm.class, "tfDescricao").setText("Titulos para cobranca");
			GridCelulasExportacao grid = get(form, ModeloExportacaoForm.class, "grid");
			// Worked example for T-001: the "Titulo" column prefixes numTitulo with "N " to give
			// "N T-001". "Unidade" joins bloco and apartamento with the "/" prefix to give
			// "A/101". "Prop" has a limit of 5, so "Maria Souza" becomes "Maria" and "Ana Pereira"
			// becomes "Ana P". The second cell has an empty name, yet the sheet's header reads
			// "Valor".
			grid.addAll(Arrays.asList(celula("Titulo", 0, campo("numTitulo", "N ")), celula("", 0, campo("valor", null)),
					celula("Vencimento", 0, campo("vencimento", null)),
					celula("Unidade", 0, campo("unidade.bloco", null), campo("unidade.apartamento", "/")),
					celula("Prop", 5, campo("unidade.proprietario.nome", null))));
			// The click only starts the save, so the test does not read the entity inside this
			// block.
			SwingTestUtils.<AbstractButton>get(form, AbstractEntityForm.class, "btnSave").doClick();
		});
		// waitFor polls until it gets a non-null value. Edit mode together with a generated id
		// means the save has finished.
		ModeloExportacao salvo = waitFor(() -> form.isEditMode() && form.getCurrentEntity().getId() != null ? form.getCurrentEntity() : null);

		ExportFilterHandler handler = onEdt(() -> ExportFiltersFactory.createFilterHandler(Titulo.class));
		PanelExtraFilters extras = onEdt(() -> ExportFiltersFactory.createExtraFiltersPanel(Titulo.class));
		SwingUtilities.invokeAndWait(() -> {
			// botao finds the handler's button by its label anywhere in the component tree.
			// Clicking it must come before prepareFilters, and both run in one event-thread call.
			botao((Container) handler.getComponent(), "Informar filtro").doClick();
			handler.prepareFilters();
		});
		// The temporary directory receives every file this test exports. The finally block empties
		// it and then removes it.
		File dir = Files.createTempDirectory("exp").toFile();
		try {
			File arquivo = exportar(salvo, handler, extras, dir);
			List<List<String>> linhas = ler(arquivo);
			// The sheet holds a header row and three bills. T-003 is missing because it is the
			// only paid bill. The values come from DataFormatter, so the dates appear as
			// 10/03/2024 and the limited names lose their trailing spaces through ler's trim.
			assertEquals(Arrays.asList(
					Arrays.asList("Titulo", "Valor", "Vencimento", "Unidade", "Prop"),
					Arrays.asList("N T-001", "350.75", "10/03/2024", "A/101", "Maria"),
					Arrays.asList("N T-002", "410.00", "10/04/2024", "B/202", "João"),
					Arrays.asList("N T-004", "999.99", "15/05/2024", "C/303", "Ana P")), linhas);

			// Empty clauses with a page of 50 from offset 0 list every register row in this small
			// database.
			List<RegistroExportacao> registros = TestDatabase.inTransaction(() -> new RegistroExportacaoRepository()
					.searchByClauses(new ArrayList<>(), 50, 0, null).getPageList());
			assertEquals(1, registros.size());
			assertEquals("Titulos para cobranca", registros.get(0).getModelo().getDescricao());
			// The register counts the three data rows, not counting the header.
			assertEquals(Integer.valueOf(3), registros.get(0).getNumeroRegistros());

			// The bills now carry the export record, so the same export finds none of them.
			SwingUtilities.invokeAndWait(handler::prepareFilters);
			// The second run yields a single row, the header, because the first run linked all
			// three bills to its register.
			assertEquals(1, ler(exportar(salvo, handler, extras, dir)).size());
		} finally {
			// The files must go first, because File.delete does not remove a directory that still
			// has entries.
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	@Test
	public void valorDeMilOuMaisSaiInteiroNaPlanilha() throws Exception {
		// The layout is built in memory and the bill list is handed straight to the exporter, so
		// no query runs.
		ModeloExportacao modelo = new ModeloExportacao();
		modelo.setEntidade(Entidade.TITULO);
		modelo.addCelula(celula("Valor", 0, campo("valor", null)));
		Titulo titulo = new Titulo();
		titulo.setValor(new Money(new BigDecimal("1234.56")));
		SheetExporter<Titulo> exporter = new SheetExporter<>(modelo, new ArrayList<>(List.of(titulo)));
		exporter.runExport();
		File dir = Files.createTempDirectory("exp").toFile();
		File arquivo = exporter.exportTo(dir);
		try (Workbook wb = WorkbookFactory.create(arquivo)) {
			// Row 1 is the first row after the header. The delta of 0 requires the numeric cell to
			// hold exactly 1234.56, cents included, rather than text.
			assertEquals(1234.56, wb.getSheetAt(0).getRow(1).getCell(0).getNumericCellValue(), 0);
		} finally {
			arquivo.delete();
			dir.delete();
		}
	}

	@Test
	public void filtrosDeQuitacaoEDeTitulosNaoExportados() throws Exception {
		dados();
		// Linking T-004 to register 1 marks it as already exported.
		sql("insert into registrosexportacao (id, datahoraexportacao) values (1, '2026-12-01 10:00')",
				"update titulos set id_registroexportacao = 1 where numtitulo = 'T-004'");
		// Not-paid with not-exported gives T-001 and T-002. T-002's null paid state counts as not
		// paid, T-003 is paid and T-004 is already exported.
		assertEquals(Arrays.asList("T-001", "T-002"), exportados("Apenas não quitados", true));
		// Only T-003 has quitado true, and it was never exported.
		assertEquals(Arrays.asList("T-003"), exportados("Apenas quitados", true));
		// With the not-exported box off, T-004 comes back. T-003 (due in February) is listed
		// before T-002 (due in April), both of unit 2, so the result is not ordered by number.
		assertEquals(Arrays.asList("T-001", "T-003", "T-002", "T-004"), exportados("Quitados e não quitados", false));
	}

	@Test
	public void filtroSalvoDoCredorFicaPresoAoCredor() throws Exception {
		dados();
		// "bloco C or bloco A": C is a unit of the other creditor and must stay out.
		Filtro filtro = new Filtro("credor_teste");
		filtro.setEntidade(SearchEntity.TITULO);
		filtro.setPrivado(true);
		// The first item asks for bloco C with andClause true and the second for bloco A with
		// andClause false. Only T-001 is in bloco A, and the single bloco C unit belongs to
		// creditor 2.
		filtro.setClauses(new ArrayList<>(Arrays.asList(item("unidade.bloco", "C", true), item("unidade.bloco", "A", false))));
		TestDatabase.inTransaction(() -> new FiltroRepository().save(filtro));
		// The saved filter is tied to creditor 1 by a direct update, since the id only exists
		// after the repository save.
		sql("update credores set id_filtro_export_titulos = " + filtro.getId() + " where id = 1");

		ExportFilterHandler handler = onEdt(() -> ExportFiltersFactory.createFilterHandler(Titulo.class));
		// ascCredor is a private field of the handler's runtime class, read by reflection.
		AutoSearchCombo<Credor> ascCredor = get(handler, handler.getClass(), "ascCredor");
		// The combo lists the creditors that have an export filter once its first search is done.
		Credor credor = waitFor(() -> ascCredor.getData().isEmpty() ? null : ascCredor.getData().get(0));
		SwingUtilities.invokeAndWait(() -> ascCredor.setSelectedObject(credor));
		// loadItensFiltro is read after the selection, so it carries the creditor's saved filter.
		// The expected T-001 shows that the bloco C clause cannot reach T-004, which belongs to
		// the other creditor.
		List<String> numeros = TestDatabase.inTransaction(() -> numeros(new TituloRepository().getExportData(handler.loadItensFiltro())));
		assertEquals(Arrays.asList("T-001"), numeros);
	}

	@Test
	public void anularDatasDeExportacaoAPartirDoDia() throws Exception {
		dados();
		// Register 1 is dated 2026-12-01 10:00 and holds T-001. Register 2 is dated midnight
		// 2026-12-12 and holds T-002 and T-004.
		sql("insert into registrosexportacao (id, datahoraexportacao) values (1, '2026-12-01 10:00'), (2, '2026-12-12 00:00')",
				"update titulos set id_registroexportacao = 1 where numtitulo = 'T-001'",
				"update titulos set id_registroexportacao = 2 where numtitulo in ('T-002', 'T-004')");
		TituloRepository rep = new TituloRepository();
		// No register is dated on or after the 13th, so nothing is cleared and the returned list
		// is empty.
		assertEquals(0, TestDatabase.inTransaction(() -> rep.anularDataExportacaoDepoisDe(new LocalDate(2026, 12, 13))).size());
		// Register 2, at midnight of the 12th, falls within "from the 12th on", so its two bills
		// are cleared.
		assertEquals(2, TestDatabase.inTransaction(() -> rep.anularDataExportacaoDepoisDe(new LocalDate(2026, 12, 12))).size());
		// Only the earlier export keeps its bill.
		assertEquals(Arrays.asList("T-003", "T-002", "T-004"), exportados("Quitados e não quitados", true));
	}

	// ---- the export as ModalExportacao's worker runs it

	private File exportar(ModeloExportacao modelo, ExportFilterHandler handler, PanelExtraFilters extras, File dir) throws Exception {
		// Everything runs in one transaction. loadUnique reloads the layout, so the exporter works
		// from the stored cells and fields rather than from the form's object.
		return TestDatabase.inTransaction(() -> {
			ModeloExportacao loaded = new ModeloExportacaoRepository().loadUnique(modelo);
			SheetExporter<?> exporter = new SheetExporter<>(loaded);
			// The handler's items come first and the extra-filter items are appended to that same
			// list before it is handed to the exporter.
			List<ItemFiltro> filters = handler.loadItensFiltro();
			filters.addAll(extras.getExtraFilters());
			exporter.setFilters(filters);
			// Returns the written file. This call also records the register row and links the
			// exported bills, as the first test's second run shows.
			return exporter.exportAndSaveHistory(dir);
		});
	}

	private List<String> exportados(String quitacao, boolean naoExportados) throws Exception {
		// Each call builds a new panel, so a previous call's choices do not carry over.
		PanelExtraFilters extras = onEdt(() -> ExportFiltersFactory.createExtraFiltersPanel(Titulo.class));
		// Component 0 is taken to be the paid-state combo and component 1 the not-exported
		// checkbox. A change in the panel's layout order would break these casts.
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) extras.getComponent(0)).setSelectedItem(quitacao);
			((JCheckBox) extras.getComponent(1)).setSelected(naoExportados);
		});
		// Only the extra filters are applied, with no creditor or handler filter.
		return TestDatabase.inTransaction(() -> numeros(new TituloRepository().getExportData(extras.getExtraFilters())));
	}

	private static List<String> numeros(List<Titulo> titulos) {
		// Keeps the repository's order, which the filter tests assert on.
		return titulos.stream().map(Titulo::getNumTitulo).collect(Collectors.toList());
	}

	private static List<List<String>> ler(File arquivo) throws Exception {
		List<List<String>> linhas = new ArrayList<>();
		try (Workbook wb = WorkbookFactory.create(arquivo)) {
			Sheet sheet = wb.getSheetAt(0);
			DataFormatter fmt = new DataFormatter();
			// Row iteration and row.forEach visit only cells that exist, so an empty cell in the
			// middle of a row would shift the later columns to the left.
			for (Row row : sheet) {
				List<String> linha = new ArrayList<>();
				row.forEach(c -> linha.add(fmt.formatCellValue(c).trim()));
				// Money and dates are written as numeric cells, not as text.
				if (row.getRowNum() > 0) {
					// Column 1 is Valor and column 2 is Vencimento in the layout the first test
					// saves.
					assertEquals(CellType.NUMERIC, row.getCell(1).getCellTypeEnum());
					assertEquals(CellType.NUMERIC, row.getCell(2).getCellTypeEnum());
				}
				linhas.add(linha);
			}
		}
		return linhas;
	}

	// ---- data

	private static void dados() throws Exception {
		TestDatabase.clean();
		// The situation row uses "on conflict do nothing", so the insert still succeeds if clean()
		// leaves that row in place.
		sql("insert into situacoes values ('Ativa') on conflict do nothing",
				"insert into credores (id, nomefantasia, razaosocial) values (1, 'Condomínio Jardim Azul', 'Jardim Azul'), (2, 'Residencial Solar', 'Solar')",
				"insert into unidades (id, id_credor, situacao, bloco, apartamento, proprietario_nome) values "
						+ "(1, 1, 'Ativa', 'A', '101', 'Maria Souza'), (2, 1, 'Ativa', 'B', '202', 'João Lima'), (3, 2, 'Ativa', 'C', '303', 'Ana Pereira')",
				"insert into titulos (id_unidade, valor, vencimento, numtitulo, quitado) values "
						+ "(1, 350.75, '2024-03-10', 'T-001', false), (2, 410.00, '2024-04-10', 'T-002', null), "
						+ "(2, 410.00, '2024-02-10', 'T-003', true), (3, 999.99, '2024-05-15', 'T-004', false)");
	}

	/**
	 * The first test uses a limit of 0 for cells that come out whole in the sheet, while its limit
	 * of 5 cuts the owner's name.
	 */
	private static CelulaExportacao celula(String nome, int limite, CampoExportacao... campos) {
		CelulaExportacao c = new CelulaExportacao();
		c.setNomeColuna(nome);
		c.setLimite(limite);
		for (CampoExportacao campo : campos)
			c.addCampo(campo);
		return c;
	}

	private static CampoExportacao campo(String nome, String prefixo) {
		// A null prefix is used for fields that are written without one.
		return new CampoExportacao(nome).prefixo(prefixo);
	}

	private static ItemFiltro item(String rootProperty, String valor, boolean and) {
		ItemFiltro i = new ItemFiltro();
		i.setRootProperty(rootProperty);
		// Each item is a "contains" match on the given path. The flag sets whether it is joined by
		// "and" or by "or".
		i.setConditionType(ConditionType.CONTAINS);
		i.setValue(valor);
		i.setAndClause(and);
		return i;
	}

	// ---- Swing helpers

	private static AbstractButton botao(Container c, String text) {
		// Searches depth-first in component order and returns the first button whose text equals
		// the label, or null when none matches.
		for (Component comp : c.getComponents()) {
			if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))
				return (AbstractButton) comp;
			if (comp instanceof Container) {
				AbstractButton b = botao((Container) comp, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static void set(Object obj, Class<?> clazz, String name, Object value) {
		try {
			// getDeclaredField does not see inherited fields, so clazz must be the class that
			// declares the field. A failure is rethrown unchecked so the helper can be used inside
			// lambdas.
			Field f = clazz.getDeclaredField(name);
			f.setAccessible(true);
			f.set(obj, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
