/*
 * Holds the settings of one card belonging to a DashboardTab: its ConsultaSQL, its
 * TipoDashboardCard, four Integer placement fields, three text strings, and the two Integer fields
 * colunaValores and colunaNomes. It only stores values. Nothing here checks that the placement
 * numbers are positive or that any field is set.
 */
package br.com.selreza.cobranca.entities;

public class DashboardCard extends BasicEntity {

	private static final long serialVersionUID = 39847568281731058L;

	private DashboardTab dashboardTab;
	
	private ConsultaSQL consultaSQL;
	
	private TipoDashboardCard tipo;
	
	/**
	 * All numeric fields are boxed Integer, so an unset value is null, and unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer linha;
	
	private Integer coluna;
	
	private Integer linhasOcupadas;
	
	private Integer colunasOcupadas;
	
	/**
	 * The three text fields are free strings with no length or null check.
	 */
	private String textoSuperior;
	
	private String textoInferior;
	
	private String textoEsquerda;
	
	private Integer colunaValores;
	
	private Integer colunaNomes;
	
	/**
	 * Leaves dashboardTab null; the second constructor ties the card to a tab from the start.
	 */
	public DashboardCard()
	{
		
	}
	
	/**
	 * The tab is stored as given, null included.
	 */
	public DashboardCard(DashboardTab tab) {
		dashboardTab = tab;
	}

	public DashboardTab getDashboardTab() {
		return dashboardTab;
	}

	public ConsultaSQL getConsultaSQL() {
		return consultaSQL;
	}

	public TipoDashboardCard getTipo() {
		return tipo;
	}

	public Integer getLinha() {
		return linha;
	}

	public Integer getColuna() {
		return coluna;
	}

	public Integer getLinhasOcupadas() {
		return linhasOcupadas;
	}

	public Integer getColunasOcupadas() {
		return colunasOcupadas;
	}

	public String getTextoSuperior() {
		return textoSuperior;
	}

	public String getTextoInferior() {
		return textoInferior;
	}

	public String getTextoEsquerda() {
		return textoEsquerda;
	}

	public Integer getColunaValores() {
		return colunaValores;
	}

	public Integer getColunaNomes() {
		return colunaNomes;
	}
	
	
	public void setDashboardTab(DashboardTab dashboardTab) {
		this.dashboardTab = dashboardTab;
	}

	public void setConsultaSQL(ConsultaSQL consultaSQL) {
		this.consultaSQL = consultaSQL;
	}

	public void setTipo(TipoDashboardCard tipo) {
		this.tipo = tipo;
	}

	public void setLinha(Integer linha) {
		this.linha = linha;
	}

	public void setColuna(Integer coluna) {
		this.coluna = coluna;
	}

	public void setLinhasOcupadas(Integer linhasOcupadas) {
		this.linhasOcupadas = linhasOcupadas;
	}

	public void setColunasOcupadas(Integer colunasOcupadas) {
		this.colunasOcupadas = colunasOcupadas;
	}

	public void setTextoSuperior(String textoSuperior) {
		this.textoSuperior = textoSuperior;
	}

	public void setTextoInferior(String textoInferior) {
		this.textoInferior = textoInferior;
	}

	public void setTextoEsquerda(String textoEsquerda) {
		this.textoEsquerda = textoEsquerda;
	}

	public void setColunaValores(Integer colunaValores) {
		this.colunaValores = colunaValores;
	}

	public void setColunaNomes(Integer colunaNomes) {
		this.colunaNomes = colunaNomes;
	}

	/**
	 * Includes the id from BasicEntity, and prints dashboardTab and consultaSQL through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "DashboardCard [dashboardTab=" + dashboardTab + ", consultaSQL=" + consultaSQL + ", tipo=" + tipo + ", linha=" + linha + ", coluna=" + coluna + 
				", linhasOcupadas=" + linhasOcupadas + ", colunasOcupadas=" + colunasOcupadas + ", textoSuperior=" + textoSuperior + ", textoInferior=" + textoInferior + 
				", textoEsquerda=" + textoEsquerda + ", colunaValores=" + colunaValores + ", colunaNomes=" + colunaNomes + ", id=" + id + "]";
	}
	
	
}
