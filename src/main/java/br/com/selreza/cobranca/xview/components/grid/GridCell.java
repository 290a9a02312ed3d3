/*
 * Panel holding one row cell's component, created by its AbstractGridComponent manager, which is
 * linked back to this cell.
 */
package br.com.selreza.cobranca.xview.components.grid;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.weblaf.borders.ParcialBorder;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class GridCell<C extends JComponent, T> extends JPanel {

	private int index;
	private AbstractGrid<T> grid;
	private C comp;
	private T obj;
	private AbstractGridComponent<C, T> compManager;

	public GridCell(AbstractGridComponent<C, T> compManager) {
		this.compManager = compManager;
		compManager.setGridCell( this );
		comp = compManager.createComponent();
		setLayout( new MigLayout( new LC().fill().gridGapX( "15" ) ) );
		add( comp, compManager.createCompCC() );
		setBackground( AppColors.GRID_ROW_COLOR );
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index, AbstractGrid<T> grid) {
		this.index = index;
		this.grid = grid;
		// Even rows are opaque and show GRID_ROW_COLOR, giving stripes; with 3 rows, rows 0 and 1
		// get a bottom border and row 2, the last, gets none.
		setOpaque( index % 2 == 0 );
		if ( index < grid.getDataSize() - 1 ) {
			setBorder( new ParcialBorder().color( AppColors.BORDER_COLOR ).bottom() );
		} else {
			setBorder( null );
		}
		compManager.onSetIndex( index );
	}

	public AbstractGrid<T> getGrid() {
		return grid;
	}

	public void updateValue(T obj) {
		this.obj = obj;
		// The row object is stored before the manager redraws the component, so getRowObject
		// matches what is shown.
		compManager.updateValue( comp, obj );
	}

	public C getComp() {
		return comp;
	}

	public T getRowObject() {
		return obj;
	}
}
