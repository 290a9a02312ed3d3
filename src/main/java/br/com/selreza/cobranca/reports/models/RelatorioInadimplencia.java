/*
 * Builds the delinquency PDF report from a list of Titulo records. It compiles both subreport
 * templates, passes company data, a date-range label and a grand total as parameters, and groups
 * the records into creditor, unit and title objects that feed the main template. The filters array
 * must hold the start and end LocalDate values at positions 0 and 1, and either may be null.
 */
package br.com.selreza.cobranca.reports.models;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.reports.models.dto.RelCredorUnidades;
import br.com.selreza.cobranca.reports.models.dto.RelUnidadeTitulos;
import br.com.selreza.cobranca.reports.utils.ReportUtils;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.joda.time.LocalDate;

public class RelatorioInadimplencia implements ReportBuilder {

	private static final String DATE_FORMAT = "dd/MM/yyyy";
	
	@Override
	public void build(List<Titulo> data, String pdfFile, DadosEmpresa infos, Object... filters) throws Exception {
		//1 - ARQUIVOS
		String jrxmlCredor = "relatorio_inadimplencia.jrxml";
		String jrxmlSubUni = "subrelatorio_inadimplencia_unidades.jrxml";
		String jrxmlSubTit = "subrelatorio_inadimplencia_titulos.jrxml";
		
		//2 - SUBREPORTS
		Map<String, Object> params = new HashMap<>();
		// Both subreport templates are compiled here and handed to the main template as parameter
		// values.
		params.put("SUB_REPORT_UNIDADES", JasperCompileManager.compileReport(ReportUtils.getReportInputStream(jrxmlSubUni)));
		params.put("SUB_REPORT_TITULOS", JasperCompileManager.compileReport(ReportUtils.getReportInputStream(jrxmlSubTit)));
		
		//3 - PARAMETROS
		params.put("RAZAO_SOCIAL_RESULT", infos.getRazaoSocial());
		params.put("CNPJ_RESULT", infos.getCnpj());
		params.put("LOGO_RESULT", AppIcons.getLogoImage(infos.getLogo()));
		
		// Needs at least two filter elements; fewer throws ArrayIndexOutOfBoundsException, and
		// non-LocalDate values throw ClassCastException.
		params.put("INTERVALO_DATAS", getFilterDataStr(filters));
		
		//4 - PREPARAR OBJETOS
		List<RelCredorUnidades> reportData = buildReportData(data);
		
		//5 - TOTAL GERAL
		params.put("TOTAL_GERAL", calcularTotalGeral(reportData));
		
		//6 - EXPORTAR NO FORMATO PDF
		ReportUtils.exportReportToPdfFile(reportData, params, jrxmlCredor, pdfFile);
	}
	
	//OBTER DATA DOS FILTROS
	private String getFilterDataStr(Object[] filters) {
		//OBTER DATAS
		LocalDate dtIni = (LocalDate) filters[0];
    	LocalDate dtFim = (LocalDate) filters[1];
    	
    	StringBuilder sb = new StringBuilder();
    	// With both dates the label reads "de <start> até <end>"; without a start it begins with "
    	// até ", and the final trim removes the leading space.
    	if(dtIni != null) sb.append("de ").append(dtIni.toString(DATE_FORMAT));
    	sb.append(" até ");
    	// A missing end date falls back to the current date, formatted with the same pattern.
    	if(dtFim == null) sb.append(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
    	else sb.append(dtFim.toString(DATE_FORMAT));
    	
    	return sb.toString().trim();
	}

	//CALCULAR TOTAL GERAL
	private String calcularTotalGeral(List<RelCredorUnidades> reportData) {
		// Adds each creditor's total; an empty list yields Money.ZERO in formatted form.
		Money total = Money.ZERO;
		for(RelCredorUnidades rc : reportData)
			total = total.plus(rc.getTotalTitulosValue());
		
		return total.toFormattedString();
	}

	//PREPARANDO OBJETOS PARA O RELATORIO 
	private List<RelCredorUnidades> buildReportData(List<Titulo> data) {
		//UNIDADES
		Set<RelUnidadeTitulos> unidadesRel = data.stream()
				.filter(t -> t.getUnidade() != null)
				.map(t -> new RelUnidadeTitulos(t.getUnidade()))
				.collect(Collectors.toSet());

		//ADICIONA OS TITULOS NAS UNIDADES
		unidadesRel.stream()
			.forEach(ru -> {
				// Each unit collects every title whose unit equals it, scanning all of data once
				// per unit; titles with no unit were filtered out above and never appear.
				for(Titulo t : data)
					if(ru.getUnidade().equals(t.getUnidade()))
						ru.addTitulo(t); 
			});
		
		//CREDORES
		Set<RelCredorUnidades> credoresRel = unidadesRel.stream()
				//FILTRA SOMENTE UNIDADES QUE POSSUEM CREDOR
				.filter(ur -> ur.getUnidade().getCredor() != null)
				//MAPEIA PARA RelCredorUnidades
				.map(ur -> new RelCredorUnidades(ur.getUnidade().getCredor()))
				//COLETA EM UM SET
				.collect(Collectors.toSet());
		
		//ADICIONAR AS UNIDADES EM SEUS CREDORES
		credoresRel.stream()
			.forEach(cr -> {
				// Units whose creditor is null never produced an entry in credoresRel, so they and
				// their titles are left out of the report and of the grand total.
				for(RelUnidadeTitulos ru : unidadesRel)
					if(cr.getCredor().equals(ru.getUnidade().getCredor()))
						cr.addUnidade(ru);
			});
		
		// Creditors come out in the set's iteration order, which is not tied to the input order.
		return new ArrayList<>(credoresRel);
	}

}
