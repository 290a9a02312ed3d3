/*
 * Draws the chart's line over the two point rows it holds. The positive and negative PanelPoints
 * are stacked vertically with no gaps or insets, each given a height share from LineChart. After
 * normal painting it collects the point panels of both rows, sorts them by x and joins each pair
 * of neighbours with a half-transparent segment. The order of the two setter calls sets which row
 * is on top.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

import br.com.selreza.cobranca.xview.resources.AppColors;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelLines extends JPanel {
	
	private PanelPoints pPositivePoints;
	private PanelPoints pNegativePoints;
	
	public PanelLines() {
		setLayout(new MigLayout(new LC().fill().gridGap("0", "0").insetsAll("0").wrapAfter(1)));
		setOpaque(false);
	}
	
	public void setPositivePoints(PanelPoints pPositivePoints, BigDecimal positivePercent) {
		this.pPositivePoints = pPositivePoints;
		// Minimum 0, preferred the row's percentage of this panel, no maximum; grow lets the row
		// fill the width.
		add(pPositivePoints, new CC().grow().height("0:" + positivePercent + "%:"));
	}
	
	public void setNegativePoints(PanelPoints pNegativePoints, BigDecimal negativePercent) {
		this.pNegativePoints = pNegativePoints;
		add(pNegativePoints, new CC().grow().height("0:" + negativePercent + "%:"));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		paintLines(g);
	}
	
	private synchronized void paintLines(Graphics g) {
		//Pegar todos os dots das duas barras e ordenar eles para saber onde linha-los
		List<PanelPoint> points = new ArrayList<>();
		
		// The null checks let painting run before either row is set.
		if (pPositivePoints != null) points.addAll(pPositivePoints.getPointPanels());
		if (pNegativePoints != null) points.addAll(pNegativePoints.getPointPanels());
		
		// Both rows have one cell per entry, so sorting by x restores entry order across the two
		// rows.
		Collections.sort(points, (p1, p2) -> {
			return Integer.compare(p1.getX(), p2.getX());
		});
		
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.50f));
		g2d.setStroke(new BasicStroke(2f));
		g2d.setColor(AppColors.LINE_CHART_DOT_COLOR);
		
		// Stops one short of the end; with fewer than two points nothing is drawn.
		for (int i = 0; i < points.size() -1; i++) {
			Point l1 = getPoint(points.get(i));
			Point l2 = getPoint(points.get(i + 1));
			
			g2d.drawLine(l1.x, l1.y, l2.x, l2.y);
		}
		
		g2d.dispose();
	}
	
	private Point getPoint(PanelPoint p) {
		// Centre of the point's column.
		int x = p.getX() + (p.getWidth() / 2);
		// Positive dots are drawn at the top of their LabelDot, so half the dot size reaches the
		// centre; zero-valued points use the label's top edge directly.
		int y = p.getLabelDot().getY() + (p.isZero() ? 0 : p.getDotSize() / 2);
		
		if (p.isNegative()) {
			// For the lower row, the row's own y inside this panel is added, plus the offset that
			// puts the dot at the bottom of its label.
			y += p.getParent().getY() + p.getLabelDot().getDotY();
		}
		
		return new Point(x, y);
	}
	
}
