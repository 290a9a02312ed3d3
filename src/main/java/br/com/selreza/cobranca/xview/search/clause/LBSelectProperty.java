/*
 * A read-only text field that acts as a click-to-choose selector over a collection of values of
 * type T. Pressing the mouse opens one of two popups: a plain menu of every element or, when a
 * SearchOperation is set, a searchable popup. Both routes end in setSelectedObject, which stores
 * the choice and shows it through the formatter. The properties collection is shared by both
 * popups and must be set before either is opened, since one iterates it and the other sizes its
 * limit from it.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.xview.components.PopupMenuSearch;
import br.com.selreza.cobranca.xview.components.PopupMenuSearchBuilder;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.autosearch.SearchOperation;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LBSelectProperty<T> extends JTextField{
	
	private Collection<T> properties;
	private T selectedObject;
	/**
	 * Placeholder text shown before any choice is made; changing it through setSelectMsg only
	 * shows on the next setProperties call.
	 */
	private String selectMsg="Selecione...";
	private SearchOperation<T> searchOp;
	/**
	 * Defaults to toString; it renders both the field text and the entries of the search popup.
	 */
	private PopupMenuSearch.PopupMenuFormatter<T> formatter= el -> el.toString();
	private PositionMode positionMode = PositionMode.BOTTOM;
	
	public LBSelectProperty() {
		this(null);
	}
	public LBSelectProperty(Collection<T> properties) {
		this.properties = properties;
		// Starts with the placeholder text; unlike setProperties, the constructor selects no
		// element.
		setText(selectMsg);
		setEditable(false);
		setBackground(AppColors.BACK_COLOR);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		addMouseListener(new OpenPopupMouseListener());
		setBorder(AppComps.searchBorder());
	}
	
	/**
	 * Replacing the collection clears the old choice first and then picks the first element in
	 * iteration order, if there is one. An empty or null collection therefore leaves the
	 * placeholder text showing.
	 */
	public void setProperties(Collection<T> properties) {
		this.properties = properties;
		selectedObject = null;
		setText(selectMsg);
		if(properties != null && !properties.isEmpty())
			setSelectedObject(properties.iterator().next());
	}
	public void setSelectMsg(String selectMsg) {
		this.selectMsg = selectMsg;
	}
	
	public void setSelectedObject(T obj){
		this.selectedObject = obj;
		// A null choice shows an empty field, not the placeholder.
		setText(obj == null ? "" : formatter.format(obj));
		// A text field does not resize on setText (and is its own validate root): the parent lays it
		// out again to fit the new text, e.g. ">=" after "=".
		if (getParent() != null) getParent().revalidate();
	}
	public T getSelectedObject(){
		return this.selectedObject;
	}
	
	/**
	 * The menu label comes from toString, and choosing the entry selects obj. Subclasses can
	 * override this to change how each entry is built.
	 */
	protected LB addMenu(PopupMenu popup, T obj) {
		return popup.addMenu(obj.toString(), evt -> setSelectedObject(obj));
	}
	
	private class OpenPopupMouseListener extends MouseAdapter{
		@Override
		public void mousePressed(MouseEvent e) {
			openPopup();
		}
	}
	/**
	 * The search popup takes precedence whenever a SearchOperation is set.
	 */
	public void openPopup() {
		if(getSearchOp()!= null) openSearchPopup();
		else openSelectPopup();
	}
	
	public void openSelectPopup() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		openSelectPopup(owner);
	}
	/**
	 * Builds a fresh menu on every open, with one entry per element in iteration order.
	 */
	public void openSelectPopup(Window owner) {
		PopupMenu popup = new PopupMenu(owner, this, PositionMode.BOTTOM);
		for(T obj: properties)
			addMenu(popup, obj);
		popup.setVisible(true);
	}
	
	public void openSearchPopup() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		openSearchPopup(owner);
	}
	public void openSearchPopup(Window owner) {
		// The result limit equals the collection size, so a search can return as many rows as
		// there are properties. Picking a row goes through setSelectedObject, just as the plain
		// menu does.
		new PopupMenuSearchBuilder<T>()
		.owner(owner)
		.component(this)
		.positionMode(positionMode)
		.limit(properties.size())
		.action((T t) -> setSelectedObject(t))
		.searchOp(searchOp)
		.formatter(formatter)
		.show();
	}
	
	public SearchOperation<T> getSearchOp() {
		return searchOp;
	}
	public void setSearchOp(SearchOperation<T> searchOp) {
		this.searchOp = searchOp;
	}
	
	public PopupMenuSearch.PopupMenuFormatter<T> getFormatter() {
		return formatter;
	}
	public void setFormatter(PopupMenuSearch.PopupMenuFormatter<T> formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * Only the search popup reads this; the plain menu always opens at BOTTOM.
	 */
	public void setPopupPositionMode(PositionMode positionMode) {
		this.positionMode = positionMode;
	}
}
