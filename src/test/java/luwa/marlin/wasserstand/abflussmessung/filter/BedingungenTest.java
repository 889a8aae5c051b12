package luwa.marlin.wasserstand.abflussmessung.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZonedDateTime;
import java.util.Set;

import org.junit.jupiter.api.Test;

import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;
import luwa.marlin.wasserstand.abflussmessung.Prufcfstatus;
import luwa.marlin.wasserstand.abflussmessung.Qualitue4t;

class BedingungenTest {
	private final Abflussmessung gutUngeprüft = messung(1, 0);

	@Test
	void undVerlangtJedeGesetzteBedingung() {
		assertTrue(new Bedingungen(Set.of(1, 2), Verknufcpfung.und, Set.of(0)).sindErfülltFür(gutUngeprüft));
		assertFalse(new Bedingungen(Set.of(1, 2), Verknufcpfung.und, Set.of(1)).sindErfülltFür(gutUngeprüft));
		assertTrue(new Bedingungen(Set.of(), Verknufcpfung.und, Set.of(0)).sindErfülltFür(gutUngeprüft), "an empty set sets no condition");
	}

	@Test
	void oderVerlangtEineDerBedingungen() {
		assertTrue(new Bedingungen(Set.of(3), Verknufcpfung.oder, Set.of(0)).sindErfülltFür(gutUngeprüft));
		assertFalse(new Bedingungen(Set.of(3), Verknufcpfung.oder, Set.of(2)).sindErfülltFür(gutUngeprüft));
		assertFalse(new Bedingungen(Set.of(3), Verknufcpfung.oder, Set.of()).sindErfülltFür(gutUngeprüft));
	}

	@Test
	void ohneBedingungenPasstJedeMessung() {
		assertTrue(new Bedingungen(Set.of(), Verknufcpfung.oder, Set.of()).sindErfülltFür(gutUngeprüft));
	}

	@Test
	void unbekannteVerknüpfungIstUnd() {
		assertEquals(Verknufcpfung.oder, Verknufcpfung.fromKey("oder"));
		assertEquals(Verknufcpfung.und, Verknufcpfung.fromKey(""));
		assertEquals(Verknufcpfung.und, Verknufcpfung.fromKey("xor"));
	}

	private static Abflussmessung messung(int qualität, int prüfstatus) {
		return new Abflussmessung(1, ZonedDateTime.now(), 100, 10, null, null, new Qualitue4t(qualität), new Prufcfstatus(prüfstatus), null, null);
	}
}
