/*
 * Unchecked application error whose text comes entirely from the caller.
 */
package br.com.selreza.cobranca.exceptions;

public class UniqueViolationException extends RuntimeException implements AppException {
	public UniqueViolationException(String msg) {
		super(msg);
	}
}
