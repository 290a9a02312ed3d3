/*
 * Underlines a button's text while hovered by wrapping it in HTML u tags, and strips the tags
 * again on exit or press. The HTML wrapper itself marks a button as already underlined.
 */
package br.com.selreza.cobranca.xview.listeners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class UnderlineOnMouseOverListener extends MouseAdapter {

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getComponent() instanceof JButton) {
			JButton btn = (JButton) e.getComponent();
			// Skips empty text, and any text already containing html, so a button is never wrapped
			// twice and HTML labels are left alone.
			if (btn.getText() == null 
					|| btn.getText().trim().isEmpty() 
					|| btn.getText().contains("<html>")) {
				return;
			}
			// Disabled and focused buttons are not underlined. "Salvar" becomes
			// "<html><u>Salvar</u></html>".
			if (btn.isEnabled() && !btn.isFocusOwner()) {
				btn.setText("<html><u>" + btn.getText() + "</u></html>");
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		removeUnderline(e);
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		removeUnderline(e);
	}
	
	/**
	 * Removes only the exact wrapper strings. "<html><u>Salvar</u></html>" returns to "Salvar",
	 * while HTML text without them stays unchanged.
	 */
	private void removeUnderline(MouseEvent e) {
		if (e.getComponent() instanceof JButton) {
			JButton btn = (JButton) e.getComponent();
			if (btn.isEnabled() 
					&& btn.getText() != null 
					&& !btn.getText().trim().isEmpty() 
					&& btn.getText().contains("<html>")) {
				btn.setText(btn.getText()
						.replace("<html><u>", "")
						.replace("</u></html>", ""));
			}
		}
	}

}
