/*
 * Reads the time spans stored in q_verkettung for one gauging station, each with its formula,
 * factor and peak-value station, ordered by start time. Each row becomes a FormelZeitraum tied to
 * the requested Messstelle. When no peak station is stored, the requested station is used for it.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import luwa.marlin.fisherman.data.FormelRepository;
import luwa.marlin.fisherman.domain.FormelZeitraum;
import luwa.marlin.fisherman.domain.Messstelle;

import static luwa.marlin.sql.SqlHelpers.getDateTime;

public class SQLFormelRepository implements FormelRepository {

    private final Connection connection;

    public SQLFormelRepository(Connection pegeldatenConnection) {
        connection = pegeldatenConnection;
    }

    @Override
    public List<FormelZeitraum> formelZeiträume(Messstelle messstelle) {
        String sql = "SELECT von, bis, formel, faktor, scheitel FROM q_verkettung WHERE messtellen_nr=? ORDER BY von ASC";
        try {
            try (PreparedStatement query = connection.prepareStatement(sql)) {
                ArrayList<FormelZeitraum> zeiträume = new ArrayList<>();
                query.setLong(1, messstelle.nummer());
                try (ResultSet rs = query.executeQuery()) {
                    while (rs.next()) {
                        long messstelleFürScheitelwerte = rs.getLong("scheitel");
                        // getLong returns 0 for SQL NULL, so only wasNull tells a missing scheitel
                        // apart from station number 0.
                        if (rs.wasNull()) {
                            // Kein Scheitel angegeben.
                            // Scheitel im Standardfall gleich Messstelle
                            messstelleFürScheitelwerte = messstelle.nummer();
                        }
                        // A NULL faktor arrives as 0.0, because getDouble is not followed by a
                        // wasNull check here.
                        zeiträume.add(
                            new FormelZeitraum(
                                messstelle,
                                getDateTime(rs, "von"),
                                getDateTime(rs,"bis"),
                                rs.getString("formel"),
                                rs.getDouble("faktor"),
                                new Messstelle(messstelleFürScheitelwerte)));
                    }
                }
                return zeiträume;
            }
        } catch (Exception e) {
            // Catches any Exception, including runtime errors from getDateTime, and rethrows it
            // unchecked with the station number in the message.
            throw new RuntimeException("Formeln für Messstelle " + messstelle.nummer() + " konnten nicht aus SQL-Datenbank geladen werden", e);
        }
    }

}
