/*
 * Serves gauge data from four tab-separated classpath resources. Main and backup values share one
 * file, normal and backup daily maxima share another, and the redundant sensor's values and maxima
 * each have their own. valuesFrom reads a resource line by line into a timestamp-to-value map and
 * uses dateTime to parse each timestamp. No interval, station, parameter or flag filters these
 * reads, so every call returns the whole file, read again each time. The other queries return
 * empty collections, Optional.empty or constant values.
 */
package luwa.marlin.fisherman.data.fake;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;

import luwa.marlin.fisherman.data.PegeldatenRepository;
import luwa.marlin.fisherman.domain.Abfluss;
import luwa.marlin.fisherman.domain.Abflusskurve;
import luwa.marlin.fisherman.domain.Aufloesung;
import luwa.marlin.fisherman.domain.Ausfallstatus;
import luwa.marlin.fisherman.domain.BearbeiteterZeitraum;
import luwa.marlin.fisherman.domain.Bemerkung;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.Notizen;
import luwa.marlin.fisherman.domain.ScanGanglinie;
import luwa.marlin.fisherman.domain.WeitereGanglinie;
import luwa.marlin.fisherman.domain.Workflow;
import luwa.marlin.fisherman.domain.Zeitbereich;
import luwa.marlin.time.Hours;
import luwa.marlin.time.Interval;
import luwa.marlin.time.TimeZone;
import luwa.marlin.wasserstand.Pegelnullpunkt;
import luwa.marlin.wasserstand.Wasserstand;
import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;

public class FakePegeldatenRepository implements PegeldatenRepository {

	/**
	 * Delegates to werte_backupGanglinie, so the main and backup series are the same data from
	 * w-1325.txt. tagesmittelwerte is never read, so no daily averaging happens.
	 */
	@Override
	public Map<ZonedDateTime, Double> werte(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean tagesmittelwerte) {
		return werte_backupGanglinie(parameter, interval, messstelle,
				tagesmittelwerte);
	}

	@Override
	public Map<ZonedDateTime, Double> werte_backupGanglinie(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean tagesmittelwerte) {
		return valuesFrom("w-1325.txt");
	}

	/**
	 * Builds a new mutable HashMap keyed by timestamp. Iteration order is therefore not time
	 * order, and a repeated timestamp keeps the value from its last line. If the resource is not
	 * found, the stream is null and the Scanner constructor throws a NullPointerException.
	 */
	private Map<ZonedDateTime, Double> valuesFrom(String filename) {
		Map<ZonedDateTime, Double> result = new HashMap<>();

		// Try-with-resources closes the Scanner, and with it the resource stream, even when a
		// parse below throws.
		try (Scanner scan = new Scanner(getClass().getClassLoader()
				.getResourceAsStream(filename))) {
			while (scan.hasNextLine()) {
				String line = scan.nextLine();
				// A timestamp, a tab and 12.5 give two fields. A line holding only the timestamp
				// gives one field, and so does a trailing tab, because split drops trailing empty
				// strings. An empty line gives one empty field, which dateTime rejects.
				String[] fields = line.split("\t");
				ZonedDateTime timestamp = dateTime(fields[0]);
				// A one-field line keeps null here. HashMap accepts null values, so that timestamp
				// is present as a key with no value.
				Double value = null;
				if (fields.length > 1) {
					// A non-numeric value throws NumberFormatException, which ends the whole read,
					// and no partial map is returned.
					value = Double.valueOf(fields[1]);
				}

				result.put(timestamp, value);
			}
		}

		return result;
	}

	/**
	 * Parses text such as 2016-05-01 13:45:00.000, which needs exactly three fractional digits.
	 * The text carries no zone, so the formatter's override zone, TimeZone.timeZoneMEZ, supplies
	 * it. The formatter is rebuilt on every call.
	 */
	private ZonedDateTime dateTime(String s) {
		return ZonedDateTime.parse(s,
				DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
						.withZone(TimeZone.timeZoneMEZ));
	}

