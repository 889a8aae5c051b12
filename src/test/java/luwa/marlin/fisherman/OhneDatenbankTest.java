/*
 * Starts the server on the fake data provider and checks the values it serves for station 1325 in
 * the combined, single-series and highest-level views. It also checks that precipitation answers
 * empty when there is no precipitation database.
 */
package luwa.marlin.fisherman;

import static luwa.marlin.fisherman.TestServer.json;
import static luwa.marlin.fisherman.TestServer.zeile;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server on the fake data provider, with no database settings at all (a surefire run of its
 * own, see pom.xml).
 */
class OhneDatenbankTest {

	@BeforeAll
	static void start() throws Exception {
		TestServer.mitFakeDaten();
	}

	@Test
	void fakeDatenAusDenMitgeliefertenDateien() throws Exception {
		JsonNode alle = json("/all?id=1325&start=2016-01-01&end=2016-01-02");
		// In the combined view each row carries w and wr and their _max columns; a gap shows as
		// the text "NaN".
		assertEquals(135.0, zeile(alle, "2016-01-01T00:00").get("w").asDouble());
		assertEquals(135.5, zeile(alle, "2016-01-01T00:00").get("wr").asDouble());
		assertEquals(136.0, zeile(alle, "2016-01-01T01:00").get("w_max").asDouble());
		assertEquals(136.5, zeile(alle, "2016-01-01T01:00").get("wr_max").asDouble());
		assertEquals("NaN", zeile(alle, "2016-01-01T02:00").get("w").asText());
		assertEquals("NaN", zeile(alle, "2016-01-01T03:00").get("wr").asText());

		JsonNode einzeln = json("/all?id=1325&start=2016-01-01&end=2016-01-02&single=true");
		// With single=true the columns are prefixed by the station id (1325-w and 1325-w_max), and
		// four rows come back.
		assertEquals(4, einzeln.get("messdaten").size());
		assertEquals(136.0, zeile(einzeln, "2016-01-01T01:00").get("1325-w_max").asDouble());
		assertEquals(134.0, zeile(einzeln, "2016-01-01T03:00").get("1325-w").asDouble());

		JsonNode hw = json("/hw?id=1325&start=2016-01-01&end=2016-01-02&curve_id=1");
		// hw equals the 136.0 that the w_max column shows at 01:00.
		assertEquals(207.0, hw.get("hhw").asDouble());
		assertEquals(136.0, hw.get("hw").asDouble());
	}

	@Test
	void niederschlagOhneHVZDatenbank() throws Exception {
		// Without that database the station list is empty, and an unknown station gets the
		// placeholder name and an empty series, still with status 200 as json requires.
		assertEquals("[]", json("/niederschlagsstationen").toString());
		JsonNode antwort = json("/additional-parameter?id=501&start=2021-01-01&end=2021-03-03&parameter=niederschlag");
		assertEquals("[0] Unbekannt: Unbekannt", antwort.get("name").asText());
		assertEquals("[]", antwort.get("series").toString());
	}
}
