/*
 * Holds one collaborator's commission within a FechamentoComissoes: the individual total, the goal
 * amount, the commission percentage and value, a link to the team's ComissaoTime and an overall
 * value. It is a plain bean with no calculation, so whatever computes these amounts must set every
 * field itself. Nothing here ties valorTotal to the other amounts.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.namesbinding.Name;

import java.math.BigDecimal;

public class ComissaoColaborador extends BasicEntity{

	private static final long serialVersionUID = -2378073313902896525L;

	private FechamentoComissoes fechamento;
	
	private Colaborador colaborador;
	
	@Name("Total individual")
	private Money totalIndividual;
	
	@Name("Valor meta")
	private Money valorMetaAlcancada;
	
	/**
	 * Kept as BigDecimal, not Money, and nothing here fixes its scale or whether a value such as 5
	 * or 0.05 is meant.
	 */
	@Name("Porcentagem comissão")
	private BigDecimal percentComissao;
	
	@Name("Valor comissão")
	private Money valorComissaoIndividual;
	
	@Name("Comissão time")
	private ComissaoTime comissaoTime;
	
	@Name("Valor Total")
	private Money valorTotal;
	
	/**
	 * The no-arg constructor leaves every field null.
	 */
	public ComissaoColaborador() {}

	
	public FechamentoComissoes getFechamento() {
		return fechamento;
	}

	public void setFechamento(FechamentoComissoes fechamento) {
		this.fechamento = fechamento;
	}



	public Colaborador getColaborador() {
		return colaborador;
	}



	public void setColaborador(Colaborador colaborador) {
		this.colaborador = colaborador;
	}



	public Money getTotalIndividual() {
		return totalIndividual;
	}



	public void setTotalIndividual(Money totalIndividual) {
		this.totalIndividual = totalIndividual;
	}



	public Money getValorMetaAlcancada() {
		return valorMetaAlcancada;
	}



	public void setValorMetaAlcancada(Money valorMetaAlcancada) {
		this.valorMetaAlcancada = valorMetaAlcancada;
	}


	public BigDecimal getPercentComissao() {
		return percentComissao;
	}


	public void setPercentComissao(BigDecimal percentComissao) {
		this.percentComissao = percentComissao;
	}



	public Money getValorComissaoIndividual() {
		return valorComissaoIndividual;
	}



	public void setValorComissaoIndividual(Money valorComissaoIndividual) {
		this.valorComissaoIndividual = valorComissaoIndividual;
	}



	public Money getValorTotal() {
		return valorTotal;
	}



	public void setValorTotal(Money valorTotal) {
		this.valorTotal = valorTotal;
	}


	public ComissaoTime getComissaoTime() {
		return comissaoTime;
	}


	public void setComissaoTime(ComissaoTime comissaoTime) {
		this.comissaoTime = comissaoTime;
	}
	
	

	/**
	 * Nested objects print through their own toString, so the comissaoTime part repeats its
	 * fechamento.
	 */
	@Override
	public String toString() {
		return "ComissaoColaborador [fechamento=" + fechamento + ", colaborador=" + colaborador + ", totalIndividual=" + totalIndividual +
				", valorMetaAlcancada=" + valorMetaAlcancada + ", percentComissao=" + percentComissao + ", valorComissaoIndividual=" +
				valorComissaoIndividual + ", comissaoTime=" + comissaoTime + ", valorTotal=" + valorTotal + "]";
	}



	
}
