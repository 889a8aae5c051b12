/*
 * Seeds station 3310 with values placed relative to the current minute, then checks three routes.
 * /overview is checked on the difference between the main and redundancy systems, on gap counts
 * and on last-value times; /hw on highest water levels with and without NHN; and /wtoq on
 * discharge through a chosen curve. The rows are inserted once in @BeforeAll into the shared test
 * database, so every test here sees them.
 */
package luwa.marlin.fisherman;

import static luwa.marlin.fisherman.TestServer.json;
import static luwa.marlin.fisherman.TestServer.zeile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import luwa.marlin.fisherman.data.sql.SQLPegeldatenRepository;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.time.Hours;
import luwa.marlin.time.TimeZone;
import luwa.marlin.wasserstand.Parameter;

/**
 * GET /overview, /hw and /wtoq.
 */
class WeitereHandlerTest {
	/**
	 * Truncated to the minute so that the inserted times and the epochMillis expectations match
	 * exactly; it is taken in MEZ, the zone the assertions convert with.
	 */
	private static final LocalDateTime jetzt = LocalDateTime.now(TimeZone.timeZoneMEZ).truncatedTo(ChronoUnit.MINUTES);

	@BeforeAll
	static void start() throws Exception {
		TestServer.mitDatenbank();
		// Station 3310, counted back from now in MEZ: a difference of 3.5 an hour ago, one of 100
		// 30 hours ago, a gap 45 minutes ago and one 20 days ago, two redundancy gaps.
		String w = "INSERT INTO w VALUES (3310, ?, ?)", wr = "INSERT INTO w_redundanzsystem VALUES (3310, ?, ?)";
		// The pair from 60 minutes ago gives the difference 103.5 − 100 = 3.5.
		TestServer.sql(w, jetzt.minusMinutes(60), 100);
		TestServer.sql(wr, jetzt.minusMinutes(60), 103.5);
		TestServer.sql(w, jetzt.minusMinutes(45), null);
		TestServer.sql(w, jetzt.minusMinutes(30), 100);
		TestServer.sql(wr, jetzt.minusMinutes(30), 101);
		// This pair differs by 100, yet maxDiff is 3.5, so a value 30 hours back lies outside the
		// overview's difference window.
		TestServer.sql(w, jetzt.minusHours(30), 100);
		TestServer.sql(wr, jetzt.minusHours(30), 200);
		// Not counted: gaps is 1, from the null 45 minutes ago only.
		TestServer.sql(w, jetzt.minusDays(20), null);
		// Both redundancy gaps, two and three days back, are counted, so gaps_wr is 2.
		TestServer.sql(wr, jetzt.minusDays(2), null);
		TestServer.sql(wr, jetzt.minusDays(3), null);
		TestServer.sql(wr, jetzt.minusMinutes(10), 100);
		// lastValueAt comes from w_haupt at 5 minutes ago, later than the last w row 30 minutes
		// ago.
		TestServer.sql("INSERT INTO w_haupt VALUES (3310, ?, 100)", jetzt.minusMinutes(5));
		TestServer.sql("INSERT INTO w_haupt VALUES (3310, ?, 100)", jetzt.minusDays(2));
	}

	@Test
	void übersicht() throws Exception {
		JsonNode antwort = json("/overview?stations=3310,3311");
		JsonNode mitDaten = antwort.get(0);
		assertEquals(3310, mitDaten.get("station").asInt());
		assertEquals(3.5, mitDaten.get("maxDiff").asDouble());
		assertEquals(1.0, mitDaten.get("gaps").asDouble());
		assertEquals(2.0, mitDaten.get("gaps_wr").asDouble());
		assertEquals(epochMillis(jetzt.minusMinutes(5)), mitDaten.get("lastValueAt").asLong());
		assertEquals(epochMillis(jetzt.minusMinutes(10)), mitDaten.get("lastValueAt_wr").asLong());
		// A station with no rows gets zero counts and the string "null" as both times.
		assertEquals("{\"station\":3311,\"maxDiff\":0.0,\"gaps\":0.0,\"lastValueAt\":\"null\",\"gaps_wr\":0.0,\"lastValueAt_wr\":\"null\"}",
				antwort.get(1).toString());
		// Without stations the route answers with an empty body.
		assertEquals("", TestServer.get("/overview").body());

		// The route counts W only; Q gaps are counted in the q column.
		TestServer.sql("INSERT INTO q VALUES (3310, ?, NULL)", jetzt.minusMinutes(45));
		try (Connection connection = TestServer.verbindung()) {
			assertEquals(Map.of(new Messstelle(3310), 1), new SQLPegeldatenRepository(connection, null)
					.anzahlLückenDerLetztenStunden(Parameter.Q, List.of(new Messstelle(3310)), new Hours(24)));
		}
	}

