/*
 * Two holiday kinds, each with its own format override that renders a Feriado as text: annual
 * holidays as a two-digit day plus month name, days off as dd/mm/year.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.utils.DateUtils;

import java.text.DecimalFormat;

public enum TipoFeriado {

	FERIADO_ANUAL("Feriado anual") {
		@Override
		public String format(Feriado feriado) {
			return df.format(feriado.getDia()) + " de " + DateUtils.month(feriado.getMes());
		}
	},

	DIA_DE_FOLGA("Dia de folga") {
		@Override
		public String format(Feriado feriado) {
			return df.format(feriado.getDia()) + "/" + df.format(feriado.getMes()) + "/" + feriado.getAno();
		}
	};
	
	private String descricao;
	/**
	 * Pattern 00 left-pads to two digits, so day 5 becomes 05; ano is not passed through it.
	 */
	DecimalFormat df = new DecimalFormat("00");
	
	TipoFeriado(String descricao) {
		this.descricao = descricao;
	}
	
	@Override
	public String toString() {
		return descricao;
	}
	
	public abstract String format(Feriado feriado);
}
