/*
 * Creates and refreshes one cell's component: GridCell calls createComponent once when built,
 * updateValue on each row refresh, and onSetIndex on every renumbering.
 */
package br.com.selreza.cobranca.xview.components.grid;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

public abstract class AbstractGridComponent<C extends JComponent, T> {

	private GridCell<C, T> gridCell;

	public abstract C createComponent();

	public abstract void updateValue(C comp, T obj);

	protected CC createCompCC() {
		return new CC();
	}
	
	public GridCell<C, T> getGridCell() {
		return gridCell;
	}

	public void setGridCell(GridCell<C, T> gridCell) {
		this.gridCell = gridCell;
	}

	protected void onSetIndex(int index) {}
}
