/*
 * Loads the filter groups from table am_filtergruppe in ascending id order and turns each row into
 * a Filtergruppe. For each row, bedingungenAus builds a Bedingungen object from the link key and
 * two comma-separated id columns, which parseIntegers splits into numbers. All queries use the one
 * connection passed in, and this class never closes it.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import luwa.marlin.fisherman.data.FilterRepository;
import luwa.marlin.wasserstand.abflussmessung.filter.Bedingungen;
import luwa.marlin.wasserstand.abflussmessung.filter.Filtergruppe;
import luwa.marlin.wasserstand.abflussmessung.filter.Verknuepfung;

import static luwa.marlin.sql.SqlHelpers.getNullSafeString;

public class SQLFilterRepository implements FilterRepository {
    /**
     * Used by every query; the code that created this repository closes it, as
     * SQLRepositories.close does.
     */
    private final Connection connection;

    public SQLFilterRepository(Connection connection) {
        this.connection = connection;
    }

    @Override
    public List<Filtergruppe> filtergruppen() {
        try {
            String query = "select * from am_filtergruppe order by id asc";
            try (
                PreparedStatement queryStatement = connection.prepareStatement(query);
                ResultSet rs = queryStatement.executeQuery();
            ) {
                List<Filtergruppe> result = new ArrayList<>();
                while(rs.next()) {
                    result.add(new Filtergruppe(
                            rs.getLong("id"),
                            getNullSafeString(rs, "name"),
                            getNullSafeString(rs, "farbe"),
                            bedingungenAus(
                                    getNullSafeString(rs, "qualitaet_in"),
                                    getNullSafeString(rs, "verknuepfung"),
                                    getNullSafeString(rs, "pruefstatus_in")),
                            getNullSafeString(rs, "beschreibung")));
                }
                return result;
            }
        } catch (SQLException e) {
            // SQL errors become unchecked, so a caller of filtergruppen gets a RuntimeException
            // with the SQLException as its cause.
            throw new RuntimeException(e);
        }
    }

    private Bedingungen bedingungenAus(String qualitätIn, String verknüpfungKey, String prüfstatusIn) {
        Verknuepfung verknüpfung = Verknuepfung.fromKey(verknüpfungKey);
        // The HashSet drops repeated ids, so "2,2,5" yields {2, 5}.
        HashSet<Integer> qualitätIds = new HashSet<>(parseIntegers(qualitätIn));
        HashSet<Integer> prüfstatusIds = new HashSet<>(parseIntegers(prüfstatusIn));
        return new Bedingungen(qualitätIds, verknüpfung, prüfstatusIds);
    }

    private List<Integer> parseIntegers(String intListeKommas) {
        return Arrays.stream(intListeKommas.split(","))
                .filter(it -> !"".equals(it))
                .map(Integer::parseInt)
                .collect(Collectors.toList());
    }
}
