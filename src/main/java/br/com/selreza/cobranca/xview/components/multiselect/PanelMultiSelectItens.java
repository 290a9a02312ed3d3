/*
 * Scrollable one-column list of entities chosen through an AutoSearchCombo modal. showAddModal
 * builds a combo, shows it, and adds the chosen entity as a PanelMultiSelectItem row. The rows are
 * the only storage, so getObjects rebuilds the list from the children of panelItens on each call.
 * PanelMultiSelect sets the selected flag.
 */
package br.com.selreza.cobranca.xview.components.multiselect;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchFormatter;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Painel com uma lista de Itens (Nomes).
 * Similar a um MultiSelect, porém utilizando o componente {@link AutoSearchCombo}.
 *
 * @param <T> Objeto que faz parte da lista.
 */
public class PanelMultiSelectItens<T extends BasicEntity> extends JPanel {

	private JPanel panelItens;
	private String autoSearchTitle;
	private Supplier<AutoSearchCombo<T>> comboBuilder;
	private boolean selected;
	
	public PanelMultiSelectItens(String autoSearchTitle, Supplier<AutoSearchCombo<T>> comboBuilder) {
		this.autoSearchTitle = autoSearchTitle;
		this.comboBuilder = comboBuilder;
		
		// wrapAfter(1) puts each item on its own row, and fillX together with growX on each item
		// stretches rows to the panel width.
		panelItens = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("0", "0").fillX().wrapAfter(1)));
		panelItens.setOpaque(false);
		JScrollPane scroll = AppComps.scrollMini(panelItens);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		setLayout(new BorderLayout(0, 0));
		add(scroll);
	}
	
	public void showAddModal() {
		// The supplier is called on every add, so each modal gets its own combo.
		AutoSearchCombo<T> asc = comboBuilder.get();
		T obj = asc.showModal(SwingUtilities.getWindowAncestor(this), autoSearchTitle, "Adicionar", AppIcons.ADD_GRAY);
		// A null result adds nothing.
		if(obj!=null) {
			addObj(obj, asc.getFormatter());
		}
	}
	
	private void addObj(T obj, AutoSearchFormatter<T> formatter) {
		// Duplicates are found with List.contains, that is the entity's equals, and ignored
		// without notice.
		if(getObjects().contains(obj)) {
			return;
		}
		
		CC cc = new CC().height(PanelMultiSelect.ITEM_HEIGHT+"!").growX();
		panelItens.add(new PanelMultiSelectItem<>(obj, formatter), cc);
		panelItens.revalidate();
	}
	
	public List<T> getObjects() {
		List<T> objs = new ArrayList<>();
		for(Component comp : panelItens.getComponents()) {
			// Every child of panelItens must be a PanelMultiSelectItem, or this cast throws
			// ClassCastException.
			T nome = ((PanelMultiSelectItem<T>) comp).getObj() ;
			objs.add(nome);
		}
		return objs;
	}
	
	protected void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
