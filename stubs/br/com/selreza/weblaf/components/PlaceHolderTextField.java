/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.components;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A JTextField that shows its place holder text, in the disabled text colour, while it is empty.
 */
public class PlaceHolderTextField extends JTextField {

	private final String placeHolder;

	public PlaceHolderTextField(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (placeHolder == null || !getText().isEmpty())
			return;
		Insets i = getInsets();
		g.setColor(UIManager.getColor("textInactiveText"));
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(placeHolder, i.left, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
	}

}
