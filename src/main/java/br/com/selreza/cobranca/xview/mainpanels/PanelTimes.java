/*
 * Lists teams in the shared search panel with each team's name and its supervisor's name. It
 * builds a new TimeForm, with this panel passed in, on each call to its form builder. Apart from
 * that, the overrides only give AbstractSearchMainPanel its texts, repository class, entity class
 * and icon.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.TimeRepository;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.TimeForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelTimes extends AbstractSearchMainPanel<Time>
{
	
	@Override
	public String getBtnAddText()
	{
		return "Adicionar novo time";
	}

	@Override
	public String getTitle()
	{
		return "Cadastro de times";
	}

	@Override
	public Class<? extends AbstractSearchRepository<Time>> getRepositoryClass()
	{
		return TimeRepository.class;
	}

	@Override
	public Class<Time> getEntityClass() 
	{
		return Time.class;
	}

	@Override
	public List<AbstractGridComponent<?, Time>> createSearchGridComps(Time rowObj, int index) 
	{
		return Arrays.asList
		(
			new LabelCell<>( obj -> obj.getNome()                      )
			, new LabelCell<>( obj -> obj.getSupervisor().getNome()    )
		);
	}

	@Override
	public String[] getHeaderLabels() 
	{
		return new String[]{"Nome", "Supervisor"};
	}

	@Override
	public EntityFormBuilder<Time> entityFormBuilder() {
		return ()-> new TimeForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.TIME_GRAY.icon();
	}

}
