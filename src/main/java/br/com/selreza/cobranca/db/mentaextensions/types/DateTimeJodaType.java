package br.com.selreza.cobranca.db.mentaextensions.types;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.joda.time.DateTime;
import org.mentabean.DBType;

/**
 * Joda's DateTime <-> database's ANSI timestamp type conversions, through java.sql.Timestamp.
 * 
 */
class DateTimeJodaType implements DBType<DateTime> {

	/**
	 * Package-private, so the shared DBTypes.JODA_DATETIME instance is the way to get one.
	 */
	DateTimeJodaType() {
	}

	@Override
	public DateTime getFromResultSet(ResultSet rset, int index) throws SQLException {
		// getTimestamp gives null for SQL NULL, and toDateTime passes that through.
		return toDateTime(rset.getTimestamp(index));
	}

	/**
	 * Null is bound as a typed TIMESTAMP null so the driver knows the parameter type.
	 */
	@Override
	public void bindToStmt(PreparedStatement stmt, int index, DateTime v) throws SQLException {
		if (v == null) {
			stmt.setNull(index, Types.TIMESTAMP);
		} else {
			// Only the instant is bound. The DateTime's zone is dropped, so a value read back is
			// in the JVM default zone.
			stmt.setTimestamp(index, new Timestamp(v.getMillis()));
		}
	}

	@Override
	public DateTime getFromResultSet(ResultSet rset, String field) throws SQLException {
		return toDateTime(rset.getTimestamp(field));
	}

	/**
	 * A SQL NULL stays null. Otherwise the millis become a DateTime in the default time zone.
	 */
	private static DateTime toDateTime(Timestamp timestamp) {
		return timestamp == null ? null : new DateTime(timestamp.getTime());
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
		return "timestamp";
	}

	@Override
	public Class<? extends Object> getTypeClass() {
		return DateTime.class;
	}
}
