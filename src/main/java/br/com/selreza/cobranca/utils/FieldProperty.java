package br.com.selreza.cobranca.utils;

/**
 * A property path paired with the class it is read from, e.g. "nome" of Credor for
 * "unidade.credor.nome" of Titulo.
 */
public class FieldProperty {

	private String property;
	/**
	 * The class declaring the last name of the path, not the class the whole path starts from.
	 */
	private Class<?> type;

	public FieldProperty(String property, Class<?> type) {
		this.property = property;
		this.type = type;
	}

	public String getProperty() {
		return property;
	}

	public Class<?> getType() {
		return type;
	}
}
