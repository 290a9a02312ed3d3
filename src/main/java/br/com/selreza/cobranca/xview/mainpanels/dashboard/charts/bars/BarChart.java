/*
 * Draws a bar chart of labelled values, with positive bars rising above a shared baseline and
 * negative bars hanging below it. The constructor first finds the largest magnitude on each side,
 * then fills two PanelBars halves column by column: each entry becomes a real bar in the half
 * matching its sign and a SkippedBar placeholder in the other, so column i lines up across both
 * halves and with the name row of PanelBarValues. The two halves get heights in proportion to
 * their maxima. Captions above, below and to the left are optional and enter the layout only when
 * first given text.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars;

import br.com.selreza.cobranca.xview.components.VerticalLabel;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class BarChart extends JPanel {
	private PanelBars pBarsPositive;
	private PanelBars pBarsNegative;
	private PanelBarValues pValues;
	private List<Entry> entries;
	
	/**
	 * Largest getPositiveValue among non-negative entries, and maxNegative the same among negative
	 * ones; zero for a side with no entries.
	 */
	private BigDecimal maxPositive;
	/**
	 * Share of the bar area's height, 0 to 100 with two decimals, given to the positive half;
	 * negativePercent is the same for the lower half.
	 */
	private BigDecimal positivePercent;
	private BigDecimal maxNegative;
	private BigDecimal negativePercent;
	
	private VerticalLabel leftLabel;
	private JLabel topLabel;
	private JLabel bottomLabel;
	
	public BarChart(List<Entry> entries) {
		this(entries, BigDecimal::toString);
	}
	
	public BarChart(List<Entry> entries, Function<BigDecimal, String> formatter) {
		// Must be assigned before the panels below are built, because they size their grids with
		// getCols.
		this.entries = entries;
		
		// Runs before the halves are built because each one receives its side's maximum to scale
		// its bars against.
		calcMaxValues(entries);
		
		pBarsPositive = new PanelBars(this, maxPositive, formatter);
		pBarsNegative = new PanelBars(this, maxNegative, formatter);
		pValues = new PanelBarValues(this);
		
		for(int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			// Colors are assigned before any bar is built, since PanelBar and SkippedBar read the
			// entry color in their constructors.
			checkEntryColor(entry, i);
			if(entry.isNegative()) {
				pBarsNegative.addEntry(entry);
				pBarsPositive.skip(entry);
				
			} else {
				pBarsPositive.addEntry(entry);
				pBarsNegative.skip(entry);
			}
			pValues.addEntry(entry);
		}
		
		JPanel pPositiveNegativeBars = new JPanel(new MigLayout(new LC().fill().gridGap("0", "0").insetsAll("0").wrapAfter(1)));
		pPositiveNegativeBars.setOpaque(false);
			// Height constraint is minimum 0, preferred the side's percent, no maximum; e.g.
			// maxima 3 and 1 give 75.00% above and 25.00% below.
			pPositiveNegativeBars.add(pBarsPositive, new CC().grow().height("0:" + positivePercent + "%:"));
			pPositiveNegativeBars.add(pBarsNegative, new CC().grow().height("0:" + negativePercent + "%:"));
		
		JPanel pBarsValues = new JPanel(new BorderLayout());
		pBarsValues.setBorder(new EmptyBorder(0, 0, 0, 0));
				pBarsValues.add(pPositiveNegativeBars, BorderLayout.CENTER);
				pBarsValues.add(pValues, BorderLayout.SOUTH);
				// Forces the preferred height to 100 while keeping the width computed from the
				// columns.
				pBarsValues.setPreferredSize(new Dimension((int)pBarsValues.getPreferredSize().getWidth(), 100));
		
		JScrollPane scroll = AppComps.scrollMini(pBarsValues);
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// Width is capped at 500 and height set to three quarters of it, e.g. a preferred width of
		// 800 gives 500 by 375 and one of 400 gives 400 by 300.
		int s = Math.min(500, (int)scroll.getPreferredSize().getWidth());
		scroll.setPreferredSize(new Dimension(s, (int)(s * 0.75)));
		
		leftLabel = new VerticalLabel("", SwingConstants.CENTER);
		leftLabel.setBorder(new EmptyBorder(0, 0, 15, 0));
		leftLabel.setRotation(-1);
		leftLabel.setFont(leftLabel.getFont().deriveFont(Font.BOLD));
		
		topLabel = new LB().font(Font.BOLD, 18f).hAlign(SwingConstants.CENTER).border(new EmptyBorder(0, 15, 5, 0));
		bottomLabel = new LB().hAlign(SwingConstants.CENTER).font(Font.BOLD).border(new EmptyBorder(5, 0, 0, 0));
			
		setLayout(new BorderLayout());
			add(scroll, BorderLayout.CENTER);
			
		setBorder(new WebBorder(15, 15, 15, 15).arcSize(10).color(Color.GRAY));
	}
	
	public void setLeftString(String text) {
		// A caption never shown stays out of the layout when given empty text; once added, empty
		// text blanks it but the label stays. Callers must revalidate after the first non-empty
		// call, because that call adds a component.
		if((text == null || text.isEmpty()) && leftLabel.getText().isEmpty()) {
			return;
		}
		leftLabel.setText(text);
		if(leftLabel.getParent() == null) {
			add(leftLabel, BorderLayout.WEST);
		}
	}
	
	public void setTopString(String text) {
		if((text == null || text.isEmpty()) && topLabel.getText().isEmpty()) {
			return;
		}
		topLabel.setText(text);
		if(topLabel.getParent() == null) {
			add(topLabel, BorderLayout.NORTH);
		}
	}
	
	public void setBottomString(String text) {
		if((text == null || text.isEmpty()) && bottomLabel.getText().isEmpty()) {
			return;
		}
		bottomLabel.setText(text);
		if(bottomLabel.getParent() == null) {
			add(bottomLabel, BorderLayout.SOUTH);
		}
	}
	
	
	private void checkEntryColor(Entry entry, int i) {
		if(entry.getColor() == null) {
			// Cycles through the palette by position; entries that already have a color keep it
			// but still use up their index.
			Color color = AppColors.CHART_COLORS[i % AppColors.CHART_COLORS.length];
			entry.setColor(color);
		}
	}
	
	private void calcMaxValues(List<Entry> entries) {
		maxPositive = maxNegative = BigDecimal.ZERO;
		for(Entry entry: entries) {
			BigDecimal value = entry.getPositiveValue();
			if(entry.isNegative()) {
				if(value.compareTo(maxNegative) > 0) {
					maxNegative = value;
				}
			} else {
				if(value.compareTo(maxPositive) > 0) {
					maxPositive = value;
				}	
			}
		}
		// If all values are zero or the list is empty, total is zero and the positive half
		// takes the whole height.
		BigDecimal total = maxPositive.add(maxNegative);
		if(total.signum() == 0) {
			positivePercent = new BigDecimal("100");
			negativePercent = BigDecimal.ZERO;
			return;
		}
		positivePercent = percent(maxPositive, total);
		negativePercent = percent(maxNegative, total);
	}
	
	public int getCols() {
		return entries.size();
	}
	
	public static BigDecimal percent(BigDecimal value, BigDecimal total) {
		// Two decimals rounded away from zero, e.g. 1 of 3 gives 33.34 and 2 of 3 gives 66.67, so
		// the two halves can add up to slightly over 100.
		return value.multiply(new BigDecimal("100")).divide(total, 2, RoundingMode.UP);
	}
}
