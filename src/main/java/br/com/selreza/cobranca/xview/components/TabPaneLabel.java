/*
 * Tab pane whose tabs are labels, built with TabHeaderLabel's label builder.
 */
package br.com.selreza.cobranca.xview.components;

import javax.swing.JLabel;

public class TabPaneLabel extends TabPane<JLabel>{

	public TabPaneLabel(TabHeader.TabPosition tabPosition) {
		super(tabPosition, TabHeaderLabel::createLabel);
	}

}
