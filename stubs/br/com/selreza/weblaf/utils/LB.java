/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * A JLabel with fluent setters: each sets what its name says and returns the label.
 */
public class LB extends JLabel {

	public LB() {
	}

	public LB(String text) {
		super(text);
	}

	public LB icon(Icon icon) {
		setIcon(icon);
		return this;
	}

	/** Keeps the family and size, changes the style (Font.BOLD, Font.ITALIC...). */
	public LB font(int style) {
		setFont(getFont().deriveFont(style));
		return this;
	}

	/** Keeps the family and style, changes the size. */
	public LB font(float size) {
		setFont(getFont().deriveFont(size));
		return this;
	}

	public LB font(int style, float size) {
		setFont(getFont().deriveFont(style, size));
		return this;
	}

	public LB fg(Color color) {
		setForeground(color);
		return this;
	}

	/** Sets the background and makes the label opaque, so the background shows. */
	public LB bg(Color color) {
		setBackground(color);
		setOpaque(true);
		return this;
	}

	public LB border(Border border) {
		setBorder(border);
		return this;
	}

	public LB cursor(int cursorType) {
		setCursor(Cursor.getPredefinedCursor(cursorType));
		return this;
	}

	public LB hAlign(int alignment) {
		setHorizontalAlignment(alignment);
		return this;
	}

	public LB vAlign(int alignment) {
		setVerticalAlignment(alignment);
		return this;
	}

	/** Where the text goes beside the icon. */
	public LB hTextPos(int position) {
		setHorizontalTextPosition(position);
		return this;
	}

	public LB toolTip(String text) {
		setToolTipText(text);
		return this;
	}

	/** Sets the text wrapped in html tags. */
	public LB html(String html) {
		setText("<html>" + html + "</html>");
		return this;
	}

	public LB mouseListener(MouseListener listener) {
		addMouseListener(listener);
		return this;
	}

}
