/*
 * Checks on the database-backed server that the start page is served as HTML with its title and
 * example links, and that /health answers OK.
 */
package luwa.marlin.fisherman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerTest {

	@BeforeAll
	static void start() throws Exception {
		TestServer.mitDatenbank();
	}

	@Test
	void startseiteZeigtTitelUndBeispiele() throws Exception {
		var antwort = TestServer.get("/");
		assertEquals(200, antwort.statusCode());
		assertTrue(antwort.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
		String html = antwort.body();
		assertTrue(html.contains("<title>Server-Komponente des W-Tools und Q-Tools</title>"));
		// The expected hrefs contain &amp; because Einstiegsseite escapes each URL; the NHN link
		// differs only by the trailing nhn=true.
		assertTrue(html.contains("href=\"/all?id=3301&amp;start=2013-01-01&amp;end=2013-02-01\">W-Werte</a>"));
		assertTrue(html.contains("href=\"/all?id=3301&amp;start=2013-01-01&amp;end=2013-02-01&amp;nhn=true\">W-Werte mit NHN Daten</a>"));
		assertTrue(html.contains("href=\"/niederschlagsstationen\">Niederschlagsstationen</a>"));
		assertTrue(html.contains(">Niederschlag</a>"));
	}

	@Test
	void health() throws Exception {
		var antwort = TestServer.get("/health");
		assertEquals(200, antwort.statusCode());
		// The body is exactly "OK", with nothing around it.
		assertEquals("OK", antwort.body());
	}
}
