/*
 * Answers time-series requests for one station over a day-granular date range in the MEZ zone.
 * After start, end and id are checked and parsed into an Interval, boolean flags pick one of four
 * narrow responses: gaps, one additional series, one scan series, or a single series of one
 * category. If none applies, a CompleteSeriesModel is built with extra stations, curves and
 * series. The flags are tested in a fixed order: gaps_only first, then temp_only, scan_only and
 * single. Daily means are used when "tagesmittel" is set or the range spans at least twelve whole
 * months. Every branch works inside one repository connection that closes after the response is
 * sent.
 */
package luwa.marlin.fisherman.http.handler;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import luwa.marlin.fisherman.data.CompleteSeriesModel;
import luwa.marlin.fisherman.data.PegeldatenRepository;
import luwa.marlin.fisherman.data.Repositories;
import luwa.marlin.fisherman.data.RepositoryProvider;
import luwa.marlin.fisherman.domain.Abflusskurve;
import luwa.marlin.fisherman.domain.GanglinieMessstelle;
import luwa.marlin.fisherman.domain.GanglinienKategorie;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.ScanGanglinie;
import luwa.marlin.fisherman.domain.WeitereGanglinie;
import luwa.marlin.fisherman.domain.Zeitbereich;
import luwa.marlin.fisherman.json.series.CompleteSeriesJson;
import luwa.marlin.fisherman.json.series.EinzelneGanglinieJson;
import luwa.marlin.fisherman.json.series.LueckenJson;
import luwa.marlin.fisherman.json.series.ScanGanglinieJson;
import luwa.marlin.fisherman.json.series.WeitereGanglinieJson;
import luwa.marlin.logging.Logger;
import luwa.marlin.time.Interval;
import luwa.marlin.time.TimeZone;
import luwa.marlin.wasserstand.Parameter;
import luwa.marlin.wasserstand.WasserstandBezugshoehe;
import luwa.marlin.web.Parameters;

public class ZeitreihenHandler implements HttpHandler {
	private final RepositoryProvider repositoryProvider;

	public ZeitreihenHandler(RepositoryProvider repositoryProvider) {
		this.repositoryProvider = repositoryProvider;
	}

