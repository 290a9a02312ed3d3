/*
 * Holds one creditor's record as a mutable bean in which each field has a plain getter and setter.
 * The exception is servicosSelecionados, which is computed from the five service flags and has no
 * setter. Identity and equality come from BasicEntity: two Credor objects are equal only when both
 * carry the same id, and an unsaved one equals only itself. The @Name values give the display
 * labels that export layouts look up by property. Every instance field is an object type, so any
 * of them can be null. No setter checks or converts its argument.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.namesbinding.Name;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * A creditor (a condominium served by the office): registration, address, person in charge,
 * characteristics, third-party company, finances, contracted services, commercial and delinquency
 * data, collection parameters and commission tables, plus the filter of the titles it exports.
 */
public class Credor extends BasicEntity {

	/**
	 * Fixed serialization version, needed because BasicEntity implements Serializable. Changing it
	 * makes Credor objects serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored only by its id; CredorRepository saves and loads the filter itself.
	 */
	private Filtro filtroExportTitulos;

	/**
	 * This is the only field the one-argument constructor fills, so a Credor built that way has no
	 * id and every other field null.
	 */
	@Name(value = "Nome Fantasia")
	private String nomeFantasia;

	@Name(value = "Razão Social")
	private String razaoSocial;

	/**
	 * Kept as entered text. Nothing here strips punctuation or checks the digits, so the same CNPJ
	 * typed two ways stays as two different strings.
	 */
	@Name(value = "CNPJ")
	private String cnpj;

	@Name(value = "Inscrição Estadual")
	private String ie;

	@Name(value = "Código Externo")
	private String codigoExterno;

	@Name(value = "Observação")
	private String observacao;

	/**
	 * Null when never set, since neither constructor gives it a default.
	 */
	@Name(value = "Situação")
	private SituacaoCredor situacao;

	/**
	 * One String holds every phone number, so any splitting into separate numbers is left to
	 * whoever reads it.
	 */
	private String telefones;

	@Name(value = "Endereço")
	private String endereco;

	@Name(value = "Número")
	private String numero;

	private String bairro;

	private String cidade;

	/**
	 * Postal code and state are free strings as well, with no length or format enforced here.
	 */
	@Name(value = "CEP")
	private String cep;

	@Name(value = "UF")
	private String uf;

	@Name(value = "Nome Responsável")
	private String nomeResponsavel;

	@Name(value = "E-mail Responsável")
	private String emailResponsavel;

	@Name(value = "Telefone Responsável")
	private String telefoneResponsavel;

	@Name(value = "CPF Responsável")
	private String cpfResponsavel;

	/**
	 * Integer rather than int, so an unknown count stays null instead of becoming zero.
	 */
	@Name(value = "Total Unidades")
	private Integer totalUnidades;

	@Name(value = "Quantidade Blocos")
	private Integer quantidadeBlocos;

	@Name(value = "Padrão")
	private String padrao;

	@Name(value = "Cadastro Restritivo")
	private String cadastroRestritivo;

	/**
	 * Money rounds to cents when it is built, so 1234.567 given to its constructor is held as
	 * 1234.57 (half to even). The field itself can still be null.
	 */
	@Name(value = "Estimativa Receita Mensal")
	private Money estimativaReceitaMensal;

	@Name(value = "Vencimento Cota")
	private Integer vencimentoCota;

	private String atividade;

	@Name(value = "Razão Social Empresa Terceirizada")
	private String razaoSocialEmpTerc;

	@Name(value = "Endereço Empresa Terceirizada")
	private String enderecoEmpTerc;

	@Name(value = "E-mail Empresa Terceirizada")
	private String emailEmpTerc;

	@Name(value = "Telefone Empresa Terceirizada")
	private String telefoneEmpTerc;

	@Name(value = "Responsável Empresa Terceirizada")
	private String responsavelEmpTerc;

	@Name(value = "Dados Bancários")
	private String dadosBancarios;

	/**
	 * dataRepasse and the two reference bounds below hold plain integers, not date values like
	 * dataIniContrato and dataRescisao.
	 */
	@Name(value = "Data Repasse")
	private Integer dataRepasse;

	@Name(value = "Data Referência Repasse De")
	private Integer dataRefRepasseDe;

