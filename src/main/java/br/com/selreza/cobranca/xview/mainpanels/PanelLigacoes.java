/*
 * Lists phone calls in the shared search panel and builds a new LigacaoForm, with this panel
 * passed in, on each call to its form builder. The overrides give AbstractSearchMainPanel its
 * texts, repository class, entity class and icon. They also give it one label cell per column:
 * date, time, duration, talk time, origin, destination and status.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.LigacaoRepository;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.LigacaoForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelLigacoes extends AbstractSearchMainPanel<Ligacao>
{
	
	@Override
	public String getBtnAddText()
	{
		return "Adicionar nova ligação";
	}

	@Override
	public String getTitle()
	{
		return "Cadastro de ligações";
	}

	@Override
	public Class<? extends AbstractSearchRepository<Ligacao>> getRepositoryClass()
	{
		return LigacaoRepository.class;
	}

	@Override
	public Class<Ligacao> getEntityClass() 
	{
		return Ligacao.class;
	}

	@Override
	public List<AbstractGridComponent<?, Ligacao>> createSearchGridComps(Ligacao rowObj, int index) 
	{
		// The seven cells match the seven labels in getHeaderLabels one to one and in order. The
		// call date is formatted with dd/MM/yyyy, and the time, duration and conversation values
		// with HH:mm:ss. Each of these four getters must return a value, since toString is called
		// on the result directly.
		return Arrays.asList
		(
			new LabelCell<>( obj ->  obj.getDataChamada().toString("dd/MM/yyyy")    )//data
			, new LabelCell<>( obj -> obj.getHoraChamada().toString("HH:mm:ss")     )//hora
			, new LabelCell<>( obj -> obj.getDuracao().toString("HH:mm:ss")         )//duracao
			, new LabelCell<>( obj -> obj.getConversacao().toString("HH:mm:ss")     )//conversacao
			, new LabelCell<>( obj -> obj.getOrigem()                               )//origem
			, new LabelCell<>( obj -> obj.getDestino()                              )//destino
			, new LabelCell<>( obj -> obj.getStatus()                               )//status
		);
	}

	@Override
	public String[] getHeaderLabels() 
	{
		return new String[]{"Data", "Hora", "Duração", "Conversação", "Origem", "Destino", "Status"};
	}

	@Override
	public EntityFormBuilder<Ligacao> entityFormBuilder() {
		return ()-> new LigacaoForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.PHONE_GRAY.icon();
	}

}
