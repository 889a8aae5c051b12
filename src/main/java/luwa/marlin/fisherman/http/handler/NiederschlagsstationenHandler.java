/*
 * Answers a GET with a JSON array of every precipitation time series the HVZ repository returns,
 * each written as an object with its numeric id and display name. Query parameters are only logged
 * and do not filter the list.
 */
package luwa.marlin.fisherman.http.handler;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.util.List;

import luwa.marlin.fisherman.data.HVZRepositoryProvider;
import luwa.marlin.fisherman.domain.NiederschlagsZeitreihe;
import luwa.marlin.logging.Logger;
import luwa.marlin.web.Parameters;

public class NiederschlagsstationenHandler implements HttpHandler {
	private final HVZRepositoryProvider repositoryProvider;

	public NiederschlagsstationenHandler(HVZRepositoryProvider repositoryProvider) {this.repositoryProvider = repositoryProvider;}

	@Override
	public void handleRequest(HttpServerExchange exchange) throws Exception {
		// Undertow calls handlers on a non-blocking I/O thread, so the request is re-dispatched to
		// a worker thread where the repository query and blocking output can run.
		if (exchange.isInIoThread()) {
			exchange.dispatch(this);
			return;
		}

		final Parameters params = new Parameters(exchange);

		Logger.log().info("Request: Niederschlagsstationen");
		Logger.log().info("Request-Query-Parameter: " + params);

		try (var repositories = repositoryProvider.connect()) {
			var niederschlagRepository = repositories.niederschlagRepository();

			final List<NiederschlagsZeitreihe> zeitreihen = niederschlagRepository.niederschlagsZeitreihen();

			exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "application/json");
			// Blocking mode must be on before getOutputStream is used; the generator closes before
			// the repository connection because the try-with-resources blocks are nested.
			exchange.startBlocking();
			try (var json = new JsonFactory().createGenerator(exchange.getOutputStream())) {
				writeJson(zeitreihen, json);
				json.flush();
			}
		}
	}

	private static void writeJson(List<NiederschlagsZeitreihe> stationen, JsonGenerator json) throws Exception {
		json.writeStartArray();

		for(NiederschlagsZeitreihe zeitreihe: stationen){
			json.writeStartObject();
			json.writeNumberField("id", zeitreihe.id());
			json.writeStringField("name", zeitreihe.anzeigename());

			json.writeEndObject();
		}
		json.writeEndArray();
	}
}