	@Name(value = "Data Referência Repasse Até")
	private Integer dataRefRepasseAte;

	@Name(value = "Conta Boleto")
	private String contaBoleto;

	/**
	 * The five service flags are Boolean objects with three states. getServicosSelecionados counts
	 * only TRUE, so null and FALSE both leave a service out.
	 */
	@Name(value = "Cobrança Extrajudicial")
	private Boolean cobrancaExtrajudicial;

	@Name(value = "Cobrança Judicial")
	private Boolean cobrancaJudicial;

	@Name(value = "Cobrança Adimplência")
	private Boolean cobrancaAdimplencia;

	private Boolean garantia;

	@Name(value = "Compra de Inadimplência")
	private Boolean compraDeInadimplencia;

	/**
	 * Service prices are plain BigDecimal, so unlike Money no rounding to cents happens, and the
	 * scale given to the setter is kept.
	 */
	@Name(value = "Preço Cobrança Extrajudicial")
	private BigDecimal precoCobrancaExtrajudicial;

	@Name(value = "Preço Cobrança Judicial")
	private BigDecimal precoCobrancaJudicial;

	@Name(value = "Preço Cobrança Adimplência")
	private BigDecimal precoCobrancaAdimplencia;

	@Name(value = "Preço Garantia")
	private BigDecimal precoGarantia;

	@Name(value = "Preço Compra de Inadimplência")
	private BigDecimal precoCompraDeInadimplencia;

	/**
	 * The payment method for each service is free text, paired with the flag and price above only
	 * by its name.
	 */
	@Name(value = "Forma Pagamento Cobrança Extrajudicial")
	private String fpCobrancaExtrajudicial;

	@Name(value = "Forma Pagamento Cobrança Judicial")
	private String fpCobrancaJudicial;

	@Name(value = "Forma Pagamento Cobrança Adimplência")
	private String fpCobrancaAdimplencia;

	@Name(value = "Forma Pagamento Garantia")
	private String fpGarantia;

	@Name(value = "Forma Pagamento Compra de Inadimplência")
	private String fpCompraDeInadimplencia;

	/**
	 * Not stored: getServicosSelecionados derives it from the service flags. The field is here so
	 * the export layouts find the property's display name.
	 */
	@Name(value = "Serviços Selecionados")
	private transient String servicosSelecionados;

	@Name(value = "Responsável Comercial")
	private String responsavelComercial;

	/**
	 * LocalDate, so only the calendar day is held, with no time or zone. dataRescisao below is the
	 * same.
	 */
	@Name(value = "Data Início Contrato")
	private LocalDate dataIniContrato;

	@Name(value = "Atraso Contratado de Inadimplência")
	private Integer atrasoContratadoInadimplencia;

	@Name(value = "Registro Documentos")
	private String registroDocumentos;

	@Name(value = "Data Rescisão")
	private LocalDate dataRescisao;

	private String motivos;

	@Name(value = "Observações Comerciais")
	private String observacoesComerciais;

	@Name(value = "Responsável Envio Inadimplência")
	private String responsavelEnvioInadimpl;

	@Name(value = "E-mail Inadimplência")
	private String emailInadimpl;

	@Name(value = "Dia Solicitação Inadimplência")
	private Integer diaSolicitacaoInadimpl;

	/**
	 * Rates are kept as BigDecimal with no fixed scale. How they are applied is up to the code
	 * that reads them.
	 */
	private BigDecimal juros;

	private BigDecimal multa;

	@Name(value = "Taxa Jurídico")
	private BigDecimal taxaJuridico;

	@Name(value = "Taxa Contrato")
	private BigDecimal taxaContrato;

	/**
	 * honorariosFixo and honorariosPorTabela are separate flags with separate setters, so here
	 * both, either or neither can be true at once.
	 */
	@Name(value = "Honorários Fixo")
	private Boolean honorariosFixo;

	@Name(value = "Porcentagem Honorário Fixo")
	private BigDecimal percentHonorarioFixo;

	@Name(value = "Honorários por Tabela")
	private Boolean honorariosPorTabela;

	/**
	 * Fee table tiers 1 to 3 each have a lower bound, an upper bound and a value. Every bound is a
	 * nullable Integer, and no order between tiers is enforced in this class.
	 */
	@Name(value = "Honorários Tabela 1 De")
	private Integer honoTab1De;

