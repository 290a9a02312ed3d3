/*
 * Records one commission closing: when it closed, when its period began, the payments total, the
 * totals of collaborator and supervisor commissions, and free-text notes. It is a plain bean with
 * the totals set from outside. ComissaoColaborador and ComissaoTime rows reference it through
 * their fechamento field.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.namesbinding.Name;

import org.joda.time.DateTime;

public class FechamentoComissoes extends BasicEntity {

	private static final long serialVersionUID = 8537975653241835182L;

	/**
	 * Joda DateTime keeps a time zone with each instant. Nothing here checks that dataHoraInicial
	 * comes before dataHoraFechamento.
	 */
	@Name("Data/hora fechamento")
	private DateTime dataHoraFechamento;
	
	@Name("Data/hora início período")
	private DateTime dataHoraInicial;
	
	@Name("Total Pagamentos")
	private Money totalPagamentos;
	
	@Name("Total comissões colaboradores")
	private Money totalComissoesCol;
	
	@Name("Total comissões supervisores")
	private Money totalComissoesSup;
	
	@Name("Observações")
	private String observacoes;
	
	/**
	 * Every field starts null, and with no override here, toString comes from BasicEntity or
	 * above.
	 */
	public FechamentoComissoes() 
	{
		
	}

	public DateTime getDataHoraFechamento() {
		return dataHoraFechamento;
	}

	public void setDataHoraFechamento(DateTime dataHoraFechamento) {
		this.dataHoraFechamento = dataHoraFechamento;
	}

	public DateTime getDataHoraInicial() {
		return dataHoraInicial;
	}

	public void setDataHoraInicial(DateTime dataHoraInicial) {
		this.dataHoraInicial = dataHoraInicial;
	}

	public Money getTotalPagamentos() {
		return totalPagamentos;
	}

	public void setTotalPagamentos(Money totalPagamentos) {
		this.totalPagamentos = totalPagamentos;
	}

	public Money getTotalComissoesCol() {
		return totalComissoesCol;
	}

	public void setTotalComissoesCol(Money totalComissoesCol) {
		this.totalComissoesCol = totalComissoesCol;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public Money getTotalComissoesSup() {
		return totalComissoesSup;
	}

	public void setTotalComissoesSup(Money totalComissoesSup) {
		this.totalComissoesSup = totalComissoesSup;
	}
	
}
