/*
 * Loads water-level and related series for a measuring station from a JDBC database and returns
 * them as timestamp-keyed maps or lists of domain records. Most series methods build a SELECT on a
 * table name taken from the Parameter, bind the interval bounds and a station or series id, and
 * hand the statement to queryValues. queryValues turns each row into a timestamp-to-Double entry,
 * with null standing for SQL NULL. The public methods are mostly thin wrappers that pick a table
 * (main, redundancy, maxima, scan or further series) and delegate to a shared private helper, and
 * most of these helpers log their elapsed milliseconds. All calls share the one Connection and
 * FormelRepository given to the constructor, while stammdaten is set once when the class loads.
 * The multi-station queries bind the station numbers first and then an hour count, which they
 * measure back from the database's own current time.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.measure.MetricPrefix;
import javax.measure.quantity.Length;

import luwa.marlin.configuration.stammdaten.Stammdaten;
import luwa.marlin.configuration.stammdaten.StammdatenKonfiguration;
import luwa.marlin.fisherman.data.ConcatenatingData;
import luwa.marlin.fisherman.data.FormelRepository;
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
import luwa.marlin.fisherman.domain.TagesmittelBerechnung;
import luwa.marlin.fisherman.domain.WeitereGanglinie;
import luwa.marlin.fisherman.domain.Workflow;
import luwa.marlin.fisherman.domain.Zeitbereich;
import luwa.marlin.fisherman.domain.Zeitreihenart;
import luwa.marlin.logging.Logger;
import luwa.marlin.sql.SqlHelpers;
import luwa.marlin.time.Hours;
import luwa.marlin.time.Interval;
import luwa.marlin.time.TimeZone;
import luwa.marlin.wasserstand.Parameter;
import luwa.marlin.wasserstand.Pegelnullpunkt;
import luwa.marlin.wasserstand.Wasserstand;
import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;
import luwa.marlin.wasserstand.abflussmessung.Pruefstatus;
import luwa.marlin.wasserstand.abflussmessung.Qualitaet;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

/**
 * Holds no cache and no per-call state besides the two injected references, so every public call
 * runs fresh queries against the shared connection.
 */
public class SQLPegeldatenRepository implements PegeldatenRepository {

  /**
   * Used by every query in this class. Statements and result sets are closed by
   * try-with-resources, but the connection itself is never closed here, so its lifetime stays with
   * whoever passed it in.
   */
  private final Connection                   connection;
  /**
   * Only passed on to ConcatenatingData in werte, on the path taken when station_imports marks the
   * station's discharge source as the formula source.
   */
  private final FormelRepository             formelRepository;
  /**
   * Initialised once when the class loads. It supplies the name of the gauge-zero view that
   * pegelnullpunkte and HHW_NHN select from.
   */
  private final static Stammdaten            stammdaten                    = StammdatenKonfiguration
      .stammdaten();
  /**
   * Compared with station_imports.q_quelle in isQFromFormula. An exact match sends werte to
   * ConcatenatingData instead of the series tables.
   */
  private static final int                   qSourceFromFormula            = 3;

  /**
   * Only stores the two references and runs no query, so an unusable connection shows up on the
   * first repository call, not at construction.
   */
  public SQLPegeldatenRepository(Connection pegeldatenConnection,
      FormelRepository formelRepository) {
    this.connection = pegeldatenConnection;
    this.formelRepository = formelRepository;
  }

  @Override
  public Map<ZonedDateTime, Double> werte(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean tagesmittelwerte)
      throws Exception {

    // Every call first queries station_imports. For stations whose q_quelle equals
    // qSourceFromFormula, values come from ConcatenatingData as 15-minute averages, for any
    // parameter; with tagesmittelwerte they are averaged per day, gaps left out, as avg does.
    if (isQFromFormula(messstelle)) {
      // A new ConcatenatingData is built on every call, sharing this repository's connection and
      // formula repository, so nothing from earlier calls is reused.
      Map<ZonedDateTime, Double> werte = new ConcatenatingData(connection, formelRepository).values(
          messstelle, parameter, Zeitreihenart.stunden15MinutenMittel,
          interval);
      // Worked example: entries at 00:15 = 2.0, 00:30 = null and 00:45 = 4.0 on one day give a
      // single key at that day's midnight with value 3.0. A day whose entries are all null yields
      // no key, so the daily map can hold fewer days than the interval spans.
      return tagesmittelwerte ? werte.entrySet().stream().filter(e -> e.getValue() != null)
          .collect(Collectors.groupingBy(e -> e.getKey().truncatedTo(ChronoUnit.DAYS),
              Collectors.averagingDouble(Map.Entry::getValue))) : werte;
    } else {
      // Stations on the database path read the non-original tables: parameter.table() for raw
      // values, or parameter.table_tagesmittel() when daily values are asked for.
      return values(parameter, interval, messstelle, tagesmittelwerte, false);
    }
  }

  /**
   * Skips the station_imports lookup and always reads the original main table. With
   * tagesmittelwerte it averages that table per day in SQL instead of using a precomputed daily
   * table.
   */
  @Override
  public Map<ZonedDateTime, Double> werte_backupGanglinie(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean tagesmittelwerte)
      throws Exception {
    return values(parameter, interval, messstelle, tagesmittelwerte, true);
  }

