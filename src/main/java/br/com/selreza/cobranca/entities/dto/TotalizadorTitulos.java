/*
 * Holds a count of titles, a count of units and a monetary total. It has only getters and setters,
 * with no logic between them.
 */
package br.com.selreza.cobranca.entities.dto;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;

public class TotalizadorTitulos {
	private int qtdTitulos;
	private int qtdUnidades;

	/**
	 * Starts at Money.ZERO, so a new instance reports a zero total instead of null.
	 */
	private Money valorTotal = Money.ZERO;

	public int getQtdTitulos() {
		return qtdTitulos;
	}

	public void setQtdTitulos(int qtdTitulos) {
		this.qtdTitulos = qtdTitulos;
	}

	public int getQtdUnidades() {
		return qtdUnidades;
	}

	public void setQtdUnidades(int qtdUnidades) {
		this.qtdUnidades = qtdUnidades;
	}

	public Money getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Money valorTotal) {
		this.valorTotal = valorTotal;
	}

}
