/*
 * A header-less grid of OrderConfig rows. Each row is built from four cells: a bold 1-based
 * position label, the field description, an AscDescCell for direction, and a ChangeOrderCell
 * without an extractor for moving the row.
 */
package br.com.selreza.cobranca.xview.components.ordering;

import br.com.selreza.cobranca.xview.components.grid.AbstractGrid;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

public class OrderGrid extends AbstractGrid<OrderConfig<?>> {

	public OrderGrid() {
	}

	@Override
	public Collection<? extends JComponent> createHeaderComponents() {
		return Arrays.asList();
	}

	@Override
	public List<AbstractGridComponent<?, OrderConfig<?>>> createGridRowComponents(OrderConfig<?> rowObj, int index) {
		// The position text uses the index captured when the row is built, not data from the
		// config. For example, index 0 shows "1º".
		return Arrays.asList(
				new LabelCell<OrderConfig<?>>((obj)->((index+1)+"º")).lb(new LB().font(Font.BOLD)),
				new LabelCell<OrderConfig<?>>((obj)->(obj.getDescription())),
				new AscDescCell(),
				new ChangeOrderCell<>());
	}

}
