/*
 * Recomputes discharge for one gauging station over a date range using a rating curve chosen by
 * the caller, and returns it as JSON. The handler parses the station, curve and date range, then
 * asks the repository for the recomputed values and for the daily maxima. It merges both
 * time-ordered lists into one series keyed by timestamp. Series names embed the curve id, as in
 * c7-q.
 */
package luwa.marlin.fisherman.http.handler;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Stream;

import luwa.marlin.fisherman.data.RepositoryProvider;
import luwa.marlin.fisherman.domain.Abfluss;
import luwa.marlin.fisherman.domain.Abflusskurve;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.logging.Logger;
import luwa.marlin.time.Interval;
import luwa.marlin.time.TimeZone;
import luwa.marlin.web.Parameters;

public class QMitAndererAbflusskurveRechnenHandler implements HttpHandler {
	private final RepositoryProvider repositoryProvider;

	public QMitAndererAbflusskurveRechnenHandler(RepositoryProvider repositoryProvider) {this.repositoryProvider = repositoryProvider;}

	@Override
	public void handleRequest(HttpServerExchange exchange) throws Exception {
		if (exchange.isInIoThread()) {
			exchange.dispatch(this);
			return;
		}

		final Parameters params = new Parameters(exchange);
		// If any of the four required parameters is missing, the handler returns before logging or
		// querying, so the response has no body.
		if (Stream.of("station", "start", "end", "curve").anyMatch(s -> !params.exists(s)))
			return;

		Logger.log().info("Request: Q mit anderer Abflusskurve rechnen");
		Logger.log().info("Request-Query-Parameter: " + params);

		final var datumsformatTag = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		final var zeitbereichVon = LocalDate.parse(params.mandatoryString("start"), datumsformatTag).atStartOfDay(TimeZone.timeZoneMEZ);
		// Start is midnight of its day and end is the last instant of its day in timeZoneMEZ, so
		// both days are included. For example, start=2013-01-01 and end=2013-02-01 cover
		// 2013-01-01T00:00 through 2013-02-01T23:59:59.999999999.
		final var zeitbereichBis = LocalDate.parse(params.mandatoryString("end"), datumsformatTag).atTime(LocalTime.MAX).atZone(TimeZone.timeZoneMEZ);
		final var messstelle = new Messstelle(params.mandatoryLong("station"));
		final var abflusskurve = new Abflusskurve(params.mandatoryLong("curve"));
		final boolean tagesmittelwerteAngefordert = params.bool("tagesmittel");
		final var zeitbereich = new Interval(zeitbereichVon, zeitbereichBis);
		// Daily means are used when the client sets tagesmittel or when ZeitreihenHandler's rule
		// for this interval says so; the maxima query does not take this flag.
		final var tagesmittelwerteVerwenden = tagesmittelwerteAngefordert || ZeitreihenHandler.sollenTagesmittelwerteVerwendetWerden(zeitbereich);

		try (var repositories = repositoryProvider.connect()) {
			var pegeldatenRepository = repositories.pegeldatenRepository();
			final var abflussWerte = pegeldatenRepository.werte_QMitAndererKurveGerechnet(messstelle, abflusskurve, zeitbereich, tagesmittelwerteVerwenden);
			final var abflussTagesmaxima = pegeldatenRepository.tagesmaxima_QMitAndererKurveGerechnet(messstelle, abflusskurve, zeitbereich);
			exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "application/json");
			exchange.startBlocking();
			try (var json = new JsonFactory().createGenerator(exchange.getOutputStream())) {
				writeJson(messstelle, abflusskurve, abflussWerte, abflussTagesmaxima, json);
				json.flush();
			}
		}
	}

	/**
	 * Writes one entry as [time, {q, q_max}]. An absent q becomes JSON null, but an absent maximum
	 * becomes the string "NaN", so readers of the output must handle both forms.
	 */
	private static void writeElement(String prefix, ZonedDateTime time, Double q, Double qMax, JsonGenerator json) throws Exception {
		json.writeStartArray();
		json.writeString(JsonHelpers.formatDate(time));
		json.writeStartObject();

		if (q != null) {
			json.writeNumberField(prefix + "q", q);
		} else {
			json.writeNullField(prefix + "q");
		}

		if (qMax != null) {
			json.writeNumberField(prefix + "q_max", qMax);
		} else {
			json.writeStringField(prefix + "q_max", "NaN");
		}

		json.writeEndObject();
		json.writeEndArray();
	}

	/**
	 * Merges two lists that must each be sorted by ascending time, and equal timestamps share one
	 * entry. For example, q at times 1, 2, 3 and a maximum at 2 give [1, q, NaN], [2, q, max], [3,
	 * q, NaN].
	 */
	private static void writeList(String prefix, List<Abfluss> qs, List<Abfluss> maxQs, JsonGenerator json) throws Exception {
		int i = 0, j = 0;
		while(i < qs.size() && j < maxQs.size()) {
			var q = qs.get(i);
			var qMax = maxQs.get(j);

			if(q.zeit().isBefore(qMax.zeit())) {
				writeElement(prefix, q.zeit(), q.wert(), null, json);
				i++;
			} else if(qMax.zeit().isBefore(q.zeit())) {
				writeElement(prefix, qMax.zeit(), null, qMax.wert(), json);
				j++;
			} else {
				// qs.get(i).zeit() == maxQs.get(j).zeit()
				writeElement(prefix, q.zeit(), q.wert(), qMax.wert(), json);
				i++;
				j++;
			}
		}

		// Once one list runs out, the rest of the other list is written with the missing side
		// empty.
		while(i < qs.size()) {
			var q = qs.get(i);
			writeElement(prefix, q.zeit(), q.wert(), null, json);
			i++;
		}

		while(j < maxQs.size()) {
			var qMax = maxQs.get(j);
			writeElement(prefix, qMax.zeit(), null, qMax.wert(), json);
			j++;
		}
	}

	private static void writeJson(Messstelle messstelle, Abflusskurve abflusskurve, List<Abfluss> qs, List<Abfluss> maxQs, JsonGenerator json) throws Exception {
		// Curve 7 gives the prefix c7-, so the info block names the series c7-q and c7-q_max,
		// matching the keys in every messdaten entry.
		final var prefix = "c" + abflusskurve.id() + "-";

		json.writeStartObject();
		json.writeObjectFieldStart("info");
		json.writeNumberField("station", messstelle.nummer());
		json.writeNumberField("curve", abflusskurve.id());
		json.writeArrayFieldStart("series");
		json.writeString(prefix + "q");
		json.writeString(prefix + "q_max");
		json.writeEndArray();
		json.writeEndObject();
		json.writeArrayFieldStart("messdaten");
		writeList(prefix, qs, maxQs, json);
		json.writeEndArray();
		json.writeEndObject();
	}
}
