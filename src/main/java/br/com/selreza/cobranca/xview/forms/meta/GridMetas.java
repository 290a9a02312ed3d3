/*
 * Shows metas as rows with a value column, a column chosen by the subclass, and edit and remove
 * buttons, plus a centered message when the list is empty. Subclasses supply the header text, the
 * row text and the dialog used for editing. An edit changes only the in-memory data, prompts the
 * user to save, and then re-sorts the rows by the metas' natural order. Removing a row whose id is
 * positive deletes it from the database in a background worker. A row without one is dropped from
 * the grid directly.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.meta.Meta;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.GridDataChangedListener;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

public abstract class GridMetas<T extends Meta> extends AbstractGrid<T>
		implements
			GridDataChangedListener<T> {

	private LB lbNoResults = new LB().fg(AppColors.DARK_TEXT_COLOR)
			.icon(AppIcons.INFO_VERY_BIG.icon()).hAlign(SwingConstants.CENTER)
			.html("<p style=\"font-size:18px;\"><b>Nenhum item para ser exibido.</b></p>"
					+ "<p>&nbsp; Não existem metas vinculadas.</p>");

	protected abstract ModalMeta<T> newModal(Window owner);

	protected abstract String headerLabel();

	public abstract String rowLabel(T meta);

	/**
	 * The empty message is added at once because no data exists yet. Listening to its own data
	 * changes keeps that message in step later.
	 */
	public GridMetas() {
		addNoResultsLabel();
		addDataChangeListener(this);
		// Double-click passes a null button because actionEdit does not use it.
		addDoubleClickListener(obj -> actionEdit(null, obj));
	}

	@Override
	public Collection<? extends JComponent> createHeaderComponents() {

		return Arrays.asList(new DefaultGridHeader("Valor"),
				new DefaultGridHeader(headerLabel()));
	}

	@Override
	public List<AbstractGridComponent<?, T>> createGridRowComponents(T rowObj,
			int index) {

		return Arrays.asList(

				new LabelCell<>(p -> p.getValor().toFormattedString()),

				new LabelCell<>(this::rowLabel),

				new EditRemoveGridCell<>(this::actionEdit, this::actionRemove));
	}

	@Override
	public void dataChanged(List<T> data) {
		// The label comes out on every change and goes back in only for an empty list, so it never
		// sits beside rows.
		remove(lbNoResults);

		if (data.isEmpty()) {
			addNoResultsLabel();
		}
	}

	private void addNoResultsLabel() {
		// Spans all columns and starts a quarter of the way down, growing up to 800 wide.
		add(lbNoResults,
				new CC().spanX().gapTop("25%").growX().maxWidth("800"));
	}

	private void actionEdit(JButton btn, T obj) {

		// A null result means the dialog was closed without confirming, and the row stays as it
		// was.
		obj = editMeta(obj);

		if (obj != null) {
			updateValue(obj);

			new Toaster(MainFrame.getInstance()).type(ToasterType.INFO)
					.msg("Meta alterada! \n"
							+ "Clique em 'Salvar' para efetivar.")
					.show();

			// sort data
			List<T> data = getData();
			// Sorting relies on Meta being Comparable, so an edited value can move its row to a
			// new position.
			Collections.sort(data);
			setData(data);
		}
	}

	/**
	 * Opens a dialog prefilled with obj. After setVisible returns, getMeta copies the form fields
	 * back into that same instance, or yields null if the dialog was closed.
	 */
	public T editMeta(T obj) {
		ModalMeta<T> modal = newModal(MainFrame.getInstance());
		modal.setMeta(obj);
		modal.setVisible(true);
		return modal.getMeta();
	}

	private void actionRemove(JButton btn, T obj) {
		if (ConfirmModal.confirmDelete(MainFrame.getInstance())) {
			// A null or non-positive id marks a meta that was never saved, so only the grid entry
			// needs dropping.
			if (obj.getId() != null && obj.getId() > 0) {
				removeDatabase(obj, btn);
			} else {
				removeValue(obj);
			}
		}
	}

	private void removeDatabase(final T obj, JButton btn) {
		// The button stays disabled while the worker runs, which prevents a second delete of the
		// same row.
		btn.setEnabled(false);

		new TransactionalSwingWorker<Boolean, Void>() {

			@Override
			protected Boolean runInBackground() throws Exception {
				return new BasicRepository<T>().delete(obj);
			}

			@Override
			protected void done() {
				try {
					get();
					removeValue(obj);
				} catch (Exception e) {
					new Toaster(MainFrame.getInstance()).showError(e);
				} finally {
					// The finally block re-enables the button after either success or error.
					btn.setEnabled(true);
				}
			}
		}.execute();
	}
}
