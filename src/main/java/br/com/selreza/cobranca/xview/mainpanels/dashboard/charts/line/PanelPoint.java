/*
 * Builds one chart cell for a single entry: a LabelDot whose height is the entry's percentage of
 * its row maximum, with the coloured dot painted at its far end, and a bold value label overlaid
 * in the same cell. Positive entries grow up from the bottom of the cell and negative ones down
 * from the top. PanelLines reads the dot label, dot size and sign back to place line ends on dot
 * centres.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.math.BigDecimal;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Painel de um ponto do grafico, que irá ter todas as informações da entry (Values / Color / IsNegative / IsZero)
 */
public class PanelPoint extends JPanel {
	
	private LabelDot labelDot;
	private Entry entry;
	
	public PanelPoint(Entry entry, BigDecimal max, Function<BigDecimal, String> formatter) {
		this.entry = entry;
		
		String text = formatter.apply(entry.getValue());
		// Example: value 150 against a row maximum of 300 gives 50.00, so the dot label takes
		// exactly 50% of the cell height; intValue drops decimals, so 99.97 becomes 99.
		BigDecimal percent = LineChart.percent(entry.getPositiveValue(), max);
		Color color = entry.getColor();
		String alignY = entry.isNegative() ? "top" : "bottom";
		int textAlignY = entry.isNegative() ? SwingConstants.BOTTOM : SwingConstants.TOP;
		
		LC lc = new LC().fill().insetsAll("0");
		
		labelDot = new LabelDot(color);
		
		JPanel pBar = new JPanel(new MigLayout(lc));
		// Exact height (the "!") anchored to the row's baseline side, so the label's far end marks
		// the value.
		pBar.add(labelDot, new CC().height(percent.intValue() + "%!").alignY(alignY).growX());
		pBar.setOpaque(false);
		
		LB lbValue = new LB(text).font(Font.BOLD).vAlign(textAlignY);
		
		// The value text gets the same height and side, with a 15 pixel gap on the baseline side,
		// placing it beside the dot.
		CC ccValue = new CC().height(percent.intValue() + "%").alignY(alignY).alignX("center");
		if (entry.isNegative()) ccValue.gapTop("15");
		else ccValue.gapBottom("15");
		
		// For the tallest point an extra 10 pixel gap is added on the opposite side.
		if (percent.intValue() == 100) {
			if (entry.isNegative()) ccValue.gapBottom("10");
			else ccValue.gapTop("10");
		}
		
		JPanel pValue = new JPanel(new MigLayout(lc));
		pValue.add(lbValue, ccValue);
		pValue.setOpaque(false);
		
		// OverlayLayout stacks both panels over the same area.
		setLayout(new OverlayLayout(this));
		add(pValue);
		add(pBar);
		setOpaque(false);
	}

	public LabelDot getLabelDot() {
		return labelDot;
	}

	public class LabelDot extends LB {
		
		private Color color;
		private int x;
		private int y;
		private int s;
		
		public LabelDot(Color color) {
			this.color = color;
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			
			paintDot(g);
		}
		
		public void paintDot(Graphics g) {
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(color);
			
			s = getDotSize();
			x = getDotX();
			y = getDotY();
			
			g2d.fillOval(x, y, s, s);
			g2d.dispose();
		}
		
		public int getDotY() {
			// Negative labels hang from the top of the cell, so their dot goes at the label's
			// bottom; positive dots sit at the top.
			return isNegative() ? getHeight() - getDotSize() : 0;
		}
		
		public int getDotX() {
			// Centres the dot horizontally in the label.
			return (getWidth() / 2) - (getDotSize() / 2);
		}
	}
	
	public int getDotSize() {
		// Fixed diameter in pixels, used both for painting and by PanelLines to find the dot
		// centre.
		return 10;
	}
	
	public boolean isNegative() {
		return entry.isNegative();
	}
	
	public boolean isZero() {
		return entry.isZero();
	}
	
}
