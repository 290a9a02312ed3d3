/*
 * Unchecked application error whose text comes entirely from the caller.
 */
package br.com.selreza.cobranca.exceptions;

public class ComissaoException extends RuntimeException implements AppException {

	public ComissaoException(String msg) {
		super(msg);
	}

}
