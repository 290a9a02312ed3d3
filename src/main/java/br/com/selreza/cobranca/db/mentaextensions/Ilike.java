/*
 * A SimpleComparison rendered with PostgreSQL's case-insensitive ILIKE operator. The constructors
 * take a Param as given, wrap a Function in ParamFunction, wrap an alias and property in
 * ParamField, or take a plain value.
 */
package br.com.selreza.cobranca.db.mentaextensions;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.Function;
import org.mentabean.sql.conditions.SimpleComparison;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamFunction;

public class Ilike extends SimpleComparison {

	public Ilike(Param param) {
		super(param);
	}

	public Ilike(Function function) {
		super(new ParamFunction(function));
	}

	public Ilike(QueryBuilder.Alias<?> alias, Object property) {
		super(new ParamField(alias, property));
	}

	public Ilike(Object value) {
		super(value);
	}

	@Override
	public String comparisonSignal() {
		return "ILIKE";
	}

}
