/*
 * Holds a staff member's record as a mutable bean whose getters and setters only read and replace
 * fields, with equality by id inherited from BasicEntity. The @Name values give display labels to
 * the fields that have one, and the metas list is carried alongside the columns.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.entities.meta.MetaColaborador;
import br.com.selreza.cobranca.namesbinding.Name;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * A staff member (negotiator or supervisor), the team they belong to and their commission goals.
 */
public class Colaborador extends BasicEntity {

	/**
	 * Fixed serialization version, needed because BasicEntity implements Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private Time time;

	/**
	 * A Boolean object, so it can be null as well as true or false, and unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean ativo;

	private String nome;

	@Name(value = "CPF")
	private String cpf;

	private String ramal;

	@Name(value = "Login Cubo")
	private String loginCubo;

	@Name(value = "Observações")
	private String observacoes;

	/**
	 * LocalDate keeps only the calendar day, with no time or zone. The admission and termination
	 * dates below work the same way.
	 */
	@Name(value = "Data Nascimento")
	private LocalDate dataNascimento;

	@Name(value = "Data Admissão")
	private LocalDate dataAdmissao;

	@Name(value = "Data Desligamento")
	private LocalDate dataDesligamento;

	/**
	 * Not a column: ColaboradorRepository saves and loads them in their own table.
	 */
	private List<MetaColaborador> metas;

	public Time getTime() {
		return time;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getRamal() {
		return ramal;
	}

	public void setRamal(String ramal) {
		this.ramal = ramal;
	}

	public String getLoginCubo() {
		return loginCubo;
	}

	public void setLoginCubo(String loginCubo) {
		this.loginCubo = loginCubo;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public LocalDate getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(LocalDate dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public LocalDate getDataAdmissao() {
		return dataAdmissao;
	}

	public void setDataAdmissao(LocalDate dataAdmissao) {
		this.dataAdmissao = dataAdmissao;
	}

	public LocalDate getDataDesligamento() {
		return dataDesligamento;
	}

	public void setDataDesligamento(LocalDate dataDesligamento) {
		this.dataDesligamento = dataDesligamento;
	}

	public List<MetaColaborador> getMetas() {
		// Returns the held list itself, not a copy, so adding or removing goals through it changes
		// this Colaborador. It is null until setMetas is called, because nothing else sets the
		// field.
		return metas;
	}

	public void setMetas(List<MetaColaborador> metas) {
		this.metas = metas;
	}

}
