/*
 * Converts between Apache POI workbooks and the plain sheet model. It reads .xls or .xlsx files
 * into a SheetGroup of SheetInstance rows, with every cell normalized to text by getCellValue
 * (dates as dd/MM/yyyy, numbers through DoubleParser). The POI workbook class is chosen by file
 * extension, and each sheet is walked row by row. It also writes .xls files from bean lists,
 * string grids or ExportCell grids. The two direct writers build a single sheet named Sheet1,
 * optionally with merged regions.
 */
package br.com.selreza.cobranca.sheet;

import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.exporter.ExportCell;
import br.com.selreza.cobranca.sheet.exporter.ExportCellFileWriter;
import br.com.selreza.cobranca.sheet.importer.parsers.DoubleParser;
import br.com.selreza.cobranca.utils.FileUtils;
import br.com.selreza.cobranca.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SheetUtils {
	
	/**
	 * An IllegalArgumentException from an unsupported extension passes through unchanged so its
	 * message reaches the user; any other failure is wrapped in ImportException. The workbook is
	 * closed in finally after the group is built, which works because the group holds only
	 * strings.
	 */
	public static SheetGroup createSheetGroup(File sheetFile) {
		Workbook workbook = null;
		
		try {
			workbook = createWorkbook(sheetFile);
			return createSheetGroup(workbook);
		}
		catch (IllegalArgumentException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ImportException("Não foi possível ler os dados da planilha selecionada! \n" + e.getMessage(), e);
		}
		finally {
			closeWorkbook(workbook);
		}
	}

	/**
	 * Close failures are only printed to stderr, so they cannot replace the returned group or an
	 * exception already in flight.
	 */
	private static void closeWorkbook(Workbook workbook) {
		if (workbook == null) return;
		try {
			workbook.close();
		}
		catch (Exception e) {
			System.err.println("Não foi possível fechar o workbook! " + e.getMessage());
		}
	}
	
	public static SheetGroup createSheetGroup(Workbook workbook) {

		SheetGroup group = new SheetGroup();

		for (Iterator<Sheet> sheetIt = workbook.iterator(); sheetIt.hasNext();) {
			Sheet poiSheet = sheetIt.next();

			SheetInstance sheet = new SheetInstance();
			sheet.setName(poiSheet.getSheetName());

			group.getSheets().add(sheet);

			// Every row index up to getLastRowNum gets a SheetRow, including missing rows, which
			// become empty; this keeps list positions equal to sheet row numbers.
			for (int r = 0; r <= poiSheet.getLastRowNum(); r++) {

				Row row = poiSheet.getRow(r);
					
				SheetRow sheetRow = new SheetRow();
				
				sheet.getRows().add(sheetRow);
				
				if(row != null){
					// POI's getLastCellNum is already one past the last cell, so with <= each row
					// gets one further entry beyond it, normally null; absent cells in between
					// also come out as null.
					for (int c = 0; c <= row.getLastCellNum(); c++) {
						
						String cell = getCellValue(row.getCell(c));
						
						sheetRow.getColumns().add(cell);
					}
				}
			}
		}

		return group;
	}

	/**
	 * The lambda opens the file only if createWorkbook accepts the extension, so rejected files
	 * are never opened.
	 */
	public static Workbook createWorkbook(File sheetFile) throws Exception {
		String ext = FileUtils.getExtension(sheetFile);
		return createWorkbook(ext, () -> new FileInputStream(sheetFile));
	}

	/**
	 * Matching is exact and case-sensitive, so ".XLS" is reported as invalid; .ods gets its own
	 * message asking the user to convert the file.
	 */
	public static Workbook createWorkbook(String ext, SheetStream stream) throws IOException {
		try {
			if (".xls".equals(ext)) {
				return new HSSFWorkbook(stream.createStream());
			}
			else if (".xlsx".equals(ext)) {
				return new XSSFWorkbook(stream.createStream());
			}
			else if (".ods".equals(ext)) {
				throw new IllegalArgumentException("Este arquivo esta em formato '.ods' (LibreOffice/OpenOffice)! \n" +
						"Converta ele para '.xls' ou '.xlsx' e tente novamente.");
			}
			else {
				throw new IllegalArgumentException("A extensão do arquivo escolhido (" + ext + ") é inválida!");
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Row 0 holds the class's declared field names and row r holds element r-1, each cell filled
	 * through the matching getter. getDeclaredFields also returns private and static fields.
	 */
	public static void writeXLSFile(String excelFileName, Class<?> clazz, List<?> data) throws IOException {

		String sheetName = "Sheet1";//name of sheet

		try (HSSFWorkbook wb = new HSSFWorkbook()) {

			HSSFSheet sheet = wb.createSheet(sheetName);

			Field[] fields = clazz.getDeclaredFields();

			addRowFieldNames(sheet, fields);

			for (int r = 1; r <= data.size(); r++) {

				Object obj = data.get(r - 1);

				HSSFRow row = sheet.createRow(r);

				for (int c = 0; c < fields.length; c++) {
					Field f = fields[c];
					HSSFCell cell = row.createCell(c);
					cell.setCellValue(getValueFor(clazz, f, obj));
				}

			}

			FileOutputStream fileOut = new FileOutputStream(excelFileName);

			wb.write(fileOut);

			fileOut.flush();
			fileOut.close();
		}

	}

	/**
	 * Each array row becomes a sheet row with cells in the same positions, and ragged rows are
	 * allowed; merges are registered before any cell is written.
	 */
	public static void writeXLSFile(String excelFileName, String[][] data, MergeRegion... merges) throws IOException {

		String sheetName = "Sheet1";//name of sheet

		try (HSSFWorkbook wb = new HSSFWorkbook()) {

			HSSFSheet sheet = wb.createSheet(sheetName);

			addMergeRegions(sheet, merges);
			
			for (int r = 0; r < data.length; r++) {

				HSSFRow row = sheet.createRow(r);

				for (int c = 0; c < data[r].length; c++) {
					HSSFCell cell = row.createCell(c);
					cell.setCellValue(data[r][c]);
				}

			}
			
			FileOutputStream fileOut = new FileOutputStream(excelFileName);

			wb.write(fileOut);

			fileOut.flush();
			fileOut.close();
		}

	}
	
	/**
	 * A null array means no merges; each region's row and column bounds are inclusive, zero-based
	 * indexes.
	 */
	public static void addMergeRegions(Sheet sheet, MergeRegion[] merges) {
		if(merges == null) return; 
		for (MergeRegion m : merges) {
			sheet.addMergedRegion(new CellRangeAddress(m.firstRow, m.lastRow, m.firstCol, m.lastCol));
		}
	}
	
	/**
	 * Hands the grid and merges to ExportCellFileWriter, setting the merges before it writes.
	 */
	public static void writeXLSFile(String excelFileName, ExportCell[][] data, MergeRegion... merges) throws IOException {
		ExportCellFileWriter fileExporter = new ExportCellFileWriter(excelFileName, data);
		fileExporter.setMerges(merges);
		fileExporter.writeXLSFile();
	}

	private static void addRowFieldNames(HSSFSheet sheet, Field[] fields) {
		HSSFRow row = sheet.createRow(0);

		for (int c = 0; c < fields.length; c++) {
			HSSFCell cell = row.createCell(c);
			cell.setCellValue(fields[c].getName());
		}
	}

	/**
	 * Calls the public no-argument getter named get plus the capitalized field name, e.g. field
	 * valor calls getValor. A missing getter, a failing call or a null value all give an empty
	 * string.
	 */
	private static String getValueFor(Class<?> clazz, Field f, Object obj) {
		try {
			Method m = clazz.getMethod("get" + StringUtils.capitalize(f.getName()));
			Object value = m.invoke(obj);
			return value == null? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Use to normalize sheet values when importing data.<br>
	 *
	 * Returns the cell 'String' value type, or null when the cell is null.<br>
	 *
	 * The date cell type is transformed using the format 'dd/MM/yyyy'.<br>
	 * i.e:<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;1. Cell Value: 11/24/2013 12:00:00 AM.<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;2. Returned Value: 24/11/2013.
	 *
	 * The numeric cell type is transformed using {@link DoubleParser}.
	 *
	 * @param cell - The Cell to be returned with its values based on the 'String' type.
	 * */
	public static String getCellValue(Cell cell) {
		if(cell == null) return null;

		// Dates are checked first because POI stores them as numbers; otherwise a date cell would
		// reach the numeric branch and come out as a serial number.
		String date = getDate(cell);

		if (date != null) return date;

		//If it is not a date then...

		if (cell.getCellTypeEnum().equals(CellType.NUMERIC)) {
			double number = cell.getNumericCellValue();
			return new DoubleParser().unparse(number);
		}

		// Text, boolean and any other cell types fall back to Cell.toString.
		return cell.toString();
	}

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance assumes dates are formatted on
	 * one thread at a time.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Returns null both for cells without a date format and for any error while reading, so
	 * getCellValue falls through to its other conversions.
	 */
	private static String getDate(Cell c) {
		try {
			if (!HSSFDateUtil.isCellDateFormatted(c)) {
				return null;
			}
			Date date = c.getDateCellValue();
			return SDF.format(date);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lets createWorkbook delay opening the input until the extension has been accepted.
	 */
	public static interface SheetStream {
		public InputStream createStream() throws IOException;
	}
	
	/**
	 * An inclusive, zero-based cell range to merge, built only through of; addMergeRegions reads
	 * its fields directly.
	 */
	public static class MergeRegion {
		private int firstRow, lastRow, firstCol, lastCol;
		
		public static MergeRegion of(int firstRow, int lastRow, int firstCol, int lastCol){
			return new MergeRegion(firstRow, lastRow, firstCol, lastCol);
		}
		
		private MergeRegion(int firstRow, int lastRow, int firstCol, int lastCol) {
			this.firstRow = firstRow;
			this.lastRow = lastRow;
			this.firstCol = firstCol;
			this.lastCol = lastCol;
		}
	}

}


//end of SheetUtils
