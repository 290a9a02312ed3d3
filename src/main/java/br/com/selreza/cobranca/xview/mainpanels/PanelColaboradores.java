/*
 * Configures the generic search panel for collaborators. It supplies the repository and entity
 * classes the base class searches with, a form factory for records, and six grid columns whose
 * order must match getHeaderLabels. Each LabelCell takes a lambda that turns a row object into its
 * display text.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.ColaboradorRepository;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.ColaboradorForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelColaboradores extends AbstractSearchMainPanel<Colaborador> {

	@Override
	public String getBtnAddText() {
		return "Adicionar novo colaborador";
	}

	@Override
	public String getTitle() {
		return "Cadastro de colaboradores";
	}

	@Override
	public Class<? extends AbstractSearchRepository<Colaborador>> getRepositoryClass() {
		return ColaboradorRepository.class;
	}

	@Override
	public Class<Colaborador> getEntityClass() {
		return Colaborador.class;
	}

	@Override
	public List<AbstractGridComponent<?, Colaborador>> createSearchGridComps(Colaborador rowObj, int index) {
		// Team and birth date are dereferenced directly, so rows are expected to carry both. The
		// birth date prints as day/month/year, the CPF goes through FieldFormatter.CPF, and the
		// active flag maps to Ativo or Inativo.
		return Arrays.asList(new LabelCell<Colaborador>(obj -> obj.getNome()), //
				new LabelCell<Colaborador>(obj -> obj.getTime().getNome()), //
				new LabelCell<Colaborador>(obj -> obj.getRamal()), //
				new LabelCell<Colaborador>(obj -> obj.getCpf()).formatter(FieldFormatter.CPF), //
				new LabelCell<Colaborador>(obj -> obj.getDataNascimento().toString("dd/MM/yyyy")), //
				new LabelCell<Colaborador>(obj -> obj.getAtivo() ? "Ativo" : "Inativo"));
	}

	@Override
	public String[] getHeaderLabels() {
		return new String[] { "Nome", "Time", "Ramal", "CPF", "Data Nascimento", "Situação" };
	}

	@Override
	public EntityFormBuilder<Colaborador> entityFormBuilder() {
		// Each call builds a fresh form that holds a reference to this panel.
		return () -> new ColaboradorForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.COLABORADOR_GRAY.icon();
	}

}
