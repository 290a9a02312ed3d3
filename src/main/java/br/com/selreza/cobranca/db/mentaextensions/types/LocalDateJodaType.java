package br.com.selreza.cobranca.db.mentaextensions.types;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.joda.time.LocalDate;
import org.mentabean.DBType;

/**
 * Joda's LocalDate <-> database's ANSI date type conversions, through java.sql.Date at the
 * default time zone's midnight.
 * 
 */
class LocalDateJodaType implements DBType<LocalDate> {

	/**
	 * Package-private, so the shared DBTypes.JODA_LOCALDATE instance is the way to get one.
	 */
	LocalDateJodaType() {
	}

	@Override
	public LocalDate getFromResultSet(ResultSet rset, int index) throws SQLException {
		// getDate gives null for SQL NULL, and toLocalDate passes that through.
		return toLocalDate(rset.getDate(index));
	}

	/**
	 * Null is bound as a typed DATE null so the driver knows the parameter type.
	 */
	@Override
	public void bindToStmt(PreparedStatement stmt, int index, LocalDate v) throws SQLException {
		if (v == null) {
			stmt.setNull(index, Types.DATE);
		} else {
			// toDate() gives midnight of that day in the default zone, so the driver receives the
			// same calendar day.
			stmt.setDate(index, new Date(v.toDate().getTime()));
		}
	}

	@Override
	public LocalDate getFromResultSet(ResultSet rset, String field) throws SQLException {
		return toLocalDate(rset.getDate(field));
	}

	private static LocalDate toLocalDate(Date date) {
		// The Date's millis are read in the default zone, so a read gives back the bound day only
		// while that zone stays the same.
		return date == null ? null : new LocalDate(date);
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
		return "date";
	}

	@Override
	public Class<? extends Object> getTypeClass() {
		return LocalDate.class;
	}
}
