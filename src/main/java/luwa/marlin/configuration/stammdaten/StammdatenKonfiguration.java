package luwa.marlin.configuration.stammdaten;

/**
 * The master data as the schema (src/main/resources/schema.sql) names it.
 */
public final class StammdatenKonfiguration {

	private StammdatenKonfiguration() {
	}

	public static Stammdaten stammdaten() {
		return new Stammdaten("v_pegelnullpunkt");
	}
}
