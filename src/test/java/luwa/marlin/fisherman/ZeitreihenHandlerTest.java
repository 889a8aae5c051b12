/*
 * Exercises GET /all for station 3301 and its neighbours: the full model with its side lists,
 * extra series merged into each row, and daily means. It also covers gzip and error answers, NHN
 * conversion, and the single-series, gaps-only, temp-only and scan-only modes, plus discharge
 * built from formula periods. Each test reads rows by their MEZ time through TestServer.zeile, so
 * the expected numbers rest on the fixed rows that TestServer loads once.
 */
package luwa.marlin.fisherman;

import static luwa.marlin.fisherman.TestServer.json;
import static luwa.marlin.fisherman.TestServer.zeile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GET /all in each of its modes, against the rows of testdaten.sql.
 */
class ZeitreihenHandlerTest {

	@BeforeAll
	static void start() throws Exception {
		TestServer.mitDatenbank();
	}

	@Test
	void vollständigesModell() throws Exception {
		// Equal start and end dates request that one day, as the range string
		// 2013-01-01-2013-01-01 shows.
		JsonNode antwort = json("/all?id=3301&start=2013-01-01&end=2013-01-01");
		assertEquals(3301, antwort.at("/info/station").asInt());
		assertEquals("2013-01-01-2013-01-01", antwort.at("/info/range").asText());
		assertEquals(96 + 1, antwort.get("messdaten").size(), "every quarter hour and the peak at 12:07");

		JsonNode mittag = zeile(antwort, "2013-01-01T12:00");
		assertEquals(112.0, mittag.get("w").asDouble());
		assertEquals(113.0, mittag.get("wr").asDouble());
		// The gap at 10:00 shows as the text "NaN", not as null or a missing key.
		assertEquals("NaN", zeile(antwort, "2013-01-01T10:00").get("w").asText());
		assertEquals(115.0, zeile(antwort, "2013-01-01T12:07").get("w_scheitel").asDouble());
		assertEquals(123.0, zeile(antwort, "2013-01-01T23:00").get("w_max").asDouble());
		assertEquals(124.0, zeile(antwort, "2013-01-01T23:00").get("wr_max").asDouble());
		assertEquals(106.5, zeile(antwort, "2013-01-01T06:00").get("w_system").asDouble(), "the first value of the minute");
		assertEquals(108.2, zeile(antwort, "2013-01-01T08:00").get("w_hand").asDouble());

		// The measurements sorted by the filter groups: green needs quality 1 or 2 and review 1,
		// yellow review 0, red quality 3 or review 2.
		assertEquals(112.0, mittag.get("am").asDouble());
		// Each measurement appears in one column only: at noon in am, at 14:00 in am_gruppe_gelb,
		// at 16:00 in am_gruppe_rot; the other columns show "NaN" at those times.
		assertEquals("NaN", mittag.get("am_gruppe_gelb").asText());
		assertEquals(114.0, zeile(antwort, "2013-01-01T14:00").get("am_gruppe_gelb").asDouble());
		assertEquals("NaN", zeile(antwort, "2013-01-01T14:00").get("am").asText());
		assertEquals(116.0, zeile(antwort, "2013-01-01T16:00").get("am_gruppe_rot").asDouble());
		assertEquals("NaN", zeile(antwort, "2013-01-01T16:00").get("am").asText());

		// There is one comment; after JSON parsing its text keeps the inner quotes, and an empty
		// to field comes back as an empty string.
		assertEquals(1, antwort.get("comments").size());
		assertEquals("Eis \"am\" Pegel", antwort.at("/comments/0/comment").asText());
		assertEquals("Muster", antwort.at("/comments/0/author").asText());
		assertEquals("", antwort.at("/comments/0/to").asText());
		assertTrue(antwort.at("/comments/0/done").asBoolean());
		// The zero point is rendered as text with its unit; the second zero point, valid from 2
		// January, is the one the NHN test relies on.
		assertEquals("95.5 m", antwort.at("/pnp/0/zero").asText());
		assertEquals("2013-01-02T00:00:00+01:00", antwort.at("/pnp/1/validFrom").asText());
		assertEquals("Erika Muster", antwort.at("/edited_ranges/0/by").asText());
		assertEquals("Wartung; Reinigung", antwort.at("/notes/0/text").asText());
		assertEquals("[1,2]", antwort.at("/notes/0/keys").toString());
		assertEquals("Batterie", antwort.at("/notes/0/text_r").asText());
		assertEquals("Max Muster", antwort.at("/workflows/0/createdBy").asText());
		assertTrue(antwort.at("/resolutions/1/start").isNull(), "NULL sorts last");
		// The first resolution has a 15-minute raster, which matches the 96 rows of a day.
		assertEquals(15, antwort.at("/resolutions/0/rasterMinutes").asInt());
		assertEquals(3, antwort.get("measurements").size());
		assertEquals("2013-01-01T11:30:00+01:00", antwort.at("/measurements/0/measurementStart").asText());
		assertEquals("110.0", antwort.at("/measurements/0/W_min").asText());
		assertEquals("Sonde defekt", antwort.at("/states/main/0/text").asText());
		// states/redundant is empty for this range.
		assertEquals(0, antwort.at("/states/redundant").size());
	}

