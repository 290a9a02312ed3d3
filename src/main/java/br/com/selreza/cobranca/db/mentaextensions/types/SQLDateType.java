/*
 * Maps java.sql.Date to the ANSI date type for MentaBean. Values are read by column index or name,
 * and a null value is bound as a typed SQL NULL of Types.DATE. The constructor is package-private,
 * so outside code uses DBTypes.SQL_DATE.
 */
package br.com.selreza.cobranca.db.mentaextensions.types;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.mentabean.DBType;

/**
 * Java's java.sql.Date <-> database's ANSI date type conversions.
 * 
 */
class SQLDateType implements DBType<Date> {

	SQLDateType() {
	}

	@Override
	public Date getFromResultSet(ResultSet rset, int index) throws SQLException {
		return rset.getDate(index);
	}

	@Override
	public void bindToStmt(PreparedStatement stmt, int index, Date v) throws SQLException {
		if (v == null) {
			stmt.setNull(index, Types.DATE);
		} else {
			stmt.setDate(index, v);
		}
	}

	@Override
	public Date getFromResultSet(ResultSet rset, String field) throws SQLException {
		return rset.getDate(field);
	}

	@Override
	public boolean canBeNull() {
		return true;
	}

	@Override
	public String getAnsiType() {
		return "date";
	}

	@Override
	public Class<? extends Object> getTypeClass() {
		return Date.class;
	}
}
