/*
 * Plain holder for a person's identity, contacts and notes, with getters and setters that pass
 * values through unchanged. The @Name annotation gives most fields a human-readable label, while
 * nome and contatos carry none. Phones are kept as five fixed pairs of area code and number, plus
 * one extra string for any more. The class is Serializable so a Pessoa can be stored or sent along
 * with the object holding it.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.namesbinding.Name;

import java.io.Serializable;

/**
 * Identity and contacts of a person (owner, tenant, responsible). It has no table or id of its
 * own: its properties are stored in prefixed columns of the entity holding it.
 */
public class Pessoa implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class, since Java would otherwise derive the value from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	@Name(value = "CPF")
	private String cpf;

	@Name(value = "RG")
	private String rg;

	private String nome;

	@Name(value = "E-mail 1")
	private String email1;

	@Name(value = "E-mail 2")
	private String email2;

	@Name(value = "Observações")
	private String observacoes;

	private String contatos;

	/**
	 * Each slot splits the area code from the number, and a pair is linked only by its digit, e.g.
	 * ddd1 with fone1. Nothing stops one half of a pair from being filled while the other stays
	 * null.
	 */
	@Name(value = "DDD 1")
	private String ddd1;

	@Name(value = "Telefone 1")
	private String fone1;

	@Name(value = "DDD 2")
	private String ddd2;

	@Name(value = "Telefone 2")
	private String fone2;

	@Name(value = "DDD 3")
	private String ddd3;

	@Name(value = "Telefone 3")
	private String fone3;

	@Name(value = "DDD 4")
	private String ddd4;

	@Name(value = "Telefone 4")
	private String fone4;

	@Name(value = "DDD 5")
	private String ddd5;

	@Name(value = "Telefone 5")
	private String fone5;

	/**
	 * One string for any phones beyond the five slots.
	 */
	@Name(value = "Telefones Adicionais")
	private String fonesAdicionais;

	/**
	 * The getters and setters neither trim nor validate, so null, empty or badly formatted values
	 * are stored and returned as they are.
	 */
	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getContatos() {
		return contatos;
	}

	public void setContatos(String contatos) {
		this.contatos = contatos;
	}

	public String getDdd1() {
		return ddd1;
	}

	public void setDdd1(String ddd1) {
		this.ddd1 = ddd1;
	}

	public String getFone1() {
		return fone1;
	}

	public void setFone1(String fone1) {
		this.fone1 = fone1;
	}

	public String getDdd2() {
		return ddd2;
	}

	public void setDdd2(String ddd2) {
		this.ddd2 = ddd2;
	}

	public String getFone2() {
		return fone2;
	}

	public void setFone2(String fone2) {
		this.fone2 = fone2;
	}

	public String getDdd3() {
		return ddd3;
	}

	public void setDdd3(String ddd3) {
		this.ddd3 = ddd3;
	}

	public String getFone3() {
		return fone3;
	}

	public void setFone3(String fone3) {
		this.fone3 = fone3;
	}

	public String getDdd4() {
		return ddd4;
	}

	public void setDdd4(String ddd4) {
		this.ddd4 = ddd4;
	}

	public String getFone4() {
		return fone4;
	}

	public void setFone4(String fone4) {
		this.fone4 = fone4;
	}

	public String getDdd5() {
		return ddd5;
	}

	public void setDdd5(String ddd5) {
		this.ddd5 = ddd5;
	}

	public String getFone5() {
		return fone5;
	}

	public void setFone5(String fone5) {
		this.fone5 = fone5;
	}

	public String getFonesAdicionais() {
		return fonesAdicionais;
	}

	public void setFonesAdicionais(String fonesAdicionais) {
		this.fonesAdicionais = fonesAdicionais;
	}

}
