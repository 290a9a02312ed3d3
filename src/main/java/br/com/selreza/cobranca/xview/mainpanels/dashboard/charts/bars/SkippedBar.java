/*
 * Fills an empty column for an entry whose bar lives in the other half. It is transparent and
 * blank until the mouse enters, then fills with the entry's color and shows the formatted value;
 * leaving hides both again. All its painting goes through a 35% alpha composite, so the hover fill
 * stays faint over the grid.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.charts.bars;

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

public class SkippedBar extends LB {
	private final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .35f);
	
	private final String text;
	
	public SkippedBar(Entry entry, Function<BigDecimal, String> formatter) {
		bg(entry.getColor());
		hAlign(SwingConstants.CENTER);
		fg(Color.BLACK);
		setOpaque(false);
		
		text = formatter.apply(entry.getValue());
		
		mouseListener(new MouseEventConsumer().entered(this::entered).exited(this::exited));
	}
	
	private void entered(MouseEvent evt) {
		setOpaque(true);
		getParent().repaint();
		setText(text);
	}

	private void exited(MouseEvent evt) {
		// Repainting the parent redraws the grid lines that were behind the cell once it turns
		// transparent again.
		setOpaque(false);
		getParent().repaint();
		setText("");
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setComposite(composite);
		super.paint(g2d);
		g2d.dispose();
	}
}
