/*
 * Builds a status summary for several stations. The handler moves off the I/O thread, reads the
 * "stations" id list, opens one repository connection and runs five per-station queries on
 * parameter W. The largest deviation between main and redundant series and the time of the latest
 * value use a one-day window. The gap counts for main and redundant series use a fourteen-day
 * window. The five maps go to UebersichtJson, whose output becomes the response body, and the
 * connection closes when the try block ends.
 */
package luwa.marlin.fisherman.http.handler;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import luwa.marlin.fisherman.data.PegeldatenRepository;
import luwa.marlin.fisherman.data.Repositories;
import luwa.marlin.fisherman.data.RepositoryProvider;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.json.UebersichtJson;
import luwa.marlin.time.Hours;
import luwa.marlin.wasserstand.Parameter;
import luwa.marlin.web.Parameters;

public class UebersichtHandler implements HttpHandler {
    private final RepositoryProvider repositoryProvider;

    public UebersichtHandler(RepositoryProvider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public void handleRequest(HttpServerExchange exchange) throws Exception {
        // dispatch makes Undertow call handleRequest again on a worker thread, so the return is
        // required; without it the blocking repository queries would also run on the I/O thread.
        if (exchange.isInIoThread()) {
            // we are running in I/O thread, dispatch to a worker thread
            // to not stall the I/O thread
            exchange.dispatch(this);
            return;
        }

        Parameters params = new Parameters(exchange);
        // Without a "stations" parameter the handler returns without writing a body, and no query
        // is made.
        if (!params.exists("stations")) {
            return;
        }
        List<Messstelle> messstellen = params.longList("stations").stream().map(Messstelle::new).collect(Collectors.toList());
        try (Repositories repositories = repositoryProvider.connect()) {
            PegeldatenRepository pegeldatenRepository = repositories.pegeldatenRepository();
            // Duration.ofDays(1).toHours() is 24 and Duration.ofDays(14).toHours() is 336. These
            // hour counts set how far back each query looks.
            Hours oneDay = new Hours(Duration.ofDays(1).toHours());
            Hours twoWeeks = new Hours(Duration.ofDays(14).toHours());
            Map<Messstelle, Double> maximaleAbweichungen = pegeldatenRepository.maximaleAbweichungHauptZuRedundanz(Parameter.W, messstellen, oneDay, 2);
            Map<Messstelle, Integer> anzahlLücken = pegeldatenRepository.anzahlLückenDerLetztenStunden(Parameter.W, messstellen, twoWeeks);
            Map<Messstelle, Integer> anzahlLücken_redundanz = pegeldatenRepository.anzahlLückenDerLetztenStunden_redundanz(Parameter.W, messstellen, twoWeeks);
            Map<Messstelle, ZonedDateTime> zeitLetzterWert = pegeldatenRepository.zeitLetzterWert(Parameter.W, messstellen, oneDay);
            Map<Messstelle, ZonedDateTime> zeitLetzterWert_redundanz = pegeldatenRepository.zeitLetzterWert_redundanz(Parameter.W, messstellen, oneDay);
            // The header has to be set before send, because sending starts the response.
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain");
            exchange.getResponseSender().send(new UebersichtJson(messstellen,
                    maximaleAbweichungen, anzahlLücken, anzahlLücken_redundanz, zeitLetzterWert, zeitLetzterWert_redundanz).render());
        }
    }

}
