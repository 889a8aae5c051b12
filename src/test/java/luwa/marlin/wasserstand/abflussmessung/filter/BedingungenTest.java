/*
 * Checks how Bedingungen combines two sets of allowed values under und or oder for a measurement
 * of quality 1 and check state 0, and how Verknuepfung.fromKey maps text keys.
 */
package luwa.marlin.wasserstand.abflussmessung.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZonedDateTime;
import java.util.Set;

import org.junit.jupiter.api.Test;

import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;
import luwa.marlin.wasserstand.abflussmessung.Pruefstatus;
import luwa.marlin.wasserstand.abflussmessung.Qualitaet;

class BedingungenTest {
	private final Abflussmessung gutUngeprüft = messung(1, 0);

	@Test
	void undVerlangtJedeGesetzteBedingung() {
		// Both sets match here; in the next line the set {1} misses state 0, so und fails.
		assertTrue(new Bedingungen(Set.of(1, 2), Verknuepfung.und, Set.of(0)).sindErfülltFür(gutUngeprüft));
		assertFalse(new Bedingungen(Set.of(1, 2), Verknuepfung.und, Set.of(1)).sindErfülltFür(gutUngeprüft));
		assertTrue(new Bedingungen(Set.of(), Verknuepfung.und, Set.of(0)).sindErfülltFür(gutUngeprüft), "an empty set sets no condition");
	}

	@Test
	void oderVerlangtEineDerBedingungen() {
		// Under oder, {3} misses quality 1 but state 0 in {0} is enough.
		assertTrue(new Bedingungen(Set.of(3), Verknuepfung.oder, Set.of(0)).sindErfülltFür(gutUngeprüft));
		assertFalse(new Bedingungen(Set.of(3), Verknuepfung.oder, Set.of(2)).sindErfülltFür(gutUngeprüft));
		// Unlike under und, an empty set counts here as no match rather than as no condition.
		assertFalse(new Bedingungen(Set.of(3), Verknuepfung.oder, Set.of()).sindErfülltFür(gutUngeprüft));
	}

	@Test
	void ohneBedingungenPasstJedeMessung() {
		// Only with both sets empty does oder pass without any match.
		assertTrue(new Bedingungen(Set.of(), Verknuepfung.oder, Set.of()).sindErfülltFür(gutUngeprüft));
	}

	@Test
	void unbekannteVerknüpfungIstUnd() {
		assertEquals(Verknuepfung.oder, Verknuepfung.fromKey("oder"));
		// An empty or unknown key falls back to und.
		assertEquals(Verknuepfung.und, Verknuepfung.fromKey(""));
		assertEquals(Verknuepfung.und, Verknuepfung.fromKey("xor"));
	}

	/**
	 * Only quality and check state vary between calls; the other arguments are fixed values or
	 * null.
	 */
	private static Abflussmessung messung(int qualität, int prüfstatus) {
		return new Abflussmessung(1, ZonedDateTime.now(), 100, 10, null, null, new Qualitaet(qualität), new Pruefstatus(prüfstatus), null, null);
	}
}
