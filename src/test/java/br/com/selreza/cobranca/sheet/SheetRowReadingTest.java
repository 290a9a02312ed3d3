/*
 * Each test builds a workbook in memory with Apache POI, turns it into a SheetGroup through
 * SheetUtils, and asserts only on the returned group. The conversion runs while the workbook is
 * still open, but every assertion runs after it is closed. So the group must keep its own copy of
 * the text. The last test checks failures instead: wrong extensions, a file that is not a real
 * spreadsheet, and a null cell.
 */
package br.com.selreza.cobranca.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;

import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.importer.parsers.DoubleParser;

/**
 * How a workbook becomes SheetRows: cells stay at their column index (null where empty), a
 * missing row stays as an empty row, dates read as dd/MM/yyyy and numbers as plain text; the grid
 * (as wide as any of its rows) and the column picks built from them; files that are not .xls/.xlsx
 * are refused.
 */
public class SheetRowReadingTest {

	@Test
	public void linhasGuardamAsPosicoesDasCelulas() throws Exception {
		SheetGroup group;
		try (Workbook wb = new HSSFWorkbook()) {
			CellStyle dataStyle = wb.createCellStyle();
			// The date format marks the numeric cell as a date, so it is read as dd/MM/yyyy text
			// rather than as a plain number.
			dataStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("dd/mm/yyyy"));
			Sheet s = wb.createSheet("Um");
			Row r0 = s.createRow(0);
			r0.createCell(0).setCellValue("A-101");
			r0.createCell(2).setCellValue(40);
			Row r2 = s.createRow(2);
			// Calendar months count from zero, so this 0 becomes the 01 expected in the text
			// below.
			r2.createCell(0).setCellValue(new GregorianCalendar(2026, 0, 10).getTime());
			r2.getCell(0).setCellStyle(dataStyle);
			r2.createCell(1).setCellValue(1234.5);
			wb.createSheet("Dois").createRow(0).createCell(1).setCellValue("x");
			group = SheetUtils.createSheetGroup(wb);
		}

		assertEquals(Arrays.asList("Um", "Dois"), group.getSheets().stream().map(SheetInstance::getName).collect(Collectors.toList()));
		List<SheetRow> rows = group.getSheets().get(0).getRows();
		assertEquals(3, rows.size());
		// Column 1 was never created and reads as null, and the whole number 40 comes back as
		// "40".
		assertEquals(Arrays.asList("A-101", null, "40"), rows.get(0).getColumns().subList(0, 3));
		assertTrue(rows.get(1).getColumns().isEmpty());
		assertEquals("10/01/2026", rows.get(2).getColumns().get(0));
		// The exact text for 1234.5 is not fixed here, so it is parsed back and compared with a
		// delta of zero.
		assertEquals(1234.5, (Double) new DoubleParser().parse(rows.get(2).getColumns().get(1)), 0);

		// The grid is as wide as the widest row; the empty row is kept there but not in the picks.
		String[][] grid = group.getSheets().get(0).getGrid();
		assertEquals(3, grid.length);
		assertEquals(grid[0].length, grid[1].length);
		assertArrayEquals(new String[]{"A-101", null, "40"}, Arrays.copyOf(grid[0], 3));
		// Columns come out in the order asked, so row 0 gives [null, "A-101"]. Index 99 lies past
		// every row and adds nothing. The picks run across both sheets in order, skipping the
		// empty row.
		List<SheetRow> picks = group.getAllRowsWithColumnsIndexes(1, 0, 99);
		String numero = rows.get(2).getColumns().get(1);
		assertEquals(Arrays.asList(Arrays.asList(null, "A-101"), Arrays.asList(numero, "10/01/2026"), Arrays.asList("x", null)),
				picks.stream().map(SheetRow::getColumns).collect(Collectors.toList()));
	}

	@Test
	public void gradeTemALarguraDeUmaLinhaLargaAposAsMilPrimeiras() throws Exception {
		SheetGroup group;
		try (Workbook wb = new HSSFWorkbook()) {
			Sheet s = wb.createSheet("Titulos");
			// Only the last of the 1100 rows reaches column 3, so the width must be found by
			// scanning past the first thousand rows.
			for (int r = 0; r < 1100; r++)
				s.createRow(r).createCell(0).setCellValue("T-" + r);
			s.getRow(1099).createCell(3).setCellValue("obs");
			group = SheetUtils.createSheetGroup(wb);
		}
		String[][] grid = group.getSheets().get(0).getGrid();
		assertEquals(1100, grid.length);
		assertEquals("obs", grid[1099][3]);
	}

	@Test
	public void soPlanilhasXlsOuXlsx() throws Exception {
		for (String ext : new String[]{".ods", ".csv"}) {
			try {
				// The supplier throws if it is ever called, which proves the extension is refused
				// before any file is opened.
				SheetUtils.createWorkbook(ext, () -> {
					throw new AssertionError("o arquivo não devia ser aberto");
				});
				fail(ext);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(ext));
			}
		}
		// The name passes the extension check, but the content is plain text, so reading it fails
		// with ImportException.
		File falso = File.createTempFile("falso", ".xls");
		try {
			try (FileOutputStream out = new FileOutputStream(falso)) {
				out.write("nao sou planilha".getBytes());
			}
			SheetUtils.createSheetGroup(falso);
			fail();
		} catch (ImportException e) {
			assertTrue(e.getMessage().startsWith("Não foi possível ler os dados da planilha"));
		} finally {
			falso.delete();
		}
		assertNull(SheetUtils.getCellValue(null));
	}
}
