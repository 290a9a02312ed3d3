/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

import br.com.selreza.weblaf.WebTheme;

/**
 * Straight lines on the chosen sides only (top, left, bottom, right), stroke pixels thick, drawn from the edge inward.
 * Without explicit insets each lined side takes one pixel.
 */
public class ParcialBorder extends AbstractBorder {

	private boolean top, left, bottom, right;
	private Color color = WebTheme.TEXT_FIELD_BORDER_COLOR;
	private int stroke = 1;
	private Insets insets;

	public ParcialBorder top() {
		top = true;
		return this;
	}

	public ParcialBorder left() {
		left = true;
		return this;
	}

	public ParcialBorder bottom() {
		bottom = true;
		return this;
	}

	public ParcialBorder right() {
		right = true;
		return this;
	}

	public ParcialBorder color(Color color) {
		this.color = color;
		return this;
	}

	public ParcialBorder stroke(int stroke) {
		this.stroke = stroke;
		return this;
	}

	public ParcialBorder insets(int top, int left, int bottom, int right) {
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		g.setColor(color);
		if (top)
			g.fillRect(x, y, width, stroke);
		if (bottom)
			g.fillRect(x, y + height - stroke, width, stroke);
		if (left)
			g.fillRect(x, y, stroke, height);
		if (right)
			g.fillRect(x + width - stroke, y, stroke, height);
		g.setColor(old);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		if (insets != null)
			i.set(insets.top, insets.left, insets.bottom, insets.right);
		else
			i.set(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0);
		return i;
	}

}
