/*
 * Callback that receives a copy of the grid's full row list after changes.
 */
package br.com.selreza.cobranca.xview.components.grid;

import java.util.List;

public interface GridDataChangedListener<T> {

	public void dataChanged(List<T> data);
}
