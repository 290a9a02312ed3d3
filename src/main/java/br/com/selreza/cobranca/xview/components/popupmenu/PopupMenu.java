/*
 * An undecorated, always-on-top dialog used as a popup menu anchored to a component, with rows
 * stacked one per line. Items and sections are added through the add* methods. While inSection is
 * set, newly created items get a deeper left inset. Losing focus is handled by a
 * DisposeOnFocusLost listener. A selection goes through menuItemSelected, which disposes the menu
 * when the item's closeOnAction is set. A submenu is a nested PopupMenu owned by this dialog.
 * While it is open, the parent's focus listener is disabled, and the submenu's closed event
 * re-enables it.
 */
package br.com.selreza.cobranca.xview.components.popupmenu;

import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.listeners.DisposeOnFocusLost;
import br.com.selreza.cobranca.xview.listeners.WindowEventConsumer;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PopupMenu extends JDialog {
	/**
	 * The anchor used for positioning and for the showing check. For a submenu it is null at
	 * construction and is set to the opening item by addMenuItemPopup.
	 */
	private JComponent component;
	private boolean inSection;
	private PositionMode positionMode;
	private DisposeOnFocusLost focusListener;

	public PopupMenu(Window owner, JComponent component, PositionMode positionMode) {
		super(owner);
		this.positionMode = positionMode;
		this.component = component;
		focusListener = new DisposeOnFocusLost();
		setUndecorated(true);
		setAlwaysOnTop(true);
		addFocusListener(focusListener);
		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.setBorder(new LineBorder(AppColors.BORDER_COLOR));
		contentPanel.setLayout(new MigLayout(new LC().insetsAll("0").gridGapY("0").wrapAfter(1).fillX()));
		// Packing the empty menu fixes its minimum size to the bare bordered panel before any rows
		// are added.
		pack();
		setMinimumSize(getSize());
	}

	@Override
	public void setVisible(boolean b) {
		// Both showing and hiding return here without effect while the anchor is not on screen.
		if (!component.isShowing())
			return;

		if (b) {
			// Packing before positioning gives PositionMode the final size when it computes the
			// location.
			pack();

			setLocation(positionMode.getPosition(component, this));
		}

		super.setVisible(b);
		// The screen correction runs after the dialog is shown, using the window's current bounds
		// and graphics configuration.
		if (b)
			checkPopupOutOffScreen(this);
	}

	/**
	 * Check if the rectangle is out off screen bounds and fit bounds if needed
	 * 
	 */
	public static void checkPopupOutOffScreen(Window w) {
		// Only the right and bottom edges are pulled back. For example, on a screen with x 0 and
		// width 1920, a popup at x 1800 with width 200 ends at 2000, so x becomes 1720.
		Rectangle b = w.getBounds();
		Rectangle sb = w.getGraphicsConfiguration().getBounds();
		if ((b.x + b.width) > (sb.x + sb.width)) {
			b.x = sb.x + sb.width - b.width;
		}
		if ((b.y + b.height) > (sb.y + sb.height)) {
			b.y = sb.y + sb.height - b.height;
		}
		// setLocation is called only when a coordinate actually changed.
		if ((w.getX() != b.getX()) || (w.getY() != b.getY()))
			w.setLocation(b.getLocation());
	}

	public LB addMenu(String text, PopupMenuItemAction action) {
		return addMenu(null, text, action);
	}

	public LB addMenu(Icon icon, String text, PopupMenuItemAction action) {
		LB lb = new LB(text).icon(icon);
		addMenu(lb, action);
		return lb;
	}

	/**
	 * Builds a row holding the text and a right arrow, and a submenu that cons fills with entries.
	 * The submenu is created with a null anchor and gets the new item as its anchor before this
	 * method returns. Its overridden menuItemSelected also disposes this parent menu when the
	 * chosen item closes on action.
	 */
	public PopupMenuItem addMenuItemPopup(Icon icon, String text, PositionMode position, Consumer<PopupMenu> cons) {
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.setFocusable(false);
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(new LB(text).icon(icon), BorderLayout.CENTER);
		panel.add(new LB().icon(AppIcons.RIGHT_MINI.icon()), BorderLayout.EAST);

		PopupMenu subPopup = new PopupMenu(this, null, position) {
			@Override
			void menuItemSelected(PopupMenuItem item) {
				super.menuItemSelected(item);
				if(item.isCloseOnAction())
					PopupMenu.this.dispose();
			}
		};

		// When the submenu closes, focus returns to this menu and dispose-on-focus-loss is turned
		// back on.
		subPopup.addWindowListener(new WindowEventConsumer().closed((evt) -> {
			requestFocus();
			focusListener.setEnabled(true);
		}));
		cons.accept(subPopup);

		PopupMenuItem item = addMenu(panel, (comp) -> {
			// The focus listener is disabled first, so this menu does not dispose itself when the
			// submenu takes focus.
			focusListener.setEnabled(false);
			subPopup.setVisible(true);
		}).closeOnAction(false);
		
		subPopup.component = item;
		return item;
	}

	public PopupMenuItem addMenu(JComponent comp, PopupMenuItemAction action) {
		PopupMenuItem menuItem = new PopupMenuItem(this, comp, action);
		add(menuItem, new CC().growX());
		return menuItem;
	}

	public void addMenuSection(String text) {
		addMenuSection(new LB(text).font(1));

	}

	public void addMenuSection(JComponent comp) {
		add(new PopupMenuSection(this, comp), new CC().growX());
		// Items added after this get the section indent until endSection is called.
		inSection = true;
	}

	public void endSection() {
		inSection = false;
	}

	boolean inSection() {
		return inSection;
	}

	/**
	 * Called by PopupMenuItem on a press before the item's action runs.
	 */
	void menuItemSelected(PopupMenuItem item) {
		if(item.isCloseOnAction())
			dispose();
	}
}
