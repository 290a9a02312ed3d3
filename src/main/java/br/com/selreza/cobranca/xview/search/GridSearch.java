/*
 * Base for search result grids of BasicEntity rows tied to a DefaultCardSearch: subclasses supply
 * column labels, per-row cells and edit handling. This class appends an edit/remove cell to every
 * row and a sort link to the header. Header labels become SearchGridHeader objects that look up
 * their ordering through updateHeaders. Deleting goes through a confirm dialog, a background
 * repository delete, then removeValue, which keeps the card's record total in step. The card
 * search must be set, and updateHeaders called again, before header clicks, deletes or the sort
 * link can use it.
 */
package br.com.selreza.cobranca.xview.search;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.components.ordering.ModalOrdering;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell.ActionButton;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;

public abstract class GridSearch<T extends BasicEntity> extends AbstractGrid<T>{

   

    private DefaultCardSearch<T> cardSearch;
    private List<SearchGridHeader> headers;
    private LB lbSort;
   
    public abstract List<AbstractGridComponent<?, T>> createGridComps(T rowObj, int index);

    public abstract String[] getHeaders();

    public abstract void buttonEditPressed(JButton btn, T rowObj);

    public abstract Class<T> getEntityClass();

    public GridSearch() {
        this(true);
    }

    protected GridSearch(boolean selectable) {
        super(selectable);
        // Iterates headers, so it relies on createHeaderComponents having run already; cardSearch
        // is still null here, so headers get only the entity class and ignore clicks until
        // updateHeaders runs after setCardSearch.
        updateHeaders();
    }

    @Override
    public Collection<? extends JComponent> createHeaderComponents() {
        String[] headersLabel = getHeaders();
        // Rebuilt on each call and shared with updateHeaders and setHeadersOrderVisible. Example:
        // two labels give two SearchGridHeader objects plus the sort-label header, three
        // components in all.
        headers = new ArrayList<>(headersLabel.length);
        for (String label : headersLabel) {
            headers.add(new SearchGridHeader(label));
        }
        lbSort = createSortLabel();
        List<JComponent> comps = new ArrayList<>();
        comps.addAll(headers);
        comps.add(new DefaultGridHeader(lbSort, new CC().alignX("right")));
        return comps;
    }

    public void updateHeaders() {
        for (SearchGridHeader searchGridHeader : headers) {
            searchGridHeader.updateOrder(cardSearch, getEntityClass());
        }
    }

    public void setHeadersOrderVisible(boolean visible) {
        for (SearchGridHeader searchGridHeader : headers) {
            searchGridHeader.setOrderVisible(visible);
        }

    }

    @Override
    public List<AbstractGridComponent<?, T>> createGridRowComponents(T rowObj, int index) {
        // Copied into a new list so the subclass's list is untouched when the button cell is
        // appended as the last column, under the sort-label header.
        List<AbstractGridComponent<?, T>> gridComps = new ArrayList<>(createGridComps(rowObj, index));
        gridComps.add(createButtomsGridComp(this::buttonEditPressed, this::showDeleteConfirmMsg));
        return gridComps;
    }
    
    
    protected AbstractGridComponent<?, T> createButtomsGridComp(ActionButton<T> actionEdit, ActionButton<T> actionRemove) {
        return new EditRemoveGridCell<>(actionEdit, actionRemove);
    }

    public void showDeleteConfirmMsg(JButton btn, T obj) {
        if (ConfirmModal.confirmDelete(SwingUtilities.getWindowAncestor(this))) {
            delete(btn,obj);
        }
    }

    private void delete(JButton btn, T obj) {
        // Disabled while the delete runs so the same row cannot be deleted twice; finally
        // re-enables it whether or not the delete succeeded.
        btn.setEnabled(false);
        new TransactionalSwingWorker<Boolean, Void>() {
            @Override
            protected Boolean runInBackground() throws Exception {
                return cardSearch.createRepository().delete(obj);
            }

            @Override
            protected void done() {
                try {
                    get();
                    GridSearch.this.removeValue(obj);
                } catch (Exception e) {
                    new ConfirmModal(MainFrame.getInstance(), "Não foi possível excluir.")
                            .errorDetails(e)
                            .showModal();
                } finally {
                    btn.setEnabled(true);
                }
            }
        }.execute();
    }
    
    @Override
    public boolean removeValue(T obj) {
        // Adjusts the count only when the grid really held the row, e.g. a total of 25 becomes 24
        // after one delete.
        if(super.removeValue(obj)){
            cardSearch.setTotalRecords(cardSearch.getTotalRecords()-1);
            cardSearch.updateDataSize();
            return true;
        }
        return false;
    }

    public DefaultCardSearch<T> getCardSearch() {
        return cardSearch;
    }

    
    public void setCardSearch(DefaultCardSearch<T> cardSearch) {
        this.cardSearch = cardSearch;
    }
    
    private LB createSortLabel(){
        return new LB()
                .html("Ordenação")
                .fg(AppColors.LINK_COLOR)
                .icon(AppIcons.SORT_SMALL.icon())
                .hTextPos(SwingConstants.LEFT)
                .cursor(Cursor.HAND_CURSOR)
                .mouseListener(new OpenOrderingConfiguration());
    }
    
    private class OpenOrderingConfiguration extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // The last search is rerun after setVisible returns, so a changed ordering shows in
            // the results.
            new ModalOrdering<>(SwingUtilities.getWindowAncestor(e.getComponent()),getEntityClass()).setVisible(true);
            cardSearch.reloadLastSearch();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Shows every column's order badge while the pointer is on the link; on exit only the
            // first-ordered column's badge stays visible.
            setHeadersOrderVisible(true);
            lbSort.html("<u>Ordenação</u>");
        }

        @Override
        public void mouseExited(MouseEvent e) {
            setHeadersOrderVisible(false);
            lbSort.html("Ordenação");
        }
        
    }
    
    
}
