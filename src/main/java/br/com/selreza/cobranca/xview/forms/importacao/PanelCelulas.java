/*
 * Lists the cells configured for an import model in a grid, with edit and remove actions on each
 * row and a placeholder message when the list is empty. Editing selects the cell in the form's
 * sheet panel, opens ModalCelulaImportacao with that cell's text, and writes the result back
 * through putCelula. Removal asks for confirmation; stored cells are deleted in a background
 * transaction before they leave the grid, and unsaved ones leave at once. The panel listens to the
 * grid's data changes to add or remove the placeholder label.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.entities.importlayout.CampoImportacao;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.GridDataChangedListener;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.forms.ModeloImportacaoForm;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.EditRemoveGridCell;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelCelulas extends JPanel implements GridDataChangedListener<CelulaImportacao> {

	private GridCelulas grid;
	private ModeloImportacaoForm form;
	private LB lbNoResults;

	public PanelCelulas(ModeloImportacaoForm form) {
		this.form = form;
		
		// The label is created before the panel registers as listener, so dataChanged always has
		// it ready to add.
		lbNoResults = createLbNoResults();
		grid = new GridCelulas();
		grid.addDataChangeListener(this);
		
		JScrollPane scroll = AppComps.createGridScroll(grid);
		scroll.setBorder(new EmptyBorder(0,0,0,0));
		JPanel panelCenter = new JPanel(new MigLayout(new LC().insets("0", "0", "0", "0").fill()));
		panelCenter.add(scroll, new CC().height("80:150").grow());
		
		setLayout(new BorderLayout(0,0));
		add(panelCenter, BorderLayout.CENTER);
	}
	
	private LB createLbNoResults() {
		return new LB()
				.fg(AppColors.DARK_TEXT_COLOR)
				.icon(AppIcons.WARNING_VERY_BIG.icon())
				.html("<p style=\"font-size:18px;\"><b>Nenhuma célula configurada para importação.</b></p>"
						+ "<p>&nbsp; Dê duplo clique nas células correspondentes ao <b><u>primeiro registro</u></b> na planilha modelo.</p>");
	}

	private class GridCelulas extends AbstractGrid<CelulaImportacao> {

		public GridCelulas() {
			// A double click has no row button, so it passes null; actionEdit does not use the
			// button.
			addDoubleClickListener(obj -> actionEdit(null, obj));
		}
		
		@Override
		public Collection<? extends JComponent> createHeaderComponents() {
			return Arrays.asList(	new DefaultGridHeader("Linha x Coluna", new CC().alignX("center")),
									new DefaultGridHeader("Tipo"),
									new DefaultGridHeader("Campos"),
									new DefaultGridHeader("")
							 );
		}

		@SuppressWarnings("unchecked")
		@Override
		public List<AbstractGridComponent<?, CelulaImportacao>> createGridRowComponents(CelulaImportacao rowObj, int index) {
			// Row and column are stored zero-based and shown one-based: linha 0 and coluna 2
			// display as "1X3". The fields column shows only the first campo.
			return Arrays.asList(
					new LabelCell<CelulaImportacao>(c -> (c.getLinha()+1)+"X"+(c.getColuna()+1) ).cc(new CC().alignX("center")),
					new LabelCell<CelulaImportacao>(c -> c.getTipo().toString() ),
					new LabelCell<CelulaImportacao>(c -> c.getCampos().get(0).toString()),
					new EditRemoveGridCell<CelulaImportacao>(
							this::actionEdit,
							this::actionRemove
					 )
			);
		}
		
		private void actionEdit(JButton btn, CelulaImportacao obj) {
			// Selecting the cell in the sheet panel also returns its text, which the modal uses as
			// the reference value.
			String refValue = form.getPanelSheet().select(obj.getLinha(), obj.getColuna());
			ModalCelulaImportacao modal = new ModalCelulaImportacao(MainFrame.getInstance(), form.getModelo());
			// The removeValue callback lets the modal drop this cell from the grid.
			modal.edit(obj, refValue, this::removeValue);
			modal.setVisible(true);
			// The result is read right after setVisible returns.
			obj = modal.getCelula();
			if (obj != null)		// regravou
				putCelula(obj);
		}

		private void actionRemove(JButton btn, CelulaImportacao obj) {
			if (	new ConfirmModal(MainFrame.getInstance(), 
						"Remover célula",
						"Tem certeza que deseja remover?")
						.warning()
						.showConfirm()	) {
				// An id above zero marks a stored cell that must be deleted from the database; any
				// other cell exists only in the grid.
				if (obj.getId() != null && obj.getId() > 0) {
					removeDatabase(obj, btn);
				} else {
					removeValue(obj);
				}
			}
		}

		private void removeDatabase(CelulaImportacao obj, JButton btn) {
			// The button stays disabled while the delete runs and is re-enabled in the finally
			// block.
			btn.setEnabled(false);
			new TransactionalSwingWorker<Boolean, Void>() {
				@Override
				protected Boolean runInBackground() throws Exception {
					return new BasicRepository<CelulaImportacao>().delete(obj);
				}
				
				@Override
				protected void done() {
					// get() rethrows a failed delete, so the row stays in the grid and an error
					// toast is shown.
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
	
	/**
	 * Linear search matching Integer row and column against the ints; returns null when no cell is
	 * configured there.
	 */
	public CelulaImportacao getCelula(int row, int col) {
		for (CelulaImportacao c : grid.getData()) {
			if (c.getLinha().equals(row) && c.getColuna().equals(col))
				return c;
		}
		return null;
	}
	
	public void select(int row, int col) {
	}

	public void putCelula(CelulaImportacao celula) {
		// updateValue returns false when the cell is not in the grid yet, and then the cell is
		// appended.
		if (! grid.updateValue(celula)){
			grid.addAll(Arrays.asList(celula));
		}
	}

	public void setData(List<CelulaImportacao> celulas) {
		grid.setData(celulas);
	}
	
	public List<CelulaImportacao> getData() {
		return grid.getData();
	}

	@Override
	public void dataChanged(List<CelulaImportacao> data) {
		// For an empty list, the placeholder spans every column, centred a quarter of the height
		// down.
		if (data.isEmpty())
			grid.add(lbNoResults, new CC().spanX().gapTop("25%").alignX("center"));
		else
			grid.remove(lbNoResults);
	}

	public void removeValue(CelulaImportacao removed) {
		grid.removeValue(removed);
	}
}
