/*
 * Reads precipitation time series and their measured values from the HVZ database over one
 * connection. niederschlagsZeitreihen lists every series whose component name contains
 * "Niederschlag", niederschlagsZeitreihe looks up one series by id, and niederschlag loads one
 * series' values within an interval. The three tabelle methods supply the table names and switch
 * to the z_hvzdb tables in development mode, so each query text depends on the runtime mode at the
 * moment of the call. Every SQLException is logged and rethrown as a RuntimeException.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.configuration.RuntimeMode;
import luwa.marlin.fisherman.data.NiederschlagRepository;
import luwa.marlin.fisherman.domain.Datensammler;
import luwa.marlin.fisherman.domain.NiederschlagsZeitreihe;
import luwa.marlin.logging.Logger;
import luwa.marlin.time.Interval;

import static luwa.marlin.sql.SqlHelpers.getDateTime;
import static luwa.marlin.sql.SqlHelpers.getNullSafeString;
import static luwa.marlin.sql.SqlHelpers.setDateTime;

public class SQLNiederschlagRepository implements NiederschlagRepository {
    /**
     * Never closed here; SQLHVZRepositories closes it.
     */
    private final Connection hvzdbPegeldatenConnection;

    public SQLNiederschlagRepository(Connection hvzdbPegeldatenConnection) {
        this.hvzdbPegeldatenConnection = hvzdbPegeldatenConnection;
    }

    @Override
    public List<NiederschlagsZeitreihe> niederschlagsZeitreihen() {
        try {
            // Table names are fixed strings from the tabelle methods; only ids and times go
            // through statement parameters.
            String sql
                    = "SELECT k.mr_id, s.sr_id, s.name stationsname, k.name komponentenname" +
                             "   FROM " + tabelleStationsrechner() + " s" +
                             "   LEFT OUTER JOIN " + tabelleKomponente() + " k ON k.sr_id=s.sr_id" +
                             "   WHERE k.name LIKE '%Niederschlag%'";
            try (PreparedStatement stmt = hvzdbPegeldatenConnection.prepareStatement(sql)) {
                ArrayList<NiederschlagsZeitreihe> zeitreihen = new ArrayList<>();
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        long zeitreihenId = rs.getLong("mr_id");
                        long datensammlerNummer = rs.getLong("sr_id");
                        String stationsname = getNullSafeString(rs, "stationsname");
                        String komponentenname = getNullSafeString(rs, "komponentenname");
                        zeitreihen.add(new NiederschlagsZeitreihe(zeitreihenId, new Datensammler(datensammlerNummer), stationsname, komponentenname));
                    }
                }
                return zeitreihen;
            }
        } catch (SQLException e) {
            Logger.log().error("Konnte Niederschlags-Zeitreihen nicht laden.");
            throw new RuntimeException(e);
        }
    }


    @Override
    public Optional<NiederschlagsZeitreihe> niederschlagsZeitreihe(long niederschlagsZeitreihenId) {
        try {
            String sql
                    = "SELECT s.sr_id, s.name stationsname, k.name komponentenname" +
                       "   FROM " + tabelleStationsrechner() + " s" +
                       "   LEFT OUTER JOIN " + tabelleKomponente() + " k ON k.sr_id=s.sr_id" +
                       "   WHERE k.mr_id=?";
            try (PreparedStatement stmt = hvzdbPegeldatenConnection.prepareStatement(sql)) {
                stmt.setLong(1, niederschlagsZeitreihenId);
                try (ResultSet rs = stmt.executeQuery()) {
                    // Only the first row is used, so extra rows for the same id are ignored. No
                    // row gives Optional.empty().
                    if (rs.next()) {
                        long datensammlerNummer = rs.getLong("sr_id");
                        String stationsname = getNullSafeString(rs, "stationsname");
                        String komponentenname = getNullSafeString(rs, "komponentenname");
                        // The series id is taken from the argument, not read back from the result.
                        return Optional.of(new NiederschlagsZeitreihe(
                                niederschlagsZeitreihenId,
                                new Datensammler(datensammlerNummer),
                                stationsname,
                                komponentenname));
                    }
                    return Optional.empty();
                }
            }
        } catch (SQLException e) {
            Logger.log().error("Konnte Niederschlags-Zeitreihe mit ID " + niederschlagsZeitreihenId + " nicht laden.");
            throw new RuntimeException(e);
        }
    }

    @Override
    public Map<ZonedDateTime, Double> niederschlag(NiederschlagsZeitreihe zeitreihe, Interval interval) {
        try {
            String sql
                    = "SELECT m.mr_datzeit, m.mr_mw"
                      + " FROM " + tabelleMesswert() + " m"
                      + " WHERE m.mr_id=? AND m.mr_datzeit BETWEEN ? AND ?"
                      + " ORDER BY m.mr_datzeit ASC";
            try (PreparedStatement stmt = hvzdbPegeldatenConnection.prepareStatement(sql)) {
                stmt.setLong(1, zeitreihe.id());
                setDateTime(stmt, 2, interval.getStart());
                setDateTime(stmt, 3, interval.getEnd());
                // A HashMap keeps no order, so callers lose the query's ORDER BY. If two rows
                // share a timestamp, the later one overwrites the earlier.
                HashMap<ZonedDateTime, Double> werte = new HashMap<>();
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        ZonedDateTime zeit = getDateTime(rs, "mr_datzeit");
                        double messwert = rs.getDouble("mr_mw");
                        // getDouble returns 0.0 for SQL NULL, so wasNull decides here. A missing
                        // value is stored as a null entry, which keeps the timestamp in the map
                        // instead of reporting 0.0 precipitation.
                        if (!rs.wasNull()) {
                            werte.put(zeit, messwert);
                        } else {
                            werte.put(zeit, null);
                        }
                    }
                }
                return werte;
            }
        } catch (SQLException e) {
            Logger.log().error("Konnte Niederschlags-Zeitreihe für Niederschlags-Zeitreihe " + zeitreihe.id() + " im Zeitraum " + interval + " nicht laden.");
            throw new RuntimeException(e);
        }
    }

    // im Entwicklungsmodus werden die z_hvzdb_...-Tabellen statt der his-Tabellen verwendet
    private String tabelleStationsrechner() {
        // The mode is checked on every call, so each new query picks its table by the current
        // mode.
        if (RuntimeMode.current() == RuntimeMode.development) {
            return "z_hvzdb_stationsrechner";
        } else {
            return "his_stationsrechner";
        }
    }
    /**
     * Same mode switch as tabelleStationsrechner, applied to the component table.
     */
    private String tabelleKomponente() {
        if (RuntimeMode.current() == RuntimeMode.development) {
            return "z_hvzdb_komponente";
        } else {
            return "his_komponente";
        }
    }
    /**
     * Same mode switch for the measured values; in production they come from his_messwert_hist.
     */
    private String tabelleMesswert() {
        if (RuntimeMode.current() == RuntimeMode.development) {
            return "z_hvzdb_messwert";
        } else {
            return "his_messwert_hist";
        }
    }
}