  /**
   * Shared loader behind werte and werte_backupGanglinie. fetchValuesStatement chooses one of
   * three SQL shapes, all with the same three placeholders, and queryValues turns the rows into
   * the map.
   */
  private Map<ZonedDateTime, Double> values(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean tagesmittelwerte,
      boolean original) throws Exception {
    Map<ZonedDateTime, Double> values;
    // The measured time covers preparing the statement, running it and reading every row, because
    // all of that happens inside the timed block.
    long startTime = System.nanoTime();
    try (PreparedStatement stmt = fetchValuesStatement(parameter,
        tagesmittelwerte,
        original)) {
      // Positions 1 and 2 are the inclusive BETWEEN bounds and position 3 is the station number.
      // This order must match the "zeit between ? and ? and messtellen_nr=?" text of all three
      // statement variants.
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      values = queryValues(parameter, stmt);
    }
    long endTime = System.nanoTime();
    // Elapsed nanoseconds divided by 1E6 give milliseconds with a fraction. For example, 2,500,000
    // ns is logged as 2.5 ms.
    Logger.log().info("[Profile] Laden der " + parameter.symbol()
        + "-Werte dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return values;
  }

  /**
   * Chooses the statement by two flags. Daily with original averages the main table per calendar
   * day in SQL. Daily without original reads the precomputed daily table, with optional rounding.
   * Non-daily reads raw rows from table_haupt when original is set, otherwise from table(). The
   * caller binds the parameters and closes the statement.
   */
  private PreparedStatement fetchValuesStatement(Parameter parameter,
      boolean tagesmittelwerte, boolean original) throws SQLException {
    final PreparedStatement statement;
    final String statementString;
    String valueColumn = parameter.valueColumnName();
    if (tagesmittelwerte) {
      if (original) {
        // The averaged column here is not passed through valueColumn, so roundValues has no effect
        // in this branch. It does have an effect in the precomputed daily branch below.
        String tableName = parameter.table_haupt();
        // daily averages computed from the main table, grouped by calendar day
        statement = this.connection.prepareStatement(
            "select TO_DATE(TO_CHAR(zeit, 'YYYY-MM-DD'), 'YYYY-MM-DD') as zeit, avg(" +
                parameter.valueColumnName() + ") as " +
                parameter.valueColumnName() + " from " + tableName +
                " where zeit between ? and ? and messtellen_nr=? group by " +
                "TO_DATE(TO_CHAR(zeit, 'YYYY-MM-DD'), 'YYYY-MM-DD') " +
                "order by zeit asc");
        // Daily statements use the 40,000-row fetch size from setFetchSizeFürGanglinie rather than
        // the 5,000 used for raw rows.
        setFetchSizeFürGanglinie(statement);
      } else {
        String tableName = parameter.table_tagesmittel();
        // valueColumn may wrap the column as round(col,0) but aliases it back to the plain column
        // name, so queryValues can still read it by valueColumnName.
        statementString = "select zeit, " + valueColumn(parameter) +
            " from " + tableName +
            " where zeit between ? and ? and messtellen_nr=? order by zeit asc";
        statement = this.connection.prepareStatement(statementString);
        setFetchSizeFürGanglinie(statement);
      }
    } else {
      // Raw values come from the main table on the backup path and from parameter.table()
      // otherwise. The same choice is mirrored for maxima in maxs.
      String tableName = original ?
          parameter.table_haupt() :
          parameter.table();
      statement = this.connection.prepareStatement(
          "select zeit, " + valueColumn + " from " + tableName + " where zeit between ? and ?" +
              " and messtellen_nr=? order by zeit asc");
      // Raw statements fetch 5,000 rows per round trip to the database.
      statement.setFetchSize(5_000);
    }
    return statement;
  }

  /**
   * Returns only the rows whose value column is NULL in parameter.table(), so every value in the
   * map is null and the keys are the timestamps of the gaps. Unlike werte, it never consults
   * station_imports.
   */
  @Override
  public Map<ZonedDateTime, Double> lücken(Parameter parameter,
      Interval interval, Messstelle messstelle) throws Exception {
    Map<ZonedDateTime, Double> values;
    long startTime = System.nanoTime();
    // The value column appears in both the select list and the IS NULL filter. queryValues reads
    // it by that name and stores null because of the wasNull check.
    try (PreparedStatement stmt = connection.prepareStatement(
        "select zeit, " + parameter.valueColumnName()
            + " from " + parameter.table()
            + " where zeit between ? and ? and messtellen_nr=?"
            + " and " + parameter.valueColumnName() + " is null"
            + " order by zeit asc")) {
      stmt.setFetchSize(5_000);
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      values = queryValues(parameter, stmt);
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der " + parameter.symbol()
        + "-L\u00fccken dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return values;
  }

  /**
   * Rows are chosen by reihen_nr equal to the further series' id, not by station number. The
   * result keeps the timestamp-to-Double shape produced by queryValues.
   */
  @Override
  public Map<ZonedDateTime, Double> werte_weitereGanglinie(Parameter parameter,
      WeitereGanglinie weitereGanglinie, Interval interval,
      Messstelle messstelle, boolean tagesmittelwerte)
      throws Exception {
    long startTime = System.nanoTime();
    try (PreparedStatement stmt = connection.prepareStatement("select zeit, "
        + parameter.valueColumnName()
        + " from " + parameter.table_temp_reihen()
        + " where zeit between ? and ?"
        + " and reihen_nr=?"
        + " order by zeit asc")) {
      stmt.setFetchSize(5_000);
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, weitereGanglinie.id());
      Map<ZonedDateTime, Double> values = queryValues(parameter, stmt);
      // The end time is taken inside the try block, before the statement closes, so the logged
      // duration excludes closing the statement. The same holds for the scan and maxima loaders
      // written this way.
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der Werte für weitere "
          + parameter.symbol()
          + "-Ganglinie dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return values;
    }
  }

  /**
   * Spreads daily means over quarter-hour slots. The daily values come from werte with
   * tagesmittelwerte set, so formula-sourced stations go through ConcatenatingData here as well.
   */
  @Override
  public Map<ZonedDateTime, Double> werte_tagesmittelGanglinie(Parameter parameter,
      Interval zeitbereich, Messstelle messstelle) throws Exception {
    Map<ZonedDateTime, Double> tagesmittelRoh =
        werte(parameter, zeitbereich, messstelle, true);
    // The copy keeps the original daily keys, so every day's own timestamp stays in the result
    // next to the added quarter-hour keys.
    HashMap<ZonedDateTime, Double> tagesmittelAufgefüllt =
        new HashMap<>(tagesmittelRoh);
    for (ZonedDateTime zeitTagesmittel : tagesmittelRoh.keySet()) {
      ZonedDateTime tagesBeginn = zeitTagesmittel.truncatedTo(ChronoUnit.DAYS);
      // 24 * 4 = 96 quarter-hours per day. The loop starts at i = 1, so it writes the 95 slots
      // from 00:15 to 23:45, and midnight is present only if the daily key already sits at
      // midnight.
      int anzahlViertelstunden = 24 * 4;
      for (int i = 1; i < anzahlViertelstunden; i++) {
        // Example: a daily mean of 5.0 keyed at midnight produces keys at 00:15, 00:30, through
        // 23:45, each with 5.0, giving 96 entries for that day with the original. A null daily
        // value is copied as null into every slot.
        ZonedDateTime zeit = tagesBeginn.plusMinutes(15 * i);
        tagesmittelAufgefüllt.put(zeit, tagesmittelRoh.get(zeitTagesmittel));
      }
    }
    return tagesmittelAufgefüllt;
  }

  /**
   * Rows are matched on the column named parameter.key() + "_scan_definition_id", which is
   * compared with the scan series id. Like the daily statements, it fetches 40,000 rows per round
   * trip.
   */
  @Override
  public Map<ZonedDateTime, Double> werte_scanGanglinie(Parameter parameter,
      ScanGanglinie scanGanglinie, Interval interval, Messstelle messstelle,
      boolean tagesmittelwerteVerwenden) throws Exception {
    long startTime = System.nanoTime();
    String sql = "" +
        "SELECT zeit, " + parameter.valueColumnName() +
        "  FROM " + parameter.table_scan() +
        "  WHERE zeit BETWEEN ? AND ? AND " +
        parameter.key() + "_scan_definition_id=?" +
        "  ORDER BY zeit ASC";
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      setFetchSizeFürGanglinie(stmt);
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, scanGanglinie.id());
      Map<ZonedDateTime, Double> values = queryValues(parameter, stmt);
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der Werte für " +
          parameter.symbol()
          + "-Scan-Ganglinie dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return values;
    }
  }

  /**
   * 4_000 * 10 = 40,000 rows per fetch. It is used for the daily statements in
   * fetchValuesStatement and for the scan series.
   */
  private static void setFetchSizeFürGanglinie(PreparedStatement statement)
      throws SQLException {
    statement.setFetchSize(4_000 * 10);
  }

  /**
   * Looks up the display name in the definition table by station and series id. It returns the
   * literal "not found" when no row matches, and only the first row is read if several match.
   */
  @Override
  public String nameWeitererGanglinie(Parameter parameter,
      Messstelle messstelle, WeitereGanglinie weitereGanglinie)
      throws Exception {
    long startTime = System.nanoTime();
    // The default is kept when the query yields no row, so callers receive a string, never null,
    // for a missing definition. A NULL name column would still come back as null.
    String name = "not found";
    try (PreparedStatement stmt = connection.prepareStatement(
        "select name from " + parameter.table_temp_reihen_definition()
            + " where messtellen_nr=? and id=?")) {
      stmt.setLong(1, messstelle.nummer());
      stmt.setLong(2, weitereGanglinie.id());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          name = rs.getString("name");
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden des Namens von weiterer "
        + parameter.symbol()
        + "-Ganglinie dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return name;
  }

  /**
   * Same lookup as nameWeitererGanglinie, but against the scan definition table. The "not found"
   * default applies in the same way.
   */
  @Override
  public String nameScanGanglinie(Parameter parameter, Messstelle messstelle,
      ScanGanglinie scanGanglinie) throws Exception {
    long startTime = System.nanoTime();
    String name = "not found";
    try (PreparedStatement stmt = connection.prepareStatement(
        "select name from " + parameter.table_scan_definition()
            + " where messtellen_nr=? and id=?")) {
      stmt.setLong(1, messstelle.nummer());
      stmt.setLong(2, scanGanglinie.id());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          name = rs.getString("name");
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden des Namens von " + parameter.symbol()
        + "-Scan-Ganglinie dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return name;
  }

  /**
   * Reads the peak values of the series from table_scheitel for the station and the inclusive
   * interval, fetching 10 rows per round trip.
   */
  @Override
  public Map<ZonedDateTime, Double> scheitelwerte(Parameter parameter,
      Interval interval, Messstelle messstelle) throws Exception {
    Map<ZonedDateTime, Double> values;
    long startTime = System.nanoTime();
    try (PreparedStatement stmt = connection.prepareStatement("select zeit, "
        + parameter.valueColumnName()
        + " from " + parameter.table_scheitel()
        + " where zeit between ? and ?"
        + " and messtellen_nr=?"
        + " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      stmt.setFetchSize(10);
      values = queryValues(parameter, stmt);
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der " + parameter.symbol() +
        "-Scheitelwerte took " + ((endTime - startTime) / 1E6) +
        " ms");
    return values;
  }

  /**
   * The hide flag is checked in maxs before any query runs, so hiding returns an immutable empty
   * map without touching the database.
   */
  @Override
  public Map<ZonedDateTime, Double> tagesmaxima(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean hide)
      throws Exception {
    return maxs(parameter, interval, messstelle, hide, false);
  }

  /**
   * Same as tagesmaxima, but with original set, so maxs reads table_max_haupt instead of
   * table_max.
   */
  @Override
  public Map<ZonedDateTime, Double> tagesmaxima_backupGanglinie(
      Parameter parameter, Interval interval, Messstelle messstelle,
      boolean hide) throws Exception {
    return maxs(parameter, interval, messstelle, hide, true);
  }

  /**
   * When hide is set, it returns before preparing a statement. Otherwise it selects maxima by scan
   * definition id and fetches 4_000 / 20 = 200 rows per round trip.
   */
  @Override
  public Map<ZonedDateTime, Double> tagesmaxima_scanGanglinie(Parameter parameter,
      ScanGanglinie scanGanglinie, Interval interval,
      Messstelle messstelle, boolean hide) throws Exception {
    if (hide) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    try (PreparedStatement stmt = connection.prepareStatement("select zeit, "
        + parameter.valueColumnName()
        + " from " + parameter.table_max_scan()
        + " where zeit between ? and ?"
        + " and " + parameter.key() + "_scan_definition_id=?"
        + " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, scanGanglinie.id());
      stmt.setFetchSize(4_000 / 20);
      Map<ZonedDateTime, Double> values = queryValues(parameter, stmt);
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der Tagesmaxima für "
          + parameter.symbol()
          + "-Scan-Ganglinie dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return values;
    }
  }

  /**
   * Selects maxima by reihen_nr equal to the further series id, with the same hide short-cut and
   * 200-row fetch size as the scan variant.
   */
  @Override
  public Map<ZonedDateTime, Double> tagesmaxima_weitereGanglinie(
      Parameter parameter, WeitereGanglinie weitereGanglinie,
      Interval interval, Messstelle messstelle, boolean hide) throws Exception {
    if (hide) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    try (PreparedStatement stmt = connection.prepareStatement("select zeit, "
        + parameter.valueColumnName()
        + " from " + parameter.table_max_temp_reihen()
        + " where zeit between ? and ?"
        + " and reihen_nr=?"
        + " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, weitereGanglinie.id());
      stmt.setFetchSize(4_000 / 20);
      Map<ZonedDateTime, Double> values = queryValues(parameter, stmt);
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der Tagesmaxima für weitere "
          + parameter.symbol()
          + "-Ganglinie dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return values;
    }
  }

  /**
   * Always returns an immutable empty map, whatever the inputs, and runs no query.
   */
  @Override
  public Map<ZonedDateTime, Double> tagesmaxima_tagesmittelGanglinie(
      Parameter parameter, Interval zeitbereich, Messstelle messstelle)
      throws Exception {
    return Collections.emptyMap();
  }

  /**
   * Shared loader for main-table and backup maxima. original picks table_max_haupt, otherwise
   * table_max, and hide short-circuits to an empty map.
   */
  private Map<ZonedDateTime, Double> maxs(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean hide,
      boolean original) throws Exception {
    if (hide) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    String tableName = original ?
        parameter.table_max_haupt() :
        parameter.table_max();
    try (PreparedStatement stmt = connection.prepareStatement("select zeit, "
        + parameter.valueColumnName()
        + " from " + tableName
        + " where zeit between ? and ?"
        + " and messtellen_nr=?"
        + " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      stmt.setFetchSize(4_000 / 20);
      Map<ZonedDateTime, Double> values = queryValues(parameter, stmt);
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der " + parameter.symbol() + "-Tagesmaxima" +
          " dauerte " + ((endTime - startTime) / 1E6) + " ms");
      return values;
    }
  }

  /**
   * Only rows whose status is NULL or 0 are returned, a filter that the main-table maxima in maxs
   * do not apply.
   */
  @Override
  public Map<ZonedDateTime, Double> tagesmaxima_redundanz(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean hide) throws Exception {
    if (hide) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    try (PreparedStatement stmt = connection.prepareStatement("select zeit, "
        + parameter.valueColumnName()
        + " from " + parameter.table_max_redundanz()
        + " where zeit between ? and ?"
        + " and messtellen_nr=?"
        + " and (status is null or status=0)"
        + " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      stmt.setFetchSize(4_000 / 20);
      Map<ZonedDateTime, Double> values = queryValues(parameter, stmt);
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der " + parameter.symbol()
          + "-Tagesmaxima (Redundanz) dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return values;
    }
  }

  /**
   * Unlike werte, it does not check station_imports, so redundancy series always come from the
   * database. It fetches 4_000 + 1_200 = 5,200 rows per round trip.
   */
  @Override
  public Map<ZonedDateTime, Double> werte_redundanz(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean tagesmittelwerte)
      throws Exception {
    Map<ZonedDateTime, Double> values;

    long startTime = System.nanoTime();
    try (PreparedStatement stmt = fetchRedundantValuesStatement(parameter,
        tagesmittelwerte)) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      stmt.setFetchSize(4_000 + 1_200);
      values = queryValues(parameter, stmt);
    }
    long endTime = System.nanoTime();
    Logger.log().info(
        "[Profile] Laden der " + parameter.symbol() + "-Werte (Redundanz) took "
            + ((endTime - startTime) / 1E6) + " ms");
    return values;
  }

  /**
   * The daily redundancy query goes through valueColumn and may be rounded; the raw query selects
   * the plain column. Both keep the bind order start, end, station.
   */
  private PreparedStatement fetchRedundantValuesStatement(Parameter parameter,
      boolean tagesmittelwerte) throws SQLException {
    if (tagesmittelwerte) {
      return this.connection.prepareStatement(
          "SELECT zeit, " + valueColumn(parameter) + " FROM " + parameter.table_tagesmittel_redundanz() +
              " WHERE zeit BETWEEN ? AND ? AND messtellen_nr=? ORDER BY zeit ASC");
    } else {
      final String sql = "SELECT zeit, " + parameter.valueColumnName() +
          " FROM " + parameter.table_redundanz() +
          " WHERE zeit BETWEEN ? AND ? AND messtellen_nr=? ORDER BY zeit ASC";
      return this.connection.prepareStatement(sql);
    }
  }

  /**
   * Returns every gauge-zero period of the station, ordered by validity start. Each row becomes a
   * Pegelnullpunkt with or without the NHN/HS170 height, depending on whether that column is NULL.
   */
  @Override
  public List<Pegelnullpunkt> pegelnullpunkte(Messstelle messstelle)
      throws Exception {
    long startTime = System.nanoTime();
    List<Pegelnullpunkt> points = new ArrayList<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select gueltig_von_datum, messtellen_nullpunkt, vermessungssystem, dimension, nullpunkt_nhn_hs170"
            + " from " + stammdaten.pegelnullpunktView()
            + " where messtellen_nr=?"
            + " order by gueltig_von_datum asc")) {
      stmt.setLong(1, messstelle.nummer());
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          ZonedDateTime validFrom =
              SqlHelpers.getDateTimeTruncatedToMinutes(rs,
                  "gueltig_von_datum");
          // getDouble returns 0.0 for a SQL NULL. Only the NHN column below is null-checked, so a
          // NULL station zero arrives as 0.0.
          double überNN = rs.getDouble("messtellen_nullpunkt");
          String einheit = rs.getString("dimension");
          String höhensystem = rs.getString("vermessungssystem");
          double überNHNinHS170 = rs.getDouble("nullpunkt_nhn_hs170");
          // wasNull reports only on the most recent getter, so it must come directly after reading
          // nullpunkt_nhn_hs170. Reordering these reads would test the wrong column.
          if (rs.wasNull()) {
            points.add(new Pegelnullpunkt(validFrom, überNN, einheit, höhensystem));
          } else {
            points.add(
                new Pegelnullpunkt(validFrom, überNN, einheit, höhensystem,
                    überNHNinHS170));
          }
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Pegelnullpunkte dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return points;
  }

  /**
   * Reads notes from the fixed table z_pegelnotiz_haupt. The redundancy variant differs only in
   * its table name.
   */
  @Override
  public Map<ZonedDateTime, Notizen> notizen(Interval interval, Messstelle messstelle,
      boolean hide) throws Exception {
    return notes("z_pegelnotiz_haupt", interval, messstelle, hide);
  }

  @Override
  public Map<ZonedDateTime, Notizen> notizen_redundanz(Interval interval,
      Messstelle messstelle, boolean hide) throws Exception {
    return notes("z_pegelnotiz_redundanz", interval, messstelle, hide);
  }

  /**
   * Groups notes by minute. Rows whose status is NULL or 0 are read in ascending time order, and
   * rows sharing a timestamp are merged into one Notizen via addNote.
   */
  private Map<ZonedDateTime, Notizen> notes(String notesTable,
      Interval interval, Messstelle messstelle, boolean hide) throws Exception {
    if (hide) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    Map<ZonedDateTime, Notizen> values = new HashMap<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select zeit, notiz, notiztext"
            + " from " + notesTable
            + " where zeit between ? and ?"
            + " and messtellen_nr=?"
            + " and (status is null or status=0)"
            + " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      stmt.setFetchSize(4_000 + 1_200);
      try (ResultSet rs = stmt.executeQuery()) {
        // Example: two rows at 10:00 with note keys 1 and 2 first create new Notizen(1, text) and
        // then store the result of addNote(2, text) under the same key, leaving one map entry.
        while (rs.next()) {
          ZonedDateTime timestamp =
              SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit");
          String note = rs.getString("notiztext");
          // getInt returns 0 for a NULL notiz column, so a note without a key is stored under key
          // 0.
          int noteKey = rs.getInt("notiz");
          Notizen aggregatedNotes = values.get(timestamp);
          Notizen newNote = aggregatedNotes == null ?
              new Notizen(noteKey, note) :
              aggregatedNotes.addNote(noteKey, note);
          // The value returned by addNote is written back each time, so this works whether addNote
          // changes the existing object or returns a new one.
          values.put(timestamp, newNote);
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Notizen (" + notesTable
        + ") dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return values;
  }

  /**
   * Single system readings from the main system table. All four momentary-value methods differ
   * only in the table they pass to momentaryValues.
   */
  @Override
  public Map<ZonedDateTime, Double> systemwerte(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean hide) throws Exception {
    return momentaryValues(parameter.table_system_haupt(), parameter, interval,
        messstelle, hide);
  }

  /**
   * Manual readings from the main table, delegated to momentaryValues like the system readings.
   */
  @Override
  public Map<ZonedDateTime, Double> handwerte(Parameter parameter,
      Interval interval, Messstelle messstelle, boolean hide) throws Exception {
    return momentaryValues(parameter.table_hand_haupt(), parameter, interval,
        messstelle, hide);
  }

  @Override
  public Map<ZonedDateTime, Double> systemwerte_redundanz(Parameter parameter,
                                                          Interval interval,
                                                          Messstelle messstelle,
                                                          boolean hide)
      throws Exception {
    return momentaryValues(parameter.table_system_redundanz(), parameter,
        interval, messstelle, hide);
  }

  @Override
  public Map<ZonedDateTime, Double> handwerte_redundanz(Parameter parameter,
                                                        Interval interval,
                                                        Messstelle messstelle, boolean hide)
      throws Exception {
    return momentaryValues(parameter.table_hand_redundanz(), parameter,
        interval, messstelle, hide);
  }

  /**
   * Reads individual readings whose status is NULL or 0 and whose value is below 6000, filtered in
   * SQL. It fetches 10 rows per round trip and keeps one value per minute.
   */
  private Map<ZonedDateTime, Double> momentaryValues(String tableName,
      Parameter parameter, Interval interval, Messstelle messstelle,
      boolean hide)
      throws Exception {
    if (hide) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    Map<ZonedDateTime, Double> values = new HashMap<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select zeit, " + parameter.valueColumnName() +
            " from " + tableName +
            " where zeit between ? and ?" +
            " and messtellen_nr=?" +
            " and (status is null or status=0)" +
            " and " + parameter.valueColumnName() + "<6000" +
            " order by zeit asc")) {
      SqlHelpers.setDateTime(stmt, 1, interval.getStart());
      SqlHelpers.setDateTime(stmt, 2, interval.getEnd());
      stmt.setLong(3, messstelle.nummer());
      stmt.setFetchSize(10);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          ZonedDateTime timestamp =
              SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit");
          double value = rs.getDouble(parameter.valueColumnName());
          // The first row per timestamp wins: with ascending order, an earlier duplicate at the
          // same minute is kept. queryValues, by contrast, lets later rows overwrite earlier ones.
          if (!values.containsKey(timestamp)) {
            if (!rs.wasNull()) {
              values.put(timestamp, value);
            } else {
              values.put(timestamp, null);
            }
          }
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der " + parameter.symbol() +
        "-Handwerte dauerte " + ((endTime - startTime) / 1E6) +
        " ms");
    return values;
  }

  /**
   * Returns the edited periods recorded for the parameter's series and its "_max" series. A period
   * is included when its start or end falls in the interval, or when it encloses the interval.
   */
  @Override
  public List<BearbeiteterZeitraum> bearbeiteteZeiträume(Parameter parameter,
      Interval interval, Messstelle messstelle) throws Exception {
    long startTime = System.nanoTime();
    List<BearbeiteterZeitraum> bearbeiteteZeiträume = new ArrayList<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select upd.beginn, upd.ende, upd.reihe, usr.first_name||' '||usr.last_name as autor"
            + " from " + parameter.table_updates()
            + " upd left outer join v_pegeldaten_users usr on upd.autor=usr.id"
            + " where reihe in ('" + parameter.key() + "', '" + parameter.key()
            + "_max') and messtellen_nr=? and ((beginn between ? and ?)"
            + " or (ende between ? and ?)"
            + " or (beginn <= ? and ende >=?))"
            + " order by beginn asc")) {
      // Unlike the series queries, the station is bound first here. Three start/end pairs follow
      // at positions 2 to 7, matching the three overlap conditions.
      stmt.setLong(1, messstelle.nummer());
      SqlHelpers.setDateTime(stmt, 2, interval.getStart());
      SqlHelpers.setDateTime(stmt, 3, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 4, interval.getStart());
      SqlHelpers.setDateTime(stmt, 5, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 6, interval.getStart());
      SqlHelpers.setDateTime(stmt, 7, interval.getEnd());
      stmt.setFetchSize(100);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          ZonedDateTime from = SqlHelpers.getDateTime(rs, "beginn");
          ZonedDateTime to = SqlHelpers.getDateTime(rs, "ende");
          String author = rs.getString("autor");
          String series = rs.getString("reihe");
          bearbeiteteZeiträume.add(
              new BearbeiteterZeitraum(messstelle, from, to, author, series));
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der bearbeiteten Zeiträume für " +
        parameter.symbol() + " dauerte " +
        ((endTime - startTime) / 1E6) + " ms");
    return bearbeiteteZeiträume;
  }

  /**
   * For station numbers 9,800,000 to 9,810,000 inclusive whose interval overlaps the window
   * between two fixed timestamps, it returns two fixed training workflows without querying.
   * Otherwise it reads the workflows table.
   */
  @Override
  public List<Workflow> workflows(Interval interval, Messstelle messstelle)
      throws Exception {

    // hardcoded workflows for the training data stations
    ZonedDateTime schulungsDatenWorkflow1 =
        LocalDate.of(2015, 10, 2).atStartOfDay().atZone(TimeZone.timeZoneMEZ);
    ZonedDateTime schulungsDatenWorkflow2 =
        LocalDateTime.of(2015, 10, 6, 16, 0).atZone(TimeZone.timeZoneMEZ);
    if (messstelle.nummer() >= 9_800_000 &&
        messstelle.nummer() <= 9_810_000) {
      // Three cases count as overlap: the interval start lies inside the window, the interval end
      // lies inside, or the whole window lies inside the interval. All comparisons are strict, so
      // an interval bound equal to either fixed timestamp does not count as inside.
      if ((schulungsDatenWorkflow1.isBefore(interval.getStart()) &&
          schulungsDatenWorkflow2.isAfter(interval.getStart()))
          ||
          (schulungsDatenWorkflow1.isBefore(interval.getEnd()) &&
              schulungsDatenWorkflow2.isAfter(interval.getEnd()))
          ||
          (schulungsDatenWorkflow1.isAfter(interval.getStart()) &&
              schulungsDatenWorkflow2.isBefore(interval.getEnd()))
          ) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to the training result,
        // whereas the database path returns a growable ArrayList.
        return Arrays.asList(new Workflow(1, 1, 1, 2, "Fehlerhafte Messwerte",
            schulungsDatenWorkflow1, schulungsDatenWorkflow1,
            "Drucksonde faellt trocken", "Mustermann"),
            new Workflow(1, 2, 1, 3, "Fehlerhafte Messwerte",
                schulungsDatenWorkflow2, schulungsDatenWorkflow2,
                "Neumontage, tiefer gesetzt", "Beispielfrau")
        );
      }
    }

    long startTime = System.nanoTime();
    List<Workflow> workflows = new ArrayList<>();
    // The newest ranges come first, ordered by zeitbereichvon descending and then by status
    // ascending. Event text and user name come from left joins and can be null when no matching
    // row exists.
    try (PreparedStatement stmt = connection.prepareStatement("" +
        "select w.flow_id, w.flow_stufe, w.messtellen_nr, w.dasa_nr," +
        " w.status, e.text as ereignis, w.zeitstempel_anfang," +
        " w.zeitstempel_ende, w.beschreibung, u.realname from workflows w" +
        " left outer join workflow_users u on w.user_id = u.user_id" +
        " left outer join workflow_events e on w.ereignis_id = e.id" +
        " where w.messtellen_nr=? and ((w.zeitstempel_anfang between ? and ?)" +
        " or (w.zeitbereichvon between ? and ?)" +
        " or (w.zeitbereichbis between ? and ?)" +
        " or (w.zeitbereichvon <= ? and w.zeitbereichbis >= ?))" +
        " order by w.zeitbereichvon desc, w.status asc")) {
      // The station is at position 1, followed by four start/end pairs: creation time within the
      // interval, range start within, range end within, and range enclosing the interval.
      stmt.setLong(1, messstelle.nummer());
      SqlHelpers.setDateTime(stmt, 2, interval.getStart());
      SqlHelpers.setDateTime(stmt, 3, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 4, interval.getStart());
      SqlHelpers.setDateTime(stmt, 5, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 6, interval.getStart());
      SqlHelpers.setDateTime(stmt, 7, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 8, interval.getStart());
      SqlHelpers.setDateTime(stmt, 9, interval.getEnd());
      stmt.setFetchSize(100);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          // getInt maps NULL to 0, so a workflow row with missing numeric columns yields zeros
          // rather than failing.
          int flowId = rs.getInt("flow_id");
          int flowStufe = rs.getInt("flow_stufe");
          int datensammlerNummer = rs.getInt("dasa_nr");
          int statusId = rs.getInt("status");
          String ereignis = rs.getString("ereignis");
          ZonedDateTime createdAt =
              SqlHelpers.getDateTime(rs, "zeitstempel_anfang");
          ZonedDateTime updatedAt =
              SqlHelpers.getDateTime(rs, "zeitstempel_ende");
          String beschreibung = rs.getString("beschreibung");
          String createdBy = rs.getString("realname");
          workflows.add(new Workflow(flowId, flowStufe, datensammlerNummer, statusId,
              ereignis, createdAt, updatedAt, beschreibung, createdBy));
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Workflows dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return workflows;
  }

  /**
   * Outage notes come from the fixed table status_haupt, and the redundancy variant uses
   * status_redundanz. Both are read by states.
   */
  @Override
  public List<Ausfallstatus> ausfälle(Interval interval, Messstelle messstelle)
      throws Exception {
    return states("status_haupt", interval, messstelle);
  }

  @Override
  public List<Ausfallstatus> ausfälle_redundanz(Interval interval,
      Messstelle messstelle) throws Exception {
    return states("status_redundanz", interval, messstelle);
  }

  /**
   * Matches entries that start or end inside the interval, or that start at or before the interval
   * start and either end at or after its end or have no end. An open-ended entry that began
   * earlier is therefore included.
   */
  private List<Ausfallstatus> states(String statusTableName, Interval interval,
      Messstelle messstelle) throws Exception {
    long startTime = System.nanoTime();
    List<Ausfallstatus> states = new ArrayList<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select s.von, s.bis, s.wer, s.wann, s.hinweis"
            + " from " + statusTableName + " s"
            + " where s.messtellen_nr=? and ((s.von between ? and ?) or (s.bis between ? and ?)"
            + " or (s.von <= ? and (s.bis >= ? or s.bis is null)))"
            + " order by s.von asc")) {
      // Position 6 takes the interval start and position 7 the interval end. Together they build
      // the enclosing condition "von <= start and (bis >= end or bis is null)".
      stmt.setLong(1, messstelle.nummer());
      SqlHelpers.setDateTime(stmt, 2, interval.getStart());
      SqlHelpers.setDateTime(stmt, 3, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 4, interval.getStart());
      SqlHelpers.setDateTime(stmt, 5, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 6, interval.getStart());
      SqlHelpers.setDateTime(stmt, 7, interval.getEnd());
      stmt.setFetchSize(100);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          String text = rs.getString("hinweis");
          String author = rs.getString("wer");
          ZonedDateTime from = SqlHelpers.getDateTime(rs, "von");
          ZonedDateTime to = SqlHelpers.getDateTime(rs, "bis");
          ZonedDateTime created = SqlHelpers.getDateTime(rs, "wann");
          states.add(new Ausfallstatus(messstelle, from, to, author, created,
              text));
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Hinweise (" + statusTableName +
        ") took " + ((endTime - startTime) / 1E6) + " ms");
    return states;
  }

  /**
   * Discharge measurements within the inclusive interval, keyed by their mean measurement time. A
   * later row with the same key replaces an earlier one in the HashMap.
   */
  @Override
  public Map<ZonedDateTime, Abflussmessung> abflussmessungen(Interval interval,
      Messstelle messstelle) throws Exception {
    long startTime = System.nanoTime();
    HashMap<ZonedDateTime, Abflussmessung> result = new HashMap<>();
    String sql = abflussmessungenSQL(messstelle);
    try (PreparedStatement query = connection.prepareStatement(sql)) {
      // A fetch size of 20 rows. The protocol left join can produce more than one row per
      // measurement, and those rows collapse onto one map key.
      query.setFetchSize(20);
      SqlHelpers.setDateTime(query, 1, interval.getStart());
      SqlHelpers.setDateTime(query, 2, interval.getEnd());
      query.setLong(3, messstelle.nummer());
      try (ResultSet rs = query.executeQuery()) {
        while (rs.next()) {
          Abflussmessung abflussmessung =
              abflussmessungAus(rs);
          result.put(abflussmessung.mittlererMesszeitpunkt(), abflussmessung);
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Abflussmessungen dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return result;
  }

  /**
   * Builds an Abflussmessung from one joined row. w_min and w_max are wrapped as centimetre
   * quantities, while w_m and q stay plain doubles, and NULL numerics read as 0.
   */
  private Abflussmessung abflussmessungAus(ResultSet rs) throws SQLException {
    long id = rs.getLong("id");
    ZonedDateTime zeit = SqlHelpers.getDateTimeTruncatedToMinutes(rs, "datum");
    double mittlererWasserstand = rs.getDouble("w_m");
    double abfluss = rs.getDouble("q");
    ComparableQuantity<Length> minimalerWasserstand =
        Quantities.getQuantity(rs.getDouble("w_min"), MetricPrefix.CENTI(Units.METRE));
    ComparableQuantity<Length> maximalerWasserstand =
        Quantities.getQuantity(rs.getDouble("w_max"), MetricPrefix.CENTI(Units.METRE));
    Qualitaet qualität = new Qualitaet(rs.getInt("qualitaet"));
    Pruefstatus prüfstatus = new Pruefstatus(rs.getInt("pruefstatus"));
    ZonedDateTime messungsStartzeitpunkt =
        SqlHelpers.getDateTime(rs, "messbeginn");
    ZonedDateTime messungsEndzeitpunkt =
        SqlHelpers.getDateTime(rs, "messende");

    return new Abflussmessung(id, zeit, mittlererWasserstand, abfluss,
        minimalerWasserstand, maximalerWasserstand, qualität, prüfstatus,
        messungsStartzeitpunkt, messungsEndzeitpunkt);
  }

  /**
   * Returns a fixed SQL string. The caller binds start, end and station number as positions 1 to
   * 3, and the protocol join leaves messbeginn and messende NULL when no protocol row exists.
   */
  private String abflussmessungenSQL(Messstelle messstelle) {
    return "SELECT am.id," +
        " am.datum," +
        " am.w_m," +
        " am.q," +
        " am.w_min," +
        " am.w_max," +
        " am.qualitaet," +
        " am.pruefstatus," +
        " p.messbeginn," +
        " p.messende" +
        "   FROM am_abflussmessung am" +
        "   LEFT OUTER JOIN am_protokoll p ON am.id=p" +
        ".abflussmessung_id" +
        "  WHERE am.datum BETWEEN ? AND ? AND am.messtellen_nr=?" +
        "   ORDER BY am.datum ASC";
  }

  /**
   * Returns remarks that are not marked deleted (geloescht=0) and overlap the interval by the same
   * three-way rule used for edited periods. The author is only the joined user's last name.
   */
  @Override
  public List<Bemerkung> bemerkungen(Interval interval, Messstelle messstelle)
      throws Exception {
    long startTime = System.nanoTime();
    List<Bemerkung> bemerkungen = new ArrayList<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select b.id, b.von, b.bis, u.last_name as autor, u.id as autor_id, b.bemerkung, "
            + "u.organisationseinheiten, b.parameter, b.typ, b.abgearbeitet" +
            " from bemerkung b"
            + " left outer join v_pegeldaten_users u on b.autor=u.id"
            + " where messtellen_nr=? and geloescht=0"
            + " and ((von between ? and ?)"
            + " or (bis between ? and ?) or (von <= ? and bis >=?))"
            + " order by von asc")) {
      stmt.setLong(1, messstelle.nummer());
      SqlHelpers.setDateTime(stmt, 2, interval.getStart());
      SqlHelpers.setDateTime(stmt, 3, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 4, interval.getStart());
      SqlHelpers.setDateTime(stmt, 5, interval.getEnd());
      SqlHelpers.setDateTime(stmt, 6, interval.getStart());
      SqlHelpers.setDateTime(stmt, 7, interval.getEnd());
      stmt.setFetchSize(100);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          long commentId = rs.getLong("id");
          ZonedDateTime from = SqlHelpers.getDateTime(rs, "von");
          ZonedDateTime to = SqlHelpers.getDateTime(rs, "bis");
          String comment = rs.getString("bemerkung");
          String author = rs.getString("autor");
          long authorId = rs.getLong("autor_id");
          String organisationseinheiten =
              rs.getString("organisationseinheiten");
          // Each remark carries its own Parameter, resolved from the stored key by
          // Parameter.fromKey, and not from a caller argument.
          Parameter parameter = Parameter.fromKey(rs.getString("parameter"));
          long typ = rs.getLong("typ");
          // JDBC getBoolean reads a numeric 0 as false and other numbers as true, and returns
          // false for NULL.
          boolean abgearbeitet = rs.getBoolean("abgearbeitet");
          bemerkungen.add(
              new Bemerkung(commentId, messstelle, parameter, from, to,
                  comment, author, authorId,
                  organisationseinheiten, typ, abgearbeitet));
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Bemerkungen dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return bemerkungen;
  }

  /**
   * Returns every resolution period of the station with no time filter, ordered by start, each
   * with its grid width in minutes.
   */
  @Override
  public List<Aufloesung> auflösungen(Messstelle messstelle) throws Exception {
    long startTime = System.nanoTime();
    List<Aufloesung> auflösungen = new ArrayList<>();
    try (PreparedStatement stmt = connection.prepareStatement(
        "select * from aufloesungen where messtellen_nr=?" +
            " order by von asc")) {
      stmt.setLong(1, messstelle.nummer());
      stmt.setFetchSize(100);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          ZonedDateTime start = SqlHelpers.getDateTime(rs, "von");
          ZonedDateTime end = SqlHelpers.getDateTime(rs, "bis");
          int rasterMinutes = rs.getInt("raster_minuten");
          auflösungen.add(
              new Aufloesung(messstelle, start, end, rasterMinutes));
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info("[Profile] Laden der Auflösungen dauerte "
        + ((endTime - startTime) / 1E6) + " ms");
    return auflösungen;
  }

  /**
   * Common row reader for value series. It runs the statement, keys each row by
   * getDateTimeTruncatedToMinutes on "zeit", and reads the value column by its plain name. The
   * caller still owns and closes the statement.
   */
  private static Map<ZonedDateTime, Double> queryValues(Parameter parameter,
      PreparedStatement stmt)
      throws SQLException {
    // A HashMap discards the SQL ORDER BY, so consumers that need chronological order must sort
    // the keys themselves. Rows with equal truncated timestamps overwrite one another, and the
    // last one wins.
    Map<ZonedDateTime, Double> values = new HashMap<>();
    try (ResultSet rs = stmt.executeQuery()) {
      while (rs.next()) {
        ZonedDateTime timestamp =
            SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit");
        double value = rs.getDouble(parameter.valueColumnName());
        // getDouble returns 0.0 for SQL NULL, so wasNull is what keeps a real 0.0 apart from a
        // gap. Gaps are stored as explicit null values, and their keys are still present.
        if (!rs.wasNull()) {
          values.put(timestamp, value);
        } else {
          values.put(timestamp, null);
        }
      }
    }
    return values;
  }

  /**
   * Example: for a column w with rounding enabled, this returns "round(w,0) as w". The alias keeps
   * the result column name equal to valueColumnName for queryValues.
   */
  private static String valueColumn(Parameter parameter) {
    if (parameter.roundValues()) {
      return "round(" + parameter.valueColumnName() + ",0) as "
          + parameter.valueColumnName();
    } else {
      return parameter.valueColumnName();
    }
  }

  /**
   * Example: placeholders(3) gives "?, ?, ?". A count of 0 gives an empty string, which would make
   * "IN ()" invalid, so every caller returns early on an empty station list.
   */
  private static String placeholders(int count) {
    return String.join(", ", Collections.nCopies(count, "?"));
  }

  /**
   * Per station, it returns the largest absolute difference between the fixed tables w and
   * w_redundanzsystem at equal timestamps, over the last N hours, counting only differences above
   * minDifference. Stations with no such difference are absent from the map.
   */
  @Override
  public Map<Messstelle, Double> maximaleAbweichungHauptZuRedundanz(
      Parameter parameter, List<Messstelle> messstellen, Hours lastNHours,
      int minDifference) throws Exception {
    if (messstellen.isEmpty()) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    // Rows without a redundancy match have a NULL difference, so "abs(...) > ?" drops them and the
    // left join then acts like an inner join.
    String sql = "SELECT w.messtellen_nr, max(abs(w.w - wr.w)) AS diff" +
        "   FROM w" +
        "   LEFT OUTER JOIN w_redundanzsystem wr ON w.messtellen_nr=wr" +
        ".messtellen_nr AND w.zeit=wr.zeit" +
        "   WHERE w.messtellen_nr in (" +
        placeholders(messstellen.size()) + ")" +
        "     AND w.zeit BETWEEN CAST(" + sqlCurrentTimestamp() +
        "-(? * INTERVAL '1' HOUR) AS TIMESTAMP) AND " + sqlCurrentTimestamp() +
        "     AND abs(w.w - wr.w) > ?" +
        "   GROUP BY w.messtellen_nr";
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      stmt.setFetchSize(100);
      for (int i = 0; i < messstellen.size(); i++) {
        stmt.setLong(i + 1, messstellen.get(i).nummer());
      }
      // Example with three stations: positions 1 to 3 take the station numbers, 4 takes the hour
      // count and 5 takes minDifference.
      stmt.setLong(messstellen.size() + 1, lastNHours.getHours());
      stmt.setInt(messstellen.size() + 2, minDifference);
      Map<Messstelle, Double> differences = new HashMap<>();
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          // The keys are new Messstelle objects built from the returned number, not the instances
          // passed in by the caller.
          Messstelle messstelle = new Messstelle(rs.getLong("messtellen_nr"));
          double diff = rs.getDouble("diff");
          differences.put(messstelle, diff);
        }
      }
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Laden der maximalen Abweichungen "
          + parameter.symbol()
          + " Haupt zu Redundanz dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return differences;
    }
  }

  /**
   * Gap counts for the regular series table. The redundancy variant only swaps in table_redundanz.
   */
  @Override
  public Map<Messstelle, Integer> anzahlLückenDerLetztenStunden(
      Parameter parameter, List<Messstelle> messstellen, Hours lastNHours)
      throws Exception {
    return gapCountForTable(parameter, parameter.table(), messstellen, lastNHours);
  }

  @Override
  public Map<Messstelle, Integer> anzahlLückenDerLetztenStunden_redundanz(
      Parameter parameter, List<Messstelle> messstellen, Hours lastNHours)
      throws Exception {
    return gapCountForTable(parameter, parameter.table_redundanz(), messstellen, lastNHours);
  }

  /**
   * Counts rows without a value in the last N hours per station. Stations without such rows are
   * absent from the map. Bind order is station numbers first, then the hour count.
   */
  private Map<Messstelle, Integer> gapCountForTable(Parameter parameter, String table,
      List<Messstelle> messstellen, Hours lastNHours) throws Exception {
    if (messstellen.isEmpty()) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    // The window runs from the database's current time minus N hours up to its current time, so
    // the client clock plays no part. Only rows that exist with a NULL value are counted, not
    // missing rows.
    String sql = "SELECT messtellen_nr, count(*) AS gaps" +
        "   FROM " + table +
        "   WHERE messtellen_nr IN (" +
        placeholders(messstellen.size()) + ")" +
        "     AND zeit BETWEEN CAST(" + sqlCurrentTimestamp() +
        "-(? * INTERVAL '1' HOUR) AS TIMESTAMP) AND " + sqlCurrentTimestamp() +
        "     AND " + parameter.valueColumnName() + " IS NULL" +
        "   GROUP BY messtellen_nr";
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      for (int i = 0; i < messstellen.size(); i++) {
        stmt.setLong(i + 1, messstellen.get(i).nummer());
      }
      stmt.setLong(messstellen.size() + 1, lastNHours.getHours());
      Map<Messstelle, Integer> gaps = new HashMap<>();
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          Messstelle messstelle = new Messstelle(rs.getLong("messtellen_nr"));
          int count = rs.getInt("gaps");
          gaps.put(messstelle, count);
        }
      }
      long endTime = System.nanoTime();
      Logger.log().info("[Profile] Zählen der Lücken für " +
          table + " dauerte "
          + ((endTime - startTime) / 1E6) + " ms");
      return gaps;
    }
  }

  /**
   * Picks SYSDATE on an Oracle connection and CURRENT_TIMESTAMP otherwise. The check runs each
   * time it is called, and each multi-station query calls it twice.
   */
  private String sqlCurrentTimestamp() throws SQLException {
    return SqlHelpers.istOracleDatenbank(connection) ? "SYSDATE" : "CURRENT_TIMESTAMP";
  }

  /**
   * Reads from the main table for the latest timestamp; the redundancy variant reads
   * table_redundanz.
   */
  @Override
  public Map<Messstelle, ZonedDateTime> zeitLetzterWert(Parameter parameter,
      List<Messstelle> messstellen, Hours lastNHours) throws Exception {
    return lastValueForTableAt(parameter.table_haupt(), messstellen, lastNHours);
  }

  @Override
  public Map<Messstelle, ZonedDateTime> zeitLetzterWert_redundanz(
      Parameter parameter, List<Messstelle> messstellen, Hours lastNHours)
      throws Exception {
    return lastValueForTableAt(parameter.table_redundanz(), messstellen, lastNHours);
  }

  /**
   * Returns the latest timestamp per station within the last N hours, counting rows whether or not
   * their value is NULL. Stations with no row in that window are absent from the map.
   */
  private Map<Messstelle, ZonedDateTime> lastValueForTableAt(String table,
      List<Messstelle> messstellen, Hours lastNHours) throws Exception {
    if (messstellen.isEmpty()) {
      return Collections.emptyMap();
    }
    long startTime = System.nanoTime();
    String sql = "SELECT messtellen_nr, MAX(zeit) AS zeit" +
        "   FROM " + table +
        "   WHERE messtellen_nr IN (" +
        placeholders(messstellen.size()) + ")" +
        "     AND zeit BETWEEN CAST(" + sqlCurrentTimestamp() +
        "-(? * INTERVAL '1' HOUR) AS TIMESTAMP) AND " + sqlCurrentTimestamp() +
        "   GROUP BY messtellen_nr";

    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      for (int i = 0; i < messstellen.size(); i++) {
        stmt.setLong(i + 1, messstellen.get(i).nummer());
      }
      stmt.setLong(messstellen.size() + 1, lastNHours.getHours());
      stmt.setFetchSize(1_000);
      Map<Messstelle, ZonedDateTime> lastValueAt = new HashMap<>();
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          Messstelle messstelle = new Messstelle(rs.getLong("messtellen_nr"));
          ZonedDateTime timestamp =
              SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit");
          lastValueAt.put(messstelle, timestamp);
        }
      }
      long endTime = System.nanoTime();
      Logger.log().info(
          "[Profile] Bestimmung des Zeitpunkt des letzten Wertes für "
              + table + " dauerte "
              + ((endTime - startTime) / 1E6) + " ms");
      return lastValueAt;
    }
  }

  /**
   * Highest non-null w ever stored in w_max for the station, with its time. FETCH FIRST 1 ROWS
   * ONLY keeps one row, and among equal maxima the one returned is not fixed by the query.
   */
  @Override
  public Optional<Wasserstand> HHW(Messstelle messstelle) throws Exception {
    String sql = "SELECT zeit, w" +
        " FROM w_max" +
        " WHERE messtellen_nr=? AND w IS NOT NULL" +
        " ORDER BY w DESC FETCH FIRST 1 ROWS ONLY";
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      stmt.setLong(1, messstelle.nummer());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          return Optional.of(new Wasserstand(
              SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit"),
              rs.getDouble("w")));
        }
      }
    }
    return Optional.empty();
  }

  @Override
  public Optional<Wasserstand> HHW_NHN(Messstelle messstelle) throws Exception {
    // The CTE gives each gauge-zero period an end equal to the next period's start, using LEAD,
    // and the last period gets NULL. Each maximum is then converted with the zero valid at its
    // time.
    String sql = "WITH pnp AS " +
        "     (SELECT pnp.*," +
        " LEAD(pnp.gueltig_von_datum) OVER (ORDER BY gueltig_von_datum) AS gueltig_bis_datum" +
        "      FROM " + stammdaten.pegelnullpunktView() + " pnp" +
        "      WHERE messtellen_nr=?)" +
        " SELECT 0.01 * w.w + pnp.nullpunkt_nhn_hs170 as w_nhn," +
        "       zeit" +
        "  FROM w_max w" +
        "  LEFT OUTER JOIN pnp ON" +
        "      pnp.gueltig_von_datum <= w.zeit AND " +
        "     (pnp.gueltig_bis_datum >= w.zeit OR pnp.gueltig_bis_datum IS NULL)" +
        "  WHERE w.messtellen_nr=pnp.messtellen_nr" +
        "  ORDER BY w_nhn DESC NULLS LAST" +
        "  FETCH FIRST 1 ROWS ONLY";
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      stmt.setLong(1, messstelle.nummer());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          ZonedDateTime zeit =
              SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit");
          // JDBC matches column labels case-insensitively, so "W_NHN" reads the w_nhn alias. NULLs
          // sort last, so the value is NULL only when no maximum has one, and the result is then
          // empty.
          double w_nhn = rs.getDouble("W_NHN");
          if (rs.wasNull()) {
            return Optional.empty();
          }
          return Optional.of(new Wasserstand(zeit, w_nhn));
        }
      }
    }
    return Optional.empty();
  }

  @Override
  public Optional<Wasserstand> HW(Messstelle messstelle, Interval interval,
                                  Abflusskurve kurve) throws Exception {
    // Finds the highest non-null w in the interval among times when the given curve is valid per
    // ak_gueltigkeit. The g.kurve=? condition in WHERE removes unmatched join rows, so the left
    // join acts as an inner join.
    String sql = "SELECT w.zeit, w.w AS hw" +
        "    FROM w_max w" +
        "    LEFT OUTER JOIN ak_gueltigkeit g ON " +
        "        w.messtellen_nr=g.messtellen_nr AND" +
        "        g.von<=w.zeit AND" +
        "        (g.bis>=w.zeit OR g.bis IS NULL)" +
        "    WHERE" +
        "        w.messtellen_nr=? AND" +
        "        (w.zeit BETWEEN ? AND ?) AND" +
        "       g.kurve=? AND" +
        "        w.w IS NOT NULL" +
        "    ORDER BY hw DESC" +
        "    FETCH FIRST 1 ROWS ONLY";
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      // The running index binds positions 1 to 4 in the order station, start, end, curve id, which
      // follows the placeholder order of the SQL above.
      int index = 0;
      index++;
      stmt.setLong(index, messstelle.nummer());
      index++;
      SqlHelpers.setDateTime(stmt, index, interval.getStart());
      index++;
      SqlHelpers.setDateTime(stmt, index, interval.getEnd());
      index++;
      stmt.setLong(index, kurve.id());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          return Optional.of(new Wasserstand(
              SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit"),
              rs.getDouble("hw")));
        }
      }
    }
    return Optional.empty();
  }

  /**
   * Computes discharge from the regular W series with the given curve instead of reading stored Q.
   * With tagesmittelwerteVerwenden the list is reduced to daily means by TagesmittelBerechnung.
   */
  @Override
  public List<Abfluss> werte_QMitAndererKurveGerechnet(Messstelle messstelle,
                                                       Abflusskurve kurve,
                                                       Interval zeitbereich,
                                                       boolean tagesmittelwerteVerwenden)
      throws Exception {
    long startTime = System.nanoTime();
    List<Abfluss> werte = new ArrayList<>();
    try (PreparedStatement query =
             connection.prepareStatement(berechneAbflussSQL(Parameter.W.table()))) {
      // The curve id is bound twice, once for the floor lookup and once for the ceil lookup. The
      // station and a half-open range follow, zeit >= start and zeit < end, unlike the inclusive
      // BETWEEN used elsewhere.
      query.setLong(1, kurve.id());
      query.setLong(2, kurve.id());
      query.setLong(3, messstelle.nummer());
      SqlHelpers.setDateTime(query, 4, zeitbereich.getStart());
      SqlHelpers.setDateTime(query, 5, zeitbereich.getEnd());
      try (ResultSet rs = query.executeQuery()) {
        while (rs.next()) {
          werte.add(
              new Abfluss(
                  SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit"),
                  rs.getDouble("q")));
        }
      }
    }
    if (tagesmittelwerteVerwenden) {
      return new TagesmittelBerechnung().abflussTagesmittel(werte);
    } else {
      long endTime = System.nanoTime();
      Logger.log().info(
          "[Profile] Laden der Q-Werte mit anderer Abflusskurve gerechnet dauerte "
              + ((endTime - startTime) / 1E6) + " ms");
      return werte;
    }
  }

  /**
   * Same interpolation as werte_QMitAndererKurveGerechnet, but run over w_max, so it yields
   * discharge at the daily maxima with no daily averaging step.
   */
  @Override
  public List<Abfluss> tagesmaxima_QMitAndererKurveGerechnet(Messstelle messstelle,
                                                             Abflusskurve kurve,
                                                             Interval interval)
      throws Exception {
    long startTime = System.nanoTime();
    List<Abfluss> result = new ArrayList<>();
    try (PreparedStatement stmt =
             connection.prepareStatement(berechneAbflussSQL("w_max"))) {
      stmt.setLong(1, kurve.id());
      stmt.setLong(2, kurve.id());
      stmt.setLong(3, messstelle.nummer());
      SqlHelpers.setDateTime(stmt, 4, interval.getStart());
      SqlHelpers.setDateTime(stmt, 5, interval.getEnd());
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next()) {
          result.add(new Abfluss(
                  SqlHelpers.getDateTimeTruncatedToMinutes(rs, "zeit"),
                  rs.getDouble("q")));
        }
      }
    }
    long endTime = System.nanoTime();
    Logger.log().info(
        "[Profile] Laden der Q-Tagesmaxima (nit anderer Kurve gerechnet) dauerte "
            + ((endTime - startTime) / 1E6) + " ms");
    return result;
  }

  // linear interpolation between the curve values at floor(w) and ceil(w)
  private static String berechneAbflussSQL(String tabellennameW) {
    // Example: w = 123.4 uses the curve rows at 123 and 124. If they hold 10 and 12, q = 10 + (12
    // - 10) * 0.4 = 10.8. For an integer w, floor and ceil are equal and q is that row's value.
    return "" +
        "SELECT messtellen_nr," +
        "       zeit," +
        "       (ak_floor.q + ((ak_ceil.q - ak_floor.q) * (w_reihe" +
        ".w - FLOOR(w_reihe.w)))) AS q" +
        " FROM   " + tabellennameW + " w_reihe" +
        "       LEFT OUTER JOIN ak_wert ak_floor ON ak_floor" +
        ".kurve=? AND FLOOR(w_reihe.w)=ak_floor.w" +
        "       LEFT OUTER JOIN ak_wert ak_ceil  ON ak_ceil" +
        ".kurve=?  AND CEIL(w_reihe.w)=ak_ceil.w" +
        " WHERE  messtellen_nr=?" +
        "       AND zeit>=?" +
        "       AND zeit<?" +
        " ORDER BY zeit ASC";
  }

  /**
   * Returns the first and last timestamps of parameter.table() for the station. An aggregate
   * without GROUP BY always returns one row, and with no data both columns are SQL NULL.
   */
  @Override
  public Optional<Zeitbereich> werteZeitbereich(Parameter parameter,
                                                Messstelle messstelle)
      throws Exception {
    try (PreparedStatement stmt = connection.prepareStatement("" +
        "select min(zeit) as beginn, max(zeit) as ende from "
        + parameter.table() +
        " where messtellen_nr=?")) {
      stmt.setLong(1, messstelle.nummer());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          return Optional.of(new Zeitbereich(
              SqlHelpers.getDateTime(rs, "beginn"),
              SqlHelpers.getDateTime(rs, "ende")));
        }
      }
    }
    return Optional.empty();
  }

  /**
   * True only when the station's first station_imports row has q_quelle equal to
   * qSourceFromFormula. With no row the answer is false, and a NULL q_quelle reads as 0, which
   * does not match.
   */
  private boolean isQFromFormula(Messstelle messstelle) throws SQLException {
    try (PreparedStatement stmt = this.connection.prepareStatement(
        "select q_quelle from station_imports where messtellen_nr=?")) {
      stmt.setLong(1, messstelle.nummer());
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          int qSource = rs.getInt("q_quelle");
          return qSourceFromFormula == qSource;
        }
      }
    }
    return false;
  }

  /**
   * Convenience overload that wraps the number in a new Messstelle and runs the same gauge-zero
   * query.
   */
  @Override
  public List<Pegelnullpunkt> pegelnullpunkte(long messstellenNummer)
      throws Exception {
    return pegelnullpunkte(new Messstelle(messstellenNummer));
  }
}
