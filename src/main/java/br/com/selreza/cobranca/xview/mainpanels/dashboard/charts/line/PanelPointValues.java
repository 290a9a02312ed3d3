/*
 * Row of entry names under the chart, one equal-width grid cell per entry in the order addEntry is
 * called, matching the columns of the point rows.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class PanelPointValues extends JPanel {
	
	public PanelPointValues(LineChart barChart) {
		setLayout(new GridLayout(1, barChart.getCols()));
		setOpaque(false);
	}
	
	public void addEntry(Entry entry) {
		add(new PanelPointValue(entry));
	}
	
}
