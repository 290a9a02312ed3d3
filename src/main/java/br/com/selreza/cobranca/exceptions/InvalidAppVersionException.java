/*
 * Checked exception, unlike its unchecked siblings, so callers must catch or declare it; the
 * message quotes both the database and the application version strings.
 */
package br.com.selreza.cobranca.exceptions;

public class InvalidAppVersionException extends Exception implements AppException {

	private static final long serialVersionUID = 1L;

	public InvalidAppVersionException(String dbVersion, String appVersion) {
		super("A versão do banco de dados '" + dbVersion + "' não é a mesma do sistema '" + appVersion + "'!");
	}

}
