package br.com.selreza.cobranca.exceptions;

/**
 * Unchecked; raised when a search cannot be built or run, with a message fit to show the user.
 */
public class SearchException extends RuntimeException implements AppException {

	private static final long serialVersionUID = 1L;

	/**
	 * Message only, so getCause returns null; the message is the text shown to the user.
	 */
	public SearchException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public SearchException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
