/*
 * Builds a parenthesized binary comparison such as (a>b) from two parameters and an operator
 * string that defaults to ">". The overloaded setters take a raw Param, wrap a Function in
 * ParamFunction, or wrap an alias and property in ParamField, and each returns this for chaining.
 * Both parameters must be set before build, which calls paramInQuery on each.
 */
package br.com.selreza.cobranca.db.mentaextensions;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.Function;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamFunction;

public class Compare implements Function {
	private Param param1;
	private Param param2;
	private String signal = ">";

	public Compare() {
	}

	public Compare signal(String signal) {
		this.signal = signal;
		return this;
	}

	public Compare param1(Param param1) {
		this.param1 = param1;
		return this;
	}

	public Compare param2(Param param2) {
		this.param2 = param2;
		return this;
	}
	
	public Compare param1(Function param1) {
		this.param1 = new ParamFunction(param1);
		return this;
	}

	public Compare param2(Function param2) {
		this.param2 = new ParamFunction(param2);
		return this;
	}
	
	public Compare param1(QueryBuilder.Alias<?> alias, Object property) {
		this.param1 = new ParamField(alias, property);
		return this;
	}

	public Compare param2(QueryBuilder.Alias<?> alias, Object property) {
		this.param2 = new ParamField(alias, property);
		return this;
	}

	@Override
	public Param[] getParams() {
		return new Param[] { param1, param2 };
	}

	@Override
	public String build() {
		// No spaces are added, so the signal sits directly between the two operands.
		return "(" + param1.paramInQuery() + signal + param2.paramInQuery() + ")";
	}

}