	@Override
	public Map<ZonedDateTime, Double> lücken(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> werte_weitereGanglinie(
			luwa.marlin.wasserstand.Parameter parameter,
			WeitereGanglinie weitereGanglinie, Interval interval,
			Messstelle messstelle, boolean tagesmittelwerte) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> werte_tagesmittelGanglinie(
			luwa.marlin.wasserstand.Parameter parameter, Interval zeitbereich,
			Messstelle messstelle) throws Exception {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> werte_scanGanglinie(
			luwa.marlin.wasserstand.Parameter parameter,
			ScanGanglinie scanGanglinie, Interval interval,
			Messstelle messstelle, boolean tagesmittelwerteVerwenden)
			throws Exception {
		return Collections.emptyMap();
	}

	@Override
	public String nameWeitererGanglinie(
			luwa.marlin.wasserstand.Parameter parameter, Messstelle messstelle,
			WeitereGanglinie weitereGanglinie) {
		// Returns a fixed name whatever parameter, station or series is passed, and
		// nameScanGanglinie does the same with its own constant.
		return "temp";
	}

	@Override
	public String nameScanGanglinie(
			luwa.marlin.wasserstand.Parameter parameter, Messstelle messstelle,
			ScanGanglinie scanGanglinie) throws Exception {
		return "scan";
	}

	@Override
	public List<Aufloesung> auflösungen(Messstelle messstelle) {
		// Midnight at the start of 1 May 2016 in TimeZone.timeZoneMEZ ends the first Aufloesung
		// and starts the second, so the two adjoin with no gap. The first has a null start and 60,
		// and the second a null end and 15.
		ZonedDateTime hourToFifteenMinuteResolutionBoundary = LocalDate.of(2016,
				5, 1).atStartOfDay().atZone(TimeZone.timeZoneMEZ);
		return Arrays.asList(new Aufloesung(messstelle, null,
				hourToFifteenMinuteResolutionBoundary, 60), new Aufloesung(
				messstelle, hourToFifteenMinuteResolutionBoundary, null, 15));
	}

	@Override
	public Map<ZonedDateTime, Double> scheitelwerte(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> tagesmaxima(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean show) {
		// Both daily-maximum variants read w_max-1325.txt, so they return the same data, and the
		// show and hide flags and the interval have no effect.
		return valuesFrom("w_max-1325.txt");
	}

	@Override
	public Map<ZonedDateTime, Double> tagesmaxima_backupGanglinie(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean hide) {
		return valuesFrom("w_max-1325.txt");
	}

	@Override
	public Map<ZonedDateTime, Double> tagesmaxima_weitereGanglinie(
			luwa.marlin.wasserstand.Parameter parameter,
			WeitereGanglinie weitereGanglinie, Interval interval,
			Messstelle messstelle, boolean hide) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> tagesmaxima_tagesmittelGanglinie(
			luwa.marlin.wasserstand.Parameter parameter, Interval zeitbereich,
			Messstelle messstelle) throws Exception {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> tagesmaxima_scanGanglinie(
			luwa.marlin.wasserstand.Parameter parameter,
			ScanGanglinie scanGanglinie, Interval interval,
			Messstelle messstelle, boolean hide) throws Exception {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> tagesmaxima_redundanz(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean show) {
		// The redundant sensor has its own files, wr_max-1325.txt here and wr-1325.txt in
		// werte_redundanz, so main and redundant series can differ.
		return valuesFrom("wr_max-1325.txt");
	}

	@Override
	public Map<ZonedDateTime, Double> werte_redundanz(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean tagesmittelwerte) {
		return valuesFrom("wr-1325.txt");
	}

	@Override
	public Map<ZonedDateTime, Notizen> notizen(Interval interval,
			Messstelle messstelle, boolean show) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Notizen> notizen_redundanz(Interval interval,
			Messstelle messstelle, boolean show) {
		return Collections.emptyMap();
	}

	@Override
	public List<Pegelnullpunkt> pegelnullpunkte(Messstelle messstelle)
			throws Exception {
		return Collections.emptyList();
	}

	@Override
	public Map<ZonedDateTime, Abflussmessung> abflussmessungen(
			Interval interval, Messstelle messstelle) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> systemwerte(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean show) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> handwerte(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean show) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> handwerte_redundanz(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean hide) {
		return Collections.emptyMap();
	}

	@Override
	public Map<ZonedDateTime, Double> systemwerte_redundanz(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle, boolean hide) {
		return Collections.emptyMap();
	}

	@Override
	public List<BearbeiteterZeitraum> bearbeiteteZeiträume(
			luwa.marlin.wasserstand.Parameter parameter, Interval interval,
			Messstelle messstelle) {
		return Collections.emptyList();
	}

	@Override
	public List<Workflow> workflows(Interval interval, Messstelle messstelle) {
		return Collections.emptyList();
	}

	@Override
	public List<Ausfallstatus> ausfälle(Interval interval, Messstelle messstelle) {
		return Collections.emptyList();
	}

	@Override
	public List<Ausfallstatus> ausfälle_redundanz(Interval interval,
			Messstelle messstelle) {
		return Collections.emptyList();
	}

	@Override
	public List<Bemerkung> bemerkungen(Interval interval, Messstelle messstelle) {
		return Collections.emptyList();
	}

	@Override
	public Map<Messstelle, Double> maximaleAbweichungHauptZuRedundanz(
			luwa.marlin.wasserstand.Parameter parameter,
			List<Messstelle> messstellen, Hours lastNHours,
			int minDifference) {
		// Returns a new HashMap, unlike the immutable Collections.emptyMap used elsewhere, so
		// callers can put entries into it. The per-station queries below do the same.
		return new HashMap<>();
	}

	@Override
	public Map<Messstelle, Integer> anzahlLückenDerLetztenStunden(
			luwa.marlin.wasserstand.Parameter parameter,
			List<Messstelle> messstellen, Hours lastNHours) {
		return new HashMap<>();
	}

	@Override
	public Map<Messstelle, ZonedDateTime> zeitLetzterWert(
			luwa.marlin.wasserstand.Parameter parameter,
			List<Messstelle> messstellen, Hours lastNHours) {
		return new HashMap<>();
	}

	@Override
	public Map<Messstelle, Integer> anzahlLückenDerLetztenStunden_redundanz(
			luwa.marlin.wasserstand.Parameter parameter,
			List<Messstelle> messstellen, Hours lastNHours) {
		return new HashMap<>();
	}

	@Override
	public Map<Messstelle, ZonedDateTime> zeitLetzterWert_redundanz(
			luwa.marlin.wasserstand.Parameter parameter,
			List<Messstelle> messstellen, Hours lastNHours) {
		return new HashMap<>();
	}

	@Override
	public List<Abfluss> werte_QMitAndererKurveGerechnet(
			Messstelle messstelle,
			Abflusskurve kurve,
			Interval interval,
			boolean tagesmittelwerteVerwenden) {
		return Collections.emptyList();
	}

	@Override
	public List<Abfluss> tagesmaxima_QMitAndererKurveGerechnet(
			Messstelle messstelle,
			Abflusskurve kurve,
			Interval interval) {
		return Collections.emptyList();
	}

	@Override
	public Optional<Wasserstand> HHW(Messstelle messstelle) {
		// Returns the constant 207.0, stamped with the moment of the call in the system default
		// zone rather than TimeZone.timeZoneMEZ, so the timestamp differs on every call.
		return Optional.of(new Wasserstand(ZonedDateTime.now(), 207.0));
	}

	@Override
	public Optional<Wasserstand> HHW_NHN(Messstelle messstelle)
			throws Exception {
		return Optional.empty();
	}

	@Override
	public Optional<Wasserstand> HW(
			Messstelle messstelle,
			Interval interval,
			Abflusskurve kurve) {
		// Returns the constant 136.0, below the 207.0 from HHW, whatever interval or curve is
		// passed, with a timestamp again taken from ZonedDateTime.now().
		return Optional.of(new Wasserstand(ZonedDateTime.now(), 136.0));
	}

	@Override
	public Optional<Zeitbereich> werteZeitbereich(
			luwa.marlin.wasserstand.Parameter parameter, Messstelle messstelle) {
		return Optional.empty();
	}

	/**
	 * Looks up by station number and, like the Messstelle overload, returns an empty list.
	 */
	@Override
	public List<Pegelnullpunkt> pegelnullpunkte(long messstellenNummer) {
		return Collections.emptyList();
	}
}
