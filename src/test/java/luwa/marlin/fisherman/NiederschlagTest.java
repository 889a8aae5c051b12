/*
 * Checks the precipitation routes against the database loaded by TestServer: the station list, one
 * station's hourly series over a range, and that the precipitation link on the start page leads to
 * a working series.
 */
package luwa.marlin.fisherman;

import static luwa.marlin.fisherman.TestServer.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The precipitation routes on the HVZ database (here the test database itself).
 */
class NiederschlagTest {

	@BeforeAll
	static void start() throws Exception {
		TestServer.mitDatenbank();
	}

	@Test
	void niederschlagsstationen() throws Exception {
		Set<String> stationen = new HashSet<>();
		// Each station is collected as an "id name" string in a set, so the assertion does not
		// depend on the order of the JSON array.
		json("/niederschlagsstationen").forEach(it -> stationen.add(it.get("id").asLong() + " " + it.get("name").asText()));
		assertEquals(Set.of("501 [1] Musterstadt: Niederschlag 1h", "3301 [1] Musterstadt: Niederschlag Tag"), stationen);
	}

	@Test
	void niederschlagMitTagessummen() throws Exception {
		JsonNode antwort = json("/additional-parameter?id=501&start=2021-01-01&end=2021-03-03&parameter=niederschlag");
		assertEquals("niederschlag", antwort.get("parameter").asText());
		assertEquals("[1] Musterstadt: Niederschlag 1h", antwort.get("name").asText());
		// Each row holds the time, then the value ("NaN" where it is missing), then a third column
		// that is null in every row but the first.
		assertEquals("[[\"2021-01-01T00:00:00+01:00\",\"NaN\",3.0],"
				+ "[\"2021-01-01T01:00:00+01:00\",1.0,null],"
				+ "[\"2021-01-01T02:00:00+01:00\",3.0,null],"
				+ "[\"2021-01-02T01:00:00+01:00\",0.5,null]]", antwort.get("series").toString());
	}

	@Test
	void beispiellinkDerStartseiteZeigtEineZeitreihe() throws Exception {
		// The link is taken from the page's HTML, where & is escaped, so it is unescaped before
		// the request.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">Niederschlag</a>").matcher(TestServer.get("/").body());
		assertTrue(link.find());
		JsonNode antwort = json(link.group(1).replace("&amp;", "&"));
		assertEquals("[1] Musterstadt: Niederschlag Tag", antwort.get("name").asText());
		// The linked series belongs to the daily station and has two rows.
		assertEquals(2, antwort.get("series").size());
	}
}
