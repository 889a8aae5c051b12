/*
 * Answers with a station's highest water levels: HHW, queried for the station alone, and HW,
 * queried for a span of days and a rating curve. The dates become whole MEZ days, the repositories
 * stay open for the request, and the nhn flag picks gauge centimetres or NHN metres. For NHN, HHW
 * has its own query, while HW is converted through the zero point valid at its time.
 */
package luwa.marlin.fisherman.http.handler;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;
import java.util.stream.Stream;

import luwa.marlin.fisherman.data.RepositoryProvider;
import luwa.marlin.fisherman.domain.Abflusskurve;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.json.HoechsterWasserstandJson;
import luwa.marlin.logging.Logger;
import luwa.marlin.time.Interval;
import luwa.marlin.time.TimeZone;
import luwa.marlin.wasserstand.NHNTransformation;
import luwa.marlin.wasserstand.Wasserstand;
import luwa.marlin.wasserstand.WasserstandBezugshoehe;
import luwa.marlin.web.Parameters;

public class HoechsterWasserstandHandler implements HttpHandler {
	private final RepositoryProvider repositoryProvider;

	public HoechsterWasserstandHandler(RepositoryProvider repositoryProvider) {this.repositoryProvider = repositoryProvider;}

	@Override
	public void handleRequest(HttpServerExchange exchange) throws Exception {
		// Database work blocks, so the exchange goes to a worker thread, where Undertow calls this
		// method again.
		if (exchange.isInIoThread()) {
			exchange.dispatch(this);
			return;
		}

		final Parameters params = new Parameters(exchange);
		// If any of these four is missing, the method returns without setting a status or body.
		if (Stream.of("start", "end", "id", "curve_id").anyMatch(s -> !params.exists(s)))
			return;

		Logger.log().info("Request: Höchster Wasserstand");
		Logger.log().info("Request-Parameter: " + params);

		final var datumsformatTag = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// Start runs from 00:00 and end to 23:59:59.999999999 of its day, so start 2020-01-01 and
		// end 2020-01-02 span two full days.
		final var zeitbereichVon = LocalDate.parse(params.mandatoryString("start"), datumsformatTag).atStartOfDay(TimeZone.timeZoneMEZ);
		final var zeitbereichBis = LocalDate.parse(params.mandatoryString("end"), datumsformatTag).atTime(LocalTime.MAX).atZone(TimeZone.timeZoneMEZ);
		final var messstelle = new Messstelle(params.mandatoryLong("id"));
		final var abflusskurve = new Abflusskurve(params.mandatoryLong("curve_id"));
		final WasserstandBezugshoehe wasserstandBezugshöhe = WasserstandBezugshoehe.NHNIfTrue(params.bool("nhn"));
		final var zeitbereich = new Interval(zeitbereichVon, zeitbereichBis);

		exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain");

		try (var repositories = repositoryProvider.connect()) {
			var pegeldatenRepository = repositories.pegeldatenRepository();
			final Optional<Wasserstand> HHW, HW;

			if(wasserstandBezugshöhe == WasserstandBezugshoehe.CentimeterÜberAktuellemPegelnullpunkt){
				HHW = pegeldatenRepository.HHW(messstelle);
				HW = pegeldatenRepository.HW(messstelle, zeitbereich, abflusskurve);
			} else {
				HHW = pegeldatenRepository.HHW_NHN(messstelle);
				// Loads the station's zero points once, before HW is converted.
				var nhntransformation = NHNTransformation.buildNHNTransform(messstelle.nummer(), pegeldatenRepository);

				var HWPegellatteCM = pegeldatenRepository.HW(messstelle, zeitbereich, abflusskurve);
				HW = HWPegellatteCM.flatMap(hwPegellatte -> {
					var HW_zeit = hwPegellatte.zeit();
					// Without a valid zero point or NHN height the result is NaN, which becomes an
					// empty HW, so the JSON leaves out hw.
					var HW_NHN_wert = NaNToEmpty(nhntransformation.forValue(hwPegellatte.wert(), HW_zeit));
					return HW_NHN_wert.map(wert -> new Wasserstand(HW_zeit, wert));
				});

			}

			exchange.getResponseSender().send(
				new HoechsterWasserstandJson(
					HHW,
					HW
				).render()
			);
		}
	}

	private static Optional<Double> NaNToEmpty(double d){
		if(Double.isNaN(d)) return Optional.empty();
		return Optional.of(d);
	}
}
