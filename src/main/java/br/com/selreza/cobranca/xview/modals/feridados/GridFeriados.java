/*
 * Shows holidays in a grid owned by the holiday list dialog, one row per Feriado with its
 * formatted date, type, description, and edit and remove buttons. Editing opens a ModalFeriado
 * parented to that dialog, either from the row button or by double-click; the modal then saves and
 * reloads the list itself. Removal asks for confirmation, deletes the entity on a background
 * worker, and drops the row only after the delete returns.
 */
package br.com.selreza.cobranca.xview.modals.feridados;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.Feriado;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

public class GridFeriados extends AbstractGrid<Feriado> {


    /**
     * Owner dialog, used as parent for the edit modal and the delete confirmation.
     */
    private final ModalListFeriados modalFeriados;

    public GridFeriados(ModalListFeriados modal) {
        this.modalFeriados = modal;
        // A double-click has no button to pass, so it sends null; actionEdit never reads the
        // button.
        addDoubleClickListener(f -> actionEdit(null, f));
    }

    @Override
    public Collection<? extends JComponent> createHeaderComponents() {
        // Three headers for four row cells, because the edit/remove cell has no title.
        return Arrays.asList(
                new DefaultGridHeader("Feriado"),
                new DefaultGridHeader("Tipo"),
                new DefaultGridHeader("Descrição")
        );
    }

    @Override
    public List<AbstractGridComponent<?, Feriado>> createGridRowComponents(Feriado rowObj, int index) {
        return Arrays.asList(
                new LabelCell<>(f -> f.getTipo().format(f)),
                new LabelCell<>(f -> f.getTipo().toString()),
                new LabelCell<>(f -> f.getDescricao()),
                new EditRemoveGridCell<>(this::actionEdit, this::actionRemove)
        );
    }

    private void actionEdit(JButton btn, Feriado obj) {
        ModalFeriado modal = new ModalFeriado(modalFeriados);
        modal.edit(obj);
        modal.setVisible(true);
    }

    private void actionRemove(JButton btn, Feriado obj) {
        if (ConfirmModal.confirmDelete(modalFeriados)) {
            // Stays disabled until done() runs, so a second click cannot start another delete of
            // the same row meanwhile.
            btn.setEnabled(false);
            new TransactionalSwingWorker<Boolean, Void>() {

                @Override
                protected Boolean runInBackground() throws Exception {
                    return new BasicRepository<>().delete(obj);
                }

                @Override
                protected void done() {
                    try {
                        get();
                        removeValue(obj);
                    } catch (Exception e) {
                        new Toaster(MainFrame.getInstance()).showError(e);
                    } finally {
                        btn.setEnabled(true);
                    }
                }
            }.execute();
        }
    }
}
