/*
 * Builds the side navigation: a collapse toggle and logo at the top, a scrollable column of
 * MainMenuItem entries in the middle and the options entry at the bottom. Each entry is bound to a
 * MainPanel subclass, which is created by reflection the first time it is needed and then handed
 * to MainFrame when the entry is selected. lastSelectedMenu records the highlighted entry so the
 * previous one can be cleared. The collapsed state hides the logo and the entry texts, is saved to
 * LocalProperties on every toggle, and is restored by loadCollapse.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class MainMenu extends JPanel {
	private static final Logger LOGGER = Logger.getLogger(MainMenu.class);
	private static final Icon LOGO = AppIcons.LOGO_FLAT.icon();
	private static final String MAIN_MENU_COLLAPSED = "MAIN_MENU_COLLAPSED";
	/**
	 * The listener built in createCollapse reads lbCollapse only when a mouse event arrives, and
	 * by then this initializer has already assigned it.
	 */
	private LB lbCollapse = createCollapse();
	private JLabel lbLogo = new JLabel(LOGO);
	private JPanel menusPanel;
	private OptionsMainMenuItem menuOptions;
	private MainFrame mainFrame;
	/**
	 * Only one entry is drawn opaque at a time; select() uses this to turn off the previous
	 * highlight, and mouseExited uses it to keep the selected entry highlighted.
	 */
	private MainMenuItem<?> lastSelectedMenu;
	private boolean collapsed;

	public MainMenu(MainFrame mainFrame) {
		this.mainFrame = mainFrame;

		menuOptions = new OptionsMainMenuItem(mainFrame);

		// wrapAfter(1) gives one entry per row, so the entries stack vertically.
		LC lc = new LC().fillX().insetsAll("0").gridGapY("0").wrapAfter(1);
		menusPanel = new JPanel(new MigLayout(lc));
		menusPanel.setOpaque(false);

		// hideMode(3) makes an invisible component take no space, so hiding the logo on collapse
		// also shrinks this header.
		JPanel pNorth = new JPanel(new MigLayout(new LC().gridGapY("0").insetsAll("0").hideMode(3).fillX().wrapAfter(1)));
		pNorth.setOpaque(false);
		pNorth.add(lbCollapse, new CC().alignX("right"));
		pNorth.add(lbLogo, new CC().alignX("center").gapBottom("5"));

		JScrollPane scroll = AppComps.createScrollMainMenu(menusPanel);
		
		setLayout(new BorderLayout(0, 0));
		add(pNorth, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(menuOptions, BorderLayout.SOUTH);
	
		setOpaque(true);
		setBackground(AppColors.MAIN_MENU_COLOR);
	}

	private LB createCollapse() {
		return new LB()
			.icon(AppIcons.LEFT_WHITE_MINI.icon())
			.cursor(Cursor.HAND_CURSOR)
			.mouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					collapse();
				}
				public void mouseEntered(MouseEvent e) {
					lbCollapse.setBorder(new WebBorder(0).color(AppColors.SELECTED_MENU_COLOR).arcSize(1));
				}
				public void mouseExited(MouseEvent e) {
					lbCollapse.setBorder(null);
				}
			});
	}

	/**
	 * Flips the state rather than setting it, so two calls in a row restore the original look; the
	 * new state is stored on every call.
	 */
	public void collapse() {
		collapsed = !collapsed;
		lbCollapse.icon(collapsed ? AppIcons.RIGHT_WHITE_MINI.icon() : AppIcons.LEFT_WHITE_MINI.icon());
		lbLogo.setVisible(!collapsed);
		
		for (Component m : menusPanel.getComponents()) {
			if(m instanceof MainMenuItem<?>) {
				MainMenuItem<?> menuItem= (MainMenuItem<?>) m;
				menuItem.setTextVisible(!collapsed);
			}
		}
		
		menuOptions.setTextVisible(!collapsed);
		LocalProperties.getInstance().setProperty(MAIN_MENU_COLLAPSED, String.valueOf(collapsed), true);
	}
	
	/**
	 * Only a stored value that Boolean.valueOf reads as true (case-insensitive "true") triggers a
	 * toggle; null, blank or any other text leaves the menu expanded. Because collapse() toggles,
	 * this has to run while the menu is still expanded, or it would expand it again.
	 */
	public void loadCollapse() {
		String value = LocalProperties.getInstance().getProperty(MAIN_MENU_COLLAPSED);
		if(value == null || value.trim().isEmpty()) return;
		if(Boolean.TRUE.equals(Boolean.valueOf(value))) {
			collapse();
		}
	}

	/**
	 * The first entry added is selected right away, which creates its panel and shows it in the
	 * frame before the entry is placed in the column.
	 */
	public <T extends MainPanel> MainMenuItem<T> addMenu(String text, AppIcons icon, Class<T> mainPanelClazz) {
		MainMenuItem<T> menuItem = new MainMenuItem<>(text, icon.icon(), mainPanelClazz);
		if(menusPanel.getComponentCount() == 0) {
			menuItem.select();
		}
		menusPanel.add(menuItem, new CC().growX());
		return menuItem;
	}
	
	/**
	 * Compares classes by identity, so an entry registered for a subclass does not match; returns
	 * the first match, or null when no entry uses that class.
	 */
	public <T extends MainPanel> MainMenuItem<T> getMenuItem(Class<T> mainPanelClazz) {
		for(Component comp: menusPanel.getComponents()) {
			if(comp instanceof MainMenuItem) {
				MainMenuItem<T> menuItem = (MainMenuItem<T>) comp;
				if(menuItem.mainPanelClazz == mainPanelClazz) {
					return menuItem;
				}
			}
		}
		return null;
	}
	
	public List<MainMenuItem<?>> getAllMenuItems() {
		return Arrays.asList(menusPanel.getComponents()).stream()
			.filter(c -> c instanceof MainMenuItem<?>)
			.map(c -> (MainMenuItem<?>)c)
			.collect(Collectors.toList());
	}

	/**
	 * Each entry keeps SELECTED_MENU_COLOR as its background but stays transparent, so the colour
	 * only shows while it is opaque, that is, while selected or hovered.
	 */
	public class MainMenuItem<T extends MainPanel> extends JPanel {
		private Class<T> mainPanelClazz;
		private LB lbText;
		private String text;
		private JPanel centerPanel;
		private T mainPanel;

		public MainMenuItem(String text, Icon icon, Class<T> mainPanelClazz) {
			this.mainPanelClazz = mainPanelClazz;
			this.text = text;

			centerPanel = new JPanel(new BorderLayout(0, 0));
			centerPanel.setOpaque(false);

			// centerPanel is not placed inside this entry; it shows a loading icon until
			// createMainPanel swaps in the real panel, and others reach it through getCenterPanel.
			centerPanel.add(new LB().icon(AppIcons.LOADING_FORM.icon())); // set loading icon

			lbText = new LB(text).fg(AppColors.BRIGHT_TEXT_COLOR).font(Font.BOLD,12);

			setLayout(new MigLayout(new LC().insetsAll("10").gridGapX("5")));
			add(new JLabel(icon));
			add(lbText);

			setOpaque(false);
			setBackground(AppColors.SELECTED_MENU_COLOR); // set selected color
			setCursor(new Cursor(Cursor.HAND_CURSOR));

			addMouseListener(new MainMenuItemMouseListener());
		}

		/**
		 * Creates the panel on the first call and returns the same instance afterwards;
		 * synchronized so concurrent callers do not create two. If creation fails, mainPanel stays
		 * null and each later call tries again.
		 */
		public synchronized T getMainPanel() {
			if (mainPanel == null) {
				createMainPanel();
			}
			return mainPanel;
		}

		private void createMainPanel() {
			try {
				// newInstance needs an accessible no-argument constructor; errors from here to the
				// end of the block are only logged, and centerPanel then keeps its loading icon.
				mainPanel = mainPanelClazz.newInstance();
				mainPanel.setMenu(this);
				mainPanel.setMainFrame(mainFrame);

				centerPanel.removeAll();
				centerPanel.add(mainPanel);
				
			} catch (Exception e) {
				LOGGER.error("Error create main panel! " + e.getMessage(), e);
			}
		}

		/**
		 * When collapsed only the icon remains, and the text moves to the tooltip so it can still
		 * be read on hover.
		 */
		public void setTextVisible(boolean b) {
			lbText.setText(b ? text : "");
			setToolTipText(b ? null : text);
		}
		
		public void select() {
			// When the panel cannot be created, select returns before touching the highlight, so a
			// failing entry never becomes the current one.
			if(getMainPanel() == null) return;
			if(lastSelectedMenu != null) lastSelectedMenu.setOpaque(false);
			
			lastSelectedMenu = this;
			setOpaque(true);
			
			MainMenu.this.repaint();
			MainMenu.this.mainFrame.setMainPanelComponent(getMainPanel());
			
			// isFirstShow stays true until loadFirst runs, so reload happens on the first
			// selection only; later selections just show the cached panel.
			if(getMainPanel().isFirstShow()) {
				getMainPanel().loadFirst();
			}
		}

		public JPanel getCenterPanel() {
			return centerPanel;
		}
	}
	

	/**
	 * A single listener class serves every entry; e.getComponent() is the entry that received the
	 * event.
	 */
	private class MainMenuItemMouseListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			MainMenuItem<?> item = (MainMenuItem<?>) e.getComponent();
			item.select();
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			MainMenuItem<?> item = (MainMenuItem<?>) e.getComponent();
			item.setOpaque(true);
			item.setBackground(AppColors.MOUSE_OVER_MENU_COLOR);
			item.repaint();
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			MainMenuItem<?> item = (MainMenuItem<?>) e.getComponent();
			item.setBackground(AppColors.SELECTED_MENU_COLOR);
			if(item != lastSelectedMenu) {
				item.setOpaque(false);
				item.repaint();
			}
		}
		
	}

}
