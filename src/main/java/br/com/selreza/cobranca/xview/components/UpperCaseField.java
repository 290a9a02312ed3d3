package br.com.selreza.cobranca.xview.components;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that turns whatever is typed or pasted into upper case. The document is public so
 * another text field can use it too.
 */
@SuppressWarnings("serial")
public class UpperCaseField extends JTextField {

	public UpperCaseField() {
		// Null text and 0 columns leave the text and width to the caller; the document is in place
		// before any text goes in.
		super(new UpperCaseDocument(), null, 0);
	}

	/**
	 * Upper-cases every insert, including setText, so getText always returns upper case.
	 */
	public static class UpperCaseDocument extends PlainDocument {

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			// Null passes to PlainDocument unchanged.
			super.insertString(offs, str == null ? null : str.toUpperCase(), a);
		}
	}
}