	@Test
	void höchsterWasserstand() throws Exception {
		// Curve 7 of station 3301 gives hhw 250 from noon on 1 June 2010 and hw 123.4 from 23:00
		// on 2 January 2013.
		JsonNode antwort = json("/hw?id=3301&start=2013-01-01&end=2013-01-02&curve_id=7");
		assertEquals(250.0, antwort.get("hhw").asDouble());
		assertEquals(epochMillis(LocalDateTime.of(2010, 6, 1, 12, 0)), antwort.get("hhw_timestamp").asLong());
		assertEquals(123.4, antwort.get("hw").asDouble());
		assertEquals(epochMillis(LocalDateTime.of(2013, 1, 2, 23, 0)), antwort.get("hw_timestamp").asLong());

		JsonNode nhn = json("/hw?id=3301&start=2013-01-01&end=2013-01-02&curve_id=7&nhn=true");
		// 250 cm over a zero point of 100.00 m gives 102.5 m; 123.4 cm over the 99.50 m valid from
		// 2 January gives 100.734 m.
		assertEquals(102.5, nhn.get("hhw").asDouble(), 1e-9);
		assertEquals(100.734, nhn.get("hw").asDouble(), 1e-9, "through the zero point of 2 January");

		// A curve with no period yields an object without hw, and a request without curve_id gets
		// an empty body.
		assertFalse(json("/hw?id=3301&start=2013-01-01&end=2013-01-02&curve_id=99").has("hw"), "no period of curve 99");
		assertEquals("", TestServer.get("/hw?id=3301&start=2013-01-01&end=2013-01-02").body());
	}

	@Test
	void qMitAndererAbflusskurve() throws Exception {
		JsonNode antwort = json("/wtoq?station=3304&start=2013-01-01&end=2013-01-02&curve=8");
		// The series names carry the curve as a prefix: c8-q and c8-q_max.
		assertEquals("[\"c8-q\",\"c8-q_max\"]", antwort.at("/info/series").toString());
		assertEquals(3, antwort.get("messdaten").size());
		// The tolerance is there because the discharge is computed through the curve; q_max is
		// "NaN" where the row holds no maximum.
		assertEquals(10.8, zeile(antwort, "2013-01-01T06:00").get("c8-q").asDouble(), 1e-9);
		assertEquals("NaN", zeile(antwort, "2013-01-01T06:00").get("c8-q_max").asText());
		assertEquals(10.0, zeile(antwort, "2013-01-01T18:00").get("c8-q").asDouble());
		assertEquals(12.0, zeile(antwort, "2013-01-01T18:00").get("c8-q_max").asDouble());

		JsonNode tagesmittel = json("/wtoq?station=3304&start=2013-01-01&end=2013-01-02&curve=8&tagesmittel=true");
		// With tagesmittel there is one row per day, at midnight.
		assertEquals(10.4, zeile(tagesmittel, "2013-01-01T00:00").get("c8-q").asDouble(), 1e-9);
		assertEquals(12.0, zeile(tagesmittel, "2013-01-02T00:00").get("c8-q").asDouble());
		assertEquals("", TestServer.get("/wtoq?station=3304&start=2013-01-01&end=2013-01-02").body());
	}

	private static long epochMillis(LocalDateTime mez) {
		// Converts an MEZ local time to epoch milliseconds, the form in which the routes return
		// timestamps.
		return mez.atZone(TimeZone.timeZoneMEZ).toInstant().toEpochMilli();
	}
}
