package br.com.selreza.cobranca.xview.components;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Number spinner on a NullSpinnerNumberModel, holding Integers when built with int bounds and
 * Doubles when built with double bounds. clear(), setValue(null) or erasing the text leave it
 * empty, and the getters then return null.
 */
@SuppressWarnings("serial")
public class JSpinnerNumber extends JSpinner {

	/**
	 * @param formatter the DecimalFormat pattern of the text, e.g. "00" shows 5 as "05".
	 */
	public JSpinnerNumber(int value, int minimum, int maximum, int stepSize, String formatter) {
		// The int bounds make the model hold Integers; the pattern only shapes the text.
		super(new NullSpinnerNumberModel(value, minimum, maximum, stepSize));
		setEditor(new JSpinner.NumberEditor(this, formatter));
		allowEmptyText();
	}

	public JSpinnerNumber(double value, double minimum, double maximum, double stepSize) {
		// The default editor for this model is a NumberEditor, which allowEmptyText expects.
		super(new NullSpinnerNumberModel(value, minimum, maximum, stepSize));
		allowEmptyText();
	}

	/**
	 * The editor's own formatter rejects empty text and restores the last number; this copy of it
	 * turns empty text into null, so the user can clear the field.
	 */
	private void allowEmptyText() {
		JFormattedTextField tf = ((JSpinner.NumberEditor) getEditor()).getTextField();
		NumberFormatter editorFormatter = (NumberFormatter) tf.getFormatter();
		NumberFormatter formatter = new NumberFormatter(((JSpinner.NumberEditor) getEditor()).getFormat()) {
			@Override
			public Object stringToValue(String text) throws ParseException {
				if (text == null || text.trim().isEmpty())
					return null;
				return super.stringToValue(text);
			}
		};
		// Copying the value class and bounds parses typed text as the model's type, Integer or
		// Double, and rejects numbers outside minimum..maximum. Without them the parse would
		// return whatever the format yields, such as Long.
		formatter.setValueClass(editorFormatter.getValueClass());
		formatter.setMinimum(editorFormatter.getMinimum());
		formatter.setMaximum(editorFormatter.getMaximum());
		tf.setFormatterFactory(new DefaultFormatterFactory(formatter));
	}

	/**
	 * Numbers are converted to the model's type (Integer or Double), so a BigDecimal from an
	 * entity can be set on a decimal spinner.
	 */
	@Override
	public void setValue(Object value) {
		if (value instanceof Number) {
			Number number = (Number) value;
			// The step size's type tells the model's number type apart. On an int spinner intValue
			// truncates, so 2.9 becomes 2.
			value = ((SpinnerNumberModel) getModel()).getStepSize() instanceof Double ? (Object) number.doubleValue() : (Object) number.intValue();
		}
		super.setValue(value);
	}

	public void clear() {
		setValue(null);
	}

	/**
	 * Commits the typed text first: the buttons take no focus, so clicking one leaves the edit
	 * uncommitted. Invalid text keeps the last number.
	 */
	private Number getNumber() {
		try {
			commitEdit();
		} catch (ParseException e) {
		}
		return (Number) getValue();
	}

	public Integer getInteger() {
		Number value = getNumber();
		return value == null ? null : value.intValue();
	}

	/**
	 * BigDecimal.valueOf keeps the number's decimal text, so 0.1 gives 0.1 and not the double's
	 * binary expansion.
	 */
	public BigDecimal getBigDecimal() {
		Number value = getNumber();
		// On an int spinner 5 comes back as 5.0, with scale 1.
		return value == null ? null : BigDecimal.valueOf(value.doubleValue());
	}
}
