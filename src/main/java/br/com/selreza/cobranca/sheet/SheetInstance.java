/*
 * Represents one named worksheet as a list of SheetRow values whose column lists may differ in
 * length. getGrid turns these rows into a rectangular String array as wide as the widest row.
 * getRowsWithColumnsIndexes projects each row onto chosen column positions.
 */
package br.com.selreza.cobranca.sheet;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SheetInstance implements Serializable {

	private static final long serialVersionUID = -3223639733127574185L;
	
	private String name;
	private List<SheetRow> rows = new LinkedList<>();

	public List<SheetRow> getRows() {
		return rows;
	}

	public void setRows(List<SheetRow> rows) {
		this.rows = rows;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Short rows leave their trailing cells null: rows of 3 and 1 columns give a 2x3 grid whose
	 * second row is [v, null, null].
	 */
	public String[][] getGrid() {
		
		if(rows.isEmpty()) return new String[0][0];
		
		String[][] grid = createTable();

		for (int r = 0; r < rows.size(); r++) {
			List<String> cols = rows.get(r).getColumns();
			for (int c = 0; c < cols.size(); c++) {
				grid[r][c] = cols.get(c);
			}
		}

		return grid;
	}

	private String[][] createTable() {
		return new String[rows.size()][getMaxCols(rows)];
	}

	private int getMaxCols(List<SheetRow> rows) {
		int max = 0;
		for (SheetRow r : rows) {
			if (max < r.getColumns().size()) {
				max = r.getColumns().size();
			}
		}
		return max;
	}

	/**
	 * Indexes are used in the order given and may repeat; indexes outside a row are skipped, so
	 * indexes (2, 0) on a row [a, b] yield [a]. Rows that end up empty are dropped, so result
	 * positions need not match sheet row numbers.
	 */
	public List<SheetRow> getRowsWithColumnsIndexes(int... colsIndexes) {
		List<SheetRow> rowsWithEspecificIndexes = new LinkedList<>();

		for (SheetRow curretRow : getRows()) {
			List<String> cols = curretRow.getColumns();
			if (cols == null || cols.isEmpty()) {
				continue;
			}
			SheetRow rowWithIndexes = new SheetRow();

			for (int i : colsIndexes) {
                Integer index = i;
                if ((index >= 0 && index < cols.size())) {
                    rowWithIndexes.getColumns().add(cols.get(index));
                }
            }

			if (!rowWithIndexes.getColumns().isEmpty()) {
				rowsWithEspecificIndexes.add(rowWithIndexes);
			}
		}

		return rowsWithEspecificIndexes;
	}

}
