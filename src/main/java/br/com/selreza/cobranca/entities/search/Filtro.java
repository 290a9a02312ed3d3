/*
 * Holds a saved search: the entity it targets, a description, a timestamp, a privado flag and the
 * ItemFiltro clauses that make up its condition.
 */
package br.com.selreza.cobranca.entities.search;

import br.com.selreza.cobranca.entities.BasicEntity;

import java.util.List;

import org.joda.time.DateTime;

public class Filtro extends BasicEntity {

	private static final long serialVersionUID = 4613494687516357087L;

	private SearchEntity entidade;

	private String descricao;

	private DateTime dataHora;

	/**
	 * setClauses stores the given list itself, not a copy, and each ItemFiltro can point back here
	 * through its filter field.
	 */
	private List<ItemFiltro> clauses;

	private Boolean privado;

	public Filtro() {
	}

	public Filtro(String descricao) {
		this.descricao = descricao;
	}

	public SearchEntity getEntidade() {
		return entidade;
	}

	public void setEntidade(SearchEntity entidade) {
		this.entidade = entidade;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public DateTime getDataHora() {
		return dataHora;
	}

	public void setDataHora(DateTime dataHora) {
		this.dataHora = dataHora;
	}

	public List<ItemFiltro> getClauses() {
		return clauses;
	}

	public void setClauses(List<ItemFiltro> clauses) {
		this.clauses = clauses;
	}

	public Boolean getPrivado() {
		return privado;
	}

	public void setPrivado(Boolean privado) {
		this.privado = privado;
	}

}
