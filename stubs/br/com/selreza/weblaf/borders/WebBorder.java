/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

import br.com.selreza.weblaf.WebTheme;

/**
 * A one pixel line around the component, with rounded corners of arcSize, inside the given insets. With paintFocus the
 * line takes focusColor while the component has the focus.
 */
public class WebBorder extends AbstractBorder {

	private final Insets insets;
	private Color color = WebTheme.TEXT_FIELD_BORDER_COLOR;
	private int arcSize;
	private boolean paintFocus;
	private Color focusColor = WebTheme.FOCUS;

	public WebBorder(int insets) {
		this(insets, insets, insets, insets);
	}

	public WebBorder(int top, int left, int bottom, int right) {
		this.insets = new Insets(top, left, bottom, right);
	}

	public WebBorder color(Color color) {
		this.color = color;
		return this;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public WebBorder arcSize(int arcSize) {
		this.arcSize = arcSize;
		return this;
	}

	public WebBorder paintFocus(boolean paintFocus) {
		this.paintFocus = paintFocus;
		return this;
	}

	public WebBorder focusColor(Color focusColor) {
		this.focusColor = focusColor;
		return this;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(paintFocus && c.hasFocus() ? focusColor : color);
		g2.drawRoundRect(x, y, width - 1, height - 1, arcSize, arcSize);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets i) {
		i.set(insets.top, insets.left, insets.bottom, insets.right);
		return i;
	}

}
