/*
 * Lists the team commission rows that belong to one commission closing, in a read-only grid.
 * search adds an equality clause on the closing id, which getFechamentoClause builds from the
 * fechamento field. setFechamento swaps that field, clears the filters and searches again. A view
 * button or a double-click opens a row in ModalViewComissaoTime.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.repositories.ComissaoTimeRepository;
import br.com.selreza.cobranca.entities.ComissaoTime;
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

public class CardSearchComissaoTimes extends DefaultCardSearch<ComissaoTime>{
    /**
     * The closing being shown. While it is null, the clause compares the closing id to -1L.
     */
    private FechamentoComissoes fechamento;
    /**
     * Created on the first call and then changed in place, so the same object is used by every
     * search.
     */
    private ItemFiltro          clauseFechamento;

    public CardSearchComissaoTimes(){
        super("Comissões Times", ComissaoTimeRepository.class, ComissaoTime.class, new GridComissao());
    }

    /**
     * Adds the closing clause to the caller's list, which must be mutable, and then hands the list
     * to the parent search.
     */
    @Override
    public void search(List<ItemFiltro> clauses, int offSet, boolean appendData){
        var fechamentoClause = getFechamentoClause();
        // Reusing one instance keeps the clause from being added twice. Since it is changed in
        // place, a copy already in the list picks up the new closing id.
        if (!clauses.contains(fechamentoClause)){
            clauses.add(fechamentoClause);
        }
        super.search(clauses, offSet, appendData);
    }

    /**
     * Synchronized because the lazy creation and the rewriting of the shared clause must not
     * interleave.
     */
    private synchronized ItemFiltro getFechamentoClause(){
        var pxy = PropertiesProxy.create(ComissaoTime.class);
        if (clauseFechamento == null){
            clauseFechamento = new ItemFiltro();
        }
        clauseFechamento.setEntity(SearchEntity.COMISSAO_TIME);
        clauseFechamento.setAndClause(true);
        clauseFechamento.setConditionType(ConditionType.EQUALS);
        // The proxy getter chain picks the fechamento.id property of ComissaoTime as the filtered
        // field.
        clauseFechamento.setPropertyPxy(pxy.getFechamento().getId());
        clauseFechamento.setValue(fechamento == null ? -1L : fechamento.getId().longValue());
        return clauseFechamento;
    }

    /**
     * The field is assigned before newSearch, so the new query already filters on this closing.
     */
    public void setFechamento(FechamentoComissoes fechamento){
        this.fechamento = fechamento;
        clearFilters();
        newSearch();
    }

    /**
     * Grid with no editing: the edit action opens a view dialog and the remove button is hidden.
     */
    private static class GridComissao extends GridSearch<ComissaoTime>{
        public GridComissao(){
            super(false);
            addDoubleClickListener(com -> buttonEditPressed(null, com));
        }

        @Override
        public List<AbstractGridComponent<?, ComissaoTime>> createGridComps(ComissaoTime rowObj, int index){
            return Arrays.asList(
                    new LabelCell<>(obj -> obj.getTime().getNome()),
                    new LabelCell<>(obj -> obj.getSupervisor().getNome()),
                    new LabelCell<>(obj -> obj.getTotalPagamentos().toFormattedString()),
                    new LabelCell<>(obj -> obj.getMetaAlcancadaTime().toFormattedString() + " (" + obj.getValorBonusEquipe().toFormattedString() + ")"),
                    new LabelCell<>(obj -> obj.getMetaAlcancadaSupervisor().toFormattedString() + " (" + obj.getPercentComissaoSupervisor() + "%)"),
                    new LabelCell<>(obj -> obj.getComissaoSupervisor().toFormattedString())
            );
        }

        @Override
        public String[] getHeaders(){
            return new String[]{"Time", "Supervisor", "Total Pagamentos", "Meta Time", "Meta Supervisor", "Comissão Supervisor"};
        }

        @Override
        public void buttonEditPressed(JButton btn, ComissaoTime comissao){
            new ModalViewComissaoTime(MainFrame.getInstance(), comissao).setVisible(true);
        }

        @Override
        protected AbstractGridComponent<?, ComissaoTime> createButtomsGridComp(
                    EditRemoveGridCell.ActionButton<ComissaoTime> actionEdit,
                    EditRemoveGridCell.ActionButton<ComissaoTime> actionRemove){
            return new EditRemoveGridCell<>(actionEdit, actionRemove)
                    .customizeEditBtn(btn -> {
                        btn.setIcon(AppIcons.VIEW.icon());
                        btn.setToolTipText("Visualizar");
                    })
                    .customizeRemoveBtn(btn -> btn.setVisible(false));
        }

        @Override
        public Class<ComissaoTime> getEntityClass(){
            return ComissaoTime.class;
        }
    }
}
