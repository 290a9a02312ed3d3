/*
 * Configures the generic search panel for commission closings. It names the repository and entity
 * classes, a form factory, and five grid columns of period dates and monetary totals, matched by
 * position to getHeaderLabels. It also restyles the grid's edit button as a view button, so
 * existing closings open through the same edit action but are presented as viewing.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.FechamentoComissoesRepository;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.FechamentoComissoesForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelComissoes extends AbstractSearchMainPanel<FechamentoComissoes> {

	@Override
	public String getBtnAddText() {
		return "Novo fechamento de comissões";
	}

	@Override
	public String getTitle() {
		return "Comissões";
	}

	@Override
	public Class<? extends AbstractSearchRepository<FechamentoComissoes>> getRepositoryClass() {
		return FechamentoComissoesRepository.class;
	}

	@Override
	public Class<FechamentoComissoes> getEntityClass() {
		return FechamentoComissoes.class;
	}

	@Override
	public List<AbstractGridComponent<?, FechamentoComissoes>> createSearchGridComps(FechamentoComissoes rowObj,
			int index) {
		// Both dates print as day/month/year, and each total renders through its own
		// toFormattedString. The column order must stay aligned with the five header labels.
		return Arrays.asList(new LabelCell<FechamentoComissoes>(obj -> obj.getDataHoraInicial().toString("dd/MM/yyyy")), //
				new LabelCell<FechamentoComissoes>(obj -> obj.getDataHoraFechamento().toString("dd/MM/yyyy")), //
				new LabelCell<FechamentoComissoes>(obj -> obj.getTotalPagamentos().toFormattedString()), //
				new LabelCell<FechamentoComissoes>(obj -> obj.getTotalComissoesCol().toFormattedString()), //
				new LabelCell<FechamentoComissoes>(obj -> obj.getTotalComissoesSup().toFormattedString()));
	}

	@Override
	public String[] getHeaderLabels() {
		return new String[] { "Data Início", "Data Fechamento", "Total Pagamentos", "Comissões Colaboradores",
				"Comissões Supervisores" };
	}

	@Override
	public EntityFormBuilder<FechamentoComissoes> entityFormBuilder() {
		// Unlike the other search panels here, this form is created without a reference to this
		// panel.
		return () -> new FechamentoComissoesForm();
	}

	@Override
	protected AbstractGridComponent<?, FechamentoComissoes> createGridButtoms(
			EditRemoveGridCell.ActionButton<FechamentoComissoes> actionEdit,
			EditRemoveGridCell.ActionButton<FechamentoComissoes> actionRemove) {
		// The edit action passed in is kept and only its button's icon and tooltip change to a
		// view look. The remove button is left as the base cell builds it.
		return new EditRemoveGridCell<>(actionEdit, actionRemove).customizeEditBtn(btn -> {
			btn.setIcon(AppIcons.VIEW.icon());
			btn.setToolTipText("Visualizar");
		});
	}

	@Override
	public Icon getIcon() {
		return AppIcons.COMISSAO_GRAY.icon();
	}

}
