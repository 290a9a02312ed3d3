/*
 * Placeholder cell for the row where an entry is not plotted. It stays transparent until the mouse
 * enters, then turns opaque with the entry's colour as background and shows the formatted value,
 * reverting on exit. All painting passes through a 35% alpha composite, so even the hovered fill
 * stays faint.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.line;

import br.com.selreza.cobranca.xview.listeners.MouseEventConsumer;
import br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.Entry;
import br.com.selreza.weblaf.utils.LB;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.function.Function;

import javax.swing.SwingConstants;

public class SkippedPoint extends LB {
	
	private final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f);
	private final String text;
	
	public SkippedPoint(Entry entry, Function<BigDecimal, String> formatter) {
		bg(entry.getColor());
		hAlign(SwingConstants.CENTER);
		fg(Color.BLACK);
		setOpaque(false);
		
		// Formatted once here and shown only while hovered.
		text = formatter.apply(entry.getValue());
		
		mouseListener(new MouseEventConsumer().entered(this::entered).exited(this::exited));
	}
	
	private void entered(MouseEvent evt) {
		setOpaque(true);
		// The parent is repainted because the cell switches between transparent and opaque, so the
		// area behind it must be redrawn.
		getParent().repaint();
		
		setText(text);
	}
	
	private void exited(MouseEvent evt) {
		setOpaque(false);
		getParent().repaint();
		
		setText("");
	}
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setComposite(composite);
		
		// Painting through the composited copy applies the alpha to background and text alike.
		super.paint(g2d);
		
		g2d.dispose();
	}
	
}
