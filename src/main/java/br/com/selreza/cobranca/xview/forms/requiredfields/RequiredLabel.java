/*
 * Labels a form field as required by adding the red marker from r() after its capitalized text. It
 * also keeps the raw text and the linked component so RequiredFields can test the component and
 * name it in messages.
 */
package br.com.selreza.cobranca.xview.forms.requiredfields;

import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.JComponent;

public class RequiredLabel extends LB {

	private JComponent component;
	private String textLabel;
	
	public RequiredLabel(String text, JComponent component) {
		this.textLabel = text;
		this.component = component;
		setText(text);
	}
	
	/**
	 * Routes every setText call through html, so text set later also gets capitalized and marked.
	 */
	@Override
	public void setText(String text) {
		this.html(text);
	}
	
	@Override
	public LB html(String html) {
		// Calls super.setText directly, because calling the overridden setText would recurse back
		// into html.
		super.setText("<html>" + StringUtils.capitalize(html) + " " + r() + "</html>");
		return this;
	}
	
	/**
	 * Returns the text given to the constructor. Later setText calls don't change it.
	 */
	public String getTextLabel() {
		return textLabel;
	}
	public JComponent getComponent() {
		return component;
	}
	
	public static String r() {
		return "<font color=\"red\"><b>**</b></font>";
	}
	
}
