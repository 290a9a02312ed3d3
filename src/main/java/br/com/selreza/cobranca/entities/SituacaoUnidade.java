package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.namesbinding.Name;

import java.io.Serializable;

/**
 * A situation a unit can be in. The description itself is the primary key, so it has no id.
 */
public class SituacaoUnidade implements Serializable {

	private static final long serialVersionUID = 1L;

	@Name(value = "Descrição")
	private String descricao;

	public SituacaoUnidade() {
	}

	/**
	 * Builds the situation straight from its key; two instances with equal descriptions name the
	 * same situation.
	 */
	public SituacaoUnidade(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Changing the description changes the primary key, so the object then names a different
	 * situation.
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
