/*
 * Configures the generic search panel for creditors, with four columns: trade name, company name,
 * formatted CNPJ and city. It supplies the repository and entity classes used for search and a
 * form factory bound to this panel. The trade-name column also carries a red marker icon for
 * creditors whose situation is INATIVO.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.CredorRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.CredorForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelCredores extends AbstractSearchMainPanel<Credor> {

	@Override
	public String getBtnAddText() {
		return "Adicionar novo credor";
	}

	@Override
	public String getTitle() {
		return "Cadastro de credores";
	}

	@Override
	public Class<? extends AbstractSearchRepository<Credor>> getRepositoryClass() {
		return CredorRepository.class;
	}

	@Override
	public Class<Credor> getEntityClass() {
		return Credor.class;
	}

	@Override
	public List<AbstractGridComponent<?, Credor>> createSearchGridComps(Credor rowObj, int index) {
		// icon takes a per-row function, so the marker is worked out from each row's own object.
		return Arrays.asList(new LabelCell<Credor>(obj -> obj.getNomeFantasia()).icon(this::disabledIcon), //
				new LabelCell<Credor>(obj -> obj.getRazaoSocial()), //
				new LabelCell<Credor>(obj -> obj.getCnpj()).formatter(FieldFormatter.CNPJ), //
				new LabelCell<Credor>(obj -> obj.getCidade()));
	}

	/**
	 * Returns null, meaning no icon, for a null row or for any situation other than INATIVO.
	 * Because equals is called on the constant, a null situation also gets no icon.
	 */
	private Icon disabledIcon(Credor rowObj) {
		return (rowObj != null && SituacaoCredor.INATIVO.equals(rowObj.getSituacao()))
				? AppIcons.DISABLED_RED_SMALL.icon()
				: null;
	}

	@Override
	public String[] getHeaderLabels() {
		return new String[] { "Nome Fantasia", "Razão Social", "CNPJ", "Cidade" };
	}

	@Override
	public EntityFormBuilder<Credor> entityFormBuilder() {
		return () -> new CredorForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.BUILDING_GRAY.icon();
	}

}
