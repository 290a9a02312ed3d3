/*
 * Defines the Credor form as a menu form whose content comes from twelve FormController panels,
 * each covering one group of the creditor's data, and which stores data through CredorRepository.
 * The base class receives the search panel and Credor.class.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.xview.forms.credor.PanelCaracteristicas;
import br.com.selreza.cobranca.xview.forms.credor.PanelComissoes;
import br.com.selreza.cobranca.xview.forms.credor.PanelDadosComerciais;
import br.com.selreza.cobranca.xview.forms.credor.PanelDadosInadimplencia;
import br.com.selreza.cobranca.xview.forms.credor.PanelEmpTerc;
import br.com.selreza.cobranca.xview.forms.credor.PanelEndereco;
import br.com.selreza.cobranca.xview.forms.credor.PanelFiltroExpTitulos;
import br.com.selreza.cobranca.xview.forms.credor.PanelFinanceiro;
import br.com.selreza.cobranca.xview.forms.credor.PanelInfosGerais;
import br.com.selreza.cobranca.xview.forms.credor.PanelParametrosCobranca;
import br.com.selreza.cobranca.xview.forms.credor.PanelResponsavel;
import br.com.selreza.cobranca.xview.forms.credor.PanelServicos;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

public class CredorForm extends AbstractMenuForm<Credor> {

	public CredorForm(AbstractSearchMainPanel<Credor> comp) {
		super(comp,Credor.class);
	}

	@Override
	public BasicRepository<Credor> createRepository() {
		return new CredorRepository();
	}

	@Override
	protected List<FormController<Credor>> createControllers() {
		// The base class receives the controllers in this list order. Only PanelFiltroExpTitulos
		// is given this form. Arrays.asList returns a fixed-size list, so controllers cannot be
		// added to it or removed from it later.
		return Arrays.asList(new PanelInfosGerais(), new PanelEndereco(), new PanelResponsavel(),
				new PanelCaracteristicas(), new PanelEmpTerc(), new PanelFinanceiro(), new PanelServicos(),
				new PanelDadosComerciais(), new PanelDadosInadimplencia(), new PanelParametrosCobranca(),
				new PanelComissoes(), new PanelFiltroExpTitulos(this));
	}

	
}
