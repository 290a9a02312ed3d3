/*
 * Applies the same SQL transformation to the column side and the value side of a clause, so both
 * are compared in normalized form. ItemFiltro calls createClause for the column and conditionParam
 * for the already formatted value.
 */
package br.com.selreza.cobranca.entities.search;

import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.functions.Coalesce;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamFunction;
import org.mentabean.sql.param.ParamValue;

public enum WhereFunction {

	UNACCENT {
		@Override
		public Object createClause(QueryBuilder.Alias<?> alias, String prop) {
			// Coalescing the column to an empty string first makes null rows count as empty text.
			return new Unaccent(new ParamFunction(new Coalesce().addParam(new ParamField(alias, prop)).addParam(new ParamValue(""))));
		}

		@Override
		public Param conditionParam(Object obj) {
			return new ParamFunction(new Unaccent(new ParamValue(obj)));
		}
	},

	ONLY_DIGITS {
		@Override
		public Object createClause(QueryBuilder.Alias<?> alias, String prop) {
			return new RegexReplace(new ParamFunction(new Coalesce().addParam(new ParamField(alias, prop)).addParam(new ParamValue("")))).addParam("\\D").addParam("")
					.addParam("g");
		}

		@Override
		public Param conditionParam(Object obj) {
			// This pattern keeps % as well as digits, so wildcards added by formatValue survive
			// while other characters are removed. The column side uses \D, which removes every
			// non-digit.
			return new ParamFunction(new RegexReplace(new ParamValue(obj)).addParam("[^\\d%]").addParam("").addParam("g"));
		}
	};

	public abstract Object createClause(QueryBuilder.Alias<?> alias, String prop);

	public abstract Param conditionParam(Object obj);

}
