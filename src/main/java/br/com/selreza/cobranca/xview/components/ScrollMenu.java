package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.listeners.AncestorEventConsumer;
import br.com.selreza.cobranca.xview.listeners.ComponentEventConsumer;
import br.com.selreza.cobranca.xview.listeners.MouseEntered;
import br.com.selreza.cobranca.xview.listeners.MouseEventConsumer;
import br.com.selreza.cobranca.xview.listeners.MouseExited;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Sections stacked one under the other with a side menu of their titles. Meant to sit inside a
 * scroll pane: the menu stays on the visible part of the view, a click on a title scrolls its
 * section to the top, and scrolling marks the title of the section at the top.
 */
public class ScrollMenu<T extends JComponent> extends JPanel {

	private static final int GAP = 15;

	private final List<T> comps = new ArrayList<>();

	/**
	 * Filled in step with comps, so a menu's index is its section's index.
	 */
	private final List<Component> menus = new ArrayList<>();

	private final JPanel pComps;

	private final JPanel pWest;

	private final LB lbMore;

	private PanelNoScroll pMenus;	//criado quando o painel entra na tela, com todos os menus já adicionados

	private JViewport viewport;

	private int selectedIndex = -1;

	/**
	 * View position set by the last click on a menu; while the view stays there, the clicked menu
	 * stays selected even if its section could not reach the top.
	 */
	private int clickedViewY = -1;

	public ScrollMenu() {
		pComps = new JPanel(new MigLayout(new LC().insetsAll(String.valueOf(GAP)).gridGapY(String.valueOf(GAP)).wrapAfter(1).fillX()));
		pComps.setOpaque(true);
		pComps.setBackground(AppColors.BACK_COLOR);

		lbMore = createMenuLabel("Mais...");
		lbMore.setIcon(AppIcons.OPTIONS_HOR_GRAY.icon());
		lbMore.setToolTipText("Mais seções");

		//coluna do menu: o painel de menus é posicionado manualmente na parte visível
		pWest = new JPanel(null) {
			@Override
			public Dimension getPreferredSize() {
				int width = lbMore.getPreferredSize().width;
				for (Component menu : menus)
					width = Math.max(width, menu.getPreferredSize().width);
				// Fits the widest title. Height 0 leaves the panel's preferred height to the
				// sections; BorderLayout stretches this column to full height anyway.
				return new Dimension(width + 1, 0);
			}
		};
		pWest.setOpaque(true);
		pWest.setBackground(AppColors.CARDS_COLOR);
		pWest.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).right());

		setLayout(new BorderLayout(0, 0));
		add(pWest, BorderLayout.WEST);
		add(pComps, BorderLayout.CENTER);

		// Scrolling moves this panel inside the viewport, which fires moved and keeps the menu in
		// view.
		addAncestorListener(new AncestorEventConsumer()
				.added(evt -> installViewport())
				.moved(evt -> updateMenus()));
		addComponentListener(new ComponentEventConsumer().resized(evt -> updateMenus()));
	}

	public void addMenu(String title, T comp) {
		// Captured for each menu, so each title selects its own section.
		int index = comps.size();
		comps.add(comp);

		LB menu = createMenuLabel(title);
		menu.addMouseListener(new MouseEventConsumer().pressed(evt -> select(index)));
		menus.add(menu);

		// Sections stack in the order added, which the scan in updateMenus relies on.
		pComps.add(comp, new CC().growX());
	}

	/**
	 * Marks the menu and scrolls its section to the top of the visible area.
	 */
	public void select(int index) {
		setSelectedMenu(index);
		scrollTo(comps.get(index));
		// Read after the scroll, so the moved event that the scroll causes finds the view here and
		// keeps the clicked menu marked.
		clickedViewY = viewport == null ? -1 : viewport.getViewPosition().y;
	}

	public void setHideMenus(boolean hideMenus) {
		pWest.setVisible(!hideMenus);
		revalidate();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Built once, from the menus present at that moment, so addMenu must be called before the
		// panel is first shown.
		if (pMenus == null) {
			pMenus = new PanelNoScroll(menus, lbMore);
			pWest.add(pMenus);
		}
	}

	private LB createMenuLabel(String title) {
		LB lb = new LB(title).fg(AppColors.DARK_TEXT_COLOR).cursor(Cursor.HAND_CURSOR);
		lb.setBorder(new EmptyBorder(10, GAP, 10, GAP));
		lb.setBackground(AppColors.GRID_ROW_COLOR);
		lb.setOpaque(false);
		lb.addMouseListener(MouseEntered.of(evt -> {
			lb.setOpaque(true);
			lb.repaint();
		}));
		lb.addMouseListener(MouseExited.of(evt -> {
			lb.setOpaque(false);
			lb.repaint();
		}));
		return lb;
	}

	private void setSelectedMenu(int index) {
		// updateMenus calls this on every move; the check skips recolouring while the top section
		// is the same.
		if (index == selectedIndex)
			return;
		selectedIndex = index;
		for (int i = 0; i < menus.size(); i++) {
			LB lb = (LB) menus.get(i);
			lb.fg(i == index ? AppColors.MAIN_MENU_COLOR : AppColors.DARK_TEXT_COLOR);
		}
	}

	private void scrollTo(T comp) {
		if (viewport == null) {
			comp.scrollRectToVisible(new Rectangle(0, 0, comp.getWidth(), comp.getHeight()));
			return;
		}
		Component view = viewport.getView();
		// Subtracting GAP keeps the margin above the section in view.
		int y = SwingUtilities.convertPoint(comp, 0, 0, view).y - GAP;
		int maxY = view.getHeight() - viewport.getExtentSize().height;
		// Clamped to 0..maxY. For example, with a view 1000 high and an extent of 400, a section
		// at 900 gives y 885, clamped to 600, so the last sections cannot reach the top.
		viewport.setViewPosition(new Point(viewport.getViewPosition().x, Math.max(0, Math.min(y, maxY))));
	}

	//procura o viewport do scroll que contém o menu
	private void installViewport() {
		JViewport vp = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this);
		// Only a new viewport gets a listener, so being re-added under the same one adds no second
		// listener.
		if (vp != viewport) {
			viewport = vp;
			// Resizing the viewport changes the visible height without moving or resizing this
			// panel.
			if (viewport != null)
				viewport.addComponentListener(new ComponentEventConsumer().resized(evt -> updateMenus()));
		}
		updateMenus();
	}

	//mantém o menu na parte visível e marca a seção que está no topo
	private void updateMenus() {
		if (pMenus == null)
			return;
		Rectangle visible = getVisibleRect();
		// pWest has no layout manager, so the menu panel is placed by hand over the visible part.
		pMenus.setBounds(0, visible.y, pWest.getWidth(), visible.height);
		pWest.repaint();

		if (viewport == null || comps.isEmpty())
			return;
		int viewY = viewport.getViewPosition().y;
		// The view is still where the last click left it, so the clicked menu stays marked.
		if (viewY == clickedViewY)
			return;
		clickedViewY = -1;

		int top = visible.y + GAP;
		// Marks the last section whose top has reached the visible top. Above the first section,
		// the first stays marked.
		int index = 0;
		for (int i = 0; i < comps.size(); i++) {
			if (comps.get(i).getY() <= top)
				index = i;
		}
		setSelectedMenu(index);
	}

}
