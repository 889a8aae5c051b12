/*
 * Checks that NiederschlagsDaten.aus turns single precipitation readings into running sums that
 * restart each day, and gives a day total only for a day that a later reading closes; no readings
 * give no sums.
 */
package luwa.marlin.fisherman.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;

import luwa.marlin.time.TimeZone;

class NiederschlagsDatenTest {

	@Test
	void tageswechselSchließtDenVorigenTagAb() {
		// Day 1 sums to 2.0 + 1.5 = 3.5, while the day 3 reading starts afresh at 4.0 rather than
		// 7.5.
		NiederschlagsDaten daten = NiederschlagsDaten.aus(new NiederschlagsZeitreihe(1, new Datensammler(1), "A", "B"), Map.of(
				zeit(1, 0), 2.0, zeit(1, 6), 1.5,
				zeit(3, 6), 4.0));
		assertEquals(Map.of(zeit(1, 0), 2.0, zeit(1, 6), 3.5, zeit(3, 6), 4.0), daten.summenwerte(),
				"a reading at midnight keeps its sum");
		// Day 2 has no reading and day 3 is never closed, so neither gets a total.
		assertEquals(Map.of(zeit(1, 0), 3.5), daten.tageswerte(), "only finished days with readings get a total");
		assertTrue(NiederschlagsDaten.aus(null, Map.of()).summenwerte().isEmpty());
	}

	private static ZonedDateTime zeit(int tag, int stunde) {
		return LocalDateTime.of(2021, 1, tag, stunde, 0).atZone(TimeZone.timeZoneMEZ);
	}
}
