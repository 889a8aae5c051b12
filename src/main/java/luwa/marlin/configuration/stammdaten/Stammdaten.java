package luwa.marlin.configuration.stammdaten;

/**
 * Names of the master-data objects in the Pegeldaten database.
 */
public class Stammdaten {
	private final String pegelnullpunktView;

	public Stammdaten(String pegelnullpunktView) {
		this.pegelnullpunktView = pegelnullpunktView;
	}

	public String pegelnullpunktView() {
		return pegelnullpunktView;
	}
}
