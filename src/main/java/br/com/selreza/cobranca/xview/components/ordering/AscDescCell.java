/*
 * A grid cell whose button shows an OrderConfig's sort direction and flips it when clicked.
 * updateValue stores the row's config, and configure() derives the icon and text from it. A click
 * inverts the flag on that same stored object and then reconfigures the button. createComponent
 * must run before updateValue, because configure writes to the button field that createComponent
 * assigns.
 */
package br.com.selreza.cobranca.xview.components.ordering;

import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

public class AscDescCell extends AbstractGridComponent<JButton, OrderConfig<?>> {

	private OrderConfig<?> cellValue;
	private JButton btn;

	@Override
	public JButton createComponent() {
		btn = new JButton();
		// The click changes the shared OrderConfig in place, so any holder of the same object sees
		// the new direction.
		btn.addActionListener((evvt) -> {
			invert();
		});
		btn.setOpaque(false);
		btn.setBackground(AppColors.BORDER_COLOR);
		btn.setBorder(new WebBorder(1, 5, 1, 5).color(AppColors.BORDER_COLOR));
		btn.setBorderPainted(false);
		btn.setFocusable(false);
		btn.setForeground(AppColors.LINK_COLOR);
		btn.setHorizontalAlignment(SwingConstants.CENTER);
		btn.addMouseListener(new BorderPaintedOnMouseOverListener());
		return btn;
	}

	private void invert() {
		cellValue.setAsc(!cellValue.isAsc());
		configure();
	}

	@Override
	public void updateValue(JButton comp, OrderConfig<?> obj) {
		cellValue = obj;
		configure();
	}

	/**
	 * The icon and text come only from isAsc(). For example, true gives the up arrow with "Ordem
	 * crescente", and false gives the down arrow with "Ordem decrescente".
	 */
	private void configure() {
		boolean asc = cellValue.isAsc();
		btn.setIcon(asc?AppIcons.ARROW_UP_SMALL.icon():AppIcons.ARROW_DOWN_SMALL.icon());
		btn.setText(asc?"Ordem crescente":"Ordem decrescente");
	}

	@Override
	protected CC createCompCC() {
		// In MigLayout, "150!" fixes the minimum, preferred and maximum width at 150, so the
		// button keeps one width whichever label it shows.
		return new CC().alignX("right").width("150!").growY();
	}

}
