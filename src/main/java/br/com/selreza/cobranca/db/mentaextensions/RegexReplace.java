/*
 * Renders a regexp_replace call whose arguments are the parameters in the order they were added.
 * The constructor supplies the first one, and chained addParam calls append the rest. Strings
 * become bound values, and alias/property pairs become column references.
 */
package br.com.selreza.cobranca.db.mentaextensions;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.Function;
import org.mentabean.sql.Parametrizable;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamValue;

public class RegexReplace extends Parametrizable implements Function {

	public RegexReplace(Param param) {
		super.addParam(param);
	}

	public RegexReplace(String value) {
		super.addParam(new ParamValue(value));
	}

	public RegexReplace(QueryBuilder.Alias<?> alias, Object property) {
		super.addParam(new ParamField(alias, property));
	}

	public RegexReplace addParam(QueryBuilder.Alias<?> alias, Object fieldName) {
		super.addParam(new ParamField(alias, fieldName));
		return this;
	}

	public RegexReplace addParam(String value) {
		super.addParam(new ParamValue(value));
		return this;
	}

	/**
	 * Overridden only to narrow the return type, so chaining keeps a RegexReplace.
	 */
	@Override
	public RegexReplace addParam(Param param) {
		super.addParam(param);
		return this;
	}

	@Override
	public String name() {
		return "regexp_replace";
	}

}
