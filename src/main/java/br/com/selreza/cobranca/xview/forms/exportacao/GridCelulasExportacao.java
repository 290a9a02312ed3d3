/*
 * Lists the columns of an export model in a grid: each row has a reorderable column name, its
 * bound field names, its limit, and edit and remove buttons. Editing builds a fresh
 * ModeloExportacao from the owning form's current state and opens ModalCelulaExportacao on it. If
 * the modal returns a cell, that row is updated. Removal always asks for confirmation. A saved
 * cell is deleted in a background transaction and leaves the grid only after the delete succeeds.
 * getData rewrites ordem to match the displayed order.
 */
package br.com.selreza.cobranca.xview.forms.exportacao;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.components.ordering.ChangeOrderCell;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.forms.ModeloExportacaoForm;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class GridCelulasExportacao extends AbstractGrid<CelulaExportacao> {

	/**
	 * The owning form supplies the bean class used to name fields and the current model state used
	 * when editing.
	 */
	private ModeloExportacaoForm modeloExpForm;
	
	public GridCelulasExportacao(ModeloExportacaoForm modeloExpForm) {
		this.modeloExpForm = modeloExpForm;
		// A double-click opens the same editor as the edit button; actionEdit does not use its
		// button argument, so null is fine.
		addDoubleClickListener(obj -> actionEdit(null, obj));
	}

	@Override
	public Collection<? extends JComponent> createHeaderComponents() {
		// The fourth header is empty because that column holds the edit and remove buttons.
		return Arrays.asList(
				AppComps.gridHeader("Nome coluna"),
				AppComps.gridHeader("Campos"),
				AppComps.gridHeader("Limite"),
				AppComps.gridHeader("")
			);
	}

	@Override
	public List<AbstractGridComponent<?, CelulaExportacao>> createGridRowComponents(CelulaExportacao rowObj, int index) {
		return Arrays.asList(
				new ChangeOrderCell<CelulaExportacao>(c -> c.getNomeColuna()),
				new LabelCell<CelulaExportacao>(this::formatNomeCampos).limit(0),
				new LabelCell<CelulaExportacao>(c -> c.getLimite() + ""),
				new EditRemoveGridCell<CelulaExportacao>(this::actionEdit, this::actionRemove)
			);
	}

	private String formatNomeCampos(CelulaExportacao c) {
		// Names are joined with <br>. Only a multi-name result is wrapped in html so that Swing
		// renders the line breaks: "a<br>b" becomes "<html>a<br>b</html>", while a single name
		// stays plain text.
		String ret =  c.getNomeCampos(modeloExpForm.getBeanClass(), "<br>");
		return ret.contains("<br>") ? "<html>" + ret + "</html>" : ret;
	}
	
	private void actionEdit(JButton btn, CelulaExportacao obj) {
		//obter o modelo do formulário
		ModeloExportacao modelo = new ModeloExportacao();
		// The model is filled from the form instead of the saved entity, so the modal sees edits
		// that have not been saved yet.
		modeloExpForm.populateObject(modelo);
		
		ModalCelulaExportacao modal = new ModalCelulaExportacao(MainFrame.getInstance(), modelo);
		modal.edit(obj);
		modal.setVisible(true);
		
		// getCelula is read after the modal is shown, and a null result leaves the row unchanged.
		obj = modal.getCelula();
		if(obj != null) {
			// The change lives only in the grid until the model itself is saved, which the toast
			// reminds the user of.
			updateValue(obj);
			new Toaster(MainFrame.getInstance())
				.type(ToasterType.INFO)
				.msg("Campo alterado! \nSalve o modelo de exportação para efetivar a alteração.")
				.show();
		}
	}
	
	private void actionRemove(JButton btn, CelulaExportacao obj) {
		if(!ConfirmModal.confirmDelete(SwingUtilities.getWindowAncestor(this))) {
			return;
		}
		// Only a positive id is treated as saved; a cell with a null or zero id is just dropped
		// from the grid.
		if(obj.getId() != null && obj.getId() > 0) {
			removeDatabase(obj, btn);
		} else {
			removeValue(obj);
		}
	}
	
	private void removeDatabase(CelulaExportacao obj, JButton btn) {
		btn.setEnabled(false);
		new TransactionalSwingWorker<Boolean, Void>() {
			@Override
			protected Boolean runInBackground() throws Exception {
				return new BasicRepository<CelulaExportacao>().delete(obj);
			}
			@Override
			protected void done() {
				try {
					get();
					// The row is removed only if get() completes without an exception. On failure
					// the error is toasted and the row stays in the grid.
					removeValue(obj);
				} catch (Exception e) {
					new Toaster(MainFrame.getInstance()).showError(e);
				} finally {
					btn.setEnabled(true);
				}
			}
		}.execute();
	}
	
	@Override
	public List<CelulaExportacao> getData() {
		// Positions are reassigned on each call. For example, three displayed cells get ordem 0, 1
		// and 2 from top to bottom.
		List<CelulaExportacao> list = super.getData();
		int i = 0;
		for (CelulaExportacao c : list) {
			c.setOrdem(i++);
		}
		return list;
	}
	
}
