/*
 * Records one call between an originating and a receiving Colaborador, with origin and destination
 * strings, a status string, the call date and time, and its total and talk durations. It only
 * holds values. Nothing here parses status or checks that conversacao fits within duracao.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.namesbinding.Name;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class Ligacao extends BasicEntity {

	private static final long serialVersionUID = -1603406681399615320L;

	@Name("Colaborador Origem")
	private Colaborador colaboradorOrigem;
	
	@Name("Colaborador Receptivo")
	private Colaborador colaboradorReceptivo;
	
	/**
	 * origem, destino and status are unlabelled free strings with no format check.
	 */
	private String origem;
	
	private String destino;
	
	private String status;
	
	@Name("Data chamada")
	private LocalDate dataChamada;
	
	@Name("Hora chamada")
	private LocalTime horaChamada;

	/**
	 * Joda LocalTime stores a time of day, so a duration kept here must stay below 24 hours, for
	 * example 00:03:25 for three minutes and twenty-five seconds.
	 */
	@Name("Duração")
	private LocalTime duracao;
	
	@Name("Conversação")
	private LocalTime conversacao;
	
	/**
	 * Every field starts null.
	 */
	public Ligacao() {}

	
	public Colaborador getColaboradorOrigem() {
		return colaboradorOrigem;
	}

	public void setColaboradorOrigem(Colaborador colaboradorOrigem) {
		this.colaboradorOrigem = colaboradorOrigem;
	}

	public Colaborador getColaboradorReceptivo() {
		return colaboradorReceptivo;
	}

	public void setColaboradorReceptivo(Colaborador colaboradorReceptivo) {
		this.colaboradorReceptivo = colaboradorReceptivo;
	}

	public LocalDate getDataChamada() {
		return dataChamada;
	}

	public void setDataChamada(LocalDate dataChamada) {
		this.dataChamada = dataChamada;
	}

	public LocalTime getHoraChamada() {
		return horaChamada;
	}

	public void setHoraChamada(LocalTime horaChamada) {
		this.horaChamada = horaChamada;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public String getDestino() {
		return destino;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public LocalTime getDuracao() {
		return duracao;
	}

	public void setDuracao(LocalTime duracao) {
		this.duracao = duracao;
	}

	public LocalTime getConversacao() {
		return conversacao;
	}

	public void setConversacao(LocalTime conversacao) {
		this.conversacao = conversacao;
	}

	/**
	 * Prints all nine fields but not the id from BasicEntity.
	 */
	@Override
	public String toString() {
		return "Ligacao [colaboradorOrigem=" + colaboradorOrigem + ", colaboradorReceptivo=" + colaboradorReceptivo +
				", dataChamada=" + dataChamada + ", horaChamada=" + horaChamada + ", origem=" + origem + ", destino=" + destino + 
				", status=" + status + ", duracao=" + duracao + ", conversacao=" + conversacao + "]";
	}
	
	
}
