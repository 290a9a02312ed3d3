/*
 * Single dashboard card kind whose toString yields its display label instead of the constant name.
 */
package br.com.selreza.cobranca.entities;

public enum TipoDashboardCard {
	GRAFICO_DE_BARRAS("Gráfico de barras");
	
	private String descricao;
	
	TipoDashboardCard(String descricao) {
		this.descricao = descricao;
	}
	
	@Override
	public String toString() {
		return descricao;
	}
	
}
