/*
 * Date spinner model that can also hold "no value": setting anything that is not a Date turns on a
 * flag that makes getValue and both step values return null, while the last real date stays stored
 * in the parent model.
 */
package br.com.selreza.cobranca.xview.components;

import java.util.Date;

import javax.swing.SpinnerDateModel;

@SuppressWarnings("serial")
public class NullDateSpinnerModel extends SpinnerDateModel {

	private boolean nullValue;

	public NullDateSpinnerModel() {
		super();
	}

	@Override
	public Object getNextValue() {
		// With no current date there is nothing to step from, so the arrows yield null.
		if (nullValue)
			return null;
		return super.getNextValue();
	}

	@Override
	public Object getPreviousValue() {
		if (nullValue)
			return null;
		return super.getPreviousValue();
	}

	@Override
	public Object getValue() {
		if (nullValue)
			return null;
		return super.getValue();
	}

	@Override
	public void setValue(Object value) {
		// On this branch, listeners hear an event only when the flag actually changes. Going from
		// empty to a date fires an extra event after the one the parent fires when the date
		// differs.
		if (!(value instanceof Date)) { // set to null
			if (nullValue == false) {
				nullValue = true;
				fireStateChanged();
			}
		} else {
			boolean oldNullValue = nullValue;
			nullValue = false;
			super.setValue(value);
			if (oldNullValue == true) {
				fireStateChanged();
			}
		}
	}
}
