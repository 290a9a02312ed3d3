/*
 * A modal dialog that lists an entity class's sort fields in an OrderGrid, where the user can
 * reorder them and flip their direction. addComponents reads the entity class from its first
 * argument and loads the configs from the OrderFieldsMapper for that class. It then wires the grid
 * so that every data change sends the grid's current list back to the mapper with false. The
 * "Definir como padrão" button sends the same list with true. Both callbacks use the mapper field
 * that addComponents assigns, so they depend on it having run first.
 */
package br.com.selreza.cobranca.xview.components.ordering;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.mappers.OrderFieldsMapper;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalOrdering<T extends BasicEntity> extends ModalDialog {
	private OrderGrid grid;
	private JButton btnSetDefault;
	private OrderFieldsMapper mapper;

	public ModalOrdering(Window owner, Class<T> clazz) {
		super(owner, "Ordenação dos registros", clazz);
		setResizable(false);
		getTitleLabel().icon(AppIcons.SORT_SMALL.icon());
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		// Precondition: compsArgs has at least one element, and that element is a Class. Otherwise
		// the array access or the cast in getBeanClass throws.
		Class<T> clazz = getBeanClass(compsArgs);
		mapper = OrderFieldsMapper.getMappedFor(clazz);
		List<OrderConfig<?>> data = mapper.getOrderConfigs();

		btnSetDefault = AppComps.createBtn("Definir como padrão", AppIcons.SAVE_WHITE, (evt) -> {
			setDefaults();
		});
		btnSetDefault.setFocusable(false);

		grid = new OrderGrid();
		grid.setData(data);
		// The changedData argument is not used; updateFieldsMapper reads grid.getData() instead.
		grid.addDataChangeListener((changedData) -> {
			updateFieldsMapper(changedData);
		});
		grid.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).bottom().top());
		// The grid takes the full remaining height and wraps, so the button lands alone on the
		// next row, right-aligned.
		contentPanel.setLayout(new MigLayout(new LC().fill().insetsAll("15").gridGapY("15")));
		contentPanel.add(grid, new CC().grow().height("100%").wrap());
		contentPanel.add(btnSetDefault, new CC().alignX("right"));

		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
	}

	private void updateFieldsMapper(List<OrderConfig<?>> data) {
		// The only difference from setDefaults is the false flag passed to the mapper.
		mapper.updateOrderConfigs(grid.getData(), false);
	}

	private Class<T> getBeanClass(Object[] compsArgs) {
		return (Class<T>) compsArgs[0];
	}

	private void setDefaults() {
		// Sends the same grid list as the change listener, but with true, then plays the button's
		// done effect.
		mapper.updateOrderConfigs(grid.getData(), true);
		AppComps.doneEfect(btnSetDefault);
	}

}
