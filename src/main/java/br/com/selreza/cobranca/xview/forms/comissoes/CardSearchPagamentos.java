/*
 * Searches payments in a grid that an outside caller can narrow with one extra clause, given
 * through a Supplier. The clause is taken from the supplier once and cached until setSupplier is
 * called again, which also clears the filters and runs a new search.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class CardSearchPagamentos extends DefaultCardSearch<Pagamento>{
    /**
     * While null, searches run with only the user's own filters.
     */
    private Supplier<ItemFiltro> supplier;
    private ItemFiltro           clause;

    public CardSearchPagamentos(){
        this(new GridPagamentos());
    }

    public CardSearchPagamentos(GridPagamentos gridPagamentos){
        super("Pagamentos", PagamentoRepository.class, Pagamento.class, gridPagamentos);
    }

    /**
     * With a supplier set, the cached clause is appended if the list does not hold it yet, so each
     * query includes it.
     */
    @Override
    public void search(List<ItemFiltro> clauses, int offSet, boolean appendData){
        if (supplier != null){
            // The supplier is called only once per setSupplier, so later searches reuse the same
            // clause.
            if (clause == null) clause = supplier.get();
            if (!clauses.contains(clause)){
                clauses.add(clause);
            }
        }
        super.search(clauses, offSet, appendData);
    }

    public void setSupplier(Supplier<ItemFiltro> supplier){
        this.supplier = supplier;
        // The cache is dropped so that the next search takes a clause from the new supplier.
        clause = null;
        clearFilters();
        newSearch();
    }

    /**
     * The cast expects grid to be the GridPagamentos given to the constructor.
     */
    public void setEditConsumer(Consumer<Pagamento> editConsumer){
        ((GridPagamentos) grid).setEditConsumer(editConsumer);
    }
}
