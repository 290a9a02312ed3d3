/*
 * Defines an export layout: the entity whose objects are exported, a description and the list of
 * cells that produce the output values.
 */
package br.com.selreza.cobranca.entities.exportlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.namesbinding.Name;

import java.util.ArrayList;
import java.util.List;

public class ModeloExportacao extends BasicEntity {
	private static final long serialVersionUID = -4525711621217790994L;

	private Entidade entidade;

	@Name("Descrição")
	private String descricao;

	private List<CelulaExportacao> celulas;

	public Entidade getEntidade() {
		return entidade;
	}

	public void setEntidade(Entidade entidade) {
		this.entidade = entidade;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return "ModeloExportacao [entidade=" + entidade + ", descricao=" + descricao + "]";
	}

	public List<CelulaExportacao> getCelulas() {
		return celulas;
	}

	public void setCelulas(List<CelulaExportacao> celulas) {
		this.celulas = celulas;
	}

	/**
	 * Creates the list on first use and sets the cell's back-reference. CelulaExportacao and its
	 * fields use that reference to reach the entity's bean class.
	 */
	public void addCelula(CelulaExportacao celula) {
		if (celulas == null)
			celulas = new ArrayList<CelulaExportacao>();
		celula.setModelo(this);
		celulas.add(celula);
	}

}
