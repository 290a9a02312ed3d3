/*
 * Renders an unaccent call whose single argument is given at construction. A Param is used as is,
 * a string becomes a bound value, and an alias and property become a column reference.
 */
package br.com.selreza.cobranca.db.mentaextensions;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.Function;
import org.mentabean.sql.Parametrizable;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamValue;

public class Unaccent extends Parametrizable implements Function {

	public Unaccent(Param param) {
		addParam(param);
	}

	public Unaccent(String value) {
		addParam(new ParamValue(value));
	}

	public Unaccent(QueryBuilder.Alias<?> alias, Object property) {
		addParam(new ParamField(alias, property));
	}

	@Override
	public String name() {
		return "unaccent";
	}

}
