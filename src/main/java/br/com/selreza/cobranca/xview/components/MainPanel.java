/*
 * Base class for the screens the side menu switches between. MainMenuItem creates each panel, then
 * injects its menu entry and the frame; the first time the panel is shown, MainMenuItem calls
 * loadFirst, which runs reload.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.MainFrame;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class MainPanel extends JPanel {
	private MainMenu.MainMenuItem<?> menu;
	private MainFrame mainFrame;
	private boolean firstShow = true;
	
	public MainPanel() {
		setOpaque(false);
	}
	
	public MainMenu.MainMenuItem<?> getMenu() {
		return menu;
	}
	public void setMenu(MainMenu.MainMenuItem<?> menu) {
		this.menu = menu;
	}
	public MainFrame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	/**
	 * Needs setMenu to have run first; going through the menu entry updates the highlight and the
	 * frame content together.
	 */
	public void select() {
		menu.select();
	}

	public abstract void reload();

	public boolean isFirstShow() {
		return firstShow;
	}
	
	/**
	 * The flag is cleared before reload, so even if reload throws, later selections do not call it
	 * again.
	 */
	public void loadFirst() {
		firstShow = false;
		reload();
	}
}
