/*
 * Callback that receives the row object whose cell was double-clicked with the left button.
 */
package br.com.selreza.cobranca.xview.components.grid;

public interface GridDoubleClickListener<T> {

	public void onDoubleClicked(T rowObj);
}
