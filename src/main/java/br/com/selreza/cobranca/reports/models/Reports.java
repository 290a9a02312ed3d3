/*
 * Selectable report list: each constant pairs a display label, returned by toString, with one
 * shared ReportBuilder instance created when the enum loads.
 */
package br.com.selreza.cobranca.reports.models;

public enum Reports {
	
	VERSO_BOLETO("Verso Boleto", new VersoBoleto()),
	INADIMPLENCIA("Relatório Inadimplência", new RelatorioInadimplencia());
	
	
	private String name;
	private ReportBuilder report;

	Reports(String name, ReportBuilder report) {
		this.name = name;
		this.report = report;
	}
	
	public ReportBuilder getReport() {
		return report;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
