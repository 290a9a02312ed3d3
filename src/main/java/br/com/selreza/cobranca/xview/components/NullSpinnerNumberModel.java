/*
 * Number spinner model with an empty state: setValue(null) turns on a flag that makes getValue
 * return null while the stored number is kept. Stepping out of the empty state starts from a range
 * bound: next starts from the minimum and previous from the maximum.
 */
package br.com.selreza.cobranca.xview.components;

import javax.swing.SpinnerNumberModel;

public class NullSpinnerNumberModel extends SpinnerNumberModel {

	private boolean nullValue;

	/**
	 * @noinspection rawtypes
	 */
	public NullSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
		super(value, minimum, maximum, stepSize);
	}

	@Override
	public Object getNextValue() {
		// Leaves the empty state by first moving to the minimum and then stepping from it; for
		// example, with range 1..10 and step 1, an empty model sets 1 and returns 2.
		if (nullValue) {
			setValue(getMinimum());
		}
		return super.getNextValue();
	}

	@Override
	public Object getPreviousValue() {
		if (nullValue) {
			setValue(getMaximum());
		}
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
		// Only null means empty here, unlike the date model where any non-Date does; any other
		// value goes to SpinnerNumberModel.setValue, which rejects non-Number values with
		// IllegalArgumentException.
		if (value == null) { // set to null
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

	protected boolean isNullValue() {
		return nullValue;
	}

}
