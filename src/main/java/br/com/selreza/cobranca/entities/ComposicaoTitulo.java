/*
 * Holds up to ten description and amount pairs plus a total. It is not a BasicEntity, so it has no
 * id of its own. The pairs are read and written only through separate numbered getters and
 * setters. total changes only through setTotal or calcularTotal, and setting a value does not
 * update it, so callers must run calcularTotal after the last change.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.namesbinding.Name;

public class ComposicaoTitulo {

	/**
	 * Matches the ten numbered pairs below. Adding a pair means changing this count, the fields,
	 * the accessors, toString and calcularTotal together.
	 */
	public static final int QTD_COMPOSICOES = 10;
	
	/**
	 * Each descricaoN describes valorN. Nothing links them beyond the shared number, and
	 * descriptions play no part in the total.
	 */
	@Name("Descrição 1")
	private String descricao1;
	
	@Name("Valor 1")
	private Money valor1;
	
	@Name("Descrição 2")
	private String descricao2;
	
	@Name("Valor 2")
	private Money valor2;
	
	@Name("Descrição 3")
	private String descricao3;
	
	@Name("Valor 3")
	private Money valor3;
	
	@Name("Descrição 4")
	private String descricao4;
	
	@Name("Valor 4")
	private Money valor4;
	
	@Name("Descrição 5")
	private String descricao5;
	
	@Name("Valor 5")
	private Money valor5;
	
	@Name("Descrição 6")
	private String descricao6;
	
	@Name("Valor 6")
	private Money valor6;
	
	@Name("Descrição 7")
	private String descricao7;
	
	@Name("Valor 7")
	private Money valor7;
	
	@Name("Descrição 8")
	private String descricao8;
	
	@Name("Valor 8")
	private Money valor8;
	
	@Name("Descrição 9")
	private String descricao9;
	
	@Name("Valor 9")
	private Money valor9;
	
	@Name("Descrição 10")
	private String descricao10;
	
	@Name("Valor 10")
	private Money valor10;

	/**
	 * Consistent with the ten values only after calcularTotal; setTotal can store any figure.
	 */
	@Name("Total")
	private Money total;
	
	
	
	
	/**
	 * Getters return the stored references with no null defaulting, so an unset slot reads as
	 * null.
	 */
	public String getDescricao1() {
		return descricao1;
	}


	public Money getValor1() {
		return valor1;
	}


	public String getDescricao2() {
		return descricao2;
	}


	public Money getValor2() {
		return valor2;
	}


	public String getDescricao3() {
		return descricao3;
	}


	public Money getValor3() {
		return valor3;
	}


	public String getDescricao4() {
		return descricao4;
	}


	public Money getValor4() {
		return valor4;
	}


	public String getDescricao5() {
		return descricao5;
	}


	public Money getValor5() {
		return valor5;
	}


	public String getDescricao6() {
		return descricao6;
	}


	public Money getValor6() {
		return valor6;
	}


	public String getDescricao7() {
		return descricao7;
	}


	public Money getValor7() {
		return valor7;
	}


	public String getDescricao8() {
		return descricao8;
	}


	public Money getValor8() {
		return valor8;
	}


	public String getDescricao9() {
		return descricao9;
	}


	public Money getValor9() {
		return valor9;
	}


	public String getDescricao10() {
		return descricao10;
	}


	public Money getValor10() {
		return valor10;
	}


	/**
	 * Setters store without checks and leave total unchanged.
	 */
	public void setDescricao1(String descricao1) {
		this.descricao1 = descricao1;
	}


	public void setValor1(Money valor1) {
		this.valor1 = valor1;
	}


	public void setDescricao2(String descricao2) {
		this.descricao2 = descricao2;
	}


	public void setValor2(Money valor2) {
		this.valor2 = valor2;
	}


	public void setDescricao3(String descricao3) {
		this.descricao3 = descricao3;
	}


	public void setValor3(Money valor3) {
		this.valor3 = valor3;
	}


	public void setDescricao4(String descricao4) {
		this.descricao4 = descricao4;
	}


	public void setValor4(Money valor4) {
		this.valor4 = valor4;
	}


	public void setDescricao5(String descricao5) {
		this.descricao5 = descricao5;
	}


	public void setValor5(Money valor5) {
		this.valor5 = valor5;
	}


	public void setDescricao6(String descricao6) {
		this.descricao6 = descricao6;
	}


	public void setValor6(Money valor6) {
		this.valor6 = valor6;
	}


	public void setDescricao7(String descricao7) {
		this.descricao7 = descricao7;
	}


	public void setValor7(Money valor7) {
		this.valor7 = valor7;
	}


	public void setDescricao8(String descricao8) {
		this.descricao8 = descricao8;
	}


	public void setValor8(Money valor8) {
		this.valor8 = valor8;
	}


	public void setDescricao9(String descricao9) {
		this.descricao9 = descricao9;
	}


	public void setValor9(Money valor9) {
		this.valor9 = valor9;
	}


	public void setDescricao10(String descricao10) {
		this.descricao10 = descricao10;
	}


	public void setValor10(Money valor10) {
		this.valor10 = valor10;
	}

	

	public Money getTotal() {
		return total;
	}


	public void setTotal(Money total) {
		this.total = total;
	}


	/**
	 * Lists all ten pairs but not total.
	 */
	@Override
	public String toString() {
		return "ComposicaoTitulo [descricao1=" + descricao1 + ", valor1=" + valor1 + ", descricao2=" + descricao2 + ", valor2=" + valor2 + ", descricao3=" + 
					descricao3 + ", valor3=" + valor3 + ", descricao4=" + descricao4 + ", valor4=" + valor4 + ", descricao5=" + descricao5 + ", valor5=" + valor5 +
					", descricao6=" + descricao6 + ", valor6=" + valor6 + ", descricao7=" + descricao7 + ", valor7=" + valor7 + ", descricao8=" + descricao8 + ", valor8=" + valor8 + 
					", descricao9=" + descricao9 + ", valor9=" + valor9 + ", descricao10=" + descricao10 + ", valor10=" + valor10 + "]";
	}
	
	/**
	 * Adds the ten values in order, passing each through Money.zeroIfNull first, and overwrites
	 * total with the sum. For example, with valor1 = 10.00, valor2 = 5.50 and the other eight at
	 * zero, the chain gives 15.50. Any value stored earlier with setTotal is lost.
	 */
	public void calcularTotal()
	{
		total =
				Money.zeroIfNull(valor1).plus(
				Money.zeroIfNull(valor2)).plus(
				Money.zeroIfNull(valor3)).plus(
				Money.zeroIfNull(valor4)).plus(
				Money.zeroIfNull(valor5)).plus(
				Money.zeroIfNull(valor6)).plus(
				Money.zeroIfNull(valor7)).plus(
				Money.zeroIfNull(valor8)).plus(
				Money.zeroIfNull(valor9)).plus(
				Money.zeroIfNull(valor10));
	}
}
