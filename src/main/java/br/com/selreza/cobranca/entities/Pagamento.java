/*
 * Records a received payment against a título, with its dates, process and cube identifiers,
 * period, kind, payment place, status, amount components, derived total and any commissions
 * generated from it. The only logic is calcularTotal: the instance form reads the nine component
 * fields and stores their combination in total, delegating to the static form so callers can
 * compute the same figure from loose values. Because total is a stored field, it reflects the
 * components only as of the last calcularTotal or setTotal call. isComissaoGerada reports whether
 * either commission link is set.
 */
package br.com.selreza.cobranca.entities;

import static br.com.selreza.cobranca.db.mentaextensions.types.Money.zeroIfNull;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.namesbinding.Name;

import org.joda.time.LocalDate;

public class Pagamento extends BasicEntity {
	
	private static final long serialVersionUID = -7317650484443844162L;

	private Colaborador negociador;

	@Name(value = "Título")
	private Titulo titulo;
	
	/**
	 * codigoCubo, dataImportCubo and numProcesso are plain values set by callers; nothing in this
	 * class fills them.
	 */
	@Name(value = "Código Cubo")
	private String codigoCubo;
	
	@Name(value = "Data Recebimento")
	private LocalDate dataRecebimento;
	
	@Name(value = "Data Baixa")
	private LocalDate dataBaixa;
	
	@Name(value = "Número Processo")
	private String numProcesso;
	
	@Name(value = "Data Importação Cubo")
	private LocalDate dataImportCubo;
	
	/**
	 * mes and ano are stored separately from the dates and are not derived from them here.
	 */
	@Name(value = "Mês")
	private Integer mes;
	
	private Integer ano;
	
	@Name(value = "Espécie")
	private String especie;
		
	@Name(value = "Local Pagamento")
	private String localPagamento;
	
	private String status;
	
	/**
	 * The nine amounts from capital through honorario are the inputs to calcularTotal, and
	 * desconto is the only one subtracted.
	 */
	private Money capital;
	private Money desconto;
	private Money protesto;
	private Money juros;
	private Money multa;
	
	@Name(value = "Taxa Administrativa")
	private Money taxaAd;
	
	@Name(value = "Outras Taxas")
	private Money taxaOutras;
	
	@Name(value = "Juro Retido")
	private Money juroRetido;
	
	@Name(value = "Honorário")
	private Money honorario;
	/**
	 * Derived value, overwritten by calcularTotal and otherwise changed only through setTotal.
	 */
	private Money total;
	
	/**
	 * Neither taxaContrato nor taxaPagDireto enters calcularTotal, so changing them leaves total
	 * as it is.
	 */
	@Name(value = "Taxa Contrato")
	private Money taxaContrato;
	
	@Name(value = "Taxa Pagamento Direto")
	private Money taxaPagDireto;

	/**
	 * Either commission being non-null makes isComissaoGerada return true.
	 */
	@Name(value = "Comissão Colaborador")	
	private ComissaoColaborador comissaoColaborador;
	
	@Name(value = "Comissão Supervisor")
	private ComissaoTime comissaoSupervisor;

	public String getCodigoCubo() {
		return codigoCubo;
	}

	public void setCodigoCubo(String codigoCubo) {
		this.codigoCubo = codigoCubo;
	}

	public LocalDate getDataRecebimento() {
		return dataRecebimento;
	}

	public void setDataRecebimento(LocalDate dataRecebimento) {
		this.dataRecebimento = dataRecebimento;
	}

	public LocalDate getDataBaixa() {
		return dataBaixa;
	}

	public void setDataBaixa(LocalDate dataBaixa) {
		this.dataBaixa = dataBaixa;
	}

	public String getNumProcesso() {
		return numProcesso;
	}

	public void setNumProcesso(String numProcesso) {
		this.numProcesso = numProcesso;
	}

	public LocalDate getDataImportCubo() {
		return dataImportCubo;
	}

