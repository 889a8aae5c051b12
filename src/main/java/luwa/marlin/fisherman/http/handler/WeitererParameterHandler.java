/*
 * Returns one precipitation time series from the HVZ repository for a date range as JSON. The
 * handler parses the series id, range and parameter, looks up the series metadata and loads its
 * values. NiederschlagsDaten then splits these into sum values and daily values keyed by time. The
 * output lists every sum-value timestamp in ascending order, with the matching daily value beside
 * it.
 */
package luwa.marlin.fisherman.http.handler;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import luwa.marlin.fisherman.data.HVZRepositoryProvider;
import luwa.marlin.fisherman.domain.Datensammler;
import luwa.marlin.fisherman.domain.NiederschlagsDaten;
import luwa.marlin.fisherman.domain.NiederschlagsZeitreihe;
import luwa.marlin.fisherman.domain.WeitererParameter;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.logging.Logger;
import luwa.marlin.time.Interval;
import luwa.marlin.time.TimeZone;
import luwa.marlin.web.Parameters;

public class WeitererParameterHandler implements HttpHandler {
	private final HVZRepositoryProvider repositoryProvider;

	public WeitererParameterHandler(HVZRepositoryProvider repositoryProvider) {this.repositoryProvider = repositoryProvider;}

	@Override
	public void handleRequest(HttpServerExchange exchange) throws Exception {
		if (exchange.isInIoThread()) {
			exchange.dispatch(this);
			return;
		}

		final Parameters params = new Parameters(exchange);
		// If any required parameter is missing, the request ends at once with no body written.
		if (Stream.of("id", "start", "end", "parameter").anyMatch(s -> !params.exists(s)))
			return;

		Logger.log().info("Request: Weiterer Parameter");
		Logger.log().info("Request-Query-Parameter: " + params);

		final var datumsformatTag = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		final var zeitbereichVon = LocalDate.parse(params.mandatoryString("start"), datumsformatTag).atStartOfDay(TimeZone.timeZoneMEZ);
		// Both days are inclusive: the range runs from midnight of start to the last instant of
		// end in timeZoneMEZ.
		final var zeitbereichBis = LocalDate.parse(params.mandatoryString("end"), datumsformatTag).atTime(LocalTime.MAX).atZone(TimeZone.timeZoneMEZ);
		final long niederschlagsZeitreihenId = params.mandatoryLong("id");
		// An unrecognised parameter key falls back to niederschlag instead of failing.
		final var parameter = WeitererParameter.forKey(params.mandatoryString("parameter")).orElse(WeitererParameter.niederschlag);
		final var zeitbereich = new Interval(zeitbereichVon, zeitbereichBis);

		Logger.log().info("Zeitbereich: " + zeitbereich);

		try (var repositories = repositoryProvider.connect()) {
			var niederschlagRepository = repositories.niederschlagRepository();

			// An unknown id still yields a response: a placeholder series named Unbekannt and
			// carrying the requested id is passed on to the value query.
			final var niederschlagsZeitreihe = niederschlagRepository.niederschlagsZeitreihe(niederschlagsZeitreihenId)
				.orElse(new NiederschlagsZeitreihe(niederschlagsZeitreihenId, new Datensammler(0L), "Unbekannt", "Unbekannt"));
			final var werte = niederschlagRepository.niederschlag(niederschlagsZeitreihe, zeitbereich);
			final var niederschlagsDaten = NiederschlagsDaten.aus(niederschlagsZeitreihe, werte);

			exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "application/json");
			exchange.startBlocking();
			try (var json = new JsonFactory().createGenerator(exchange.getOutputStream())) {
				writeJson(niederschlagsDaten, json);
				json.flush();
			}
		}
	}

	private static void writeJson(NiederschlagsDaten daten, JsonGenerator json) throws Exception {
		json.writeStartObject();
		json.writeNumberField("id", daten.zeitreihe().id());
		// The parameter field is taken from the stored series, not from the request's parameter
		// value.
		json.writeStringField("parameter", daten.zeitreihe().parameter().key());
		json.writeStringField("name", daten.zeitreihe().anzeigename());
		json.writeArrayFieldStart("series");

		// Timestamps come only from the sum-value map, sorted ascending, so daily values at any
		// other time are never written.
		final var zeiten = daten.summenwerte().keySet()
			.stream().sorted()
			.collect(Collectors.toList());

		for (var zeit: zeiten) {
			json.writeStartArray();
			json.writeString(JsonHelpers.formatDate(zeit));
			var summenwert = daten.summenwerte().get(zeit);
			writeWert(json, summenwert);
			// A time without a daily value gets JSON null, while a null sum value is written as
			// the string "NaN".
			var tageswert = daten.tageswerte().getOrDefault(zeit, null);
			writeTageswert(json, tageswert);
			json.writeEndArray();
		}

		json.writeEndArray();
		json.writeEndObject();
	}

	private static void writeWert(JsonGenerator json, Double wert) throws IOException {
		if (wert == null) {
			json.writeString("NaN");
		} else {
			json.writeNumber(wert);
		}
	}

	private static void writeTageswert(JsonGenerator json, Double wert) throws IOException {
		if (wert == null) {
			json.writeNull();
		} else {
			json.writeNumber(wert);
		}
	}
}
