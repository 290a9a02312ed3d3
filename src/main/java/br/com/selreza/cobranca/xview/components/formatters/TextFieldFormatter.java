/*
 * Text field that keeps the raw text in original and shows it formatted only while the field lacks
 * focus; getText always returns the raw value.
 */
package br.com.selreza.cobranca.xview.components.formatters;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class TextFieldFormatter extends JTextField {
	
	private FieldFormatter formatter;
	private String original = "";
	
	public TextFieldFormatter(FieldFormatter fieldFormatter) {
		formatter = fieldFormatter;
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {onFocusLost();}
			@Override
			public void focusGained(FocusEvent e) {onFocusGained();}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				onKeyReleased();
			}
		});
	}
	
	private void onKeyReleased() {
		// Every keystroke copies the unformatted typed text back into the raw value.
		original = super.getText();
	}
	
	private void onFocusGained() {
		super.setText(original);
		selectAll();
	}
	
	private void onFocusLost() {
		// Focus is already gone here, so setText stores the raw text and displays its formatted
		// form.
		setText(super.getText());
	}
	
	@Override
	public void setText(String text) {
		original = text;
		super.setText(isFocusOwner()?text:formatter.format(text));
	}
	
	@Override
	public String getText() {
		return original;
	}
}