	@Test
	void weitereGanglinienInJederZeile() throws Exception {
		JsonNode antwort = json("/all?id=3301&start=2013-01-01&end=2013-01-01&additional_stations=3302,3303-q"
				+ "&additional_curves=7&temp_series=11&scan_series=21&backup=true&tagesmittel_ganglinie=true");
		// info/series lists the column names in order: the main station's W columns, then the wr
		// columns, then each additional station with its parameter, so 3303-q comes from the
		// request for 3303-q.
		assertEquals("[\"w\",\"w_scheitel\",\"w_max\",\"w_system\",\"w_hand\",\"wr\",\"wr_max\",\"wr_system\",\"wr_hand\","
				+ "\"3302-w\",\"3302-w_max\",\"3303-q\",\"3303-q_max\"]", antwort.at("/info/series").toString());
		// The extra curve 7 gives its own column pair, which is listed in info/curves rather than
		// info/series.
		assertEquals("[\"c7-q\",\"c7-q_max\"]", antwort.at("/info/curves").toString());
		// The labels map each extra column to its display name, and the quotes in the name
		// survive.
		assertEquals("Pegel \"alt\"", antwort.at("/info/labels/temp-11-w").asText());

		JsonNode mitternacht = zeile(antwort, "2013-01-01T00:00");
		assertEquals(50.0, mitternacht.get("3302-w").asDouble());
		assertEquals(10.0, mitternacht.get("3303-q").asDouble());
		// Temp, scan, backup and daily-mean series join each row under prefixed column names.
		assertEquals(99.0, mitternacht.get("temp-11-w").asDouble());
		assertEquals(97.0, mitternacht.get("scan-21-w").asDouble());
		assertEquals(100.5, mitternacht.get("backup-3301-w").asDouble());
		assertEquals(111.0, mitternacht.get("tagesmittel-3301-w").asDouble());
		assertTrue(mitternacht.has("c7-q") && mitternacht.has("c7-q_max"), "as the curves in info name them");
		assertEquals(51.0, zeile(antwort, "2013-01-01T06:00").get("3302-w_max").asDouble());
		assertEquals(120.0, zeile(antwort, "2013-01-01T12:00").get("temp-11-w_max").asDouble());
		assertEquals(123.5, zeile(antwort, "2013-01-01T23:00").get("backup-3301-w_max").asDouble());
		// The temp series also has a value at 00:05, off the quarter-hour grid, shown in a row of
		// its own.
		assertEquals(98.5, zeile(antwort, "2013-01-01T00:05").get("temp-11-w").asDouble());
		// The daily-mean series repeats the day's mean, 111.0, in every row from 00:00 to 23:45.
		assertEquals(111.0, zeile(antwort, "2013-01-01T23:45").get("tagesmittel-3301-w").asDouble());
	}

	@Test
	void tagesmittel() throws Exception {
		// Two days with daily means and the backup series, giving one row per day at midnight.
		JsonNode antwort = json("/all?id=3301&start=2013-01-01&end=2013-01-02&tagesmittel=true&backup=true");
		assertTrue(antwort.at("/info/day_mean").asBoolean());
		JsonNode tag1 = zeile(antwort, "2013-01-01T00:00");
		assertEquals(111.0, tag1.get("w").asDouble(), "rounded to whole centimetres");
		assertEquals(112.0, tag1.get("wr").asDouble());
		// The backup mean is not rounded: 95 values (the day's 96 quarter hours without the gap)
		// sum to 10641.5, giving about 112.016.
		assertEquals(10641.5 / 95, tag1.get("backup-3301-w").asDouble(), 1e-9, "the mean of the main table without its gap");
		assertEquals(112.0, zeile(antwort, "2013-01-02T00:00").get("w").asDouble());
		assertEquals(112.0, zeile(antwort, "2013-01-02T00:00").get("backup-3301-w").asDouble());

		// Daily means switch on by range length: a range from 1 January to 1 January of the next
		// year turns them on without tagesmittel, while one that ends just short of twelve months
		// does not.
		assertTrue(json("/all?id=3301&start=2012-01-01&end=2013-01-01").at("/info/day_mean").asBoolean(), "12 months");
		assertFalse(json("/all?id=3301&start=2012-01-02&end=2012-12-31").at("/info/day_mean").asBoolean(), "11 months");
	}

