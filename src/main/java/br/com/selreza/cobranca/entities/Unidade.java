/*
 * Describes a unit owned by a creditor, with its situation, block and apartment, cube process,
 * notes, owner, tenant and a delinquency flag, as getters and setters plus several constructors
 * for partial setup. Each constructor fills only its own arguments and leaves the rest null. The
 * full one sets id, credor, situacao, bloco, apartamento and observacao. The others cover block
 * and apartment alone, an id alone through the superclass, or a creditor alone.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.namesbinding.Name;

public class Unidade extends BasicEntity {

	private static final long serialVersionUID = -5922231483100058275L;

	private Credor credor;

	@Name(value = "Situação")
	private SituacaoUnidade situacao;

	@Name(value = "Processo Cubo")
	private String processoCubo;

	private String bloco;

	private String apartamento;

	@Name(value = "Observação")
	private String observacao;
	
	@Name(value = "Proprietário") 
	private Pessoa proprietario;
	
	@Name(value = "Locatário")
	private Pessoa locatario;
	
	/**
	 * Nullable Boolean with no default; toString leaves it out along with the id.
	 */
	private Boolean possuiInadimplencia;

	public Unidade() {
	}

	public Unidade(Long id, Credor credor, SituacaoUnidade situacao, String bloco, String apartamento, String observacao) {
		this.id = id;
		this.credor = credor;
		this.situacao = situacao;
		this.bloco = bloco;
		this.apartamento = apartamento;
		this.observacao = observacao;
	}

	/**
	 * Sets only bloco and apartamento, the two fields Titulo.getReferencia reads for its
	 * block/apartment text.
	 */
	public Unidade(String bloco, String apartamento) {
		this.bloco = bloco;
		this.apartamento = apartamento;
	}
	
	/**
	 * Takes a primitive long, so passing a null Long reference here fails when it is unboxed.
	 */
	public Unidade(long id) {
		super(id);
	}
	
	public Unidade(Credor credor) {
		this.credor = credor;
	}

	public SituacaoUnidade getSituacao() {
		return situacao;
	}

	public void setSituacao(SituacaoUnidade situacao) {
		this.situacao = situacao;
	}

	public String getBloco() {
		return bloco;
	}

	public void setBloco(String bloco) {
		this.bloco = bloco;
	}

	public String getApartamento() {
		return apartamento;
	}

	public void setApartamento(String apartamento) {
		this.apartamento = apartamento;
	}

	public Credor getCredor() {
		return credor;
	}

	public void setCredor(Credor credor) {
		this.credor = credor;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Pessoa getProprietario() {
		return proprietario;
	}

	public void setProprietario(Pessoa proprietario) {
		this.proprietario = proprietario;
	}

	public Pessoa getLocatario() {
		return locatario;
	}

	public void setLocatario(Pessoa locatario) {
		this.locatario = locatario;
	}

	public String getProcessoCubo() {
		return processoCubo;
	}

	public void setProcessoCubo(String processoCubo) {
		this.processoCubo = processoCubo;
	}

	/**
	 * credor, proprietario and locatario are printed through their own toString methods.
	 */
	@Override
	public String toString() {
		return "Unidade [credor=" + credor + ", situacao=" + situacao + ", processoCubo=" + processoCubo + ", bloco=" + bloco + ", apartamento="
				+ apartamento + ", observacao=" + observacao + ", proprietario=" + proprietario + ", locatario=" + locatario + "]";
	}

	public Boolean getPossuiInadimplencia() {
		return possuiInadimplencia;
	}

	public void setPossuiInadimplencia(Boolean possuiInadimplencia) {
		this.possuiInadimplencia = possuiInadimplencia;
	}
	
}
