/*
 * Supplies the precipitation repository over an optional HVZ connection and falls back to a fake
 * repository when there is none. close closes the connection only if one is present.
 */
package luwa.marlin.fisherman.data.sql;

import java.sql.Connection;
import java.util.Optional;

import luwa.marlin.fisherman.data.HVZRepositories;
import luwa.marlin.fisherman.data.NiederschlagRepository;
import luwa.marlin.fisherman.data.fake.FakeNiederschlagRepository;
import luwa.marlin.logging.Logger;

public class SQLHVZRepositories implements HVZRepositories {
	/**
	 * Empty means no HVZ connection was opened. When present, every repository returned by
	 * niederschlagRepository shares this one connection.
	 */
	private final Optional<Connection> hvzdbPegeldatenConnection;

	public SQLHVZRepositories(Optional<Connection> hvzdbPegeldatenConnection) {
		this.hvzdbPegeldatenConnection = hvzdbPegeldatenConnection;
	}

	@Override
	public NiederschlagRepository niederschlagRepository() {
		if (hvzdbPegeldatenConnection.isEmpty()) {
			// Ohne Verbindung wird ein Fake-Niederschlagrepository verwendet
			Logger.log().info("Verwende FakeNiederschlagRepository");
			return new FakeNiederschlagRepository();
		}
		return new SQLNiederschlagRepository(hvzdbPegeldatenConnection.get());
	}

	@Override
	public void close() throws Exception {
		// Repositories already handed out keep this connection and cannot query once it is closed.
		if (hvzdbPegeldatenConnection.isPresent()) {
			hvzdbPegeldatenConnection.get().close();
		}
	}
}
