/*
 * Plain data holder for the company's identity, contact details and address, each kept as a
 * string, plus the logo as raw image bytes. Every getter and setter reads or writes its field
 * directly, with no checks or conversion, and nothing is added to BasicEntity besides these
 * fields.
 */
package br.com.selreza.cobranca.entities;

/**
 * The company's own data and logo, shown on the reports. There is a single record, with id 1.
 */
public class DadosEmpresa extends BasicEntity {

	private static final long serialVersionUID = 1L;

	private String nomeFantasia;

	private String razaoSocial;

	private String cnpj;

	private String email;

	private String telefone;

	private String logradouro;

	private String numero;

	private String bairro;

	private String cidade;

	private String uf;

	/**
	 * Being a string, a CEP that begins with zero keeps that leading zero, which a numeric field
	 * would drop.
	 */
	private String cep;

	private String complemento;

	/**
	 * The image file's bytes.
	 */
	private byte[] logo;

	/**
	 * Leaves every field null, the logo included, until a setter fills it.
	 */
	public DadosEmpresa() {
	}

	/**
	 * Hands the id to BasicEntity's constructor, e.g. new DadosEmpresa(1) for the single record;
	 * the other fields stay null.
	 */
	public DadosEmpresa(long id) {
		super(id);
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing its bytes changes this entity's
	 * logo.
	 */
	public byte[] getLogo() {
		return logo;
	}

	/**
	 * Keeps the caller's array by reference, and a null is stored as given.
	 */
	public void setLogo(byte[] logo) {
		this.logo = logo;
	}

}