	@Test
	void gzipEndeVorStartUndFehlendeParameter() throws Exception {
		// Requested with Accept-Encoding gzip; the body is read through GZIPInputStream to check
		// that it is the same JSON.
		var gezippt = TestServer.get("/all?id=3301&start=2013-01-01&end=2013-01-01", "gzip");
		assertEquals("gzip", gezippt.headers().firstValue("Content-Encoding").orElse(""));
		try (var in = new GZIPInputStream(gezippt.body())) {
			assertEquals(3301, new ObjectMapper().readTree(in).at("/info/station").asInt());
		}

		// An end before the start answers 406.
		assertEquals(406, TestServer.get("/all?id=3301&start=2013-01-02&end=2013-01-01").statusCode());
		var ohneId = TestServer.get("/all?start=2013-01-01&end=2013-01-01");
		// A missing id is not an error status: the answer is 200 with an empty body.
		assertEquals(200, ohneId.statusCode());
		assertEquals("", ohneId.body());
	}

	@Test
	void nhnÜberDenZurZeitGültigenPegelnullpunkt() throws Exception {
		JsonNode antwort = json("/all?id=3301&start=2013-01-01&end=2013-01-02&nhn=true");
		// 112 cm at noon over a zero point of 100.00 m gives 101.12 m, and the measurement column
		// am converts the same way.
		assertEquals(101.12, zeile(antwort, "2013-01-01T12:00").get("w").asDouble(), 1e-9);
		assertEquals(101.12, zeile(antwort, "2013-01-01T12:00").get("am").asDouble(), 1e-9);
		// 123 cm gives 101.23 m.
		assertEquals(101.23, zeile(antwort, "2013-01-01T23:00").get("w_max").asDouble(), 1e-9);
		// From 2 January the zero point at 99.50 m applies.
		assertEquals(100.62, zeile(antwort, "2013-01-02T12:00").get("w").asDouble(), 1e-9);
		assertEquals(100.62, zeile(antwort, "2013-01-02T12:00").get("am_gruppe_rot").asDouble(), 1e-9);
		// Other stations: W over their own zero point, Q as it is.
		JsonNode andere = zeile(json("/all?id=3301&start=2013-01-01&end=2013-01-01&nhn=true&additional_stations=3302,3303-q"), "2013-01-01T00:00");
		// 3302 converts with its own zero point: 50 cm becomes 50.5 m, so that point lies at 50.00
		// m, while the Q of 3303 stays 10.0.
		assertEquals(50.5, andere.get("3302-w").asDouble(), 1e-9);
		assertEquals(10.0, andere.get("3303-q").asDouble());

		// NHN combined with parameter=q fails with status 500.
		assertEquals(500, TestServer.get("/all?id=3301&start=2013-01-01&end=2013-01-02&nhn=true&parameter=q").statusCode());
	}

	@Test
	void einzelneGanglinie() throws Exception {
		JsonNode standard = json("/all?id=3301&start=2013-01-01&end=2013-01-01&single=true");
		// single=true keeps only w and w_max, prefixed with the station id, and drops the 12:07
		// peak row, leaving 96 rows.
		assertEquals("[\"3301-w\",\"3301-w_max\"]", standard.at("/info/series").toString());
		assertEquals(96, standard.get("messdaten").size());
		assertEquals(123.0, zeile(standard, "2013-01-01T23:00").get("3301-w").asDouble());
		// At 23:00 w_max equals w, at 123.0.
		assertEquals(123.0, zeile(standard, "2013-01-01T23:00").get("3301-w_max").asDouble());

		JsonNode backup = json("/all?id=3301&start=2013-01-01&end=2013-01-01&single=true&backup=true");
		assertEquals(100.5, zeile(backup, "2013-01-01T00:00").get("backup-3301-w").asDouble());
		assertEquals(123.5, zeile(backup, "2013-01-01T23:00").get("backup-3301-w_max").asDouble());

		JsonNode tagesmittel = json("/all?id=3301&start=2013-01-01&end=2013-01-01&single=true&backup=true&tagesmittel_ganglinie=true");
		assertEquals(111.0, zeile(tagesmittel, "2013-01-01T00:15").get("tagesmittel-3301-w").asDouble());
		// The daily-mean series has no maximum, so its _max column is "NaN".
		assertEquals("NaN", zeile(tagesmittel, "2013-01-01T00:15").get("tagesmittel-3301-w_max").asText());
	}

