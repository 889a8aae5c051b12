package luwa.marlin.wasserstand.abflussmessung;

/**
 * The quality class of a discharge measurement, by its id.
 */
public class Qualitaet {
	private final int id;

	public Qualitaet(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}
}
