/*
 * Holds one negotiated agreement as a plain data record: who negotiated it, the process number,
 * the agreement, due and settlement dates, an overall amount with its breakdown into capital,
 * interest, late charges, fine, fees and tax, and a free-text status. Every member is a plain
 * getter or setter over its own field. Nothing here ties valor to the component amounts or checks
 * the dates against each other. toString prints every field for logs.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.namesbinding.Name;

import org.joda.time.LocalDate;

public class Negociacao extends BasicEntity {
	
	private static final long serialVersionUID = 6490317486793464495L;

	private Colaborador negociador;

	@Name(value = "Número Processo")
	private String numProcesso;
	
	@Name(value = "Data Acordo")
	private LocalDate dataAcordo;
	
	@Name(value = "Data Vencimento")
	private LocalDate dataVencimento;
	
	@Name(value = "Data Quitação")
	private LocalDate dataQuitacao;
	
	/**
	 * Stored independently of the component amounts below, so callers that need it to match their
	 * sum must keep it in step themselves.
	 */
	private Money valor;
	
	@Name(value = "Valor Capital")
	private Money valorCapital;
	
	@Name(value = "Valor Juros")
	private Money valorJuros;
	
	@Name(value = "Valor Mora")
	private Money valorMora;
	
	@Name(value = "Valor Multa")
	private Money valorMulta;
	
	@Name(value = "Valor Honorário")
	private Money valorHonorario;
	
	@Name(value = "Valor Taxa")
	private Money valorTaxa;
	
	private String status;

	public Colaborador getNegociador() {
		return negociador;
	}

	public void setNegociador(Colaborador negociador) {
		this.negociador = negociador;
	}

	public String getNumProcesso() {
		return numProcesso;
	}

	public void setNumProcesso(String numProcesso) {
		this.numProcesso = numProcesso;
	}

	public LocalDate getDataAcordo() {
		return dataAcordo;
	}

	public void setDataAcordo(LocalDate dataAcordo) {
		this.dataAcordo = dataAcordo;
	}

	public LocalDate getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public LocalDate getDataQuitacao() {
		return dataQuitacao;
	}

	public void setDataQuitacao(LocalDate dataQuitacao) {
		this.dataQuitacao = dataQuitacao;
	}

	public Money getValor() {
		return valor;
	}

	public void setValor(Money valor) {
		this.valor = valor;
	}

	public Money getValorCapital() {
		return valorCapital;
	}

	public void setValorCapital(Money valorCapital) {
		this.valorCapital = valorCapital;
	}

	public Money getValorJuros() {
		return valorJuros;
	}

	public void setValorJuros(Money valorJuros) {
		this.valorJuros = valorJuros;
	}

	public Money getValorMora() {
		return valorMora;
	}

	/**
	 * The parameter is named juroMora but it sets valorMora, and the same value appears as
	 * juroMora in toString output.
	 */
	public void setValorMora(Money juroMora) {
		this.valorMora = juroMora;
	}
	
	public Money getValorMulta() {
		return valorMulta;
	}

	public void setValorMulta(Money valorMulta) {
		this.valorMulta = valorMulta;
	}

	public Money getValorHonorario() {
		return valorHonorario;
	}

	public void setValorHonorario(Money valorHonorario) {
		this.valorHonorario = valorHonorario;
	}

	public Money getValorTaxa() {
		return valorTaxa;
	}

	public void setValorTaxa(Money valorTaxa) {
		this.valorTaxa = valorTaxa;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Output includes negociador's own toString, so the printed text grows with whatever
	 * Colaborador prints; id is not part of it.
	 */
	@Override
	public String toString() {
		return "Negociacao [negociador=" + negociador + ", numProcesso=" + numProcesso + ", dataAcordo=" + dataAcordo
				+ ", dataVencimento=" + dataVencimento + ", dataQuitacao=" + dataQuitacao + ", valor=" + valor
				+ ", valorCapital=" + valorCapital + ", valorJuros=" + valorJuros + ", juroMora=" + valorMora
				+ ", valorMulta=" + valorMulta + ", valorHonorario=" + valorHonorario + ", valorTaxa=" + valorTaxa
				+ ", status=" + status + "]";
	}

}
