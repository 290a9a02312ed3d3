/*
 * One half of the chart: a single-row grid with one cell per entry, holding a PanelBar for entries
 * of this half's sign and a SkippedBar for the rest, drawn over horizontal grid lines.
 * paintComponent draws the lines before Swing paints the cells, so bars cover them.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JPanel;

public class PanelBars extends JPanel {
	/**
	 * Largest spacing in pixels allowed between grid lines.
	 */
	private static final int DIVIDER_HEIGHT = 50;
	private final List<Entry> entries = new ArrayList<>();
	private final List<PanelBar> barPanels = new ArrayList<>();
	
	private final Function<BigDecimal, String> formatter;
	
	/**
	 * Handed to every PanelBar so all bars in this half share one scale.
	 */
	private final BigDecimal maxValue;
	
	private double scale;
	private double gridY;
	private double div;
	
	public PanelBars(BarChart barChart, BigDecimal maxValue, Function<BigDecimal, String> formatter) {
		this.maxValue = maxValue;
		this.formatter = formatter;
		
		setLayout(new GridLayout(1, barChart.getCols()));
		setBorder(new ParcialBorder().insets(0, 0, 1, 0).bottom());
		setOpaque(false);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		paintGrid(g);
	}

	private synchronized void paintGrid(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		
		calcScale();
		
		for(gridY = 0; gridY < getHeight(); gridY += scale) {
			g2d.setColor(AppColors.BORDER_COLOR);
			g2d.drawLine(0, (int)gridY, getWidth(), (int)gridY);
		}
		
		g2d.dispose();
	}

	// Splits the height into more parts until each grid row is at most DIVIDER_HEIGHT pixels
	private void calcScale() {
		scale = 0;
		div = 2;
		
		// Divisor starts at 2 and grows by one until the spacing fits, e.g. height 120 gives 60
		// then 40, so lines at 0, 40 and 80; a height of 0 gives spacing 0 and paintGrid draws
		// nothing.
		do {
			double d = getHeight();
				scale = d / div++;
		} while(scale > DIVIDER_HEIGHT);
	}

	public void addEntry(Entry entry) {
		entries.add(entry);
		PanelBar pBar = new PanelBar(entry, maxValue, formatter);
		add(pBar);
		barPanels.add(pBar);
	}

	public void skip(Entry entry) {
		// Placeholder keeps this column aligned with the other half and with the name row.
		add(new SkippedBar(entry, formatter));
	}
	
}
