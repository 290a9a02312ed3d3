/*
 * Writes a grid of ExportCell objects into a single-sheet HSSF (.xls) workbook file. writeXLSFile
 * opens a fresh workbook and resets the per-workbook caches. For each cell it first writes the
 * typed value, which may attach a shared money or date style, and then layers any custom
 * alignment, wrap or font settings on a style that keeps that data format. Columns are then
 * auto-sized, A4 paper and equal margins are applied, and the workbook is written to the
 * configured path. Merge regions, orientation and margin must be set before writeXLSFile is
 * called.
 */
package br.com.selreza.cobranca.sheet.exporter;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.exceptions.ExportException;
import br.com.selreza.cobranca.sheet.SheetUtils;
import br.com.selreza.cobranca.sheet.importer.parsers.DoubleParser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ExportCellFileWriter {

	private static final Logger	LOGGER					= Logger.getLogger(ExportCellFileWriter.class);

	/**
	 * Parses cell text for DateTime, Date and LocalDate types; text that does not match these
	 * patterns leaves the cell blank.
	 */
	private SimpleDateFormat	sdfDate					= new SimpleDateFormat("dd/MM/yyyy");

	private SimpleDateFormat	sdfDateTime				= new SimpleDateFormat("dd/MM/yyyy HH:mm");

	private String				excelFileName;

	private ExportCell[][]		data;

	private CellStyle			numericStyle;

	private CellStyle			dateTimeStyle;

	private CellStyle			dateStyle;

	/**
	 * Maps data format plus style settings to a style, so identical combinations reuse one
	 * CellStyle within the workbook.
	 */
	private Map<String, CellStyle>	customStyles			= new HashMap<>();

	private DataFormat			format;

	private Workbook			wb;

	private SheetUtils.MergeRegion[]	merges;

	private boolean				landscape;

	/**
	 * Applied to all four page margins; POI measures sheet margins in inches.
	 */
	private double				margin					= 0.25;

	public ExportCellFileWriter(String excelFileName, ExportCell[][] data) {
		this.excelFileName = excelFileName;
		this.data = data;
	}

	public void writeXLSFile() throws IOException {
		try (Workbook hsswb = new HSSFWorkbook()) {
			// Styles and formats belong to a single workbook, so cached ones from an earlier call
			// must be dropped before this one is built.
			reset(hsswb);
			Sheet sheet = wb.createSheet("Sheet1");
			SheetUtils.addMergeRegions(sheet, merges);
			// Rows may differ in length; each row gets only as many cells as its own array holds.
			for (int r = 0; r < data.length; r++) {
				// In the outer loop, we are utilizing it for creating the
				// sheet ROWS i.e HORIZONTAL
				Row row = sheet.createRow(r);
				// In the inner loop, we are utilizing it for creating the
				// sheet COLUMNS i.e VERTICAL
				for (int c = 0; c < data[r].length; c++) {
					Cell cell = row.createCell(c);
					ExportCell expCell = data[r][c];
					setCellValue(cell, expCell);
					// Must run after setCellValue: the value step may assign the money or date
					// style, and the custom style copies that data format so money and dates keep
					// their display format.
					customCellStyle(cell, expCell);
				}
			}
			autoSizeCols(sheet);
			sheet.getPrintSetup().setLandscape(landscape);
			sheet.getPrintSetup().setPaperSize(PrintSetup.A4_PAPERSIZE);
			sheet.setMargin(Sheet.LeftMargin, margin);
			sheet.setMargin(Sheet.RightMargin, margin);
			sheet.setMargin(Sheet.TopMargin, margin);
			sheet.setMargin(Sheet.BottomMargin, margin);
			writeFile();
		}
	}

	private void autoSizeCols(Sheet sheet) {
		// The column count comes from the header row only, so columns that exist only in longer
		// later rows are not auto-sized.
		if (data.length == 0) {
			return;
		}
		for (int c = 0; c < data[0].length; c++) {
			sheet.autoSizeColumn(c);
		}
	}

	private void customCellStyle(Cell cell, ExportCell expCell) {
		// A null cell, or one with no custom settings, keeps whatever style setCellValue assigned.
		if (expCell == null || !expCell.containsCustomStyle()) {
			return;
		}
		// Styled cells with the same settings share one style and font, since HSSF limits how many
		// styles a workbook can hold.
		String styleKey = (cell.getCellStyle() != null ? String.valueOf(cell.getCellStyle().getDataFormat()) : "")
				+ "|" + expCell.getHorizontalAlignment() + "|" + expCell.getWrapText() + "|"
				+ expCell.containsFontStyle() + "|" + expCell.getBold() + "|" + expCell.getItalic();
		// For example, every bold money cell builds the same key of money format index, two nulls,
		// true, true and null, so all of them share one style.
		CellStyle cached = customStyles.get(styleKey);
		if (cached != null) {
			cell.setCellStyle(cached);
			return;
		}
		CellStyle customStyle = wb.createCellStyle();
		if (cell.getCellStyle() != null) {
			customStyle.setDataFormat(cell.getCellStyle().getDataFormat());
		}
		if (expCell.getHorizontalAlignment() != null) {
			customStyle.setAlignment(expCell.getHorizontalAlignment());
		}
		if (expCell.getWrapText() != null) {
			customStyle.setWrapText(expCell.getWrapText());
		}
		if (expCell.containsFontStyle()) {
			Font font = wb.createFont();
			if (expCell.getBold() != null) {
				font.setBold(expCell.getBold());
			}
			if (expCell.getItalic() != null) {
				font.setItalic(expCell.getItalic());
			}
			customStyle.setFont(font);
		}
		customStyles.put(styleKey, customStyle);
		cell.setCellStyle(customStyle);
	}

	private void reset(Workbook wb) {
		this.wb = wb;
		format = null;
		numericStyle = null;
		dateTimeStyle = null;
		dateStyle = null;
		customStyles.clear();
	}

	private void writeFile() throws IOException {
		// Overwrites any existing file at the path; a missing directory surfaces as
		// FileNotFoundException and is rewrapped as ExportException, while other IO errors
		// propagate as IOException.
		try (FileOutputStream fileOut = new FileOutputStream(excelFileName)) {
			wb.write(fileOut);
			fileOut.flush();
		} catch (FileNotFoundException fnf) {
			throw new ExportException(fnf.getMessage(), fnf);
		}
	}

	private void setCellValue(Cell cell, ExportCell expCell) {
		if (expCell == null) {
			return;
		}
		Class<?> type = expCell.getType();
		// isAssignableFrom matches the declared type or any supertype of it; the checks run in
		// this order and the first match wins.
		if (type.isAssignableFrom(Money.class)) {
			cell.setCellStyle(getDoubleStyle());
			Double value = (Double) new DoubleParser().parse(expCell.getValue());
			// A value the parser returns as null is written as 0 instead of leaving the cell
			// blank.
			cell.setCellValue(value == null ? 0d : value.doubleValue());
		} else if (type.isAssignableFrom(DateTime.class)) {
			cell.setCellStyle(getDateTimeStyle());
			setDateValue(cell, getDateValue(expCell.getValue(), sdfDateTime));
		} else if (type.isAssignableFrom(Date.class) || type.isAssignableFrom(LocalDate.class)) {
			cell.setCellStyle(getDateStyle());
			setDateValue(cell, getDateValue(expCell.getValue(), sdfDate));
		} else {
			// All other types, String included, are stored as plain text, so numeric-looking text
			// stays text.
			cell.setCellValue(expCell.getValue());
		}
	}

	private void setDateValue(Cell cell, Date dt) {
		if (dt != null) {
			cell.setCellValue(dt);
		}
	}

	/**
	 * The DataFormat is created once per workbook on first use; getFormat returns the index of an
	 * existing pattern or registers a new one.
	 */
	private short getFormat(String pattern) {
		if (format == null) {
			format = wb.createDataFormat();
		}
		return format.getFormat(pattern);
	}

	/**
	 * Created on first use and shared by every money cell, so this format costs one style per
	 * workbook.
	 */
	private CellStyle getDoubleStyle() {
		if (numericStyle == null) {
			numericStyle = wb.createCellStyle();
			numericStyle.setDataFormat(getFormat("#,##0.00"));
		}
		return numericStyle;
	}

	private CellStyle getDateTimeStyle() {
		if (dateTimeStyle == null) {
			dateTimeStyle = wb.createCellStyle();
			dateTimeStyle.setDataFormat(getFormat("dd/MM/yyyy HH:mm"));
		}
		return dateTimeStyle;
	}

	private CellStyle getDateStyle() {
		if (dateStyle == null) {
			dateStyle = wb.createCellStyle();
			dateStyle.setDataFormat(getFormat("dd/MM/yyyy"));
		}
		return dateStyle;
	}

	private Date getDateValue(String source, SimpleDateFormat sdf) {
		try {
			// Blank or unparsable text yields null, so setDateValue leaves only the date style and
			// no value; parse errors are logged, not thrown.
			if (source == null || source.trim().isEmpty())
				return null;
			return sdf.parse(source);
		} catch (Exception e) {
			LOGGER.warn("Error get date value to '" + source + "'", e);
			return null;
		}
	}

	public void setMerges(SheetUtils.MergeRegion[] merges) {
		this.merges = merges;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public double getMargin() {
		return margin;
	}

	public void setMargin(double margin) {
		this.margin = margin;
	}

}