	public void handleRequest(HttpServerExchange exchange) throws Exception {
		// Same handoff as in the other handlers: dispatch re-enters this method on a worker
		// thread, and the return stops the I/O-thread pass from doing the blocking work.
		if (exchange.isInIoThread()) {
			// we are running in I/O thread, dispatch to a worker thread
			// to not stall the I/O thread
			exchange.dispatch(this);
			return;
		}
		Parameters params = new Parameters(exchange);
		// If any of start, end or id is absent, the handler returns before logging or any query,
		// and no body is written.
		if (Stream.of("start", "end", "id").anyMatch(s -> !params.exists(s))) {
			return;
		}
		Logger.log().info("Request: Zeitreihen (alle Daten)");
		Logger.log().info("Request-Query-Parameter: " + params);

		Messstelle messstelle = new Messstelle(params.mandatoryLong("id"));
		// Without a "parameter" value the request falls back to W, which is the parameter the
		// summary handler always uses.
		Parameter parameter = params.optionalString("parameter")
				.map(Parameter::fromKey)
				.orElse(Parameter.W);

		DateTimeFormatter datumsformatTag = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// Dates must match yyyy-MM-dd. A malformed value makes LocalDate.parse throw, and the
		// exception leaves the handler. The start is midnight MEZ at the beginning of the start
		// day.
		ZonedDateTime zeitbereichVon = LocalDate.parse(params.mandatoryString("start"), datumsformatTag).atStartOfDay(TimeZone.timeZoneMEZ);
		// LocalTime.MAX puts the end just before midnight after the end day, so the end day is
		// included. Equal start and end dates give one whole day.
		ZonedDateTime zeitbereichBis = LocalDate.parse(params.mandatoryString("end"), datumsformatTag).atTime(LocalTime.MAX).atZone(TimeZone.timeZoneMEZ);
		boolean nurLücken = params.bool("gaps_only");
		boolean nurWeitereGanglinie = params.bool("temp_only");
		boolean nurScanGanglinie = params.bool("scan_only");
		boolean single = params.bool("single");
		boolean backupGanglinie = params.bool("backup");
		boolean tagesmittelGanglinie = params.bool("tagesmittel_ganglinie");
		boolean tagesmittelwerteAngefordert = params.bool("tagesmittel");
		WasserstandBezugshoehe wasserstandBezugshöhe = WasserstandBezugshoehe.NHNIfTrue(params.bool("nhn"));

		// Because the end is pushed to the end of its day, only an end date earlier than the start
		// date gets here. The reply is 406 with no body.
		if (zeitbereichBis.isBefore(zeitbereichVon)) {
			Logger.log().warn("Enddatum (" + zeitbereichBis + ") ist vor dem Startdatum (" + zeitbereichVon + ")");
			exchange.setStatusCode(406);
			return;
		}
		Interval zeitbereich = new Interval(zeitbereichVon, zeitbereichBis);
		// Explicit daily means win. Otherwise the span decides, as traced in
		// sollenTagesmittelwerteVerwendetWerden.
		boolean tagesmittelwerteVerwenden = tagesmittelwerteAngefordert || sollenTagesmittelwerteVerwendetWerden(zeitbereich);

		// The content type is set once here, so every branch below sends with it.
		exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain");
		try (Repositories repositories = repositoryProvider.connect()) {
			PegeldatenRepository pegeldatenRepository = repositories.pegeldatenRepository();
			// The order matters when several flags are set. gaps_only beats everything, and
			// temp_only or scan_only beat single.
			if (nurLücken) {
				exchange.getResponseSender().send(lücken(pegeldatenRepository, messstelle, parameter, zeitbereich));
				return;
			} else if (nurWeitereGanglinie && params.exists("temp_series")) {
				WeitereGanglinie weitereGanglinie = new WeitereGanglinie(params.mandatoryLong("temp_series"));
				exchange.getResponseSender().send(weitereGanglinie(pegeldatenRepository, messstelle, parameter, zeitbereich, tagesmittelwerteVerwenden, weitereGanglinie));
				return;
			} else if (nurScanGanglinie && params.exists("scan_series")) {
				ScanGanglinie scanGanglinie = new ScanGanglinie(params.mandatoryLong("scan_series"));
				exchange.getResponseSender().send(scanGanglinie(pegeldatenRepository, messstelle, parameter, zeitbereich, tagesmittelwerteVerwenden, scanGanglinie));
				return;
			} else if (single) {
				// If both tagesmittel_ganglinie and backup are set, the daily-mean series is
				// chosen; see ganglinienKategorieAusFlags.
				GanglinienKategorie ganglinienKategorie = ganglinienKategorieAusFlags(backupGanglinie, tagesmittelGanglinie);
				exchange.getResponseSender().send(singleSeries(pegeldatenRepository, messstelle, parameter, zeitbereich, tagesmittelwerteVerwenden, ganglinienKategorie));
				return;
			}

			List<GanglinieMessstelle> ganglinienAndererMessstellen = ganglinienAndererMessstellen(params, "additional_stations", parameter);
			List<Abflusskurve> andereAbflusskurven = params.longList("additional_curves").stream()
					.map(Abflusskurve::new)
					.collect(Collectors.toList());
			List<WeitereGanglinie> weitereGanglinien = weitereGanglinien(params, "temp_series");
			List<ScanGanglinie> scanGanglinien = scanGanglinien(params, "scan_series");
			// The raw start and end strings are joined with "-" rather than formatted from the
			// parsed times, so the label repeats exactly what the client sent.
			String zeitbereichString = params.mandatoryString("start") + "-" + params.mandatoryString("end");
			CompleteSeriesModel model = CompleteSeriesModel.load(
					repositories, messstelle, parameter, zeitbereich, weitereGanglinien, scanGanglinien, ganglinienAndererMessstellen,
					andereAbflusskurven, backupGanglinie, tagesmittelGanglinie, tagesmittelwerteVerwenden, zeitbereichString, wasserstandBezugshöhe);
			exchange.getResponseSender().send(new CompleteSeriesJson(model).render());
		}
	}

