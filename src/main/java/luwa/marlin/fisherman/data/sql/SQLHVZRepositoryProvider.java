/*
 * Opens a new connection from the optional HVZ data source on each connect call and wraps it in
 * SQLHVZRepositories, whose close releases it.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.SQLException;
import java.util.Optional;

import javax.sql.DataSource;

import luwa.marlin.fisherman.data.HVZRepositories;
import luwa.marlin.fisherman.data.HVZRepositoryProvider;

/**
 * Stellt {@link HVZRepositories} bereit, die mit einer SQL-Datenbank arbeiten
 */
public class SQLHVZRepositoryProvider implements HVZRepositoryProvider {
    private final Optional<DataSource> hvzdbPegeldatenDataSource;

    public SQLHVZRepositoryProvider(Optional<DataSource> hvzdbPegeldatenDataSource) {
        this.hvzdbPegeldatenDataSource = hvzdbPegeldatenDataSource;
    }

    @Override
    public HVZRepositories connect() throws SQLException {
        // Without a data source no connection is opened, and the result falls back to the fake
        // precipitation repository. A failing getConnection throws SQLException to the caller
        // before any repositories exist.
        return new SQLHVZRepositories(
                hvzdbPegeldatenDataSource.isPresent()
                ? Optional.of(hvzdbPegeldatenDataSource.get().getConnection())
                : Optional.empty());
    }
}
