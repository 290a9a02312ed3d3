/*
 * Two-tab selector that lets the user pick either creditors or units and turns the picks into
 * OR-joined equality clauses on the id of a title's unit or of that unit's creditor. The
 * constructor registers both tabs and an icon renderer that maps each tab caption to its entity
 * icon. populateClauses appends to the caller's list and leaves the parentheses to the caller.
 */
package br.com.selreza.cobranca.xview.reports;

import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.xview.components.multiselect.PanelMultiSelect;
import br.com.selreza.cobranca.xview.components.multiselect.PanelMultiSelectItens;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.util.List;

import javax.swing.Icon;

import org.mentabean.util.PropertiesProxy;

public class PanelMultiSelectCredorUnidade extends PanelMultiSelect {
	
	private static final String CREDORES = "Credores";
	private static final String UNIDADES = "Unidades";
	
	private PanelMultiSelectItens<Credor> pCredores  = new PanelMultiSelectItens<>("Credor", AppComps::createAutoSearchCredor);
	private PanelMultiSelectItens<Unidade> pUnidades = new PanelMultiSelectItens<>("Unidade", AppComps::createAutoSearchUnidade);

	public PanelMultiSelectCredorUnidade() {
		add(CREDORES, pCredores);
		add(UNIDADES, pUnidades);
		// getIcon matches on the same caption constants passed to add, so renaming a caption means
		// changing both places.
		renderer(combo -> AppComps.createIconListCellRenderer(combo, this::getIcon));
	}

	private Icon getIcon(String value) {
		switch (value) {
			case CREDORES :
				return AppIcons.entidadeIcon(Entidade.CREDOR).icon();
			
			case UNIDADES :
				return AppIcons.entidadeIcon(Entidade.UNIDADE).icon();
			
			default:
				return null;
		}
	}

	/**
	 * Only one tab contributes: creditor picks when that tab is selected, otherwise unit picks. An
	 * empty selection adds nothing, and the callers then open no group and apply no creditor/unit
	 * restriction.
	 */
	public void populateClauses(List<ItemFiltro> clauses) {
		Titulo pxyTit = PropertiesProxy.create(Titulo.class);
		
		if (pCredores.isSelected()) {
			for (Credor credor : pCredores.getObjects()) {
				Credor pxy = PropertiesProxy.create(Credor.class);
				
				ItemFiltro clause = new ItemFiltro();
				clause.setEntity(SearchEntity.CREDOR);
				clause.setConditionType(ConditionType.EQUALS);
				// The root path goes from the title through its unit to the creditor id, while the
				// property path names the id on Credor itself.
				clause.setRootPropertyPxy(pxyTit.getUnidade().getCredor().getId());
				clause.setPropertyPxy(pxy.getId());
				clause.setValue(credor.getId());
				// andClause false makes each pick an alternative, so titles of any selected
				// creditor match.
				clause.setAndClause(false);
				clauses.add(clause);
			}
		} else {
			for (Unidade unidade : pUnidades.getObjects()) {
				Unidade pxy = PropertiesProxy.create(Unidade.class);
				
				ItemFiltro clause = new ItemFiltro();
				clause.setEntity(SearchEntity.UNIDADE);
				clause.setConditionType(ConditionType.EQUALS);
				clause.setRootPropertyPxy(pxyTit.getUnidade().getId());
				clause.setPropertyPxy(pxy.getId());
				clause.setValue(unidade.getId());
				clause.setAndClause(false);
				clauses.add(clause);
			}
		}
	}
	
}
