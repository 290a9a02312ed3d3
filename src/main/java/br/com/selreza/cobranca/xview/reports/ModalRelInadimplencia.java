/*
 * Delinquency report dialog: a due-date range and a creditor-or-unit selector become search
 * clauses for titles that are past due and not settled. The chosen start and end dates are
 * captured as LocalDate inside getClauses and returned by getFilters, so the report builder gets
 * the same range that was searched. getClauses therefore has to run before getFilters, and the
 * base class calls it before starting the search while getFilters is only read when the report is
 * built.
 */
package br.com.selreza.cobranca.xview.reports;

import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.reports.models.Reports;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Window;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.joda.time.LocalDate;
import org.mentabean.util.PropertiesProxy;

public class ModalRelInadimplencia extends ModalAbstractReport {

	private JSpinnerDate spVencIni;
	private JSpinnerDate spVencFim;
	/**
	 * Snapshots taken in getClauses; null while the matching spinner is cleared.
	 */
	private LocalDate dtIniLocalDate;
	private LocalDate dtFimLocalDate;
	
	private PanelMultiSelectCredorUnidade pCredUni;

	public ModalRelInadimplencia(Window owner) {
		super(owner, "Relatório de inadimplência");
	}

	@Override
	void addFilterComponents(JPanel contentPanel) {
		spVencIni = AppComps.createDateSpinner();
		spVencFim = AppComps.createDateSpinner();
		// Spinners start empty, so no date bound applies unless the user picks one.
		spVencIni.clear();
		spVencFim.clear();
		
		pCredUni = new PanelMultiSelectCredorUnidade();
		
		JPanel pInterval = new JPanel(new MigLayout(new LC().insetsAll("0")));
		
		pInterval.add(spVencIni, new CC().width("152::").split().spanX());
		pInterval.add(new LB("e"), new CC());
		pInterval.add(spVencFim, new CC().width("152::"));

		contentPanel.setLayout(new MigLayout(new LC().fill().insetsAll("0").gridGap("15", "15")));
		contentPanel.add(AppComps.labelTo("Vencimento entre", pInterval), new CC().wrap());
		contentPanel.add(pCredUni, new CC().minWidth("700").grow());
	}
	
	//Preenche os filtros caso precise para o relatorio.
	@Override
	protected Object[] getFilters() {
		return new Object[] {dtIniLocalDate, dtFimLocalDate};
	}
	
	@Override
	Reports getReport() {
		return Reports.INADIMPLENCIA;
	}

	@Override
	List<ItemFiltro> getClauses() {
		List<ItemFiltro> clauses = new ArrayList<>();
		pCredUni.populateClauses(clauses);
		
		// Puts the creditor/unit clauses, each with andClause false, inside one pair of
		// parentheses, so the AND clauses added next apply to the whole group: two creditors A and
		// B give (A OR B) AND the date and status conditions.
		if (!clauses.isEmpty()) {
			clauses.get(0).setOpenPars(1);
			clauses.get(clauses.size() - 1).setClosePars(1);
		}
		
		Long dtIni = spVencIni.getMillis();
		Long dtFim = spVencFim.getMillis();
		dtIniLocalDate = spVencIni.getLocalDate();
		dtFimLocalDate = spVencFim.getLocalDate();
		Titulo pxyTit = PropertiesProxy.create(Titulo.class);
		
		// Each bound is optional; a cleared spinner yields null millis and adds no clause.
		if (dtIni != null) {
			ItemFiltro clause = new ItemFiltro();
			clause.setEntity(SearchEntity.TITULO);
			clause.setConditionType(ConditionType.GREATER_THAN_EQUALS);
			clause.setPropertyPxy(pxyTit.getVencimento());
			clause.setValue(new java.sql.Date(dtIni));
			clause.setAndClause(true);
			clauses.add(clause);
		}
		
		if (dtFim != null) {
			ItemFiltro clause = new ItemFiltro();
			clause.setEntity(SearchEntity.TITULO);
			clause.setConditionType(ConditionType.LESS_THAN_EQUALS);
			clause.setRootPropertyPxy(pxyTit.getVencimento());
			clause.setPropertyPxy(pxyTit.getVencimento());
			clause.setValue(new java.sql.Date(dtFim));
			clause.setAndClause(true);
			clauses.add(clause);
		}
		
		//Vencimento menor que o dia de hoje
		ItemFiltro clauseVenc = new ItemFiltro();
		clauseVenc.setEntity(SearchEntity.TITULO);
		clauseVenc.setConditionType(ConditionType.LESS_THAN);
		clauseVenc.setRootPropertyPxy(pxyTit.getVencimento());
		clauseVenc.setPropertyPxy(pxyTit.getVencimento());
		// Compared with the moment getClauses runs, not with a date the user chose.
		clauseVenc.setValue(new java.sql.Date(System.currentTimeMillis()));
		clauseVenc.setAndClause(true);
		clauses.add(clauseVenc);
		
		
		//Apenas não quitados
		ItemFiltro clauseNaoQuitado = new ItemFiltro();
		clauseNaoQuitado.setEntity(SearchEntity.TITULO);
		clauseNaoQuitado.setConditionType(ConditionType.EQUALS);
		clauseNaoQuitado.setRootPropertyPxy(pxyTit.getQuitado());
		clauseNaoQuitado.setPropertyPxy(pxyTit.getQuitado());
		// Added whatever filters were chosen, so only titles whose quitado flag is false are
		// returned.
		clauseNaoQuitado.setValue(false);
		clauseNaoQuitado.setAndClause(true);
		clauses.add(clauseNaoQuitado);
		
		
		return clauses;
	}

}
