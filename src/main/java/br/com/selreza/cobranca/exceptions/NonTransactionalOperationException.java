/*
 * Unchecked application error that takes no arguments, with a fixed Portuguese message saying the
 * operation must run inside a transaction.
 */
package br.com.selreza.cobranca.exceptions;

public class NonTransactionalOperationException extends RuntimeException implements AppException {

	private static final long serialVersionUID = 1L;

	public NonTransactionalOperationException() {
		super("Esta operação deve ser realizada dentro de uma transação!");
	}
}
