/*
 * Dialog for printing the back of bank slips. It offers the same due-date range and creditor/unit
 * filters as the delinquency dialog but adds no past-due or unsettled conditions. Instead
 * getClauses appends, for each of the ten description/value pairs in a title's composition, a
 * not-empty and a not-zero check, and groups these twenty checks so a title matches when at least
 * one composition field is filled. compDesc and compValue read the property name recorded by the
 * proxy getter evaluated as their argument, so each must be called with a fresh proxy call.
 */
package br.com.selreza.cobranca.xview.reports;

import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.entities.search.WhereFunction;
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

import org.mentabean.util.PropertiesProxy;

public class ModalRelVersoBoleto extends ModalAbstractReport {

	private JSpinnerDate spVencIni;
	private JSpinnerDate spVencFim;
	
	private PanelMultiSelectCredorUnidade pCredUni;

	public ModalRelVersoBoleto(Window owner) {
		super(owner, "Imprimir verso do boleto");
	}

	@Override
	void addFilterComponents(JPanel contentPanel) {
		spVencIni = AppComps.createDateSpinner();
		spVencFim = AppComps.createDateSpinner();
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

	@Override
	Reports getReport() {
		return Reports.VERSO_BOLETO;
	}

	@Override
	List<ItemFiltro> getClauses() {
		List<ItemFiltro> clauses = new ArrayList<>();
		pCredUni.populateClauses(clauses);
		
		// OR-joined creditor/unit clauses in one group, as in ModalRelInadimplencia.
		if (!clauses.isEmpty()) {
			clauses.get(0).setOpenPars(1);
			clauses.get(clauses.size() - 1).setClosePars(1);
		}
		
		// Null when the spinner is cleared; no bound clause is added then.
		Long dtIni = spVencIni.getMillis();
		Long dtFim = spVencFim.getMillis();
		Titulo pxyTit = PropertiesProxy.create(Titulo.class);
		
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
		
		//Ao menos um campo da composição preenchido (condições unidas por OU).
		compDesc(clauses, pxyTit.getComposicao().getDescricao1());
		compValue(clauses, pxyTit.getComposicao().getValor1());
		compDesc(clauses, pxyTit.getComposicao().getDescricao2());
		compValue(clauses, pxyTit.getComposicao().getValor2());
		compDesc(clauses, pxyTit.getComposicao().getDescricao3());
		compValue(clauses, pxyTit.getComposicao().getValor3());
		compDesc(clauses, pxyTit.getComposicao().getDescricao4());
		compValue(clauses, pxyTit.getComposicao().getValor4());
		compDesc(clauses, pxyTit.getComposicao().getDescricao5());
		compValue(clauses, pxyTit.getComposicao().getValor5());
		compDesc(clauses, pxyTit.getComposicao().getDescricao6());
		compValue(clauses, pxyTit.getComposicao().getValor6());
		compDesc(clauses, pxyTit.getComposicao().getDescricao7());
		compValue(clauses, pxyTit.getComposicao().getValor7());
		compDesc(clauses, pxyTit.getComposicao().getDescricao8());
		compValue(clauses, pxyTit.getComposicao().getValor8());
		compDesc(clauses, pxyTit.getComposicao().getDescricao9());
		compValue(clauses, pxyTit.getComposicao().getValor9());
		compDesc(clauses, pxyTit.getComposicao().getDescricao10());
		compValue(clauses, pxyTit.getComposicao().getValor10());

		// The twenty clauses just added (ten pairs) are the last twenty in the list. The first is
		// switched to AND and opens the group, so the whole OR group joins the earlier filters,
		// and the last one closes it. Changing the number of helper calls requires changing 20.
		clauses.get(clauses.size() - 20).setOpenPars(1);
		clauses.get(clauses.size() - 20).setAndClause(true);
		clauses.get(clauses.size() - 1).setClosePars(1);
		return clauses;
	}

	//O nome da propriedade vem da última chamada ao proxy (pxyValue).
	private void compDesc(List<ItemFiltro> clauses, Object pxyValue) {
		String propDesc = PropertiesProxy.getPropertyName();
		ItemFiltro clauseDesc = new ItemFiltro();
		clauseDesc.setEntity(SearchEntity.TITULO);
		clauseDesc.setConditionType(ConditionType.NOT_EQUALS);
		clauseDesc.setRootProperty(propDesc);
		clauseDesc.setProperty(propDesc);
		clauseDesc.setValue("");
		clauseDesc.setAndClause(false);
		clauseDesc.setFunction(WhereFunction.UNACCENT);//unaccent - remove acentos das condições
		clauses.add(clauseDesc);
	}
	
	/**
	 * Adds "property differs from zero", with no function applied, also OR-joined.
	 */
	private void compValue(List<ItemFiltro> clauses, Object pxyValue) {
		String propValue = PropertiesProxy.getPropertyName();
		ItemFiltro clauseValue = new ItemFiltro();
		clauseValue.setEntity(SearchEntity.TITULO);
		clauseValue.setConditionType(ConditionType.NOT_EQUALS);
		clauseValue.setRootProperty(propValue);
		clauseValue.setProperty(propValue);
		clauseValue.setValue(0);
		clauseValue.setAndClause(false);
		clauses.add(clauseValue);
	}

}
