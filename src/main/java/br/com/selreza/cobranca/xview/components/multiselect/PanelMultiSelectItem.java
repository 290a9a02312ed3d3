/*
 * One row in a PanelMultiSelectItens list: a read-only text field showing the entity as formatted
 * by the AutoSearchFormatter, and a remove button that takes the row out of its parent container.
 */
package br.com.selreza.cobranca.xview.components.multiselect;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchFormatter;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Um simples item na lista do {@link PanelMultiSelectItens}.
 *
 * @param <T>
 */
class PanelMultiSelectItem<T extends BasicEntity> extends JPanel {

	private T obj;
	
	PanelMultiSelectItem(T obj, AutoSearchFormatter<T> formatter) {
		this.obj = obj;
		JButton btnRemove = AppComps.btnIcon("Remover", AppIcons.DELETE_GRAY, e -> remove());
		JTextField tf = new JTextField(formatter.format(obj));
		tf.setFocusable(false);
		tf.setEditable(false);
		tf.setBorder(new EmptyBorder(0, 5, 0, 0));
		tf.setMinimumSize(new Dimension(0, 0));
		// With a zero preferred size the field's width comes from the layout, not from the text
		// length, so long text does not widen the row.
		tf.setPreferredSize(new Dimension(0, 0));  //QUEBRA O AUTO SIZE
		btnRemove.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		setLayout(new BorderLayout(0, 0));
		setBorder(new ParcialBorder().bottom().color(AppColors.BORDER_COLOR));
		
		add(tf, BorderLayout.CENTER);
		add(btnRemove, BorderLayout.EAST);
	}
	
	/**
	 * The owning list reads its objects from its child components, so removing this row also drops
	 * its entity from getObjects().
	 */
	private void remove() {
		Container parent = getParent();
		parent.remove(this);
		parent.revalidate();
	}
	
	T getObj() {
		return obj;
	}
	
}
