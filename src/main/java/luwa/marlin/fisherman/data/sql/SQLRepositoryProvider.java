/*
 * Opens a fresh connection from the data source on every connect call and hands it to a new
 * SQLRepositories, whose close releases it.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.SQLException;

import javax.sql.DataSource;

import luwa.marlin.fisherman.data.Repositories;
import luwa.marlin.fisherman.data.RepositoryProvider;

/**
 * Stellt {@link Repositories} bereit, die mit einer SQL-Datenbank arbeiten
 */
public class SQLRepositoryProvider implements RepositoryProvider {
    private final DataSource pegeldatenDataSource;

    public SQLRepositoryProvider(DataSource pegeldatenDataSource) {
        this.pegeldatenDataSource = pegeldatenDataSource;
    }

    @Override
    public Repositories connect() throws SQLException {
        // A failing getConnection throws SQLException to the caller, and no repositories are
        // created.
        return new SQLRepositories(pegeldatenDataSource.getConnection());
    }
}
