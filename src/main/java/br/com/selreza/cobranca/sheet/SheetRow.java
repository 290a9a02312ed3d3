package br.com.selreza.cobranca.sheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a sheet: the cell texts by column index, null for an empty cell.
 */
public class SheetRow implements Serializable {

	private static final long serialVersionUID = 5482015946391630271L;

	/**
	 * Starts empty and is never replaced; getColumns returns this list itself, so callers add
	 * cells to it.
	 */
	private List<String> columns = new ArrayList<>();

	public List<String> getColumns() {
		return columns;
	}

}
