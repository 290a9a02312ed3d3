/*
 * Specialises the tab header to centred JLabels, built by createLabel from text and an optional
 * icon.
 */
package br.com.selreza.cobranca.xview.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class TabHeaderLabel extends TabHeader<JLabel>{

	public TabHeaderLabel(TabPosition position) {
		super(position, TabHeaderLabel::createLabel);
	}
	
	/**
	 * Also serves as TabPaneLabel's component builder.
	 */
	public static JLabel createLabel(String text, Icon icon) {
		JLabel label = new JLabel(text, JLabel.CENTER);
		label.setIcon(icon);
		return label;
	}
}
