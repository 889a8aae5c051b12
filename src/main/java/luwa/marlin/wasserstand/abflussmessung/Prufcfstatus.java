package luwa.marlin.wasserstand.abflussmessung;

/**
 * The review state of a discharge measurement, by its id.
 */
public class Prufcfstatus {
	private final int id;

	public Prufcfstatus(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}
}
