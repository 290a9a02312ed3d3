package br.com.selreza.cobranca.entities.consultasql;

import java.util.List;

/**
 * The result of running a ConsultaSQL's text: the column names in query order and the rows, each
 * row holding one value per column.
 */
public class SQLSearch {

	private String[] collumns;
	/**
	 * Each Object[] follows collumns' order, so data.get(r)[c] is the value of collumns[c].
	 */
	private List<Object[]> data;

	public SQLSearch(String[] collumns, List<Object[]> data) {
		this.collumns = collumns;
		this.data = data;
	}

	public String[] getCollumns() {
		return collumns;
	}

	public List<Object[]> getData() {
		return data;
	}
}