	@Name(value = "Honorários Tabela 1 Até")
	private Integer honoTab1Ate;

	@Name(value = "Honorários Tabela 1 Valor")
	private BigDecimal honoTab1Valor;

	@Name(value = "Honorários Tabela 2 De")
	private Integer honoTab2De;

	@Name(value = "Honorários Tabela 2 Até")
	private Integer honoTab2Ate;

	@Name(value = "Honorários Tabela 2 Valor")
	private BigDecimal honoTab2Valor;

	@Name(value = "Honorários Tabela 3 De")
	private Integer honoTab3De;

	@Name(value = "Honorários Tabela 3 Até")
	private Integer honoTab3Ate;

	@Name(value = "Honorários Tabela 3 Valor")
	private BigDecimal honoTab3Valor;

	/**
	 * Tier 4 has only a lower threshold and no upper bound, unlike tiers 1 to 3.
	 */
	@Name(value = "Honorários Tabela 4 Maior Que")
	private Integer honoTab4MaiorQue;

	@Name(value = "Honorários Tabela 4 Valor")
	private BigDecimal honoTab4Valor;

	/**
	 * Commission counterparts of juros, multa, taxaJuridico and taxaContrato. They are held in
	 * separate fields, so the two sets can differ.
	 */
	@Name(value = "Juros Comissão")
	private BigDecimal jurosCom;

	@Name(value = "Multa Comissão")
	private BigDecimal multaCom;

	@Name(value = "Taxa Jurídico Comissão")
	private BigDecimal taxaJuridicoCom;

	@Name(value = "Taxa Contrato Comissão")
	private BigDecimal taxaContratoCom;

	/**
	 * Same pairing as the fee flags: comissaoTaxaFixa and comissaoPorTabela are independent
	 * Booleans.
	 */
	@Name(value = "Comissão Taxa Fixa")
	private Boolean comissaoTaxaFixa;

	@Name(value = "Porcentagem Comissão Fixo")
	private BigDecimal percentComissaoFixo;

	@Name(value = "Comissão por Tabela")
	private Boolean comissaoPorTabela;

	/**
	 * The commission table has the same shape as the fee table: three bounded tiers, then a fourth
	 * with only a threshold.
	 */
	@Name(value = "Comissão Tabela 1 De")
	private Integer comTab1De;

	@Name(value = "Comissão Tabela 1 Até")
	private Integer comTab1Ate;

	@Name(value = "Comissão Tabela 1 Valor")
	private BigDecimal comTab1Valor;

	@Name(value = "Comissão Tabela 2 De")
	private Integer comTab2De;

	@Name(value = "Comissão Tabela 2 Até")
	private Integer comTab2Ate;

	@Name(value = "Comissão Tabela 2 Valor")
	private BigDecimal comTab2Valor;

	@Name(value = "Comissão Tabela 3 De")
	private Integer comTab3De;

	@Name(value = "Comissão Tabela 3 Até")
	private Integer comTab3Ate;

	@Name(value = "Comissão Tabela 3 Valor")
	private BigDecimal comTab3Valor;

	@Name(value = "Comissão Tabela 4 Maior Que")
	private Integer comTab4MaiorQue;

	@Name(value = "Comissão Tabela 4 Valor")
	private BigDecimal comTab4Valor;


	/**
	 * Every field starts null, including id, so by BasicEntity's equals this object equals only
	 * itself until an id is set.
	 */
	public Credor() {
	}

	/**
	 * A prototype that matches by trade name only.
	 */
	public Credor(String nomeFantasia) {
		// Two Credor objects built with the same name are still not equal to each other, since
		// neither has an id.
		this.nomeFantasia = nomeFantasia;
	}

	public Filtro getFiltroExportTitulos() {
		// Returns the held Filtro itself, not a copy, so changes made through it show up in this
		// Credor.
		return filtroExportTitulos;
	}

