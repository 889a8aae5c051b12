/*
 * Reads the Pegeldaten connection settings from the environment on each call to the static
 * factory; the private constructor prevents instances.
 */
package luwa.marlin.database;

import luwa.marlin.database.generic.ConfiguredDatabase;

/**
 * The Pegeldaten database: PEGELDATEN_DB_URL, PEGELDATEN_DB_USER, PEGELDATEN_DB_PASSWORD.
 */
public final class PegeldatenDatenbank {

	private PegeldatenDatenbank() {
	}

	public static ConfiguredDatabase fromSystemEnvironment() {
		return ConfiguredDatabase.fromEnvironment("PEGELDATEN_DB");
	}
}
