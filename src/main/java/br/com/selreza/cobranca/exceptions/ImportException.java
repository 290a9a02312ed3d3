/*
 * Unchecked import error built from a plain message, a message with a cause, or a message followed
 * by a cell's row and column.
 */
package br.com.selreza.cobranca.exceptions;

import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;

public class ImportException extends RuntimeException implements AppException {

	public ImportException(String msg) {
		super(msg);
	}

	public ImportException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * This form keeps no cause; only the cell position is added to the text.
	 */
	public ImportException(CelulaImportacao celula, String msg) {
		super(msg + formatCelula(celula));
	}

	/**
	 * Converts zero-based coordinates to one-based, so linha 0 and coluna 2 append a space, a line
	 * break and Linha: 1 Coluna: 3; a null cell or a null coordinate appends nothing.
	 */
	private static String formatCelula(CelulaImportacao celula) {
		if (celula != null && celula.getLinha() != null && celula.getColuna() != null) {
			Integer linha = celula.getLinha();
			Integer coluna = celula.getColuna();
			return " \n" + "Linha: " + (linha + 1) + " Coluna: " + (coluna + 1);
		} else {
			return "";
		}
	}
}
