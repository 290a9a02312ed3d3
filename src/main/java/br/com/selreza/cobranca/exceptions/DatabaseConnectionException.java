/*
 * Unchecked error that keeps its cause and adds the cause's message on a new line; a null cause
 * throws NullPointerException while the message is built.
 */
package br.com.selreza.cobranca.exceptions;

public class DatabaseConnectionException extends RuntimeException implements AppException {

	private static final long serialVersionUID = 1L;

	public DatabaseConnectionException(Throwable cause) {
		super("Erro ao criar conexão com o banco de dados! \n" + cause.getMessage(), cause);
	}

}
