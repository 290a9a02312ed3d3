/*
 * Collects the options of one PopupMenuSearch through chained setters, each returning this same
 * builder, and passes them all to its constructor in show. The position starts at BOTTOM and the
 * limit at 20; the other fields stay null until set. Setters can be called in any order before
 * show, and changing the builder afterwards does not touch a popup already shown.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.components.PopupMenuSearch.PopupMenuAction;
import br.com.selreza.cobranca.xview.components.PopupMenuSearch.PopupMenuFormatter;
import br.com.selreza.cobranca.xview.components.PopupMenuSearch.TrasactionalPopupMenuDelete;
import br.com.selreza.cobranca.xview.components.autosearch.SearchOperation;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * Fluent setup of a PopupMenuSearch; show builds the popup, which starts its first search, and
 * opens it at the component. Without a removeAction the items get no delete button.
 */
public class PopupMenuSearchBuilder<T> {

	/**
	 * Limit passed to the popup when limit(int) is never called.
	 */
	private static final int DEFAULT_LIMIT = 20;

	private Window owner;
	private JComponent component;
	/**
	 * Without positionMode the popup opens below the component, left edges aligned.
	 */
	private PositionMode positionMode = PositionMode.BOTTOM;
	private int limit = DEFAULT_LIMIT;
	private PopupMenuAction<T> action;
	private TrasactionalPopupMenuDelete<T> removeAction;
	private SearchOperation<T> searchOp;
	private PopupMenuFormatter<T> formatter;

	public PopupMenuSearchBuilder<T> owner(Window owner) {
		this.owner = owner;
		return this;
	}

	public PopupMenuSearchBuilder<T> component(JComponent component) {
		this.component = component;
		return this;
	}

	public PopupMenuSearchBuilder<T> positionMode(PositionMode positionMode) {
		this.positionMode = positionMode;
		return this;
	}

	/**
	 * The value is passed on unchecked, so zero or a negative number reaches the popup as it is.
	 */
	public PopupMenuSearchBuilder<T> limit(int limit) {
		this.limit = limit;
		return this;
	}

	public PopupMenuSearchBuilder<T> action(PopupMenuAction<T> action) {
		this.action = action;
		return this;
	}

	public PopupMenuSearchBuilder<T> removeAction(TrasactionalPopupMenuDelete<T> removeAction) {
		this.removeAction = removeAction;
		return this;
	}

	public PopupMenuSearchBuilder<T> searchOp(SearchOperation<T> searchOp) {
		this.searchOp = searchOp;
		return this;
	}

	public PopupMenuSearchBuilder<T> formatter(PopupMenuFormatter<T> formatter) {
		this.formatter = formatter;
		return this;
	}

	/**
	 * Each call builds and shows a new popup from the current fields, so calling show twice opens
	 * two popups.
	 */
	public PopupMenuSearch<T> show() {
		PopupMenuSearch<T> popup = new PopupMenuSearch<>(owner, component, positionMode, limit, action, removeAction,
				searchOp, formatter);
		popup.setVisible(true);
		return popup;
	}

}
