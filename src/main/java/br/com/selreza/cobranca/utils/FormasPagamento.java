/*
 * Holds constant lists of payment-method labels, one array per billing category named by its
 * constant; several categories share the same four labels.
 */
package br.com.selreza.cobranca.utils;

public class FormasPagamento {

	public final static String[] FP_COBRANCA_EXTRAJUDICIAL = {"Honorário fixo","Taxa de contrato fixa","Honorário por atraso","Taxa de contrato por atraso"};
	public final static String[] FP_COBRANCA_JUDICIAL = {"Honorário fixo","Taxa de contrato fixa"};
	public final static String[] FP_COBRANCA_ADIMPLENCIA = {"Taxa de contrato fixa","Taxa de contrato por dias"};
	public final static String[] FP_GARANTIA = {"Honorário fixo","Taxa de contrato fixa","Honorário por atraso","Taxa de contrato por atraso"};
	public final static String[] FP_COMPRA_INADIMPLENCIA = {"Honorário fixo","Taxa de contrato fixa","Honorário por atraso","Taxa de contrato por atraso"};
}
