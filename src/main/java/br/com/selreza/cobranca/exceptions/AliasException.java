/*
 * Internal-error exception whose four static factories each pair one AliasExceptionType with a
 * fixed Portuguese message, three of them naming the class involved.
 */
package br.com.selreza.cobranca.exceptions;

public class AliasException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor, so callers can branch on the failure kind without parsing the
	 * message text.
	 */
	private AliasExceptionType type;

	/**
	 * Private, so instances come only from the factory methods below.
	 */
	private AliasException(AliasExceptionType type, String text) {
		super(text);
		this.type = type;
	}

	public AliasExceptionType getType() {
		return type;
	}

	public static AliasException nullClass() {
		return new AliasException(AliasExceptionType.NULL_CLASS, "Erro interno! Nenhuma classe especificada!");
	}

	/**
	 * clazz must be non-null because getSimpleName is called on it while building the message; the
	 * same holds for noAlias and multipleAlias.
	 */
	public static AliasException notFound(Class<?> clazz) {
		return new AliasException(AliasExceptionType.NOT_FOUND,
				"Erro interno! Critério de busca não mapeado para a classe '" + clazz.getSimpleName() + "'");
	}

	public static AliasException noAlias(Class<?> clazz) {
		return new AliasException(AliasExceptionType.NO_ALIAS,
				"Erro interno! Nenhum retorno para listagens da classe '" + clazz.getSimpleName() + "'");
	}

	public static AliasException multipleAlias(Class<?> clazz) {
		return new AliasException(AliasExceptionType.MULTIPLE_ALIAS,
				"Erro interno! Múltiplos retornos para a classe '" + clazz.getSimpleName() + "'");
	}

	public static enum AliasExceptionType {
		NULL_CLASS, NOT_FOUND, NO_ALIAS, MULTIPLE_ALIAS;
	}

}
