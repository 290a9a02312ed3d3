/*
 * Copies a component's text to the system clipboard on mouse press. As feedback it recolors the
 * clicked component in the danger color until the mouse is released, when the saved foreground
 * color is restored.
 */
package br.com.selreza.cobranca.xview.listeners;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CopyToClipboardMouseListener extends MouseAdapter {

	private AppComps.CopyString textComp;
	private Color fg;

	public CopyToClipboardMouseListener(AppComps.CopyString textComp) {
		this.textComp = textComp;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The original foreground is saved before recoloring, so mouseReleased can put it back.
		// This relies on a press always coming before its release.
		fg = e.getComponent().getForeground();
		e.getComponent().setForeground(AppColors.DANGER_COLOR);
		StringSelection stringSelection = new StringSelection(textComp.getString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no callback when another application later takes the clipboard.
		clipboard.setContents(stringSelection, null);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		e.getComponent().setForeground(fg);
	}

}
