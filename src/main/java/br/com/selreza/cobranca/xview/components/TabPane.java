/*
 * Pairs a TabHeader with a CardLayout panel, so selecting a tab shows the content registered for
 * it. Each added tab gets a unique card key, stored in a map from tab component to key. The
 * header's select consumer looks that key up and switches the card. The header goes above or below
 * the content according to the position.
 */
package br.com.selreza.cobranca.xview.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabPane <T extends JComponent>extends JPanel{
	/**
	 * Keys are the tab text plus a random UUID, so two tabs with the same text still get separate
	 * cards.
	 */
	private Map<T, String> mapTabCompsUUIDs = new HashMap<>();
	private TabHeader.TabPosition position;
	private CardLayout card = new CardLayout();
	private JPanel jpCentral;
	private TabHeader<T> tabHeader;
	
	public TabPane(TabHeader.TabPosition tabPosition, TabHeader.TabComponentBuilder<T> tabComponentBuilder) {
		this.position = tabPosition;
		jpCentral = new JPanel(card);
		jpCentral.setOpaque(false);
		tabHeader = new TabHeader<T>(position, tabComponentBuilder);
		// Registered before any tab exists, so the automatic selection made when the second tab is
		// added already switches cards.
		tabHeader.addOnSelectConsumer(this::showTabComponent);
		
		setOpaque(true);
		setLayout(new BorderLayout(0, 0) );
				
		switch (tabPosition) {
		case BOTTOM:
		      add(jpCentral, "Center");
		      add(tabHeader, "South");
			break;
		case TOP:
			 add(tabHeader, "North");
		     add(jpCentral, "Center"); 
			break;
		}		
	}

	public TabHeader<T> getTabHeader() {
		return tabHeader;
	}

	public void addTab(String text, Component comp) {
		addTab(text, comp, null, null);
	}

	public void addTab(String text, Component comp, Icon icon) {
		addTab(text, comp, icon, null);
	}

	public void addTab(String text, Component tabContent, Icon icon, MouseListener mouseListener) {
		T tabComp = tabHeader.addTab(text, icon, mouseListener);
		// For example, text "Home" gives "Home_" followed by a fresh UUID.
		String uuid = text+"_"+UUID.randomUUID();
		mapTabCompsUUIDs.put(tabComp, uuid);
		// The header tab is created before its key is mapped. This is fine because the automatic
		// selection made at that point targets the first tab, whose key was stored earlier.
		jpCentral.add(tabContent, uuid);
	}
	
	private void showTabComponent(T tabComp) {
		String uuid = mapTabCompsUUIDs.get(tabComp);
		card.show(jpCentral, uuid);
	}
}
