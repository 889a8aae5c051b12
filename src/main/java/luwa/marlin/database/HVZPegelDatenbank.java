package luwa.marlin.database;

import luwa.marlin.database.generic.ConfiguredDatabase;

/**
 * The HVZ database with the precipitation data: HVZDB_PEGELDATEN_DB_URL, HVZDB_PEGELDATEN_DB_USER,
 * HVZDB_PEGELDATEN_DB_PASSWORD.
 */
public final class HVZPegelDatenbank {

	private HVZPegelDatenbank() {
	}

	public static ConfiguredDatabase fromSystemEnvironment() {
		return ConfiguredDatabase.fromEnvironment("HVZDB_PEGELDATEN_DB");
	}
}
