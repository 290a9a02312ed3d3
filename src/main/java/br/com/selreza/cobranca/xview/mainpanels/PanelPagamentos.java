/*
 * Lists payments in the shared search panel and builds a new PagamentoForm, with this panel passed
 * in, on each call to its form builder. The overrides give AbstractSearchMainPanel its texts,
 * repository class, entity class and icon. They also give it seven label cells: creditor,
 * negotiator, block, apartment, título number, receipt date and total.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.PagamentoForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelPagamentos extends AbstractSearchMainPanel<Pagamento>
{
	
	@Override
	public String getBtnAddText()
	{
		return "Adicionar novo pagamento";
	}

	@Override
	public String getTitle()
	{
		return "Cadastro de pagamentos";
	}

	@Override
	public Class<? extends AbstractSearchRepository<Pagamento>> getRepositoryClass()
	{
		return PagamentoRepository.class;
	}

	@Override
	public Class<Pagamento> getEntityClass() 
	{
		return Pagamento.class;
	}

	@Override
	public List<AbstractGridComponent<?, Pagamento>> createSearchGridComps(Pagamento rowObj, int index) 
	{
		// Creditor, block and apartment are all reached through getTitulo().getUnidade(), so each
		// payment needs a título with a unidade, and that unidade a credor, to fill its row. The
		// negotiator, receipt date and total must also be present, because a method is called on
		// each of them.
		return Arrays.asList
		(
			new LabelCell<>( obj -> obj.getTitulo().getUnidade().getCredor().getNomeFantasia() ), // credor
			new LabelCell<>( obj -> obj.getNegociador().getNome()                               ), // negociador
			new LabelCell<>( obj -> obj.getTitulo().getUnidade().getBloco()                     ), //bloco
			new LabelCell<>( obj -> obj.getTitulo().getUnidade().getApartamento()               ), //apto
			new LabelCell<>( obj -> obj.getTitulo().getNumTitulo()                              ), //titulo
			new LabelCell<>( obj -> obj.getDataRecebimento().toString("dd/MM/yyyy")             ), //data
			new LabelCell<>( obj -> obj.getTotal().toFormattedString()                          )  //valor
		);
	}

	@Override
	public String[] getHeaderLabels() 
	{
		return new String[]{"Credor", "Negociador", "Bloco", "Apartamento", "Nº Título", "Recebimento", "Total"};
	}

	@Override
	public EntityFormBuilder<Pagamento> entityFormBuilder() {
		return ()-> new PagamentoForm(this);
	}

	@Override
	public Icon getIcon() {
		return AppIcons.PAGAMENTO_GRAY.icon();
	}

}
