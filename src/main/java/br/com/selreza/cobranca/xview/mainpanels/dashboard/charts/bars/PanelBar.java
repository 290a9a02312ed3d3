/*
 * Renders one column of a chart half: a colored bar whose height is the entry's magnitude as a
 * percent of that half's maximum, with the formatted value laid over it. Bar and value live in two
 * transparent MigLayout panels stacked by OverlayLayout, and positive bars anchor to the bottom of
 * the cell while negative ones anchor to the top, so both grow away from the shared baseline.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.math.BigDecimal;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelBar extends JPanel {
	private LabelBar labelColor;
	
	private Entry entry;
	
	public PanelBar(Entry entry, BigDecimal max, Function<BigDecimal, String> formatter) {
		this.entry = entry;
		
		String text = formatter.apply(entry.getValue());
		
		// A zero max (every value of this half is zero) gives an empty bar.
		BigDecimal percent = max.signum() == 0 ? BigDecimal.ZERO : BarChart.percent(entry.getPositiveValue(), max);
		Color color = entry.getColor();
		
		String alignY = entry.isNegative() ? "top" : "bottom";
		int textAlignY = entry.isNegative() ? SwingConstants.BOTTOM : SwingConstants.TOP;
		
		LC lc = new LC().fill().insets("0", "2", "0", "2");
		
		labelColor = new LabelBar(color);
		JPanel pBar = new JPanel(new MigLayout(lc));
			// intValue truncates the two-decimal percent, e.g. 2.5 of max 3 gives 83.34 and a
			// fixed 83% height; the trailing ! makes minimum, preferred and maximum equal.
			pBar.add(labelColor, new CC().height(percent.intValue() + "%!").alignY(alignY).growX());
			pBar.setOpaque(false);
				
		LB lbValue = new LB(text)
			.font(Font.BOLD)
			.vAlign(textAlignY);
		
		// Same percent height as the bar but not fixed, with the text aligned to the end away from
		// the baseline so the value sits at the bar's tip, and a 15-pixel gap on the baseline
		// side.
		CC ccValue = new CC().height(percent.intValue() + "%").alignY(alignY).alignX("center");
		
		if(entry.isNegative()) {
			ccValue.gapTop("15");
		} else {
			ccValue.gapBottom("15");
		}
		
		JPanel pValue = new JPanel(new MigLayout(lc));
			pValue.add(lbValue, ccValue);
			pValue.setOpaque(false);
		
		setLayout(new OverlayLayout(this));
			// pValue is added first and so gets index 0, which Swing paints on top of pBar.
			add(pValue);
			add(pBar);
		
		setOpaque(false);
	}
	
	public LabelBar getLabelColor() {
		return labelColor;
	}

	private class LabelBar extends LB {
		private AlphaComposite composite;
		
		public LabelBar(Color color) {
			setOpaque(true);
			setBorder(new WebBorder(0).arcSize(2).color(color));
			setBackground(color);
			
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .8f);
		}
		
		@Override
		public void paint(Graphics g) {
			// Paints through a copy so the 80% alpha does not carry over into the caller's
			// Graphics.
			Graphics2D g2d = (Graphics2D) g.create();
				g2d.setComposite(composite);
				super.paint(g2d);
			g2d.dispose();
		}
	}

	public boolean isNegative() {
		return entry.isNegative();
	}
}
