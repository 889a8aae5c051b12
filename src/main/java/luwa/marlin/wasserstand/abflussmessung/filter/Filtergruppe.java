/*
 * Holds a filter group with an id, display data and a Bedingungen. Callers read only the id and
 * the conditions, and the conditions decide through sindErfülltFür whether each measurement
 * belongs to the group.
 */
package luwa.marlin.wasserstand.abflussmessung.filter;

/**
 * A named, coloured group of discharge measurements: those that meet its conditions.
 */
public class Filtergruppe {
	private final long id;
	private final String name;
	private final String farbe;
	private final Bedingungen bedingungen;
	private final String beschreibung;

	public Filtergruppe(long id, String name, String farbe, Bedingungen bedingungen, String beschreibung) {
		this.id = id;
		this.name = name;
		this.farbe = farbe;
		this.bedingungen = bedingungen;
		this.beschreibung = beschreibung;
	}

	public long id() {
		return id;
	}

	public Bedingungen bedingungen() {
		return bedingungen;
	}
}
