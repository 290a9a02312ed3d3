package br.com.selreza.cobranca.db.mentaextensions.types;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.mentabean.DBType;

/**
 * Money <-> database's numeric type conversions; the column holds the plain amount.
 * 
 */
class MoneyType implements DBType<Money> {

	/**
	 * Package-private, so the shared DBTypes.MONEY instance is the way to get one.
	 */
	MoneyType() {
	}

	@Override
	public Money getFromResultSet(ResultSet rset, int index) throws SQLException {
		// getBigDecimal gives null for SQL NULL, which toMoney keeps as null.
		return toMoney(rset.getBigDecimal(index));
	}

	/**
	 * Null is bound as a typed NUMERIC null so the driver knows the parameter type.
	 */
	@Override
	public void bindToStmt(PreparedStatement stmt, int index, Money v) throws SQLException {
		if (v == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			// The amount already has two decimals, so the column receives whole cents.
			stmt.setBigDecimal(index, v.getAmount());
		}
	}

	@Override
	public Money getFromResultSet(ResultSet rset, String field) throws SQLException {
		return toMoney(rset.getBigDecimal(field));
	}

	/**
	 * A SQL NULL stays null rather than becoming zero.
	 */
	private static Money toMoney(BigDecimal amount) {
		return amount == null ? null : new Money(amount);
	}

	/**
	 * Returning true lets bean properties of this type hold null.
	 */
	@Override
	public boolean canBeNull() {
		return true;
	}

	@Override
	public String getAnsiType() {
		return "numeric";
	}

	@Override
	public Class<? extends Object> getTypeClass() {
		return Money.class;
	}
}
