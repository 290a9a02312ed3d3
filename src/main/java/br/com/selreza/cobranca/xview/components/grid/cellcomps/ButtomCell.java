/*
 * Grid cell that shows one JButton and, on click, passes the button and the row object last given
 * to updateValue to an ActionButton callback. createComponent returns the same button instance
 * every time, and customize, deleteMode and editMode change that button in place.
 */
package br.com.selreza.cobranca.xview.components.grid.cellcomps;

import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.WebBorder;

import javax.swing.JButton;

import net.miginfocom.layout.CC;

public class ButtomCell<T> extends AbstractGridComponent<JButton, T>{

	private JButton btn = new JButton();
	private CC cc = new CC();
	/**
	 * Set only by updateValue, so until the first call the listener passes null as the row object.
	 */
	private T rowObj;
	
	public ButtomCell(ActionButton<T> action) {
		this("",action);
	}
	
	public ButtomCell(String text, ActionButton<T> action) {
		btn.setText(text);
		// Reads rowObj at click time rather than at construction, so the callback gets whichever
		// row was last bound to this cell.
		btn.addActionListener(e -> action.action(btn, rowObj));
		btn.setBorder(new WebBorder(1, 1, 1, 4));
	}
	
	
	public ButtomCell<T> customize(ButtonCustomize c){
		c.customize(btn);
		return this;
	}
	
	public ButtomCell<T> cc(CC cc) {
		this.cc = cc;
		return this;
	}
	
	public ButtomCell<T> deleteMode(){
		btn.setIcon(AppIcons.DELETE_GRAY.icon());
		btn.setOpaque(false);
		btn.setFocusable(false);
		btn.setBackground(AppColors.BORDER_COLOR);
		btn.setToolTipText("Excluir");
		btn.setBorderPainted(false);
		// Each call to deleteMode adds another instance of this listener.
		btn.addMouseListener(new BorderPaintedOnMouseOverListener());
		return this;
	}
	
	public ButtomCell<T> editMode(){
		btn.setBackground(AppColors.DARK_TEXT_COLOR);
		btn.setIcon(AppIcons.EDIT_GRAY.icon());
		btn.setOpaque(false);
		btn.setForeground(AppColors.DARK_TEXT_COLOR);
		btn.setFocusable(false);
		return this;
	}
	
	@Override
	public void updateValue(JButton comp, T obj) {
		this.rowObj = obj;
	}
	
	@Override
	public JButton createComponent() {
		return btn;
	}
	
	@Override
	protected CC createCompCC() {
		return cc;
	}

	public static interface ActionButton<T> {
		public void action(JButton btn, T obj);
	}
	
	public static interface ButtonCustomize {
		public void customize(JButton btn);
	}

}
