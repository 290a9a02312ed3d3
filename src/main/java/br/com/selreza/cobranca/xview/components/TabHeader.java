/*
 * Builds a horizontal strip of Swing tab components and keeps track of the selected one, restyling
 * borders and text colours on each change. Tabs come from a supplied builder, get the unselected
 * look, are wired so a mouse press selects them, and are appended to a MigLayout row. setSelect
 * stores the selection and notifies select consumers, then updateColors resets every tab, notifies
 * unselect consumers for the others, and gives the selected tab its look. The border line sits on
 * the edge facing the content: the bottom edge for TOP headers and the top edge for BOTTOM ones.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.listeners.MouseEventConsumer;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class TabHeader<T extends JComponent> extends JPanel{
	private static final Logger LOGGER = Logger.getLogger(TabHeader.class);
	/**
	 * Tabs in display order; every index-based method and getSelectedIndex walk this list.
	 */
	private List<T> components = new LinkedList<>();
	private Font tabFont = new LB().font(Font.BOLD).getFont();
	private Color fgTabSelect = AppColors.BLACK_TEXT_COLOR;
	private Color fgTabUnselect = AppColors.DARK_TEXT_COLOR;
	private Color selectedBorderColor = AppColors.MAIN_MENU_COLOR;
	private Color unselectedBorderColor = AppColors.BORDER_COLOR;
	private int selectedBorderStroke = 5;
	/**
	 * Null until the first selection; compared by identity, not equals.
	 */
	private T selectedComponent;
	/**
	 * When width or height is zero, cc() takes the minimum size from the first tab's preferred
	 * size instead.
	 */
	private int width;
	private int height;
	private boolean fillX = true;
	private TabPosition position;
	/**
	 * Called with true for the selected tab and false for the others; a replacement set through
	 * setBorderBuilder ignores the colour and stroke fields unless it reads them itself.
	 */
	private Function<Boolean, Border> borderBuilder = this::createBorderDefault;
	/**
	 * Each consumer list is guarded by synchronizing on the list itself, and the lock is held
	 * while consumers run.
	 */
	private List<Consumer<T>> onSelectConsumers = new ArrayList<>();
	private List<Consumer<T>> onUnselectConsumers = new ArrayList<>();
	private TabComponentBuilder<T> componentBuilder;
	
	public TabHeader(TabPosition position, TabComponentBuilder<T> componentBuilder) {
		this.position = position;
		this.componentBuilder = componentBuilder;
		// Zero horizontal gap and zero insets make tabs touch each other and the panel edges;
		// fillX lets tabs built with growX share the full width.
		setLayout(new MigLayout(new LC().fillX().gridGapX("0").insetsAll("0").align("center", "center") ));
		setOpaque(false);
	}
	
	public void addOnSelectConsumer(Consumer<T> consumer) {
		synchronized (onSelectConsumers) {
			onSelectConsumers.add(consumer);
		}
	}
	
	public void removeOnSelectConsumer(Consumer<T> consumer) {
		synchronized (onSelectConsumers) {
			onSelectConsumers.remove(consumer);
		}
	}
	
	private void dispatchOnSelectedConsumer(T component) {
		synchronized (onSelectConsumers) {								
			onSelectConsumers.forEach(consumer-> dispatchConsumer(consumer, component));			
		}
	}	
	
	public void addOnUnselectConsumer(Consumer<T> consumer) {
		synchronized (onUnselectConsumers) {
			onUnselectConsumers.add(consumer);
		}
	}
	
	public void removeOnUnselectConsumer(Consumer<T> consumer) {
		synchronized (onUnselectConsumers) {
			onUnselectConsumers.remove(consumer);
		}
	}
	
	private void dispatchOnUnselectedConsumer(T component) {
		synchronized (onUnselectConsumers) {								
			onUnselectConsumers.forEach(consumer-> dispatchConsumer(consumer, component));			
		}
	}	
	
	/**
	 * An exception from one consumer is logged and swallowed, so the remaining consumers still run
	 * and the restyling still happens.
	 */
	private void dispatchConsumer(Consumer<T> consumer, T tab) {
		try {
			consumer.accept(tab);
		}catch (Exception e) {
			LOGGER.error("Error on dispatch consumer for tab event!", e);
		}
	}	
	
	/**
	 * Clamps the index into range: with 3 tabs, 7 becomes 2 and -4 becomes 0. With no tabs the
	 * index ends at 0 and get throws IndexOutOfBoundsException.
	 */
	public void setSelect(int index) {
		if(index >= components.size())
			index = (components.size()-1);
		if(index < 0) index = 0;
		setSelect(components.get(index));
	}

	/**
	 * Accepts any component, including null or one not in the list. Selecting the current tab
	 * again fires the select consumers again, and they run before the restyling.
	 */
	public void setSelect(T component) {
		this.selectedComponent = component;
		dispatchOnSelectedConsumer(component);
		updateColors();
	}
	
	/**
	 * Every tab is reset to the unselected look first, so the previous selection is cleared
	 * without being tracked.
	 */
	private void updateColors() {
		for (T tab : components) {
			tab.setBorder(borderBuilder.apply(false));
			tab.setForeground(fgTabUnselect);
			
			// Unselect consumers fire for every non-selected tab on each call, not only for the
			// tab that lost the selection.
			if(tab != selectedComponent) {
				dispatchOnUnselectedConsumer(tab);
			}
		}
		// With no selection every tab keeps the unselected look.
		if(selectedComponent == null) return;
		selectedComponent.setBorder(borderBuilder.apply(true));
		selectedComponent.setForeground(fgTabSelect);					
	}
	
	public T addTab(String text, Icon icon, MouseListener mouseListener) {
		T component = createComponent(text, icon);
		// The caller's listener is attached before the internal press listener that addTab adds.
		if(mouseListener != null) component.addMouseListener(mouseListener);
		return addTab(component);
	}

	private T addTab(T component) {
		// This check runs before the new tab is appended. Adding A, with size 0, selects nothing;
		// adding B, with size 1, selects A. A header with only one tab therefore has no selection
		// until setSelect is called.
		if(components.size() == 1) {
			setSelect(0);
		}
		
		// The lambda captures this tab, so a press selects exactly it.
		component.addMouseListener(new MouseEventConsumer()
				.pressed(e-> setSelect(component)));
		
		// The tab is appended before cc() runs, so the first tab's constraints come from its own
		// preferred size.
		components.add(component);					
		add(component, cc());
		return component;
	}

	private T createComponent(String text, Icon icon) {
		T component = this.componentBuilder.createTabComponent(text, icon);
		component.setCursor(new Cursor(Cursor.HAND_CURSOR));
		component.setForeground(fgTabUnselect);
		component.setFont(tabFont);
		component.setBorder(borderBuilder.apply(false));
		return component;
	}

	/**
	 * Every tab is sized from the first tab. For example, with width and height 0 and a first tab
	 * preferred at 80x20, the result is minWidth "100" and height "30::", meaning a minimum of 30
	 * in MigLayout's min:pref:max syntax.
	 */
	private CC cc() {
		CC cc = new CC()			
				.alignY("center")
				.alignX("center");
		
		if(fillX) cc.growX();
		if(width > 0) cc.minWidth(width+"");
		else if(components.size() > 0) cc.minWidth(components.get(0).getPreferredSize().width+20+"");
		
		if(height > 0) cc.height(height+"::");
        else if(components.size() > 0)  cc.height(components.get(0).getPreferredSize().height+10+"::");
		
		return cc;
	}
	
	/**
	 * The selected tab gets the selected colour and stroke; unselected tabs keep ParcialBorder's
	 * own stroke.
	 */
	private Border createBorderDefault(Boolean selected) {
		ParcialBorder pb = createParcialBorder();
		if(Boolean.TRUE.equals(selected)) {
			pb	.color(selectedBorderColor)
				.stroke(selectedBorderStroke);
		}else {
			pb .color(unselectedBorderColor);
		}
		return pb;
	}
	
	private ParcialBorder createParcialBorder() {
		switch (position) {
		case BOTTOM:
			return new ParcialBorder().top();
		case TOP:
			return new ParcialBorder().bottom();
		default:
			return new ParcialBorder();
		}
	}
	
	/**
	 * Returns 0 both when nothing is selected and when the selection isn't in the list, the same
	 * value as for the first tab.
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < components.size(); i++) {
			if(components.get(i) == selectedComponent) {
				return i;
			}
		}
		return 0;
	}
	
	public T getTabComponentAt(int index) {
		return components.get(index);
	}
	
	/**
	 * Identity search; returns -1 when the component isn't a tab here.
	 */
	public int getTabComponentIndex(T tabComponent) {
		for (int i = 0; i < components.size(); i++) {
			if(components.get(i) == tabComponent) {
				return i;
			}
		}
		return -1;
	}
	
	public int getTabsSize() {
		return components.size();
	}
	
	public int getSelectedBorderStroke() {
		return selectedBorderStroke;
	}

	/**
	 * Setters affect only borders built afterwards; existing tabs change on the next updateColors.
	 */
	public void setSelectedBorderStroke(int selectedBorderStroke) {
		this.selectedBorderStroke = selectedBorderStroke;
	}

	public Color getSelectedBorderColor() {
		return selectedBorderColor;
	}

	public void setSelectedBorderColor(Color selectedBorderColor) {
		this.selectedBorderColor = selectedBorderColor;
	}

	public Color getUnselectedBorderColor() {
		return unselectedBorderColor;
	}

	public void setUnselectedBorderColor(Color unselectedBorderColor) {
		this.unselectedBorderColor = unselectedBorderColor;
	}

	public void setBorderBuilder(Function<Boolean, Border> borderBuilder) {
		this.borderBuilder = borderBuilder;
	}

	/**
	 * Creates the bare tab component; TabHeader applies cursor, font, colour and border
	 * afterwards.
	 */
	public static interface TabComponentBuilder<T> {
		public T createTabComponent(String text, Icon icon);
	}

    public static enum TabPosition{
    	TOP,
    	BOTTOM;
    	
    }	
}
