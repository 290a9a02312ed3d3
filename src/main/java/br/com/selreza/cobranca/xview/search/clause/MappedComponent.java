/*
 * Describes how one search field is built and laid out: a ComponentFactory that creates the Swing
 * component, the MigLayout constraints for it, and an optional WhereFunction. The preset methods
 * are fluent and mutate this same instance. A preset that sets no CC or function therefore keeps
 * whatever was set before, starting from an empty CC and a null function. Each factory lambda
 * calls AppComps again every time createComponent runs.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.entities.search.WhereFunction;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.util.Calendar;

import net.miginfocom.layout.CC;

public class MappedComponent {
	private ComponentFactory compFactory;
	private CC cc = new CC();
	private WhereFunction function;
	
	public ComponentFactory getCompFactory() {
		return compFactory;
	}
	public CC getCC() {
		return cc;
	}
	
	protected MappedComponent factory(ComponentFactory compFactory) {
		this.compFactory = compFactory;
		return this;
	}
	protected MappedComponent cc(CC cc) {
		this.cc = cc;
		return this;
	}
	
	public WhereFunction getFunction() {
		return function;
	}
	public MappedComponent function(WhereFunction function) {
		this.function = function;
		return this;
	}
	
	public MappedComponent textField() {
		// Sets a minimum width of 50 using MigLayout's min:pref:max form. This is the only preset
		// that attaches the UNACCENT function.
		return factory(() -> AppComps.searchTextField()).cc(new CC().width("50::")).function(WhereFunction.UNACCENT);
	}
	public MappedComponent spinner(int value, int minimum, int maximum, int stepSize) {
		// The lambda captures the bounds, so every component it creates has the same initial value
		// and range.
		return factory(() -> AppComps.searchSpinner(value, minimum, maximum, stepSize));
	}
	public MappedComponent dateSpinner() {
		return factory(() -> AppComps.searchDateSpinner()).cc(new CC().width("150::")); 
	}
	public MappedComponent timeSpinner() {
		return factory(() -> AppComps.searchTimeSpinner()).cc(new CC().width("150::")); 
	}
	public MappedComponent dateTimeSpinner() {
		return factory(() -> AppComps.searchDateTimeSpinner()).cc(new CC().width("150::")); 
	}
	/**
	 * Leaves the function unchanged, unlike textField.
	 */
	public MappedComponent numberField() {
		// Same minimum width as text fields: an empty number field is otherwise only its border wide.
		return factory(() -> AppComps.searchNumberField()).cc(new CC().width("50::"));
	}
	
	public MappedComponent switchComp() {
		return factory(()-> AppComps.switchSearch());
	}
	public MappedComponent combo(Object[] values) {
		// The exclamation mark fixes the height at exactly 22 pixels.
		return factory(()-> AppComps.comboSearch(values)).cc(new CC().height("22!"));
	}
	
	/**
	 * Componente auxiliar. Utilizado para preencher componentes
	 * com valores padrões para data.
	 */
	public MappedComponent yearSpinner() {
		// Uses the year current when this preset is called, not when a component is later created.
		// The range is 0 to 9999 with a step of 1.
		return spinner(Calendar.getInstance().get(Calendar.YEAR), 0, 9999, 1);
	}
	public MappedComponent mountSpinner() {
		return factory(() -> AppComps.searchSpinner(1, 1, 12, 1, "00"));
	}
	/**
	 * The range is 1 to 31 whatever the month.
	 */
	public MappedComponent daySpinner() {
		return factory(() -> AppComps.searchSpinner(1, 1, 31, 1, "00"));
	}
}
