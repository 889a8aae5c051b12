/*
 * Checks that TagesmittelBerechnung averages each run of consecutive discharge values from one
 * calendar day into one value stamped at that day's local midnight.
 */
package luwa.marlin.fisherman.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import luwa.marlin.time.TimeZone;

class TagesmittelBerechnungTest {

	@Test
	void einMittelJeTagUmMitternacht() {
		// Day 1 gives (10 + 11 + 15) / 3 = 12.0 and day 2 gives (4 + 6) / 2 = 5.0; the last value
		// falls on day 1 again but comes after day 2, so it forms its own mean of 1.0.
		List<Abfluss> mittel = new TagesmittelBerechnung().abflussTagesmittel(List.of(
				abfluss(1, 0, 10.0), abfluss(1, 12, 11.0), abfluss(1, 23, 15.0),
				abfluss(2, 0, 4.0), abfluss(2, 6, 6.0),
				abfluss(1, 6, 1.0)));
		assertEquals(List.of("2013-01-01T00:00+01:00 12.0", "2013-01-02T00:00+01:00 5.0", "2013-01-01T00:00+01:00 1.0"),
				mittel.stream().map(it -> it.zeit() + " " + it.wert()).collect(Collectors.toList()),
				"a day that comes again later starts a group of its own");
	}

	private static Abfluss abfluss(int tag, int stunde, double wert) {
		return new Abfluss(LocalDateTime.of(2013, 1, tag, stunde, 0).atZone(TimeZone.timeZoneMEZ), wert);
	}
}
