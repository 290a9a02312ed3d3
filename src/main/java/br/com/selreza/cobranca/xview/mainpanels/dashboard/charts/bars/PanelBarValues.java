/*
 * Lays the entry names out in a single row, one grid column per chart entry, in the order BarChart
 * adds them, so each name sits under its bar.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class PanelBarValues extends JPanel {

	public PanelBarValues(BarChart barChart) {
		setLayout(new GridLayout(1, barChart.getCols()));
		setOpaque(false);
	}

	public void addEntry(Entry entry) {
		add(new PanelBarValue(entry));
	}
}
