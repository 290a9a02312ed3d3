/*
 * Shows the fields of an export cell in a grid: each row has a reorderable field name, its prefix,
 * and edit and remove buttons. Field names are resolved through NameBindingUtils against the class
 * passed to the constructor. Removing a row that was never saved just drops it. Removing a saved
 * row asks for confirmation, deletes it in a background transaction, and then drops it. getData
 * renumbers ordem by grid position, so the order set through ChangeOrderCell is the one that gets
 * stored.
 */
package br.com.selreza.cobranca.xview.forms.exportacao;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.exportlayout.CampoExportacao;
import br.com.selreza.cobranca.namesbinding.NameBindingUtils;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.components.ordering.ChangeOrderCell;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class GridCamposExportacao extends AbstractGrid<CampoExportacao> {
	private static final Logger LOGGER = Logger.getLogger(GridCamposExportacao.class);

	private EditRemoveGridCell.ActionButton<CampoExportacao> actionEdit;
	/**
	 * This is the bean class that field identifiers are resolved against for display.
	 */
	private Class<?> clazz;

	public GridCamposExportacao(EditRemoveGridCell.ActionButton<CampoExportacao> actionEdit, Class<?> clazz) {
		this.actionEdit = actionEdit;
		this.clazz = clazz;
		// A double-click does the same as the edit button, passing null as the button, and does
		// nothing when no edit action was supplied.
		addDoubleClickListener(obj -> {
			if(this.actionEdit != null) {
				this.actionEdit.action(null, obj);
			}
		});
	}

	@Override
	public Collection<? extends JComponent> createHeaderComponents() {
		return Arrays.asList(AppComps.gridHeader("Campo"), AppComps.gridHeader("Prefixo"));
	}

	@Override
	public List<AbstractGridComponent<?, CampoExportacao>> createGridRowComponents(CampoExportacao rowObj, int index) {
		return Arrays.asList(
				new ChangeOrderCell<CampoExportacao>(this::getName),
				new LabelCell<CampoExportacao>(CampoExportacao::getPrefixo),
				new EditRemoveGridCell<CampoExportacao>(actionEdit, this::remove)
			);
	}

	private String getName(CampoExportacao o) {
		return NameBindingUtils.getName(clazz, o.getCampo());
	}

	private void remove(JButton btn, CampoExportacao campo) {
		// An id of null or 0 means the field was never saved, so it leaves the grid at once
		// without a confirmation.
		if(campo.getId() == null || campo.getId().equals(0l)) {
			removeValue(campo);
			return;
		}
		if(!ConfirmModal.confirmDelete(SwingUtilities.getWindowAncestor(this))) {
			return;
		}
		btn.setEnabled(false);
		new TransactionalSwingWorker<Void, Void>() {
			@Override
			protected Void runInBackground() throws Exception {
				new BasicRepository<CampoExportacao>().delete(campo);
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
					// After a successful delete, the field is also taken out of its cell's campos
					// collection so the in-memory cell matches the database.
					campo.getCelula().getCampos().remove(campo);
				} catch (Exception e) {
					LOGGER.error("Error ao remover campo: " + e.getMessage(), e);
				} finally {
					btn.setEnabled(true);
					// The row leaves the grid whether or not the delete succeeded; a failure is
					// only logged.
					removeValue(campo);
				}
			}
		}.execute();
	}

	@Override
	public List<CampoExportacao> getData() {
		// Renumbering runs on each call. For example, rows shown in the order B, A, C get ordem 0,
		// 1 and 2.
		List<CampoExportacao> list = super.getData();
		int i = 0;
		for (CampoExportacao c : list) {
			c.setOrdem(i++);
		}
		return list;
	}

}
