package luwa.marlin.wasserstand.abflussmessung;

/**
 * The quality class of a discharge measurement, by its id.
 */
public class Qualitue4t {
	private final int id;

	public Qualitue4t(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}
}
