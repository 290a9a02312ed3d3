/*
 * Lists negotiations in the shared search panel and builds a new NegociacaoForm, with this panel
 * passed in, on each call to its form builder. AbstractSearchMainPanel gets its texts, repository
 * class, entity class and icon from the overrides here. It also gets eight label cells: agreement,
 * due and settlement dates, the negotiator's name, process number, capital, amount and status.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.NegociacaoRepository;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.NegociacaoForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelNegociacoes extends AbstractSearchMainPanel<Negociacao>
{
	
	@Override
	public String getBtnAddText()
	{
		return "Adicionar nova negociação";
	}

	@Override
	public String getTitle()
	{
		return "Cadastro de Negociações";
	}

	@Override
	public Class<? extends AbstractSearchRepository<Negociacao>> getRepositoryClass()
	{
		return NegociacaoRepository.class;
	}

	@Override
	public Class<Negociacao> getEntityClass() 
	{
		return Negociacao.class;
	}

	@Override
	public List<AbstractGridComponent<?, Negociacao>> createSearchGridComps(Negociacao rowObj, int index) 
	{
		// Eight cells, one per label in getHeaderLabels and in the same order. The three dates go
		// through dd/MM/yyyy, the capital and amount through toFormattedString, and the negotiator
		// column follows getNegociador() to its name. Every one of these getters has to return a
		// value for each listed row, because a method is called on each result.
		return Arrays.asList
		(
			new LabelCell<>( obj -> obj.getDataAcordo().toString("dd/MM/yyyy")   ), // dataAcordo
			new LabelCell<>( obj -> obj.getDataVencimento().toString("dd/MM/yyyy")), //vencimento
			new LabelCell<>( obj -> obj.getDataQuitacao().toString("dd/MM/yyyy") ), //data quitacao
			new LabelCell<>( obj -> obj.getNegociador().getNome()                ), //negociador
			new LabelCell<>( obj -> obj.getNumProcesso()                         ), //num processo
			new LabelCell<>( obj -> obj.getValorCapital().toFormattedString()    ), //capital
			new LabelCell<>( obj -> obj.getValor().toFormattedString()           ), //valor
			new LabelCell<>( obj -> obj.getStatus()                              )  //status
		);
	}

	@Override
	public String[] getHeaderLabels() 
	{
		return new String[]{"Data Acordo", "Vencimento", "Quitação", "Negociador", "Nº Processo", "Capital", "Valor", "Status"};
	}

	@Override
	public EntityFormBuilder<Negociacao> entityFormBuilder() {
		return ()-> new NegociacaoForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.NEGOCIACAO_GRAY.icon();
	}

}
