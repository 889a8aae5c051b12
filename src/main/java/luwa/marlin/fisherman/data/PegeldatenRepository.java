/*
 * Declares read access to a gauge station's data and extends the gauge-zero repository. Most
 * methods take a Parameter, an Interval and a Messstelle and return a map keyed by timestamp.
 * Variants suffixed _redundanz, _backupGanglinie, _weitereGanglinie, _tagesmittelGanglinie or
 * _scanGanglinie take a base method's arguments. The _weitereGanglinie and _scanGanglinie forms
 * add a WeitereGanglinie or ScanGanglinie argument. Methods over a list of stations return maps
 * keyed by Messstelle, and every method declared here throws Exception.
 */
package luwa.marlin.fisherman.data;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
import luwa.marlin.wasserstand.Parameter;
import luwa.marlin.wasserstand.PegelnullpunkRepository;
import luwa.marlin.wasserstand.Pegelnullpunkt;
import luwa.marlin.wasserstand.Wasserstand;
import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;

public interface PegeldatenRepository extends PegelnullpunkRepository {

	/**
	 * Among the werte and tagesmaxima forms, only the _tagesmittelGanglinie variants lack the
	 * applyRatingCurve flag.
	 */
	Map<ZonedDateTime, Double> werte(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> werte_redundanz(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> werte_backupGanglinie(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> werte_weitereGanglinie(Parameter parameter, WeitereGanglinie weitereGanglinie, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> werte_tagesmittelGanglinie(Parameter parameter, Interval interval, Messstelle messstelle) throws Exception;

	Map<ZonedDateTime, Double> werte_scanGanglinie(Parameter parameter, ScanGanglinie scanGanglinie, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;


	/**
	 * Unlike werte, lücken and scheitelwerte take no applyRatingCurve flag.
	 */
	Map<ZonedDateTime, Double> lücken(Parameter parameter, Interval interval, Messstelle messstelle) throws Exception;

	Map<ZonedDateTime, Double> scheitelwerte(Parameter parameter, Interval interval, Messstelle messstelle) throws Exception;

	Map<ZonedDateTime, Double> tagesmaxima(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> tagesmaxima_redundanz(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> tagesmaxima_backupGanglinie(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> tagesmaxima_weitereGanglinie(Parameter parameter, WeitereGanglinie weitereGanglinie, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> tagesmaxima_tagesmittelGanglinie(Parameter parameter, Interval interval, Messstelle messstelle) throws Exception;

	Map<ZonedDateTime, Double> tagesmaxima_scanGanglinie(Parameter parameter, ScanGanglinie scanGanglinie, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;


	/**
	 * Notes are keyed by timestamp and, unlike the value queries, take no Parameter.
	 */
	Map<ZonedDateTime, Notizen> notizen(Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Notizen> notizen_redundanz(Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;


	Map<ZonedDateTime, Double> systemwerte(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> systemwerte_redundanz(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> handwerte(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;

	Map<ZonedDateTime, Double> handwerte_redundanz(Parameter parameter, Interval interval, Messstelle messstelle, boolean applyRatingCurve) throws Exception;


	/**
	 * Measurements are keyed by timestamp and need neither a Parameter nor a rating-curve flag.
	 */
	Map<ZonedDateTime, Abflussmessung> abflussmessungen(Interval interval, Messstelle messstelle) throws Exception;

	/**
	 * Takes only the station and no interval.
	 */
	List<Pegelnullpunkt> pegelnullpunkte(Messstelle messstelle) throws Exception;

	/**
	 * These four queries return lists rather than timestamp-keyed maps.
	 */
	List<BearbeiteterZeitraum> bearbeiteteZeiträume(Parameter parameter, Interval interval, Messstelle messstelle) throws Exception;

	List<Workflow> workflows(Interval interval, Messstelle messstelle) throws Exception;

	List<Ausfallstatus> ausfälle(Interval interval, Messstelle messstelle) throws Exception;

	List<Ausfallstatus> ausfälle_redundanz(Interval interval, Messstelle messstelle) throws Exception;

	List<Bemerkung> bemerkungen(Interval interval, Messstelle messstelle) throws Exception;


	/**
	 * Both name lookups take the same selector type as the matching werte and tagesmaxima
	 * variants.
	 */
	String nameWeitererGanglinie(Parameter parameter, Messstelle messstelle, WeitereGanglinie weitereGanglinie) throws Exception;

	String nameScanGanglinie(Parameter parameter, Messstelle messstelle, ScanGanglinie scanGanglinie) throws Exception;


	/**
	 * Takes only the station and returns all of its entries as a list.
	 */
	List<Aufloesung> auflösungen(Messstelle messstelle) throws Exception;


	/**
	 * HHW and HHW_NHN take only the station, while HW also takes an interval and an Abflusskurve;
	 * each may return an empty Optional.
	 */
	Optional<Wasserstand> HHW(Messstelle messstelle) throws Exception;
	Optional<Wasserstand> HHW_NHN(Messstelle messstelle) throws Exception;
	Optional<Wasserstand> HW(Messstelle messstelle, Interval interval, Abflusskurve abflusskurve) throws Exception;


	/**
	 * Evaluates several stations in one call over the span seit, with the target deviation given
	 * as an int in millimetres, and returns one value per station key.
	 */
	Map<Messstelle, Double> maximaleAbweichungHauptZuRedundanz(Parameter parameter, List<Messstelle> messstellen, Hours seit, int abweichungszielWertInMillimeter) throws Exception;

	/**
	 * The _redundanz forms of this counter and of zeitLetzterWert take identical arguments.
	 */
	Map<Messstelle, Integer> anzahlLückenDerLetztenStunden(Parameter parameter, List<Messstelle> messstellen, Hours seit)  throws Exception;

	Map<Messstelle, ZonedDateTime> zeitLetzterWert(Parameter parameter, List<Messstelle> messstellen, Hours seit)  throws Exception;


	Map<Messstelle, Integer> anzahlLückenDerLetztenStunden_redundanz(Parameter parameter, List<Messstelle> messstellen, Hours seit)  throws Exception;

	Map<Messstelle, ZonedDateTime> zeitLetzterWert_redundanz(Parameter parameter, List<Messstelle> messstellen, Hours seit)  throws Exception;

	/**
	 * Returns a list of Abfluss rather than a map; the tagesmaxima form omits applyRatingCurve.
	 */
	List<Abfluss> werte_QMitAndererKurveGerechnet(Messstelle messstelle, Abflusskurve abflusskurve, Interval interval, boolean applyRatingCurve) throws Exception;

	List<Abfluss> tagesmaxima_QMitAndererKurveGerechnet(Messstelle messstelle, Abflusskurve abflusskurve, Interval interval) throws Exception;


	/**
	 * Takes no interval and returns an Optional, so a station may yield no Zeitbereich for the
	 * parameter.
	 */
	Optional<Zeitbereich> werteZeitbereich(Parameter parameter, Messstelle messstelle) throws Exception;
}