	public void setDataImportCubo(LocalDate dataImportCubo) {
		this.dataImportCubo = dataImportCubo;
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

	public String getEspecie() {
		return especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	public String getLocalPagamento() {
		return localPagamento;
	}

	public void setLocalPagamento(String localPagamento) {
		this.localPagamento = localPagamento;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Colaborador getNegociador() {
		return negociador;
	}

	public void setNegociador(Colaborador negociador) {
		this.negociador = negociador;
	}

	public Money getCapital() {
		return capital;
	}

	public void setCapital(Money capital) {
		this.capital = capital;
	}

	public Money getDesconto() {
		return desconto;
	}

	public void setDesconto(Money desconto) {
		this.desconto = desconto;
	}

	public Money getProtesto() {
		return protesto;
	}

	public void setProtesto(Money protesto) {
		this.protesto = protesto;
	}

	public Money getJuros() {
		return juros;
	}

	public void setJuros(Money juros) {
		this.juros = juros;
	}

	public Money getMulta() {
		return multa;
	}

	public void setMulta(Money multa) {
		this.multa = multa;
	}

	public Money getTaxaAd() {
		return taxaAd;
	}

	public void setTaxaAd(Money taxaAd) {
		this.taxaAd = taxaAd;
	}

	public Money getTaxaOutras() {
		return taxaOutras;
	}

	public void setTaxaOutras(Money taxaOutras) {
		this.taxaOutras = taxaOutras;
	}

	public Money getJuroRetido() {
		return juroRetido;
	}

	public void setJuroRetido(Money juroRetido) {
		this.juroRetido = juroRetido;
	}

	public Money getHonorario() {
		return honorario;
	}

	public void setHonorario(Money honorario) {
		this.honorario = honorario;
	}

	public Money getTotal() {
		return total;
	}

	public void setTotal(Money total) {
		this.total = total;
	}

	public Money getTaxaContrato() {
		return taxaContrato;
	}

	public void setTaxaContrato(Money taxaContrato) {
		this.taxaContrato = taxaContrato;
	}

	public Money getTaxaPagDireto() {
		return taxaPagDireto;
	}

	public void setTaxaPagDireto(Money taxaPagDireto) {
		this.taxaPagDireto = taxaPagDireto;
	}

	public Titulo getTitulo() {
		return titulo;
	}

	public void setTitulo(Titulo titulo) {
		this.titulo = titulo;
	}

	public ComissaoColaborador getComissaoColaborador() {
		return comissaoColaborador;
	}

	public void setComissaoColaborador(ComissaoColaborador comissaoColaborador) {
		this.comissaoColaborador = comissaoColaborador;
	}	

	public ComissaoTime getComissaoSupervisor() {
		return comissaoSupervisor;
	}

	public void setComissaoSupervisor(ComissaoTime comissaoSupervisor) {
		this.comissaoSupervisor = comissaoSupervisor;
	}

	/**
	 * Call this after all components are set. Later setter calls on capital, juros and the rest do
	 * not refresh total until this runs again.
	 */
	public void calcularTotal() {
		this.total = calcularTotal(capital, desconto, protesto, juros, multa, taxaAd, taxaOutras, juroRetido, honorario);
	}

	/**
	 * Computes capital minus desconto plus protesto, juros, multa, taxaAd, taxaOutras, juroRetido
	 * and honorario, passing each through zeroIfNull first. The chain runs left to right, so only
	 * desconto is negated. Example with every argument set: capital 100, desconto 10, protesto 0,
	 * juros 5, multa 2, taxaAd 0, taxaOutras 0, juroRetido 0 and honorario 20 give 100 - 10 + 5 +
	 * 2 + 20 = 117.
	 */
	public static Money calcularTotal(Money capital, Money desconto, Money protesto, Money juros, Money multa, Money taxaAd, Money taxaOutras, Money juroRetido, Money honorario) {
		return zeroIfNull(capital).subtract(zeroIfNull(desconto)).plus(zeroIfNull(protesto)).plus(zeroIfNull(juros)).plus(zeroIfNull(multa)).plus(zeroIfNull(taxaAd))
				.plus(zeroIfNull(taxaOutras)).plus(zeroIfNull(juroRetido)).plus(zeroIfNull(honorario));
	}
	
	/**
	 * Prints titulo and both commissions through their own toString, so the output nests those
	 * objects' text; id is not included.
	 */
	@Override
	public String toString() {
		return "Pagamento [negociador=" + negociador + ", titulo=" + titulo + ", codigoCubo=" + codigoCubo
				+ ", dataRecebimento=" + dataRecebimento + ", dataBaixa=" + dataBaixa + ", numProcesso=" + numProcesso
				+ ", dataImportCubo=" + dataImportCubo + ", mes=" + mes + ", ano=" + ano + ", especie=" + especie
				+ ", localPagamento=" + localPagamento + ", status=" + status + ", capital=" + capital + ", desconto="
				+ desconto + ", protesto=" + protesto + ", juros=" + juros + ", multa=" + multa + ", taxaAd=" + taxaAd
				+ ", taxaOutras=" + taxaOutras + ", juroRetido=" + juroRetido + ", honorario=" + honorario + ", total="
				+ total + ", taxaContrato=" + taxaContrato + ", taxaPagDireto=" + taxaPagDireto + ", comissaoColaborador="
				+ comissaoColaborador + ", comissaoSupervisor=" + comissaoSupervisor + "]";
	}

	/**
	 * True as soon as one of the two commission references is set; it does not inspect their
	 * contents.
	 */
	public boolean isComissaoGerada() {
		return comissaoColaborador != null || comissaoSupervisor != null;
	}
	
}
