/*
 * Holds the SheetInstance objects read from one workbook and can gather rows from all of them, in
 * sheet order, reduced to chosen column positions.
 */
package br.com.selreza.cobranca.sheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SheetGroup implements Serializable {
	
	private static final long serialVersionUID = -1507329655352968906L;
	
	private List<SheetInstance> sheets = new ArrayList<>();

	public List<SheetInstance> getSheets() {
		return sheets;
	}

	public void setSheets(List<SheetInstance> sheets) {
		this.sheets = sheets;
	}

	/**
	 * Concatenates each sheet's getRowsWithColumnsIndexes result, so empty rows and rows that have
	 * none of the requested indexes are absent.
	 */
	public List<SheetRow> getAllRowsWithColumnsIndexes(int... colsIndexes){    
        List<SheetRow> rows = new LinkedList<>();

		for (SheetInstance sheet : sheets) {
            rows.addAll(sheet.getRowsWithColumnsIndexes(colsIndexes));
        }

		return rows;
    }

}
