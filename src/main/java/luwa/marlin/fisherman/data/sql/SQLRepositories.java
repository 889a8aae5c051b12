/*
 * Builds the SQL-backed repositories over one shared Pegeldaten connection. Each accessor call
 * creates a new repository object, and close closes that connection for all of them.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.Connection;

import luwa.marlin.fisherman.data.FilterRepository;
import luwa.marlin.fisherman.data.FormelRepository;
import luwa.marlin.fisherman.data.PegeldatenRepository;
import luwa.marlin.fisherman.data.Repositories;

/**
 * Stellt die verschiedenen Repositories bereit, die mit einer SQL-Datenbank arbeiten
 */
public class SQLRepositories implements Repositories {
	private final Connection pegeldatenConnection;

	public SQLRepositories(Connection pegeldatenConnection) {
		this.pegeldatenConnection = pegeldatenConnection;
	}

	@Override
	public PegeldatenRepository pegeldatenRepository() {
		// The gauge data repository gets its own new SQLFormelRepository on the same connection.
		return new SQLPegeldatenRepository(pegeldatenConnection, formelRepository());
	}

	@Override
	public FilterRepository filterRepository() {
		return new SQLFilterRepository(pegeldatenConnection);
	}

	@Override
	public FormelRepository formelRepository() { return new SQLFormelRepository(pegeldatenConnection); }


	@Override
	public void close() throws Exception {
		// Repositories handed out earlier still refer to this connection and cannot query after it
		// is closed.
		pegeldatenConnection.close();
	}
}
