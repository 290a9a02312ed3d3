package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.namesbinding.Name;

/**
 * A saved SQL query, run as it is to feed the dashboard cards.
 */
public class ConsultaSQL extends BasicEntity {

	private static final long serialVersionUID = 1L;

	private String nome;

	@Name(value = "SQL")
	private String sql;

	public ConsultaSQL() {
	}

	/**
	 * Sets only the id, as a prototype for loading.
	 */
	public ConsultaSQL(Long id) {
		// Without nome and sql, this only identifies the row by id.
		this.id = id;
	}

	/**
	 * An unsaved query, e.g. to test the text being edited.
	 */
	public ConsultaSQL(String nome, String sql) {
		// No id is set, so equals matches only this same instance.
		this.nome = nome;
		this.sql = sql;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

}
