/*
 * Holds one spreadsheet cell to export: its text value, the Java type that decides how that text
 * is written, and optional alignment, wrap and font settings, where null means the setting is left
 * unset.
 */
package br.com.selreza.cobranca.sheet.exporter;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

public class ExportCell {

	private String value;

	/**
	 * Chooses how the text becomes a cell value; the one-argument constructor sets String, while
	 * the no-argument constructor leaves it null.
	 */
	private Class<?> type;

	private HorizontalAlignment horizontalAlignment;

	private Boolean wrapText;

	private Boolean bold;

	private Boolean italic;

	public ExportCell() {
	}

	public ExportCell(String value, Class<?> type) {
		this.value = value;
		this.type = type;
	}

	public ExportCell(String value) {
		this(value, String.class);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public HorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public Boolean getWrapText() {
		return wrapText;
	}

	public void setWrapText(Boolean wrapText) {
		this.wrapText = wrapText;
	}

	/**
	 * Fluent variants of the setters return this so settings can be chained, e.g. new
	 * ExportCell("Total").bold(true).horizontalAlignment(HorizontalAlignment.CENTER).
	 */
	public ExportCell horizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
		return this;
	}

	public ExportCell wrapText(Boolean wrapText) {
		this.wrapText = wrapText;
		return this;
	}

	public Boolean getItalic() {
		return italic;
	}

	public void setItalic(Boolean italic) {
		this.italic = italic;
	}

	public Boolean getBold() {
		return bold;
	}

	public void setBold(Boolean bold) {
		this.bold = bold;
	}

	public ExportCell italic(Boolean italic) {
		this.italic = italic;
		return this;
	}

	public ExportCell bold(Boolean bold) {
		this.bold = bold;
		return this;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * True when any style field is non-null, even if it holds false, so an explicit false still
	 * counts as a custom style.
	 */
	public boolean containsCustomStyle() {
		return wrapText != null || horizontalAlignment != null || containsFontStyle();
	}

	public boolean containsFontStyle() {
		return bold != null || italic != null;
	}

}
