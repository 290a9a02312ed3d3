/*
 * Grid cell holding one JCheckBox, centred on both axes, that reports its selected state to an
 * optional SelectListener after each action on the box.
 */
package br.com.selreza.cobranca.xview.components.grid.cellcomps;

import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;

import javax.swing.JCheckBox;

import net.miginfocom.layout.CC;

public class CheckBoxCell<T> extends AbstractGridComponent<JCheckBox, T>{
	
	private JCheckBox ckb = new JCheckBox();
	
	public CheckBoxCell() {
	}
	
	public CheckBoxCell(SelectListener l) {
		ckb.addActionListener(e -> l.onChange(ckb.isSelected()));
	}

	@Override
	public JCheckBox createComponent() {
		return this.ckb;
	}
	@Override
	protected CC createCompCC() {
		return new CC().alignX("center").alignY("center");
	}
	
	/**
	 * Row objects are ignored, so the box keeps whatever state the user left it in, whatever row
	 * is bound to it.
	 */
	@Override
	public void updateValue(JCheckBox comp, T obj) {
	}
	
	public static interface SelectListener{
		public void onChange(boolean selected);
	}
}
