package br.com.selreza.cobranca.db.mentaextensions;

import java.sql.Timestamp;

import org.joda.time.DateTime;
import org.mentabean.sql.conditions.Between;
import org.mentabean.sql.param.ParamValue;

/**
 * Binds the Joda instants as java.sql.Timestamp values rather than the Joda objects, which the
 * JDBC driver cannot bind.
 */
public class BetweenJoda extends Between {

	public BetweenJoda(DateTime beginValue, DateTime endValue) {
		// The superclass is built with the Joda values, but begin and end are replaced right
		// below, so only Timestamp parameters reach the query.
		super(beginValue, endValue);
		// A null bound stays null instead of becoming a parameter, leaving that side open.
		begin = beginValue == null ? null : new ParamValue(new Timestamp(beginValue.getMillis()));
		end = endValue == null ? null : new ParamValue(new Timestamp(endValue.getMillis()));
	}

}
