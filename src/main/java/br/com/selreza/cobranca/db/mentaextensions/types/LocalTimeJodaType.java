package br.com.selreza.cobranca.db.mentaextensions.types;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

import org.joda.time.LocalTime;
import org.mentabean.DBType;

/**
 * Joda's LocalTime <-> database's ANSI time type conversions, through java.sql.Time placed on
 * today's date.
 * 
 */
class LocalTimeJodaType implements DBType<LocalTime> {

	/**
	 * Package-private, so the shared DBTypes.JODA_LOCALTIME instance is the way to get one.
	 */
	LocalTimeJodaType() {
	}

	@Override
	public LocalTime getFromResultSet(ResultSet rset, int index) throws SQLException {
		// getTime gives null for SQL NULL, and toLocalTime passes that through.
		return toLocalTime(rset.getTime(index));
	}

	/**
	 * Null is bound as a typed TIME null so the driver knows the parameter type.
	 */
	@Override
	public void bindToStmt(PreparedStatement stmt, int index, LocalTime v) throws SQLException {
		if (v == null) {
			stmt.setNull(index, Types.TIME);
		} else {
			// Today's date is only a carrier. The TIME column keeps just the time of day.
			stmt.setTime(index, new Time(v.toDateTimeToday().getMillis()));
		}
	}

	@Override
	public LocalTime getFromResultSet(ResultSet rset, String field) throws SQLException {
		return toLocalTime(rset.getTime(field));
	}

	private static LocalTime toLocalTime(Time time) {
		// The time of day is taken from the Time's millis in the default zone, and the date part
		// is dropped.
		return time == null ? null : new LocalTime(time);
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
		return "time";
	}

	@Override
	public Class<? extends Object> getTypeClass() {
		return LocalTime.class;
	}
}
