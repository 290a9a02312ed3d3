/*
 * Outcome of persisting one imported row; each constant carries the label that toString returns.
 */
package br.com.selreza.cobranca.db.repositories;

public enum PersistType {

	ADD("Importado"), UPDATE("Atualizado"), NOT_PERSISTED("Não importado");

	private String description;

	private PersistType(final String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}

	/**
	 * Reverse lookup by label; an unknown or null description returns null.
	 */
	public static PersistType fromDesciption(final String description) {
		for (final PersistType type : values()) {
			if (type.description.equals(description))
				return type;
		}
		return null;
	}

}
