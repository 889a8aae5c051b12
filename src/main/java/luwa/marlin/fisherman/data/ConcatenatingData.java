/*
 * Loads a station's time series from the database as a timestamp-to-value map, with gaps mapped to
 * null. For discharge (Parameter.Q) at stations that have formula periods, each period is clipped
 * to the requested interval. Its values are then loaded for one station or computed through
 * Formel, and the pieces are appended in period order. Otherwise a single table query covers the
 * interval. Every database read goes through hour15minMeanValues, which scales values inside SQL
 * by a factor.
 */
package luwa.marlin.fisherman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luwa.marlin.fisherman.domain.Formel;
import luwa.marlin.fisherman.domain.FormelZeitraum;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.ZeitreihenWert;
import luwa.marlin.fisherman.domain.Zeitreihenart;
import luwa.marlin.sql.SqlHelpers;
import luwa.marlin.time.Interval;
import luwa.marlin.wasserstand.Parameter;

public class ConcatenatingData {

	/**
	 * Used for every query; this class never closes it, so the caller owns its lifetime.
	 */
	private final Connection connection;
	private final FormelRepository formelRepository;

	public ConcatenatingData(Connection connection, FormelRepository formelRepository) {
		this.connection = connection;
		this.formelRepository = formelRepository;
	}

	public Map<ZonedDateTime, Double> values(Messstelle messstelle, Parameter parameter, Zeitreihenart zeitreihenart, Interval interval) throws Exception {
		Map<ZonedDateTime, Double> result = new HashMap<>();
		for (ZeitreihenWert value : concatenatedValues(messstelle, parameter, zeitreihenart, interval)) {
			// A gap becomes a null value. Where extended periods overlap at a timestamp, put lets
			// the later period's entry overwrite the earlier one.
			result.put(value.zeit(), value.istLücke() ? null : value.wert());
		}
		return result;
	}

	private List<? extends ZeitreihenWert> concatenatedValues(Messstelle messstelle, Parameter parameter, Zeitreihenart zeitreihenart, Interval interval) throws Exception {
		// Only discharge consults formula periods; every other parameter, and Q at stations
		// without any, is read straight from the parameter's table with factor 1.0 over the
		// unextended interval.
		if (parameter == Parameter.Q) {
			List<FormelZeitraum> formelZeiträume = formelRepository.formelZeiträume(messstelle);
			// A non-empty list never falls back to the table: if no period overlaps the interval,
			// the result is empty.
			if (!formelZeiträume.isEmpty()) {
				List<ZeitreihenWert> berechneteWerte = new ArrayList<>();
				for (FormelZeitraum formelZeitraum : relevanteFormelZeiträume(formelZeiträume, interval)) {
					berechneteWerte.addAll(berechneWerte(formelZeitraum, parameter, zeitreihenart));
				}
				return berechneteWerte;
			}
		}
		return hour15minMeanValues(messstelle, parameter, interval, parameter.table(), 1.0);
	}

	private List<? extends ZeitreihenWert> berechneWerte(FormelZeitraum formelZeitraum, Parameter parameter, Zeitreihenart zeitreihenart) throws Exception {
		String formeltext = formelZeitraum.formeltext();
		// A formula text that is just an integer is read as a station number, and its series is
		// scaled by the period's factor. A signed one goes through Formel, which keeps the sign.
		if (istEinzelneMessstelle(formeltext)) {
			return ladeWerte(messstelleIn(formeltext), formelZeitraum.zeitraum(), parameter, zeitreihenart, formelZeitraum.faktor());
		} else {
			Formel formel = Formel.parse(formeltext);
			Map<Messstelle, List<? extends ZeitreihenWert>> werte = new HashMap<>();
			for (Messstelle messstelle : formel.messstellen()) {
				// Each station is loaded unscaled so the period's factor is applied once, inside
				// berechne.
				werte.put(messstelle, ladeWerte(messstelle, formelZeitraum.zeitraum(), parameter, zeitreihenart, 1.0));
			}
			return formel.berechne(werte, formelZeitraum.faktor());
		}
	}