	@Test
	void nurLücken() throws Exception {
		JsonNode antwort = json("/all?id=3301&start=2013-01-01&end=2013-01-02&gaps_only=true");
		// 1356994800000 ms is 2013-01-01T00:00+01:00, the first quarter hour; 1357166700000 is
		// 171900 s later, which is 2013-01-02T23:45+01:00, the last one.
		assertEquals(1356994800000L, antwort.get("first_value_at").asLong());
		assertEquals(1357166700000L, antwort.get("last_value_at").asLong());
		// Only the 10:00 gap is listed, under the column 3301-w-gaps.
		assertEquals("[[\"2013-01-01T10:00:00+01:00\",{\"3301-w-gaps\":\"NaN\"}]]", antwort.get("luecken").toString());
	}

	@Test
	void weitereUndScanGanglinieAllein() throws Exception {
		JsonNode temp = json("/all?id=3301&start=2013-01-01&end=2013-01-01&temp_only=true&temp_series=11");
		// The label of the _max column has " - Tagesmaxima" appended to the series name.
		assertEquals("Pegel \"alt\" - Tagesmaxima", temp.at("/info/labels/temp-11-w_max").asText());
		assertEquals(98.5, zeile(temp, "2013-01-01T00:05").get("temp-11-w").asDouble());
		assertEquals(120.0, zeile(temp, "2013-01-01T12:00").get("temp-11-w_max").asDouble());
		assertEquals("NaN", zeile(temp, "2013-01-01T00:15").get("temp-11-w").asText(), "every standard time is listed");

		JsonNode scan = json("/all?id=3301&start=2013-01-01&end=2013-01-01&scan_only=true&scan_series=21");
		assertEquals("Scan 1985", scan.at("/info/labels/scan-21-w").asText());
		// The scan series has values at 00:10 and 12:00 but none at 00:20.
		assertEquals(96.0, zeile(scan, "2013-01-01T00:10").get("scan-21-w").asDouble());
		assertEquals("NaN", zeile(scan, "2013-01-01T00:20").get("scan-21-w").asText());
		assertEquals(119.0, zeile(scan, "2013-01-01T12:00").get("scan-21-w_max").asDouble());
	}

	@Test
	void qAusFormelzeiträumen() throws Exception {
		JsonNode antwort = json("/all?id=3305&parameter=q&start=2013-01-01&end=2013-01-01");
		// Until noon twice 3302, then 3302+3303; 3303 has a gap at noon, and the value of 2 January
		// lies past the range.
		assertEquals(2.0, zeile(antwort, "2013-01-01T00:00").get("q").asDouble());
		assertEquals(4.0, zeile(antwort, "2013-01-01T06:00").get("q").asDouble());
		assertEquals("NaN", zeile(antwort, "2013-01-01T12:00").get("q").asText());
		// After noon the formula adds 3302 and 3303, which gives 44.0 at 18:00.
		assertEquals(44.0, zeile(antwort, "2013-01-01T18:00").get("q").asDouble());
		// These are the four rows of 1 January only.
		assertEquals(4, antwort.get("messdaten").size());

		JsonNode tagesmittel = json("/all?id=3305&parameter=q&start=2013-01-01&end=2013-01-01&tagesmittel=true");
		assertEquals(1, tagesmittel.get("messdaten").size());
		// The daily mean skips the NaN at noon: (2 + 4 + 44) / 3 = 50 / 3.
		assertEquals(50.0 / 3, zeile(tagesmittel, "2013-01-01T00:00").get("q").asDouble(), 1e-9, "the mean without the gap");
		// "-3302" is 3302 negated.
		assertEquals(-2.0, zeile(json("/all?id=3306&parameter=q&start=2013-01-01&end=2013-01-01"), "2013-01-01T06:00").get("q").asDouble());
	}
}
