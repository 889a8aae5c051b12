/*
 * Checks that NHNTransformation uses the zero point in force at a given time, and gives NaN before
 * the first zero point or when the one in force has no NHN height.
 */
package luwa.marlin.wasserstand;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

import luwa.marlin.time.TimeZone;

class NHNTransformationTest {
	private static final ZonedDateTime erster = LocalDate.of(2000, 1, 1).atStartOfDay(TimeZone.timeZoneMEZ);
	private static final ZonedDateTime zweiter = LocalDate.of(2010, 1, 1).atStartOfDay(TimeZone.timeZoneMEZ);

	@Test
	void ohneGültigenPegelnullpunktOderOhneNHNHöheNaN() throws Exception {
		// The lookup ignores the gauge number and offers two zero points, only the first with an
		// NHN height (100.0).
		NHNTransformation transformation = NHNTransformation.buildNHNTransform(3301, nummer -> List.of(
				new Pegelnullpunkt(erster, 95.5, "m", "NN", 100.0),
				new Pegelnullpunkt(zweiter, 95.0, "m", "NN")));
		// One second before the second zero point the first still holds; 102.5 is its NHN height
		// 100.0 plus 250 / 100.
		assertEquals(102.5, transformation.forValue(250, zweiter.minusSeconds(1)), 1e-9);
		assertEquals(Double.NaN, transformation.forValue(250, erster.minusSeconds(1)), "before the first zero point");
		assertEquals(Double.NaN, transformation.forValue(250, zweiter), "the valid zero point has no NHN height");
	}
}
