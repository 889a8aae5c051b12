package luwa.marlin.wasserstand.abflussmessung;

/**
 * The review state of a discharge measurement, by its id.
 */
public class Pruefstatus {
	private final int id;

	public Pruefstatus(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}
}
