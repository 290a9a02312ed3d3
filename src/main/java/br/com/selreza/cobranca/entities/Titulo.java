/*
 * Represents one charged title on a unit: its amount, protest charge, due date, number, period,
 * kind, export record, settlement state, responsible person, delay figures, composition and linked
 * payments. Beyond getters and setters, it derives three things for display: a null-safe settled
 * flag, a block/apartment reference from the unit, and an HTML-ready list of responsible, owner
 * and tenant names read through unidade. composicao starts as a fresh ComposicaoTitulo, so it is
 * non-null unless a caller sets null.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.namesbinding.Name;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.List;

import org.joda.time.LocalDate;

public class Titulo extends BasicEntity {

	private static final long serialVersionUID = 2617519339283618776L;

	private Unidade unidade;

	private Money valor;

	private Money protesto;

	private LocalDate vencimento;

	@Name(value = "Número Título")
	private String numTitulo;

	@Name(value = "Mês")
	private Integer mes;

	private Integer ano;

	@Name(value = "Observação")
	private String observacao;

	@Name(value = "Espécie")
	private String especie;

	@Name(value = "Registro Exportação")
	private RegistroExportacao registroExportacao;

	/**
	 * Kept as a nullable Boolean; isTituloQuitado gives a plain true/false where null counts as
	 * not settled.
	 */
	private Boolean quitado;

	@Name(value = "Data Quitação")
	private LocalDate dataQuitacao;
	
	@Name(value = "Responsável")
	private Pessoa responsavel;
	
	@Name(value = "Dias de atraso")
	private Integer diasAtraso;
	
	@Name(value = "Atraso maior que o contratado")
	private Boolean atrasoMaiorContratado;

	/**
	 * Initialized here so callers can read the composition of a new título without a null check.
	 */
	@Name(value = "Composição")
	private ComposicaoTitulo composicao = new ComposicaoTitulo();
	
	private List<Pagamento> pagamentos;
	
	public Titulo() {
	}

	/**
	 * Fills the ten listed fields only. quitado, dataQuitacao, responsavel, the delay fields,
	 * registroExportacao and pagamentos stay null, while composicao keeps its initial instance.
	 */
	public Titulo(Long id, Unidade unidade, Money valor, Money protesto, LocalDate vencimento, String numTitulo, Integer mes, Integer ano,
			String observacao, String especie) {
		this.id = id;
		this.unidade = unidade;
		this.valor = valor;
		this.protesto = protesto;
		this.vencimento = vencimento;
		this.numTitulo = numTitulo;
		this.mes = mes;
		this.ano = ano;
		this.observacao = observacao;
		this.especie = especie;
	}

	public Unidade getUnidade() {
		return unidade;
	}

	public void setUnidade(Unidade unidade) {
		this.unidade = unidade;
	}

	public Money getValor() {
		return valor;
	}

	public void setValor(Money valor) {
		this.valor = valor;
	}

	public Money getProtesto() {
		return protesto;
	}

	public void setProtesto(Money protesto) {
		this.protesto = protesto;
	}

	public LocalDate getVencimento() {
		return vencimento;
	}

	public void setVencimento(LocalDate vencimento) {
		this.vencimento = vencimento;
	}

	public String getNumTitulo() {
		return numTitulo;
	}

	public void setNumTitulo(String numTitulo) {
		this.numTitulo = numTitulo;
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getAno() {
		return ano;
	}

	public void setAno(Integer ano) {
		this.ano = ano;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getEspecie() {
		return especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	public RegistroExportacao getRegistroExportacao() {
		return registroExportacao;
	}

	public void setRegistroExportacao(RegistroExportacao registroExportacao) {
		this.registroExportacao = registroExportacao;
	}

	public Boolean getQuitado() {
		return quitado;
	}

	public void setQuitado(Boolean quitado) {
		this.quitado = quitado;
	}

	public LocalDate getDataQuitacao() {
		return dataQuitacao;
	}

	public void setDataQuitacao(LocalDate dataQuitacao) {
		this.dataQuitacao = dataQuitacao;
	}

	public Pessoa getResponsavel() {
		return responsavel;
	}

	public void setResponsavel(Pessoa responsavel) {
		this.responsavel = responsavel;
	}

	/**
	 * Boolean.TRUE.equals returns false for both FALSE and null, so no unboxing error can occur.
	 */
	public boolean isTituloQuitado() {
		return Boolean.TRUE.equals(quitado);
	}

	/**
	 * Returns an empty string when there is no unit; otherwise it joins block and apartment with a
	 * slash, each passed through StringUtils.bwn.
	 */
	public String getReferencia() {
		if (unidade == null) {
			return "";
		}
		return StringUtils.bwn(unidade.getBloco()) + "/" + StringUtils.bwn(unidade.getApartamento());
	}
	
	/**
	 * Leaves out id, diasAtraso, atrasoMaiorContratado, composicao and pagamentos, and prints
	 * unidade through its own toString.
	 */
	@Override
	public String toString() {
		return "Titulo [unidade=" + unidade + ", valor=" + valor + ", protesto=" + protesto + ", vencimento=" + vencimento + ", numTitulo="
				+ numTitulo + ", mes=" + mes + ", ano=" + ano + ", observacao=" + observacao + ", especie=" + especie + ", registroExportacao="
				+ registroExportacao + ", quitado=" + quitado + ", dataQuitacao=" + dataQuitacao + ", responsavel=" + responsavel + "]";
	}

	/**
	 * Appends, in order, the responsible person tagged (Resp.), the unit owner tagged (Prop.) and
	 * the tenant tagged (Locat.). Each is added only when the person exists and has a non-empty
	 * name. The first two end with <br>, the tenant with a space.
	 */
	public String getResponsaveis() {		
		StringBuilder sb = new StringBuilder();
		if (responsavel != null && !StringUtils.isNullOrEmpty(responsavel.getNome())) {
			sb.append(responsavel.getNome()).append("(Resp.)").append("<br>");
		}
		if (unidade != null) {			
			if (unidade.getProprietario() != null && !StringUtils.isNullOrEmpty(unidade.getProprietario().getNome())) {
				sb.append(unidade.getProprietario().getNome()).append("(Prop.)").append("<br>");
			}
			if (unidade.getLocatario() != null && !StringUtils.isNullOrEmpty(unidade.getLocatario().getNome())) {
				sb.append(unidade.getLocatario().getNome()).append("(Locat.) ");
			}
		}
		String ret = sb.toString();		
		// When any <br> was written, the text is wrapped in html tags and its last character is
		// dropped; with a tenant last, that character is the trailing space. Example: responsible
		// A and tenant B give A(Resp.)<br>B(Locat.) , returned as
		// <html>A(Resp.)<br>B(Locat.)</html>. A tenant alone yields B(Locat.) with the space kept,
		// and no names yield an empty string.
		return ret.contains("<br>") ? "<html>" + ret.substring(0, ret.length() - 1) +"</html>" : ret;
	}

	public Integer getDiasAtraso() {
		return diasAtraso;
	}

	public void setDiasAtraso(Integer diasAtraso) {
		this.diasAtraso = diasAtraso;
	}

	public Boolean getAtrasoMaiorContratado() {
		return atrasoMaiorContratado;
	}

	public void setAtrasoMaiorContratado(Boolean atrasoMaiorContratado) {
		this.atrasoMaiorContratado = atrasoMaiorContratado;
	}

	public List<Pagamento> getPagamentos() {
		return pagamentos;
	}

	public void setPagamentos(List<Pagamento> pagamentos) {
		this.pagamentos = pagamentos;
	}

	public ComposicaoTitulo getComposicao() {
		return composicao;
	}

	public void setComposicao(ComposicaoTitulo composicao) {
		this.composicao = composicao;
	}

}
