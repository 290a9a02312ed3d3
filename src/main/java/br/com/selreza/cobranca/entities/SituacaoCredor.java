/*
 * Two creditor states whose toString returns the display label instead of the constant name.
 */
package br.com.selreza.cobranca.entities;

public enum SituacaoCredor {
	ATIVO("Ativo"),
	INATIVO("Inativo");
	
	private String descricao;
	
	SituacaoCredor(String descricao) {
		this.descricao = descricao;
	}
	
	@Override
	public String toString() {
		return descricao;
	}
}
