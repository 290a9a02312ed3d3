/*
 * One row of the chart for one sign: a single-row grid in which each entry takes one cell, either
 * as a PanelPoint scaled against the row maximum or as a SkippedPoint placeholder. The bottom
 * border draws the row's baseline.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JPanel;

public class PanelPoints extends JPanel {
	
	private final List<Entry> entries = new ArrayList<>();
	/**
	 * Holds only real points, not placeholders; PanelLines reads it to draw the line.
	 */
	private final List<PanelPoint> pointPanels = new ArrayList<>();
	private final Function<BigDecimal, String> formatter;
	private final BigDecimal maxValue;
	
	public PanelPoints(LineChart barChart, BigDecimal maxValue, Function<BigDecimal, String> formatter) {
		this.maxValue = maxValue;
		this.formatter = formatter;
		
		// Column count comes from the chart's entry count, so both rows and the name row have the
		// same equal-width columns.
		setLayout(new GridLayout(1, barChart.getCols()));
		setBorder(new ParcialBorder().insets(0, 0, 1, 0).bottom());
		setOpaque(false);
	}
	
	public void addEntry(Entry entry) {
		entries.add(entry);
		
		PanelPoint pPoint = new PanelPoint(entry, maxValue, formatter);
		add(pPoint);
		pointPanels.add(pPoint);
	}
	
	public void skip(Entry entry) {
		add(new SkippedPoint(entry, formatter));
	}
	
	public List<PanelPoint> getPointPanels() {
		return pointPanels;
	}
	
}
