/*
 * Unchecked application error that takes no arguments; its fixed Portuguese message reports
 * invalid or missing database connection data.
 */
package br.com.selreza.cobranca.exceptions;

public class DBConnectionPropertiesException extends RuntimeException implements AppException {
	private static final long serialVersionUID = 1L;

	public DBConnectionPropertiesException() {
		super("Dados para conexão com o banco de dados inválidos ou não informados!");
	}
}