	public void setFiltroExportTitulos(Filtro filtroExportTitulos) {
		// Replaces only the reference. The Filtro passed in is not copied.
		this.filtroExportTitulos = filtroExportTitulos;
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

	public String getIe() {
		return ie;
	}

	public void setIe(String ie) {
		this.ie = ie;
	}

	public String getCodigoExterno() {
		return codigoExterno;
	}

	public void setCodigoExterno(String codigoExterno) {
		this.codigoExterno = codigoExterno;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public SituacaoCredor getSituacao() {
		return situacao;
	}

	public void setSituacao(SituacaoCredor situacao) {
		this.situacao = situacao;
	}

	public String getTelefones() {
		return telefones;
	}

	public void setTelefones(String telefones) {
		this.telefones = telefones;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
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

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getNomeResponsavel() {
		return nomeResponsavel;
	}

	public void setNomeResponsavel(String nomeResponsavel) {
		this.nomeResponsavel = nomeResponsavel;
	}

	public String getEmailResponsavel() {
		return emailResponsavel;
	}

	public void setEmailResponsavel(String emailResponsavel) {
		this.emailResponsavel = emailResponsavel;
	}

	public String getTelefoneResponsavel() {
		return telefoneResponsavel;
	}

	public void setTelefoneResponsavel(String telefoneResponsavel) {
		this.telefoneResponsavel = telefoneResponsavel;
	}

	public String getCpfResponsavel() {
		return cpfResponsavel;
	}

	public void setCpfResponsavel(String cpfResponsavel) {
		this.cpfResponsavel = cpfResponsavel;
	}

	public Integer getTotalUnidades() {
		return totalUnidades;
	}

	public void setTotalUnidades(Integer totalUnidades) {
		// Accepts any Integer, including zero, negatives or null. No range is checked here.
		this.totalUnidades = totalUnidades;
	}

	public Integer getQuantidadeBlocos() {
		return quantidadeBlocos;
	}

	public void setQuantidadeBlocos(Integer quantidadeBlocos) {
		this.quantidadeBlocos = quantidadeBlocos;
	}

	public String getPadrao() {
		return padrao;
	}

	public void setPadrao(String padrao) {
		this.padrao = padrao;
	}

	public String getCadastroRestritivo() {
		return cadastroRestritivo;
	}

	public void setCadastroRestritivo(String cadastroRestritivo) {
		this.cadastroRestritivo = cadastroRestritivo;
	}

	public Money getEstimativaReceitaMensal() {
		// Money is immutable, so the returned object can be handed out as it is. Changing the
		// estimate means setting a new Money.
		return estimativaReceitaMensal;
	}

	public void setEstimativaReceitaMensal(Money estimativaReceitaMensal) {
		// Null and Money.ZERO differ here: MoneyType binds null as a SQL NULL and zero as 0.00,
		// and reading back keeps that difference.
		this.estimativaReceitaMensal = estimativaReceitaMensal;
	}

	public Integer getVencimentoCota() {
		return vencimentoCota;
	}

	public void setVencimentoCota(Integer vencimentoCota) {
		this.vencimentoCota = vencimentoCota;
	}

	public String getAtividade() {
		return atividade;
	}

	public void setAtividade(String atividade) {
		this.atividade = atividade;
	}

	public String getRazaoSocialEmpTerc() {
		return razaoSocialEmpTerc;
	}

	public void setRazaoSocialEmpTerc(String razaoSocialEmpTerc) {
		this.razaoSocialEmpTerc = razaoSocialEmpTerc;
	}

	public String getEnderecoEmpTerc() {
		return enderecoEmpTerc;
	}

	public void setEnderecoEmpTerc(String enderecoEmpTerc) {
		this.enderecoEmpTerc = enderecoEmpTerc;
	}

	public String getEmailEmpTerc() {
		return emailEmpTerc;
	}

	public void setEmailEmpTerc(String emailEmpTerc) {
		this.emailEmpTerc = emailEmpTerc;
	}

	public String getTelefoneEmpTerc() {
		return telefoneEmpTerc;
	}

	public void setTelefoneEmpTerc(String telefoneEmpTerc) {
		this.telefoneEmpTerc = telefoneEmpTerc;
	}

	public String getResponsavelEmpTerc() {
		return responsavelEmpTerc;
	}

	public void setResponsavelEmpTerc(String responsavelEmpTerc) {
		this.responsavelEmpTerc = responsavelEmpTerc;
	}

	public String getDadosBancarios() {
		return dadosBancarios;
	}

	public void setDadosBancarios(String dadosBancarios) {
		this.dadosBancarios = dadosBancarios;
	}

	public Integer getDataRepasse() {
		return dataRepasse;
	}

	public void setDataRepasse(Integer dataRepasse) {
		this.dataRepasse = dataRepasse;
	}

	public Integer getDataRefRepasseDe() {
		return dataRefRepasseDe;
	}

	public void setDataRefRepasseDe(Integer dataRefRepasseDe) {
		this.dataRefRepasseDe = dataRefRepasseDe;
	}

	public Integer getDataRefRepasseAte() {
		return dataRefRepasseAte;
	}

	public void setDataRefRepasseAte(Integer dataRefRepasseAte) {
		this.dataRefRepasseAte = dataRefRepasseAte;
	}

	public String getContaBoleto() {
		return contaBoleto;
	}

	public void setContaBoleto(String contaBoleto) {
		this.contaBoleto = contaBoleto;
	}

	public Boolean getCobrancaExtrajudicial() {
		// Can return null as well as TRUE or FALSE, since the field is a Boolean object.
		return cobrancaExtrajudicial;
	}

	public void setCobrancaExtrajudicial(Boolean cobrancaExtrajudicial) {
		this.cobrancaExtrajudicial = cobrancaExtrajudicial;
	}

	public Boolean getCobrancaJudicial() {
		return cobrancaJudicial;
	}

	public void setCobrancaJudicial(Boolean cobrancaJudicial) {
		this.cobrancaJudicial = cobrancaJudicial;
	}

	public Boolean getCobrancaAdimplencia() {
		return cobrancaAdimplencia;
	}

	public void setCobrancaAdimplencia(Boolean cobrancaAdimplencia) {
		this.cobrancaAdimplencia = cobrancaAdimplencia;
	}

	public Boolean getGarantia() {
		return garantia;
	}

	public void setGarantia(Boolean garantia) {
		this.garantia = garantia;
	}

	public Boolean getCompraDeInadimplencia() {
		return compraDeInadimplencia;
	}

	public void setCompraDeInadimplencia(Boolean compraDeInadimplencia) {
		this.compraDeInadimplencia = compraDeInadimplencia;
	}

	public BigDecimal getPrecoCobrancaExtrajudicial() {
		// BigDecimal is immutable, so returning the held value directly cannot let a caller change
		// it.
		return precoCobrancaExtrajudicial;
	}

	public void setPrecoCobrancaExtrajudicial(BigDecimal precoCobrancaExtrajudicial) {
		this.precoCobrancaExtrajudicial = precoCobrancaExtrajudicial;
	}

	public BigDecimal getPrecoCobrancaJudicial() {
		return precoCobrancaJudicial;
	}

	public void setPrecoCobrancaJudicial(BigDecimal precoCobrancaJudicial) {
		this.precoCobrancaJudicial = precoCobrancaJudicial;
	}

	public BigDecimal getPrecoCobrancaAdimplencia() {
		return precoCobrancaAdimplencia;
	}

	public void setPrecoCobrancaAdimplencia(BigDecimal precoCobrancaAdimplencia) {
		this.precoCobrancaAdimplencia = precoCobrancaAdimplencia;
	}

	public BigDecimal getPrecoGarantia() {
		return precoGarantia;
	}

	public void setPrecoGarantia(BigDecimal precoGarantia) {
		this.precoGarantia = precoGarantia;
	}

	public BigDecimal getPrecoCompraDeInadimplencia() {
		return precoCompraDeInadimplencia;
	}

	public void setPrecoCompraDeInadimplencia(BigDecimal precoCompraDeInadimplencia) {
		// Kept with whatever scale the caller used. For example, 10 and 10.00 are held with
		// different scales even though compareTo finds them equal.
		this.precoCompraDeInadimplencia = precoCompraDeInadimplencia;
	}

	public String getFpCobrancaExtrajudicial() {
		return fpCobrancaExtrajudicial;
	}

	public void setFpCobrancaExtrajudicial(String fpCobrancaExtrajudicial) {
		this.fpCobrancaExtrajudicial = fpCobrancaExtrajudicial;
	}

	public String getFpCobrancaJudicial() {
		return fpCobrancaJudicial;
	}

	public void setFpCobrancaJudicial(String fpCobrancaJudicial) {
		this.fpCobrancaJudicial = fpCobrancaJudicial;
	}

	public String getFpCobrancaAdimplencia() {
		return fpCobrancaAdimplencia;
	}

	public void setFpCobrancaAdimplencia(String fpCobrancaAdimplencia) {
		this.fpCobrancaAdimplencia = fpCobrancaAdimplencia;
	}

	public String getFpGarantia() {
		return fpGarantia;
	}

	public void setFpGarantia(String fpGarantia) {
		this.fpGarantia = fpGarantia;
	}

	public String getFpCompraDeInadimplencia() {
		return fpCompraDeInadimplencia;
	}

	public void setFpCompraDeInadimplencia(String fpCompraDeInadimplencia) {
		this.fpCompraDeInadimplencia = fpCompraDeInadimplencia;
	}

	/**
	 * The names of the contracted services, in the form's order and separated by ", "; empty when
	 * none is selected.
	 */
	public String getServicosSelecionados() {
		// The names are collected in a list first so that String.join places separators only
		// between them.
		List<String> servicos = new ArrayList<>();
		// Boolean.TRUE.equals keeps a null flag from being unboxed, which would throw
		// NullPointerException. A null flag just adds nothing.
		if (Boolean.TRUE.equals(cobrancaExtrajudicial))
			servicos.add("Cobrança extrajudicial");
		if (Boolean.TRUE.equals(cobrancaJudicial))
			servicos.add("Cobrança judicial");
		if (Boolean.TRUE.equals(cobrancaAdimplencia))
			servicos.add("Cobrança adimplência");
		// With only cobrancaExtrajudicial and garantia TRUE, the list holds two names and the
		// result is "Cobrança extrajudicial, Garantia".
		if (Boolean.TRUE.equals(garantia))
			servicos.add("Garantia");
		if (Boolean.TRUE.equals(compraDeInadimplencia))
			servicos.add("Compra de inadimplência");
		// A single TRUE flag yields just that name, with no separator.
		return String.join(", ", servicos);
	}

	public String getResponsavelComercial() {
		return responsavelComercial;
	}

	public void setResponsavelComercial(String responsavelComercial) {
		this.responsavelComercial = responsavelComercial;
	}

	public LocalDate getDataIniContrato() {
		// LocalDate is immutable, so the held value is returned as it is.
		return dataIniContrato;
	}

	public void setDataIniContrato(LocalDate dataIniContrato) {
		this.dataIniContrato = dataIniContrato;
	}

	public Integer getAtrasoContratadoInadimplencia() {
		return atrasoContratadoInadimplencia;
	}

	public void setAtrasoContratadoInadimplencia(Integer atrasoContratadoInadimplencia) {
		this.atrasoContratadoInadimplencia = atrasoContratadoInadimplencia;
	}

	public String getRegistroDocumentos() {
		return registroDocumentos;
	}

	public void setRegistroDocumentos(String registroDocumentos) {
		this.registroDocumentos = registroDocumentos;
	}

	public LocalDate getDataRescisao() {
		return dataRescisao;
	}

	public void setDataRescisao(LocalDate dataRescisao) {
		// Not compared with dataIniContrato here, so any date or null is stored as given.
		this.dataRescisao = dataRescisao;
	}

	public String getMotivos() {
		return motivos;
	}

	public void setMotivos(String motivos) {
		this.motivos = motivos;
	}

	public String getObservacoesComerciais() {
		return observacoesComerciais;
	}

	public void setObservacoesComerciais(String observacoesComerciais) {
		this.observacoesComerciais = observacoesComerciais;
	}

	public String getResponsavelEnvioInadimpl() {
		return responsavelEnvioInadimpl;
	}

	public void setResponsavelEnvioInadimpl(String responsavelEnvioInadimpl) {
		this.responsavelEnvioInadimpl = responsavelEnvioInadimpl;
	}

	public String getEmailInadimpl() {
		return emailInadimpl;
	}

	public void setEmailInadimpl(String emailInadimpl) {
		this.emailInadimpl = emailInadimpl;
	}

	public Integer getDiaSolicitacaoInadimpl() {
		return diaSolicitacaoInadimpl;
	}

	public void setDiaSolicitacaoInadimpl(Integer diaSolicitacaoInadimpl) {
		this.diaSolicitacaoInadimpl = diaSolicitacaoInadimpl;
	}

	public BigDecimal getJuros() {
		return juros;
	}

	public void setJuros(BigDecimal juros) {
		this.juros = juros;
	}

	public BigDecimal getMulta() {
		return multa;
	}

	public void setMulta(BigDecimal multa) {
		this.multa = multa;
	}

	public BigDecimal getTaxaJuridico() {
		return taxaJuridico;
	}

	public void setTaxaJuridico(BigDecimal taxaJuridico) {
		this.taxaJuridico = taxaJuridico;
	}

	public BigDecimal getTaxaContrato() {
		return taxaContrato;
	}

	public void setTaxaContrato(BigDecimal taxaContrato) {
		this.taxaContrato = taxaContrato;
	}

	/**
	 * Can return null, and unboxing that to boolean throws NullPointerException. Compare it with
	 * Boolean.TRUE.equals, as getServicosSelecionados does for its flags.
	 */
	public Boolean getHonorariosFixo() {
		return honorariosFixo;
	}

	public void setHonorariosFixo(Boolean honorariosFixo) {
		this.honorariosFixo = honorariosFixo;
	}

	public BigDecimal getPercentHonorarioFixo() {
		return percentHonorarioFixo;
	}

	/**
	 * Stored as given whatever the state of honorariosFixo, so a value can sit here while that
	 * flag is false or null.
	 */
	public void setPercentHonorarioFixo(BigDecimal percentHonorarioFixo) {
		this.percentHonorarioFixo = percentHonorarioFixo;
	}

	public Boolean getHonorariosPorTabela() {
		return honorariosPorTabela;
	}

	public void setHonorariosPorTabela(Boolean honorariosPorTabela) {
		this.honorariosPorTabela = honorariosPorTabela;
	}

	public Integer getHonoTab1De() {
		return honoTab1De;
	}

	public void setHonoTab1De(Integer honoTab1De) {
		this.honoTab1De = honoTab1De;
	}

	public Integer getHonoTab1Ate() {
		return honoTab1Ate;
	}

	/**
	 * Not compared with honoTab1De or with the tier 2 bounds here.
	 */
	public void setHonoTab1Ate(Integer honoTab1Ate) {
		this.honoTab1Ate = honoTab1Ate;
	}

	public BigDecimal getHonoTab1Valor() {
		return honoTab1Valor;
	}

	public void setHonoTab1Valor(BigDecimal honoTab1Valor) {
		this.honoTab1Valor = honoTab1Valor;
	}

	public Integer getHonoTab2De() {
		return honoTab2De;
	}

	public void setHonoTab2De(Integer honoTab2De) {
		this.honoTab2De = honoTab2De;
	}

	public Integer getHonoTab2Ate() {
		return honoTab2Ate;
	}

	public void setHonoTab2Ate(Integer honoTab2Ate) {
		this.honoTab2Ate = honoTab2Ate;
	}

	public BigDecimal getHonoTab2Valor() {
		return honoTab2Valor;
	}

	public void setHonoTab2Valor(BigDecimal honoTab2Valor) {
		this.honoTab2Valor = honoTab2Valor;
	}

	public Integer getHonoTab3De() {
		return honoTab3De;
	}

	public void setHonoTab3De(Integer honoTab3De) {
		this.honoTab3De = honoTab3De;
	}

	public Integer getHonoTab3Ate() {
		return honoTab3Ate;
	}

	public void setHonoTab3Ate(Integer honoTab3Ate) {
		this.honoTab3Ate = honoTab3Ate;
	}

	public BigDecimal getHonoTab3Valor() {
		return honoTab3Valor;
	}

	public void setHonoTab3Valor(BigDecimal honoTab3Valor) {
		this.honoTab3Valor = honoTab3Valor;
	}

	/**
	 * Integer, so a missing threshold comes back as null rather than zero.
	 */
	public Integer getHonoTab4MaiorQue() {
		return honoTab4MaiorQue;
	}

	public void setHonoTab4MaiorQue(Integer honoTab4MaiorQue) {
		this.honoTab4MaiorQue = honoTab4MaiorQue;
	}

	public BigDecimal getHonoTab4Valor() {
		return honoTab4Valor;
	}

	public void setHonoTab4Valor(BigDecimal honoTab4Valor) {
		this.honoTab4Valor = honoTab4Valor;
	}

	public BigDecimal getJurosCom() {
		return jurosCom;
	}

	public void setJurosCom(BigDecimal jurosCom) {
		this.jurosCom = jurosCom;
	}

	public BigDecimal getMultaCom() {
		return multaCom;
	}

	public void setMultaCom(BigDecimal multaCom) {
		this.multaCom = multaCom;
	}

	public BigDecimal getTaxaJuridicoCom() {
		return taxaJuridicoCom;
	}

	public void setTaxaJuridicoCom(BigDecimal taxaJuridicoCom) {
		this.taxaJuridicoCom = taxaJuridicoCom;
	}

	public BigDecimal getTaxaContratoCom() {
		return taxaContratoCom;
	}

	public void setTaxaContratoCom(BigDecimal taxaContratoCom) {
		this.taxaContratoCom = taxaContratoCom;
	}

	public Boolean getComissaoTaxaFixa() {
		// Like the fee flag, this can be null, which is distinct from FALSE.
		return comissaoTaxaFixa;
	}

	public void setComissaoTaxaFixa(Boolean comissaoTaxaFixa) {
		this.comissaoTaxaFixa = comissaoTaxaFixa;
	}

	public BigDecimal getPercentComissaoFixo() {
		return percentComissaoFixo;
	}

	public void setPercentComissaoFixo(BigDecimal percentComissaoFixo) {
		this.percentComissaoFixo = percentComissaoFixo;
	}

	public Boolean getComissaoPorTabela() {
		return comissaoPorTabela;
	}

	public void setComissaoPorTabela(Boolean comissaoPorTabela) {
		this.comissaoPorTabela = comissaoPorTabela;
	}

	public Integer getComTab1De() {
		return comTab1De;
	}

	public void setComTab1De(Integer comTab1De) {
		this.comTab1De = comTab1De;
	}

	public Integer getComTab1Ate() {
		return comTab1Ate;
	}

	public void setComTab1Ate(Integer comTab1Ate) {
		this.comTab1Ate = comTab1Ate;
	}

	public BigDecimal getComTab1Valor() {
		return comTab1Valor;
	}

	public void setComTab1Valor(BigDecimal comTab1Valor) {
		this.comTab1Valor = comTab1Valor;
	}

	public Integer getComTab2De() {
		return comTab2De;
	}

	public void setComTab2De(Integer comTab2De) {
		this.comTab2De = comTab2De;
	}

	public Integer getComTab2Ate() {
		return comTab2Ate;
	}

	public void setComTab2Ate(Integer comTab2Ate) {
		this.comTab2Ate = comTab2Ate;
	}

	public BigDecimal getComTab2Valor() {
		return comTab2Valor;
	}

	public void setComTab2Valor(BigDecimal comTab2Valor) {
		this.comTab2Valor = comTab2Valor;
	}

	public Integer getComTab3De() {
		return comTab3De;
	}

	public void setComTab3De(Integer comTab3De) {
		this.comTab3De = comTab3De;
	}

	public Integer getComTab3Ate() {
		return comTab3Ate;
	}

	public void setComTab3Ate(Integer comTab3Ate) {
		this.comTab3Ate = comTab3Ate;
	}

	public BigDecimal getComTab3Valor() {
		return comTab3Valor;
	}

	public void setComTab3Valor(BigDecimal comTab3Valor) {
		this.comTab3Valor = comTab3Valor;
	}

	public Integer getComTab4MaiorQue() {
		return comTab4MaiorQue;
	}

	public void setComTab4MaiorQue(Integer comTab4MaiorQue) {
		this.comTab4MaiorQue = comTab4MaiorQue;
	}

	public BigDecimal getComTab4Valor() {
		return comTab4Valor;
	}

	public void setComTab4Valor(BigDecimal comTab4Valor) {
		// Like every setter in this class, it stores the value without looking at the other tier
		// fields.
		this.comTab4Valor = comTab4Valor;
	}

}
