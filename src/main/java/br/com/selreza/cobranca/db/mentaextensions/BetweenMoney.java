/*
 * A Between condition for Money values. After the superclass stores the Money objects, begin and
 * end are replaced with parameters that hold their amounts, and a null bound stays null.
 */
package br.com.selreza.cobranca.db.mentaextensions;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;

import org.mentabean.sql.conditions.Between;
import org.mentabean.sql.param.ParamValue;

public class BetweenMoney extends Between {

	public BetweenMoney(Money beginValue, Money endValue) {
		super(beginValue, endValue);
		begin = beginValue == null ? null : new ParamValue(beginValue.getAmount());
		end = endValue == null ? null : new ParamValue(endValue.getAmount());
	}

}
