/*
 * Payments grid for a team view that puts the negotiator in front of the columns of
 * GridPagamentos. It keeps the parent's double-click, view button and edit-hook behavior, and
 * passes the three name columns through limit(25).
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;

import java.util.Arrays;
import java.util.List;

public class GridPagamentosTime extends GridPagamentos{
    @Override
    public List<AbstractGridComponent<?, Pagamento>> createGridComps(Pagamento rowObj, int index){
        return Arrays.asList(
                new LabelCell<Pagamento>(obj -> obj.getNegociador().getNome()).limit(25),
                new LabelCell<Pagamento>(obj -> obj.getTitulo().getUnidade().getProprietario().getNome()).limit(25), // proprietario
                new LabelCell<Pagamento>(obj -> obj.getTitulo().getUnidade().getCredor().getNomeFantasia()).limit(25), // credor
                new LabelCell<>(obj -> obj.getTitulo().getUnidade().getBloco()), // bloco
                new LabelCell<>(obj -> obj.getTitulo().getUnidade().getApartamento()), // apartamento
                new LabelCell<>(obj -> obj.getTitulo().getNumTitulo()), // numero titulo
                new LabelCell<>(obj -> obj.getDataRecebimento().toString("dd/MM/yyyy")),
                new LabelCell<>(obj -> obj.getTaxaContrato().toFormattedString()),
                new LabelCell<>(obj -> obj.getTaxaPagDireto().toFormattedString()),
                new LabelCell<>(obj -> obj.getHonorario().toFormattedString())
        );
    }

    @Override
    public String[] getHeaders(){
        return new String[]{"Negociador", "Proprietário", "Credor", "Bloco", "Apartamento", "Nº Título", "Recebimento", "Tx. Contrato", "Tx. Pag. Direto", "Honorário"};
    }
}
