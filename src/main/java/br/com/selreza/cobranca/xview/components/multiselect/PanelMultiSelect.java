/*
 * Panel with a combo of names above a CardLayout of PanelMultiSelectItens, one card per name, plus
 * an add button. Choosing a name shows its card, clears the selected flag on every panel and sets
 * it on the chosen one, which the add button then uses to open that panel's add modal.
 */
package br.com.selreza.cobranca.xview.components.multiselect;

import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelMultiSelect extends JPanel {

	public static final int ITEM_HEIGHT = 30;
	private JButton btnAdd;
	private JPanel mainPanel;
	
	private CardLayout card;
	private JComboBox<String> combo;
	private Map<String, PanelMultiSelectItens<?>> map = new HashMap<>();
	
	private PanelMultiSelectItens<?> selected;
	
	public PanelMultiSelect() {
		// selected stays null until select() runs; with the default combo model, adding the first
		// name selects it and fires the combo's action event, which calls select().
		btnAdd = AppComps.btnIcon("Adicionar", AppIcons.ADD_GRAY, e -> selected.showAddModal());
		
		card = new CardLayout();
		mainPanel = new JPanel(card);
		mainPanel.setOpaque(false);
		
		combo = new JComboBox<>();
		combo.addActionListener(e -> select(combo.getItemAt(combo.getSelectedIndex())));
		
		setLayout(new MigLayout(new LC().insetsAll("0").fillX().gridGap("0", "5")));
		add(combo,	new CC().growY().split());
		add(btnAdd, new CC().gapLeft("5").growY().wrap());
		add(mainPanel, new CC().spanX().grow().height("90::"));
	}
	
	public PanelMultiSelect renderer(Function<JComboBox<String>, ListCellRenderer<String>> consumer) {
		combo.setRenderer(consumer.apply(combo));
		return this;
	}

	/**
	 * The same name is the card key, the map key and the combo item, which is how select() finds
	 * the panel to show.
	 */
	public PanelMultiSelect add(String name, PanelMultiSelectItens<?> panel) {
		mainPanel.add(panel, name);
		map.put(name, panel);
		combo.addItem(name);
		return this;
	}
	
	private void select(String name) {
		card.show(mainPanel, name);
		map.values().stream().forEach(p -> p.setSelected(false));
		this.selected = map.get(name);
		this.selected.setSelected(true);
	}
	
}
