/*
 * Lays out a list of row objects as a grid under a header row, using MigLayout with a wrap after
 * each row's last column. Subclasses supply the header components and, for each row,
 * AbstractGridComponent managers. Each manager is wrapped in a GridCell panel and kept in
 * gridRowsComponents, keyed by the row object. When the grid is selectable, a check box column is
 * put first in the header and in every row, and cell 0 of each row is read to find the selected
 * rows. The methods that change rows keep data, that map and the panel's children in step and
 * notify the select and data-change listeners.
 */
package br.com.selreza.cobranca.xview.components.grid;

import br.com.selreza.cobranca.xview.components.grid.cellcomps.CheckBoxCell;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class AbstractGrid<T> extends JPanel {

	private final List<JComponent> headerComponents;
	/**
	 * Keyed by the row objects themselves, so equals and hashCode of T decide row identity; equal
	 * objects share one entry and the later row's cells replace the earlier ones.
	 */
	private final Map<T, List<GridCell<?, T>>> gridRowsComponents;
	private final List<T> data;

	private List<GridDataChangedListener<T>> dataChangeListeners;
	private List<GridSelectListener<T>> selectListeners;
	private List<GridDoubleClickListener<T>> doubleClickedListeners;
	private boolean selectable;

	public abstract Collection<? extends JComponent> createHeaderComponents();

	public abstract List<AbstractGridComponent<?, T>> createGridRowComponents(T obj, int index);

	public AbstractGrid() {
		this( false );
	}

	public AbstractGrid(boolean selectable) {
		headerComponents = new ArrayList<JComponent>();
		gridRowsComponents = new HashMap<>();
		data = new ArrayList<>();
		dataChangeListeners = new ArrayList<>();
		selectListeners = new ArrayList<>();
		doubleClickedListeners = new ArrayList<>();
		this.selectable = selectable;
		// createHeaderComponents is called inside this constructor, before subclass field
		// initializers have run, so it must not rely on subclass fields.
		createHeaders();

		setOpaque( false );
		setLayout( new MigLayout( new LC().insets( "1", "0", "0", "0" ).gridGap( "0", "0" ).fillX() ) );
		addHeaderComponents( headerComponents );
	}

	private void createHeaders() {
		List<JComponent> comps = new ArrayList<>( createHeaderComponents() );
		if ( selectable ) {
			JCheckBox ckb = new JCheckBox();
			ckb.addActionListener( evt -> selectedAll( ckb.isSelected() ) );
			// The select-all box goes first so it lines up with the check box cell inserted at
			// index 0 of each row.
			comps.add( 0, new DefaultGridHeader( ckb, new CC().alignX( "center" ).alignY( "center" ) ) );
		}
		headerComponents.addAll( comps );
	}

	private List<AbstractGridComponent<?, T>> getRowComponents(T obj, int index) {
		List<AbstractGridComponent<?, T>> rowComps = new ArrayList<>( createGridRowComponents( obj, index ) );
		if ( selectable ) {
			// Inserted at 0 because the selection code reads each row's first cell as its check
			// box.
			rowComps.add( 0, new CheckBoxCell( b -> {
				dispatchSelectListeners();
			} ) );
		}
		return rowComps;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void selectedAll(boolean select) {
		if ( !selectable ) {
			throw new RuntimeException( "Grid not selectable!" );
		}
		for ( T t : data ) {
			List<GridCell<?, T>> rowComps = gridRowsComponents.get( t );
			if ( rowComps == null || rowComps.isEmpty() ) {
				continue;
			}
			GridCell<?, T> checkCell = rowComps.get( 0 );
			JComponent comp = checkCell.getComp();
			if ( comp instanceof JCheckBox ) {
				( ( JCheckBox ) comp ).setSelected( select );
			}
		}
		// Listeners are notified once after all boxes are set, not once per row.
		dispatchSelectListeners();
	}

	private synchronized void dispatchSelectListeners() {
		// Returns before getSelectedData, which would throw on a non-selectable grid, and skips
		// the scan when nobody listens.
		if ( !selectable || selectListeners.isEmpty() ) {
			return;
		}
		List<T> selectedData = getSelectedData();
		for ( GridSelectListener<T> l : selectListeners ) {
			l.onSelectChange( selectedData );
		}
	}

	public void addDoubleClickListener(GridDoubleClickListener<T> listener) {
		doubleClickedListeners.add( listener );
	}

	private synchronized void dispatchDoubleClickListeners(T rowObj) {
		if ( doubleClickedListeners.isEmpty() ) {
			return;
		}
		for ( GridDoubleClickListener<T> l : doubleClickedListeners ) {
			l.onDoubleClicked( rowObj );
		}
	}

	public void addSelectListener(GridSelectListener<T> listener) {
		selectListeners.add( listener );
	}

	protected void addHeaderComponents(List<JComponent> headerComponents) {
		int colIndex = 0;
		for ( JComponent comp : headerComponents ) {
			add( comp, getGridRowCC( colIndex++, headerComponents.size() ) );
		}
	}

	protected CC getGridRowCC(int collIndex, int maxCols) {
		CC cc = new CC().grow();
		// For 4 columns on a selectable grid, column 0 gets split(2) and a fixed 35 px width so
		// the check box shares its cell with the next component, and column 3 spans and wraps to
		// end the row.
		if ( collIndex == maxCols - 1 ) {
			cc = cc.spanX().wrap();
		}
		if ( selectable && collIndex == 0 ) {
			cc = cc.split( 2 ).width( "35!" ).gapRight( "0" );
		}
		return cc;
	}

	public List<T> getData() {
		// Returns a copy, so callers cannot change the grid's rows through it.
		return new ArrayList<>( data );
	}

	public List<T> getSelectedData() {
		if ( !selectable ) {
			throw new RuntimeException( "Grid not selectable!" );
		}
		List<T> selecteds = new ArrayList<>();
		for ( T t : data ) {
			List<GridCell<?, T>> rowComps = gridRowsComponents.get( t );
			if ( rowComps == null || rowComps.isEmpty() ) {
				continue;
			}
			GridCell<?, T> checkCell = rowComps.get( 0 );
			JComponent comp = checkCell.getComp();
			if ( comp instanceof JCheckBox && ( ( JCheckBox ) comp ).isSelected() ) {
				selecteds.add( t );
			}
		}
		return selecteds;
	}

	public void setData(List<T> data) {
		this.data.clear();
		gridRowsComponents.clear();
		removeGridComponents();
		// Fires with an empty selection, since data was just cleared, before the new rows are
		// added.
		dispatchSelectListeners();
		addAll( data );
	}

	public void addAll(List<T> data) {
		// Rows are built before data grows, so createGridRows numbers them from the current row
		// count.
		createGridRows( data );
		this.data.addAll( data );
		revalidate();
		repaint();
		dispatchDataChangeListeners();
	}

	protected void removeGridComponents() {
		for ( Component comp : getComponents() ) {
			// Header components stay; every row cell is removed.
			if ( !headerComponents.contains( comp ) ) {
				remove( comp );
			}
		}
	}

	public void setValueIndex(T obj, int index) {
		List<T> newData = new ArrayList<>( data );
		if ( !newData.remove( obj ) ) {
			return;
		}
		// Out-of-range indexes wrap: with [a,b,c], moving a to -1 gives [b,c,a] and moving c to 3
		// gives [c,a,b]; the grid is then rebuilt through setData.
		newData.add( index < 0 ? data.size() - 1 : index >= data.size() ? 0 : index, obj );
		setData( newData );
	}

	public boolean removeValues(List<T> data) {
		// ret becomes false if any object was absent; select listeners are notified once in every
		// case, data-change listeners only if at least one row was removed.
		boolean ret = true, changed = false;
		for ( T t : data ) {
			if ( !removeValue( t, false, false ) ) {
				ret = false;
			} else {
				changed = true;
			}
		}
		dispatchSelectListeners();
		if ( changed ) {
			dispatchDataChangeListeners();
		}
		return ret;
	}

	public boolean removeValue(T obj) {
		return removeValue( obj, true, true );
	}

	private boolean removeValue(T obj, boolean dispatchSelectListener, boolean dispatchDataChanged) {
		if ( !data.contains( obj ) ) {
			return false;
		}
		for ( GridCell<?, T> gridCell : gridRowsComponents.get( obj ) ) {
			remove( gridCell );
		}
		data.remove( obj );
		gridRowsComponents.remove( obj );
		// Renumbering refreshes the striping and bottom borders of the rows that follow the
		// removed one.
		updateAllIndex();
		revalidate();
		repaint();
		if ( dispatchSelectListener ) {
			dispatchSelectListeners();
		}
		if ( dispatchDataChanged ) {
			dispatchDataChangeListeners();
		}
		return true;
	}

	protected void updateAllIndex() {
		int index = 0;
		for ( T rowObj : data ) {
			List<GridCell<?, T>> cells = gridRowsComponents.get( rowObj );
			for ( GridCell<?, T> gridCell : cells ) {
				gridCell.setIndex( index, this );
			}
			index++;
		}
	}

	public boolean updateValue(T obj) {
		List<GridCell<?, T>> comps = gridRowsComponents.get( obj );
		if ( comps == null ) {
			return false;
		}
		for ( GridCell<?, T> gridCell : comps ) {
			gridCell.updateValue( obj );
		}
		// False when the object has no row or the row has no cells.
		return comps.size() > 0;
	}

	@SuppressWarnings( "unchecked" )
	protected void createGridRows(List<T> objs) {
		// Equals data.size(), so new rows continue numbering after the existing ones.
		int index = data.isEmpty() ? 0 : data.size();
		for ( T obj : objs ) {
			List<AbstractGridComponent<?, T>> gridComps = getRowComponents( obj, index );
			List<GridCell<?, T>> rowComps = new ArrayList<>();
			for ( AbstractGridComponent<?, T> gridComp : gridComps ) {
				rowComps.add( new GridCell( gridComp ) );
			}
			gridRowsComponents.put( obj, rowComps );
			// Fills the new components from the row object before they are added to the panel.
			updateValue( obj );
			addGridRowComponents( obj, index, rowComps );
			index++;
		}
	}

	protected void addGridRowComponents(T obj, int index, List<GridCell<?, T>> rowComps) {
		int colIndex = 0;
		for ( GridCell<?, T> gridCellComponent : rowComps ) {
			gridCellComponent.setIndex( index, this );
			add( gridCellComponent, getGridRowCC( colIndex++, rowComps.size() ) );
			gridCellComponent.addMouseListener( new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					// Fires on the second press of a left double-click on the cell panel, passing
					// the row object captured for this row.
					if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 ) {
						dispatchDoubleClickListeners( obj );
					}
				}
			} );
		}
	}

	public int getDataSize() {
		return data.size();
	}

	public T getValue(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getDataSize() minus 1.
		return data.get( index );
	}

	public List<GridDataChangedListener<T>> getDataChangeListeners() {
		return dataChangeListeners;
	}

	public void addDataChangeListener(GridDataChangedListener<T> listener) {
		synchronized ( dataChangeListeners ) {
			dataChangeListeners.add( listener );
		}
	}

	private void dispatchDataChangeListeners() {
		synchronized ( dataChangeListeners ) {
			if ( dataChangeListeners != null ) {
				for ( GridDataChangedListener<T> l : dataChangeListeners ) {
					// Each listener gets its own copy of the rows.
					l.dataChanged( new ArrayList<>( data ) );
				}
			}
		}
	}
}
