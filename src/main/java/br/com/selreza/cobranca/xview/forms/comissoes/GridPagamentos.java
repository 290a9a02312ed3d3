/*
 * Read-only grid of payments that shows the debtor unit, the title and the amounts of each
 * payment. When a row is viewed, by double-click or with the view button, buttonEditPressed first
 * calls an optional consumer set by the screen that holds the grid, then loads the payment into
 * the main payments panel. GridPagamentosTime extends it to add a column for the negotiator.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;
import br.com.selreza.cobranca.xview.search.GridSearch;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;

public class GridPagamentos extends GridSearch<Pagamento>{
    /**
     * Optional hook run before the payment is loaded; it stays null until setEditConsumer is
     * called.
     */
    private Consumer<Pagamento> editConsumer;

    public GridPagamentos(){
        super(false);
        // A double-click has no button, so null is passed and it takes the same path as the view
        // button.
        addDoubleClickListener(com -> buttonEditPressed(null, com));
    }

    @Override
    public List<AbstractGridComponent<?, Pagamento>> createGridComps(Pagamento rowObj, int index){
        return Arrays.asList(
                new LabelCell<>(obj -> obj.getTitulo().getUnidade().getProprietario().getNome()), // proprietario
                new LabelCell<>(obj -> obj.getTitulo().getUnidade().getCredor().getNomeFantasia()), // credor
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
        return new String[]{"Proprietário", "Credor", "Bloco", "Apartamento", "Nº Título", "Recebimento", "Tx. Contrato", "Tx. Pag. Direto", "Honorário"};
    }

    @Override
    public void buttonEditPressed(JButton btn, Pagamento obj){
        if (editConsumer != null){
            editConsumer.accept(obj);
        }
        MainFrame.getInstance().menuPagamentos.getMainPanel().load(obj);
    }

    @Override
    protected AbstractGridComponent<?, Pagamento> createButtomsGridComp(
                EditRemoveGridCell.ActionButton<Pagamento> actionEdit,
                EditRemoveGridCell.ActionButton<Pagamento> actionRemove){
        return new EditRemoveGridCell<>(actionEdit, actionRemove)
                .customizeEditBtn(btn -> {
                    btn.setIcon(AppIcons.VIEW.icon());
                    btn.setToolTipText("Visualizar");
                })
                .customizeRemoveBtn(btn -> btn.setVisible(false));
    }

    @Override
    public Class<Pagamento> getEntityClass(){
        return Pagamento.class;
    }

    public void setEditConsumer(Consumer<Pagamento> editConsumer){
        this.editConsumer = editConsumer;
    }
}
