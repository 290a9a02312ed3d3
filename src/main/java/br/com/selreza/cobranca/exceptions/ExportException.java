package br.com.selreza.cobranca.exceptions;

/**
 * Unchecked; raised when an export layout cannot be read or its sheet cannot be written.
 */
public class ExportException extends RuntimeException implements AppException {

	private static final long serialVersionUID = 1L;

	/**
	 * Message only, so getCause returns null; use the other constructor to keep a failure.
	 */
	public ExportException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ExportException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
