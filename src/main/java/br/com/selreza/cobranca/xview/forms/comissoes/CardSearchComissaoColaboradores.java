/*
 * Lists the collaborator commission rows that belong to one commission closing, in a read-only
 * grid. Each search gets an extra equality clause on the closing id, built by getFechamentoClause
 * from the current fechamento field. setFechamento changes that field, clears the filters and
 * starts a new search, so the grid follows the chosen closing. Rows open in
 * ModalViewComissaoColaborador through a view button or a double-click.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.repositories.ComissaoColaboradorRepository;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;
import br.com.selreza.cobranca.xview.search.GridSearch;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.mentabean.util.PropertiesProxy;

public class CardSearchComissaoColaboradores extends DefaultCardSearch<ComissaoColaborador>{
    /**
     * The closing whose commissions are shown. While it is null, the clause compares the closing
     * id to -1L.
     */
    private FechamentoComissoes fechamento;
    /**
     * A single clause object, created once and then reused and changed in place on each search.
     */
    private ItemFiltro          clauseFechamento;

    public CardSearchComissaoColaboradores(){
        super("Comissões Negociadores", ComissaoColaboradorRepository.class, ComissaoColaborador.class, new GridComissao());
    }

    /**
     * Adds the closing clause before the parent runs the query, so every search is limited to one
     * closing. The caller's list is changed in place, so it must accept add.
     */
    @Override
    public void search(List<ItemFiltro> clauses, int offSet, boolean appendData){
        var fechamentoClause = getFechamentoClause();
        // The same instance is returned each time, so a list that already holds it is not given a
        // second copy. Because the instance is changed in place, a clause already in the list
        // still carries the latest closing id.
        if (!clauses.contains(fechamentoClause)){
            clauses.add(fechamentoClause);
        }
        super.search(clauses, offSet, appendData);
    }

    /**
     * Synchronized because the shared clause is created lazily and its fields are rewritten on
     * each call.
     */
    private synchronized ItemFiltro getFechamentoClause(){
        var pxy = PropertiesProxy.create(ComissaoColaborador.class);
        if (clauseFechamento == null){
            clauseFechamento = new ItemFiltro();
        }
        clauseFechamento.setEntity(SearchEntity.COMISSAO_COLABORADOR);
        clauseFechamento.setAndClause(true);
        clauseFechamento.setConditionType(ConditionType.EQUALS);
        // The proxy's getter chain names the fechamento.id property of ComissaoColaborador as the
        // field to compare.
        clauseFechamento.setPropertyPxy(pxy.getFechamento().getId());
        clauseFechamento.setValue(fechamento == null ? -1L : fechamento.getId().longValue());
        return clauseFechamento;
    }

    /**
     * The field is set before newSearch, so the new search builds its clause from the closing just
     * chosen.
     */
    public void setFechamento(FechamentoComissoes fechamento){
        this.fechamento = fechamento;
        clearFilters();
        newSearch();
    }

    /**
     * Read-only grid: double-click and the edit button both open a view dialog, and the remove
     * button is hidden.
     */
    private static class GridComissao extends GridSearch<ComissaoColaborador>{
        public GridComissao(){
            super(false);
            // A double-click has no button, so null is passed as the button.
            addDoubleClickListener(com -> buttonEditPressed(null, com));
        }

        @Override
        public List<AbstractGridComponent<?, ComissaoColaborador>> createGridComps(ComissaoColaborador rowObj, int index){
            return Arrays.asList(
                    new LabelCell<>(obj -> obj.getColaborador().getNome()),
                    new LabelCell<>(obj -> obj.getComissaoTime().getTime().getNome()),
                    new LabelCell<>(obj -> obj.getTotalIndividual().toFormattedString()),
                    new LabelCell<>(obj -> obj.getValorMetaAlcancada().toFormattedString() + " (" + obj.getPercentComissao() + "%)"),
                    new LabelCell<>(obj -> obj.getValorComissaoIndividual().toFormattedString()),
                    new LabelCell<>(obj -> obj.getComissaoTime().getValorBonusEquipe().toFormattedString()),
                    new LabelCell<>(obj -> obj.getValorTotal().toFormattedString())
            );
        }

        @Override
        public String[] getHeaders(){
            return new String[]{"Negociador", "Time", "Total Individual", "Meta Alcançada", "Comissão", "Bônus Equipe", "Total"};
        }

        @Override
        public void buttonEditPressed(JButton btn, ComissaoColaborador comissao){
            new ModalViewComissaoColaborador(MainFrame.getInstance(), comissao).setVisible(true);
        }

        @Override
        protected AbstractGridComponent<?, ComissaoColaborador> createButtomsGridComp(
                    EditRemoveGridCell.ActionButton<ComissaoColaborador> actionEdit,
                    EditRemoveGridCell.ActionButton<ComissaoColaborador> actionRemove){
            return new EditRemoveGridCell<>(actionEdit, actionRemove)
                    .customizeEditBtn(btn -> {
                        btn.setIcon(AppIcons.VIEW.icon());
                        btn.setToolTipText("Visualizar");
                    })
                    .customizeRemoveBtn(btn -> btn.setVisible(false));
        }

        @Override
        public Class<ComissaoColaborador> getEntityClass(){
            return ComissaoColaborador.class;
        }
    }
}
