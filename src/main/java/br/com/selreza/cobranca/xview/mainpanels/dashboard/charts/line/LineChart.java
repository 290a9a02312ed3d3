/*
 * Builds a line chart from a list of entries: non-negative entries are plotted in an upper row of
 * points and negative ones in a lower row, with the entry names in a row underneath, and a
 * PanelLines overlay joins all points in column order. The constructor first finds the largest
 * value on each side, then fills both rows so that every entry takes one column in each row (a
 * point in one, a skipped placeholder in the other), which keeps the columns aligned. The two row
 * heights are split in proportion to the two maxima. Optional captions are added afterwards
 * through the set*String methods.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class LineChart extends JPanel {
	
	private PanelPoints pBarsPositive;
	private PanelPoints pBarsNegative;
	private PanelPointValues pValues;
	
	private List<Entry> entries;
	
	/**
	 * Largest getPositiveValue among non-negative entries; positivePercent is its share of the two
	 * maxima combined, with two decimals, and sizes the upper row. maxNegative and negativePercent
	 * do the same for negative entries.
	 */
	private BigDecimal maxPositive;
	private BigDecimal positivePercent;
	private BigDecimal maxNegative;
	private BigDecimal negativePercent;
	
	private VerticalLabel leftLabel;
	private JLabel topLabel;
	private JLabel bottomLabel;
	
	public LineChart(List<Entry> entries) {
		// Defaults the formatter to BigDecimal.toString, so labels show the plain decimal text.
		this(entries, BigDecimal::toString);
	}
	
	public LineChart(List<Entry> entries, Function<BigDecimal, String> formatter) {
		this.entries = entries;
		
		// Must run before the rows are built, because each PanelPoints receives its row maximum to
		// scale its points.
		calcMaxValuesAndPercents(entries);
		
		pBarsPositive = new PanelPoints(this, maxPositive, formatter);
		pBarsNegative = new PanelPoints(this, maxNegative, formatter);
		pValues = new PanelPointValues(this);
		
		//Criando as barras
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			
			// Done before the entry reaches either row, since PanelPoint and SkippedPoint read the
			// colour in their constructors.
			checkEntryColor(entry, i);
			
			//Add em um dos pais, e diz para o outro que pulou a entrada
			if (entry.isNegative()) {
				pBarsNegative.addEntry(entry);
				pBarsPositive.skip(entry);
			} else {
				pBarsPositive.addEntry(entry);
				pBarsNegative.skip(entry);
			}
			
			pValues.addEntry(entry);
		}
		
		PanelLines panelLines = new PanelLines();
		// The positive row is added first, so in the one-column layout it sits above the negative
		// row.
		panelLines.setPositivePoints(pBarsPositive, positivePercent);
		panelLines.setNegativePoints(pBarsNegative, negativePercent);
		
		JPanel pPointValues = new JPanel(new BorderLayout());
		pPointValues.setBorder(new EmptyBorder(0, 0, 0, 0));
		pPointValues.add(panelLines, BorderLayout.CENTER);
		pPointValues.add(pValues, BorderLayout.SOUTH);
		// Keeps the computed width but fixes the preferred height at 100 pixels.
		pPointValues.setPreferredSize(new Dimension((int) pPointValues.getPreferredSize().getWidth(), 100));
		
		JScrollPane scroll = AppComps.scrollMini(pPointValues);
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		
		// Caps the width at 500 and keeps a 4:3 shape; a preferred width of 800 gives 500 by 375,
		// while 320 gives 320 by 240.
		int s = Math.min(500, (int) scroll.getPreferredSize().getWidth());
		scroll.setPreferredSize(new Dimension(s, (int) (s * 0.75)));
		
		leftLabel = new VerticalLabel("", 0);
		leftLabel.setBorder(new EmptyBorder(0, 0, 15, 0));
		leftLabel.setRotation(-1);
		leftLabel.setFont(leftLabel.getFont().deriveFont(Font.BOLD));
		
		topLabel = new LB().font(Font.BOLD, 18f).hAlign(SwingConstants.CENTER).border(new EmptyBorder(0, 15, 5, 0));
		bottomLabel = new LB().hAlign(SwingConstants.CENTER).font(Font.BOLD).border(new EmptyBorder(5, 0, 0, 0));
		
		//Coloca essas duas partes (a barra e os numeros no eixo x) em uma unica parte
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		
		setBorder(new WebBorder(15, 15, 15, 15).arcSize(10).color(Color.GRAY));
	}
	
	public void setLeftString(String text) {
		// Returns only when there is nothing to show and nothing to clear; the label joins the
		// layout on the first call that gets past this and is reused afterwards.
		if ((text == null || text.isEmpty()) && leftLabel.getText().isEmpty()) return;
		
		leftLabel.setText(text);
		
		if (leftLabel.getParent() == null) add(leftLabel, BorderLayout.WEST);
	}
	
	public void setTopString(String text) {
		if ((text == null || text.isEmpty()) && topLabel.getText().isEmpty()) return;
		
		topLabel.setText(text);
		
		if (topLabel.getParent() == null) add(topLabel, BorderLayout.NORTH);
	}
	
	public void setBottomString(String text) {
		if ((text == null || text.isEmpty()) && bottomLabel.getText().isEmpty()) return;
		
		bottomLabel.setText(text);
		
		if (bottomLabel.getParent() == null) add(bottomLabel, BorderLayout.SOUTH);
	}
	
	private void checkEntryColor(Entry entry, int i) {
		//Se o item não tiver uma cor definida, ele vai pegar uma cor pre-definida em AppColors.LINE_CHART_DOT_COLOR
		if (entry.getColor() == null) entry.setColor(AppColors.LINE_CHART_DOT_COLOR);
	}
	
	private void calcMaxValuesAndPercents(List<Entry> entries) {
		// Both maxima start at zero, so a side with no entries keeps zero and gets zero percent of
		// the height.
		maxPositive = maxNegative = BigDecimal.ZERO;
		
		for (Entry entry : entries) {
			BigDecimal value = entry.getPositiveValue();
			
			if (entry.isNegative()) {
				if (value.compareTo(maxNegative) > 0) maxNegative = value;
			} else {
				if (value.compareTo(maxPositive) > 0) maxPositive = value;
			}
		}
		
		// Example: maxima 300 and 100 give a total of 400, so the rows get 75.00% and 25.00%.
		BigDecimal total = maxPositive.add(maxNegative);
		
		positivePercent = percent(maxPositive, total);
		negativePercent = percent(maxNegative, total);
	}
	
	public int getCols() {
		return entries.size();
	}
	
	/**
	 * Returns the share of total as a percentage with two decimals, rounded away from zero: 100 of
	 * 300 gives 33.34. A zero total yields zero instead of dividing.
	 */
	public static BigDecimal percent(BigDecimal bigDecimal, BigDecimal total) {
		//Evita divisao por zero quando todos os valores sao zero
		if (total.signum() == 0) return BigDecimal.ZERO;
		return bigDecimal.multiply(new BigDecimal("100")).divide(total, 2, RoundingMode.UP);
	}
	
}
