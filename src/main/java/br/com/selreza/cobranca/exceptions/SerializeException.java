/*
 * Unchecked error carrying a message and cause; unlike most of its siblings it does not implement
 * AppException.
 */
package br.com.selreza.cobranca.exceptions;

public class SerializeException extends RuntimeException {
	public SerializeException(String message, Throwable cause) {
		super(message, cause);
	}
}
