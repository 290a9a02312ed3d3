/*
 * Scrolls a scroll pane vertically so a component that gains focus is brought into view. The
 * component's Y offset inside the viewport's view is found by summing getY up the parent chain.
 * The scrollbar moves only when that offset lies outside the visible band. install attaches the
 * listener to focusable controls inside a container.
 */
package br.com.selreza.cobranca.xview.listeners;

import br.com.selreza.cobranca.xview.utils.ComponentViewUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class ScrollOnFocusListener extends FocusAdapter {

	/**
	 * Pixels of margin: the scroll target is placed this far above the component, and the visible
	 * band ends this far before the pane's bottom edge.
	 */
	private static final int GAP = 30;
	private JScrollPane scroll;

	public ScrollOnFocusListener(JScrollPane scroll) {
		this.scroll = scroll;
	}

	@Override
	public void focusGained(FocusEvent e) {
		JScrollBar sb = scroll.getVerticalScrollBar();
		int value = getComponentVerticalScrollValue(e.getComponent(), 0);
		int scrollIni = sb.getValue();
		int scrollEnd = scrollIni + scroll.getHeight() - GAP;
		// With the component at y=800, scroll at 0 and a pane height of 400, scrollEnd is 370, so
		// it scrolls to 770. An offset of 0 never scrolls.
		if (value > 0 && (value < scrollIni || value > scrollEnd))
			sb.setValue(value-GAP);
	}

	/**
	 * Adds each ancestor's Y until the parent is the viewport's view. If no such ancestor exists,
	 * it returns the sum gathered up to the root.
	 */
	private int getComponentVerticalScrollValue(Component component, int sum) {
		if (component.getParent() == null)
			return sum;
		sum += component.getY();
		if (component.getParent() == scroll.getViewport().getView())
			return sum;

		return getComponentVerticalScrollValue(component.getParent(), sum);
	}

	/**
	 * Hands ComponentViewUtils the consumer for text components, check boxes, radio buttons and
	 * buttons. Combo boxes get it only when they are not editable.
	 */
	public static void install(Container container, JScrollPane scroll) {
		Consumer<JComponent> consumer = c -> c.addFocusListener(new ScrollOnFocusListener(scroll));
		ComponentViewUtils.install(container, consumer, Arrays.asList(new Class[] { 
				JTextComponent.class, 
				JCheckBox.class, 
				JRadioButton.class, 
				JButton.class 
		}));
		ComponentViewUtils.installFor(JComboBox.class, container, combo->{
			if (!((JComboBox<?>) combo).isEditable()) {
				consumer.accept(combo);
			}
		});

	}

}
