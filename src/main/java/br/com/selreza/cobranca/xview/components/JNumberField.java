package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for amounts with two decimals, in the default locale's format (e.g. "1.234,56").
 * Only digits, the decimal and grouping separators and the minus sign can be typed; the text is
 * shown formatted again when the field loses focus. An empty field gives null from getBigDecimal
 * and zero from getMoneyValue and getValue.
 */
@SuppressWarnings("serial")
public class JNumberField extends JTextField {

	/**
	 * The pattern uses neutral symbols; the default locale gives the real separators, e.g.
	 * "1.234,56" with a comma for decimals.
	 */
	private final DecimalFormat format = new DecimalFormat("#,##0.00");

	public JNumberField() {
		// Without this parse returns Long or Double, and the BigDecimal cast in getBigDecimal
		// throws ClassCastException.
		format.setParseBigDecimal(true);
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		// Read from the format itself, so the typed separators always match the ones parse
		// expects.
		String accepted = "0123456789-" + symbols.getDecimalSeparator() + symbols.getGroupingSeparator();
		setDocument(new PlainDocument() {
			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null)
					return;
				// Anything else in the inserted text is dropped, so pasting "R$ 10,00" keeps "10,00".
				StringBuilder sb = new StringBuilder();
				for (char c : str.toCharArray()) {
					if (accepted.indexOf(c) >= 0)
						sb.append(c);
				}
				super.insertString(offs, sb.toString(), a);
			}
		});
		setHorizontalAlignment(SwingConstants.RIGHT);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A text that parses to null, e.g. "-" alone, is cleared when focus leaves.
				setValue(getBigDecimal());
			}
		});
	}

	/**
	 * The typed amount, or null when the field holds no number. Parsing stops at the first
	 * character that does not fit, so "1,2,3" reads as 1.2 with a comma as the decimal separator.
	 */
	public BigDecimal getBigDecimal() {
		String text = getText().trim();
		if (text.isEmpty())
			return null;
		// parse gives null when no number starts the text, e.g. "-" or ",", so null also means
		// unparsable.
		return (BigDecimal) format.parse(text, new ParsePosition(0));
	}

	public Money getMoneyValue() {
		return new Money(getBigDecimal());
	}

	/**
	 * Zero when the field is empty.
	 */
	public double getValue() {
		BigDecimal value = getBigDecimal();
		// doubleValue can lose digits of a very large or very precise amount; getBigDecimal keeps
		// them.
		return value == null ? 0d : value.doubleValue();
	}

	/**
	 * Null empties the field.
	 */
	public void setValue(BigDecimal value) {
		setText(value == null ? "" : format.format(value));
	}

	public void setValue(Money value) {
		setValue(value == null ? null : value.getAmount());
	}

	public void setValue(double value) {
		// valueOf uses the double's shortest decimal text, so 0.1 gives 0.1, not its binary
		// expansion.
		setValue(BigDecimal.valueOf(value));
	}
}
