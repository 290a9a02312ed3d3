/*
 * A grid cell with stacked up/down arrow buttons that move its row's value one position within the
 * owning grid. It can also show a text label filled by a ValueExtractor. Whether an extractor was
 * given at construction decides the component's shape. Without one, only the button panel is
 * returned and label stays null. updateValue checks the same condition before touching label,
 * which keeps the two consistent. Each move asks the grid to place the stored value at the cell's
 * current index minus or plus one.
 */
package br.com.selreza.cobranca.xview.components.ordering;

import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ValueExtractor;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public class ChangeOrderCell<T> extends AbstractGridComponent<JPanel, T> {

	private T cellValue;
	private LB label;
	/**
	 * Null when the no-argument constructor is used. In that case no label is created and none is
	 * updated.
	 */
	private ValueExtractor<T, String> extractor;

	public ChangeOrderCell() {
	}

	public ChangeOrderCell(ValueExtractor<T, String> extractor) {
		this.extractor = extractor;
	}

	@Override
	public JPanel createComponent() {
		JPanel pUpDown = new JPanel(new BorderLayout(0, 0));
		pUpDown.setOpaque(false);
		pUpDown.add(createBtn(AppIcons.UP_BLACK_SMALL, (evt) -> {
			upAction();
		}), BorderLayout.NORTH);
		pUpDown.add(createBtn(AppIcons.DOWN_BLACK_SMALL, (evt) -> {
			downAction();
		}), BorderLayout.SOUTH);
		// Returning here leaves label null, which is why updateValue repeats the null check on
		// extractor.
		if (extractor == null)
			return pUpDown;
		label = new LB("");
		// The 15-pixel horizontal gap separates the arrow buttons on the west from the label in
		// the center.
		JPanel pText = new JPanel(new BorderLayout(15, 0));
		pText.setOpaque(false);
		pText.add(pUpDown, BorderLayout.WEST);
		pText.add(label, BorderLayout.CENTER);
		return pText;
	}

	private void upAction() {
		// For example, a row at index 2 asks for index 1. No range check is made here, so on the
		// first row -1 is passed, and what happens then rests with setValueIndex.
		getGridCell().getGrid().setValueIndex(cellValue, getGridCell().getIndex() - 1);
	}

	private void downAction() {
		// On the last row, the index passed is one past the end.
		getGridCell().getGrid().setValueIndex(cellValue, getGridCell().getIndex() + 1);
	}

	/**
	 * Gives both arrow buttons the same look: no opaque fill, the border hidden until the hover
	 * listener acts, and no keyboard focus.
	 */
	private JButton createBtn(AppIcons icon, ActionListener actionListener) {
		JButton btn = new JButton(icon.icon());
		btn.addActionListener(actionListener);
		btn.setOpaque(false);
		btn.setBorderPainted(false);
		btn.setBorder(new WebBorder(1).color(AppColors.BORDER_COLOR));
		btn.setBackground(AppColors.BORDER_COLOR);
		btn.setFocusable(false);
		btn.addMouseListener(new BorderPaintedOnMouseOverListener());
		return btn;
	}

	@Override
	public void updateValue(JPanel comp, T obj) {
		// The value is stored so the arrow actions move the object currently shown in this row.
		cellValue = obj;
		if (extractor != null)
			label.setText(extractor.extractValue(obj));
	}

	@Override
	protected CC createCompCC() {
		return new CC().alignX("center").grow();
	}

}
