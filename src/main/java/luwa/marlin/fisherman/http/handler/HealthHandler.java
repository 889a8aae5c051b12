package luwa.marlin.fisherman.http.handler;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

/**
 * Answers 200 with a short text, so that a monitor can see the server is up.
 */
public class HealthHandler implements HttpHandler {

	@Override
	public void handleRequest(HttpServerExchange exchange) {
		exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain");
		exchange.getResponseSender().send("OK");
	}
}
