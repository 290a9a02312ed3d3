/*
 * Lists the registered unit situations in a non-resizable modal with a delete button on each row.
 * show loads the records on a background worker. When it is done, it opens the modal, shows a
 * notice if there are no records, or shows an error dialog if loading failed. The loaded list
 * reaches the grid through the extra constructor argument that addComponents reads. Each delete
 * runs on its own worker and removes its row only after the repository call returns.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.SituacaoUnidadeRepository;
import br.com.selreza.cobranca.entities.SituacaoUnidade;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ButtomCell;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.resources.AppColors;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalSituacaoUnidade extends ModalDialog {

	public static void show(Window owner) {
		new TransactionalSwingWorker<List<SituacaoUnidade>, Void>() {

			@Override
			protected List<SituacaoUnidade> runInBackground() throws Exception {
				SituacaoUnidadeRepository repo = new SituacaoUnidadeRepository();
				// Runs on the worker thread. done reads the returned list back through get.
				return repo.searchByString("", 0);
			}

			@Override
			protected void done() {
				try {
					// get rethrows any failure from runInBackground, which the catch below turns
					// into an error dialog.
					List<SituacaoUnidade> data = get();
					// With no records the modal is never opened, and the user only sees a notice.
					if (data.isEmpty()) {
						new ConfirmModal(owner, "Aviso", "Não existem situações de unidades cadastradas.").showModal();
						return;
					}
					new ModalSituacaoUnidade(owner, data).setVisible(true);
				} catch (Exception e) {
					new ConfirmModal(owner, "Não foi possível carregar os registros!").errorDetails(e).showModal();
				}
			}
		}.execute();
	}

	private ModalSituacaoUnidade(Window owner, List<SituacaoUnidade> data) {
		// The list passed to the superclass is what addComponents reads back as compsArgs[0].
		super(owner, "Situação Unidade", data);
		setResizable(false);
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		Grid grid = new Grid();
		grid.setData((List<SituacaoUnidade>) compsArgs[0]);
		contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").fill()));
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.setOpaque(true);
		// The grid is at least 400 by 300 pixels and grows with the dialog content.
		contentPanel.add(grid, new CC().minWidth("400").minHeight("300").grow());
	}

	private class Grid extends AbstractGrid<SituacaoUnidade> {

		@Override
		public Collection<? extends JComponent> createHeaderComponents() {
			// The grid has no header row.
			return Collections.emptyList();
		}

		@Override
		public List<AbstractGridComponent<?, SituacaoUnidade>> createGridRowComponents(SituacaoUnidade rowObj,
				int index) {
			// Each row shows the situation's description, with a delete button aligned to the
			// right.
			return Arrays.asList(
					new LabelCell<SituacaoUnidade>(o -> o.getDescricao()),
					new ButtomCell<SituacaoUnidade>(this::remove).deleteMode().cc(new CC().alignX("right")));
		}

		private void remove(JButton btn, SituacaoUnidade obj) {
			// The button stays disabled while the delete runs, which blocks a second click on the
			// same row. The finally block enables it again whether the delete worked or not.
			btn.setEnabled(false);
			new TransactionalSwingWorker<SituacaoUnidade, Void>() {

				@Override
				protected SituacaoUnidade runInBackground() throws Exception {
					new SituacaoUnidadeRepository().delete(obj);
					return obj;
				}

				@Override
				protected void done() {
					try {
						// The row leaves the grid only after the repository delete succeeded. On
						// failure the row stays and an error dialog opens over this modal.
						removeValue(get());
					} catch (Exception e) {
						new ConfirmModal(ModalSituacaoUnidade.this, "Não foi possível excluir este registro!")
								.errorDetails(e).showModal();
					} finally {
						btn.setEnabled(true);
					}
				}
			}.execute();
		}

	}

}
