/*
 * Contract for report generators: build writes a PDF from the titles, company data and
 * report-specific filters, and onSearchFinished is an optional hook that does nothing by default.
 */
package br.com.selreza.cobranca.reports.models;

import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.entities.Titulo;

import java.util.List;

public interface ReportBuilder {
	
	void build(List<Titulo> data, String pdfFile, DadosEmpresa infos, Object ... filters) throws Exception;
	
	/**CALLBACK METHOD TO DO SOMETHING AFTER SEARCH FINISHED*/
	default void onSearchFinished(TituloRepository rep, List<Titulo> list) {}

}