	/**
	 * The daily-mean flag is checked first and therefore overrides the backup flag. With neither
	 * flag set the standard category is returned.
	 */
	private GanglinienKategorie ganglinienKategorieAusFlags(boolean backupGanglinie, boolean tagesmittelGanglinie) {
		if (tagesmittelGanglinie) {
			return GanglinienKategorie.tagesmittelGangline;
		}
		if (backupGanglinie) {
			return GanglinienKategorie.backupGanglinie;
		}
		return GanglinienKategorie.standard;
	}

	private static String lücken(
			PegeldatenRepository pegeldatenRepository, Messstelle messstelle, Parameter parameter, Interval zeitbereich) throws Exception {
		Optional<Zeitbereich> werteZeitbereich = pegeldatenRepository.werteZeitbereich(parameter, messstelle);
		Map<ZonedDateTime, Double> lücken = pegeldatenRepository.lücken(parameter, zeitbereich, messstelle);
		return new LueckenJson(messstelle, parameter, werteZeitbereich, lücken).render();
	}

	/**
	 * The timestamp set joins the additional series, its daily maxima and the station's main
	 * series for the same range and daily-mean setting. The TreeSet sorts the timestamps and
	 * removes duplicates, so the JSON covers every time any of the three has a value.
	 */
	private String weitereGanglinie(PegeldatenRepository pegeldatenRepository, Messstelle messstelle, Parameter parameter, Interval zeitbereich, boolean tagesmittelwerteVerwenden, WeitereGanglinie weitereGanglinie) throws Exception {
		String nameWeitererGanglinie = pegeldatenRepository.nameWeitererGanglinie(parameter, messstelle, weitereGanglinie);
		Map<ZonedDateTime, Double> werte = pegeldatenRepository.werte_weitereGanglinie(parameter, weitereGanglinie, zeitbereich, messstelle, tagesmittelwerteVerwenden);
		Map<ZonedDateTime, Double> tagesmaxima = pegeldatenRepository.tagesmaxima_weitereGanglinie(parameter, weitereGanglinie, zeitbereich, messstelle, tagesmittelwerteVerwenden);
		SortedSet<ZonedDateTime> timestamps = new TreeSet<>();
		timestamps.addAll(werte.keySet());
		timestamps.addAll(tagesmaxima.keySet());
		// Only the keys of the main-series query are kept. They extend the time axis even where
		// the additional series has no value.
		timestamps.addAll(pegeldatenRepository.werte(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden).keySet());
		return new WeitereGanglinieJson(
				messstelle, parameter, weitereGanglinie, tagesmittelwerteVerwenden,
				nameWeitererGanglinie, werte, tagesmaxima, timestamps
		).render();
	}

	/**
	 * Works the same way as weitereGanglinie, but for a scan series. Its timestamps are likewise
	 * the union of scan values, scan daily maxima and the main-series times.
	 */
	private String scanGanglinie(PegeldatenRepository pegeldatenRepository, Messstelle messstelle, Parameter parameter, Interval zeitbereich, boolean tagesmittelwerteVerwenden, ScanGanglinie scanGanglinie) throws Exception {
		String nameScanGanglinie = pegeldatenRepository.nameScanGanglinie(parameter, messstelle, scanGanglinie);
		Map<ZonedDateTime, Double> werte = pegeldatenRepository.werte_scanGanglinie(parameter, scanGanglinie, zeitbereich, messstelle, tagesmittelwerteVerwenden);
		Map<ZonedDateTime, Double> tagesmaxima = pegeldatenRepository.tagesmaxima_scanGanglinie(parameter, scanGanglinie, zeitbereich, messstelle, tagesmittelwerteVerwenden);
		SortedSet<ZonedDateTime> timestamps = new TreeSet<>();
		timestamps.addAll(werte.keySet());
		timestamps.addAll(tagesmaxima.keySet());
		timestamps.addAll(pegeldatenRepository.werte(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden).keySet());
		return new ScanGanglinieJson(
				messstelle, parameter, scanGanglinie, tagesmittelwerteVerwenden,
				nameScanGanglinie, werte, tagesmaxima, timestamps
		).render();
	}

