/*
 * A SQL function that renders as the bare current_date keyword and binds no parameters, so
 * getParams returns null.
 */
package br.com.selreza.cobranca.db.mentaextensions;

import org.mentabean.sql.Function;
import org.mentabean.sql.param.Param;

public class CurrentDate implements Function {

	@Override
	public Param[] getParams() {
		return null;
	}

	@Override
	public String build() {
		return "current_date";
	}

}
