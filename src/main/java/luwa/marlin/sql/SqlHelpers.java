package luwa.marlin.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import luwa.marlin.time.TimeZone;

/**
 * Binds and reads times as MEZ local time, the way the database stores them.
 */
public final class SqlHelpers {

	private SqlHelpers() {
	}

	/**
	 * Binds the MEZ local time in whole seconds, so that 23:59:59.999999999 stays on its day. Null
	 * binds SQL NULL.
	 */
	public static void setDateTime(PreparedStatement stmt, int index, ZonedDateTime dateTime) throws SQLException {
		if (dateTime == null) {
			stmt.setNull(index, Types.TIMESTAMP);
			return;
		}
		stmt.setObject(index, dateTime.withZoneSameInstant(TimeZone.timeZoneMEZ).toLocalDateTime().truncatedTo(ChronoUnit.SECONDS));
	}

	/**
	 * Reads a timestamp or date column as MEZ time; SQL NULL gives null.
	 */
	public static ZonedDateTime getDateTime(ResultSet rs, String column) throws SQLException {
		if (rs.getMetaData().getColumnType(rs.findColumn(column)) == Types.DATE) {
			LocalDate date = rs.getObject(column, LocalDate.class);
			return date == null ? null : date.atStartOfDay(TimeZone.timeZoneMEZ);
		}
		LocalDateTime dateTime = rs.getObject(column, LocalDateTime.class);
		return dateTime == null ? null : dateTime.atZone(TimeZone.timeZoneMEZ);
	}

	public static ZonedDateTime getDateTimeTruncatedToMinutes(ResultSet rs, String column) throws SQLException {
		ZonedDateTime dateTime = getDateTime(rs, column);
		return dateTime == null ? null : dateTime.truncatedTo(ChronoUnit.MINUTES);
	}

	public static String getNullSafeString(ResultSet rs, String column) throws SQLException {
		String value = rs.getString(column);
		return value == null ? "" : value;
	}

	public static boolean istOracleDatenbank(Connection connection) throws SQLException {
		return connection.getMetaData().getDatabaseProductName().toLowerCase().contains("oracle");
	}
}