	private List<? extends ZeitreihenWert> ladeWerte(Messstelle messstelle, Interval interval, Parameter parameter, Zeitreihenart zeitreihenart, double factor) throws Exception {
		// Stretches the end to 23:59:59 of its day, so a period ending at 00:00 still covers that
		// whole day; the start is kept.
		interval = new Interval(interval.getStart(), interval.getEnd().withHour(23).withMinute(59).withSecond(59));
		// Daily maxima yield an empty list, and any other type raises IllegalArgumentException.
		if (zeitreihenart == Zeitreihenart.stunden15MinutenMittel) {
			return hour15minMeanValues(messstelle, parameter, interval, parameter.table(), factor);
		} else if (zeitreihenart == Zeitreihenart.tagesmaxima) {
			// Tagesmaxima werden hier nicht geladen
			return new ArrayList<>();
		} else {
			throw new IllegalArgumentException(String.format("Product '%s' not supported", zeitreihenart.name()));
		}
	}

	private List<ZeitreihenWert> hour15minMeanValues(Messstelle messstelle, Parameter parameter, Interval interval, String tableName, double factor) throws Exception {
		List<ZeitreihenWert> values = new ArrayList<>();
		String valueColumnName = parameter.valueColumnName();
		// Table and column names are concatenated because JDBC placeholders bind only values. The
		// factor is multiplied in SQL, and BETWEEN includes both ends.
		try (PreparedStatement stmt = connection.prepareStatement(
				"SELECT zeit, ? * " + valueColumnName + " as " + valueColumnName + " from " + tableName
						+ " where zeit between ? and ? and messtellen_nr=? order by zeit asc")) {
			stmt.setFetchSize(40_000);
			stmt.setDouble(1, factor);
			SqlHelpers.setDateTime(stmt, 2, interval.getStart());
			SqlHelpers.setDateTime(stmt, 3, interval.getEnd());
			stmt.setLong(4, messstelle.nummer());
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					ZonedDateTime timestamp = SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit");
					// getDouble returns 0 for SQL NULL, so wasNull turns a missing value, or
					// factor times NULL, into a gap entry instead of a zero.
					double stage = rs.getDouble(valueColumnName);
					if (!rs.wasNull()) {
						values.add(new ZeitreihenWert(timestamp, stage));
					} else {
						values.add(new ZeitreihenWert(timestamp));
					}
				}
			}
		}
		return values;
	}

	/**
	 * Clips each period to the interval and drops those outside it, keeping repository order. With
	 * interval 00:00–12:00, a period from 06:00 with no end becomes 06:00–12:00. One starting
	 * earlier and ending 08:00 becomes 00:00–08:00, and one ending exactly at 00:00 becomes
	 * 00:00–00:00.
	 */
	private List<FormelZeitraum> relevanteFormelZeiträume(List<FormelZeitraum> zeiträume, Interval interval) {
		List<FormelZeitraum> result = new ArrayList<>();
		for (FormelZeitraum zeitraum : zeiträume) {
			ZonedDateTime von = interval.getStart();
			ZonedDateTime bis = interval.getEnd();
			if (zeitraum.von().isBefore(von)) {
				if (zeitraum.bis() == null || (zeitraum.bis().isAfter(von) && zeitraum.bis().isAfter(bis))) {
					result.add(zeitraum.withInterval(von, bis));
				} else if (zeitraum.bis().isBefore(von) || zeitraum.bis().isAfter(bis)) {
					// ausserhalb
				} else {
					result.add(zeitraum.withInterval(von, zeitraum.bis()));
				}
			} else if (zeitraum.von().isAfter(bis)) {
				// ausserhalb
			} else {
				// A period starting exactly at the interval start lands here, since isBefore is
				// false for equal times.
				if (zeitraum.bis() == null || (!zeitraum.bis().isBefore(von) && zeitraum.bis().isAfter(bis))) {
					result.add(zeitraum.withInterval(zeitraum.von(), bis));
				} else if (zeitraum.bis().isBefore(von) || zeitraum.bis().isAfter(bis)) {
					// ausserhalb
				} else {
					result.add(zeitraum.withInterval(zeitraum.von(), zeitraum.bis()));
				}
			}
		}
		return result;
	}

	private boolean istEinzelneMessstelle(String f) {
		// Matches only a whole string of digits, so signs, spaces or an empty text go to Formel.
		return f.matches("\\d+");
	}

	private Messstelle messstelleIn(String formeltext) {
		// Long.parseLong throws NumberFormatException for digits beyond the long range.
		return new Messstelle(Long.parseLong(formeltext));
	}
}