	/**
	 * Unlike the additional and scan series, the main-series timestamps are added only when the
	 * chosen category returns no values and no maxima. An empty category then still gets the main
	 * series' time axis, and a non-empty one keeps only its own times.
	 */
	private String singleSeries(PegeldatenRepository repository, Messstelle messstelle, Parameter parameter, Interval zeitbereich, boolean tagesmittelwerteVerwenden, GanglinienKategorie ganglinienKategorie) throws Exception {
		Map<ZonedDateTime, Double> values = ladeWerte(repository, parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden, ganglinienKategorie);
		Map<ZonedDateTime, Double> tagesmaxima = ladeTagesmaxima(repository, parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden, ganglinienKategorie);
		SortedSet<ZonedDateTime> timestamps = new TreeSet<>();
		timestamps.addAll(values.keySet());
		timestamps.addAll(tagesmaxima.keySet());
		if (timestamps.isEmpty()) {
			timestamps.addAll(repository.werte(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden).keySet());
		}
		return new EinzelneGanglinieJson(messstelle, parameter, tagesmittelwerteVerwenden, ganglinienKategorie, values, tagesmaxima, timestamps).render();
	}

	/**
	 * The switch covers all three categories. The daily-mean category's query takes no
	 * tagesmittelwerteVerwenden argument, so for it the flag has no effect.
	 */
	private Map<ZonedDateTime, Double> ladeWerte(PegeldatenRepository repository, Parameter parameter, Interval zeitbereich, Messstelle messstelle, boolean tagesmittelwerteVerwenden, GanglinienKategorie ganglinienKategorie) throws Exception {
		return switch (ganglinienKategorie) {
			case standard -> repository.werte(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden);
			case tagesmittelGangline -> repository.werte_tagesmittelGanglinie(parameter, zeitbereich, messstelle);
			case backupGanglinie -> repository.werte_backupGanglinie(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden);
		};
	}

	/**
	 * Uses the same category mapping as ladeWerte. Keeping both switches in step makes values and
	 * maxima come from the same series.
	 */
	private Map<ZonedDateTime, Double> ladeTagesmaxima(PegeldatenRepository repository, Parameter parameter, Interval zeitbereich, Messstelle messstelle, boolean tagesmittelwerteVerwenden, GanglinienKategorie ganglinienKategorie) throws Exception {
		return switch (ganglinienKategorie) {
			case standard -> repository.tagesmaxima(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden);
			case tagesmittelGangline -> repository.tagesmaxima_tagesmittelGanglinie(parameter, zeitbereich, messstelle);
			case backupGanglinie -> repository.tagesmaxima_backupGanglinie(parameter, zeitbereich, messstelle, tagesmittelwerteVerwenden);
		};
	}

	/**
	 * Each "additional_stations" entry is parsed with the request's own parameter as the default,
	 * so entries that give none follow the main series' parameter.
	 */
	private static List<GanglinieMessstelle> ganglinienAndererMessstellen(Parameters params, String paramName, Parameter defaultParameter) {
		return params.stringList(paramName).stream().map(it -> GanglinieMessstelle.parseFrom(it, defaultParameter)).collect(Collectors.toList());
	}

	private static List<WeitereGanglinie> weitereGanglinien(Parameters params, String paramName) {
		return params.longList(paramName).stream().map(WeitereGanglinie::new).collect(Collectors.toList());
	}

	private static List<ScanGanglinie> scanGanglinien(Parameters params, String paramName) {
		return params.longList(paramName).stream().map(ScanGanglinie::new).collect(Collectors.toList());
	}

	/**
	 * ChronoUnit.MONTHS.between counts whole months only. With a start on the first of a month and
	 * an end on the last day eleven months later, the result is 11, because the end time is just
	 * short of the twelfth month. Automatic daily means therefore need the end date on or after
	 * the start's day-of-month twelve months later.
	 */
	public static boolean sollenTagesmittelwerteVerwendetWerden(Interval zeitbereich) {
		return ChronoUnit.MONTHS.between(zeitbereich.getStart(), zeitbereich.getEnd()) >= 12;
	}
}
