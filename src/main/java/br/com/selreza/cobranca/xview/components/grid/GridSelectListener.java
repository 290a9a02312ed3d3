/*
 * Callback that receives the checked row objects whenever the selection may have changed.
 */
package br.com.selreza.cobranca.xview.components.grid;

import java.util.List;

public interface GridSelectListener<T> {

	public void onSelectChange(List<T> selectedData);
}
