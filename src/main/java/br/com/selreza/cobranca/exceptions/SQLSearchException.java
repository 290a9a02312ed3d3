/*
 * Unchecked application error that keeps the message and cause given by the caller.
 */
package br.com.selreza.cobranca.exceptions;

public class SQLSearchException extends RuntimeException implements AppException {
	public SQLSearchException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
