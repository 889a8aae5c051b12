/*
 * Answers every request with the page's rendered text as UTF-8 HTML, whatever the path or method.
 */
package luwa.marlin.web.beispielseite;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import luwa.marlin.web.OutputView;

/**
 * Serves a page as HTML.
 */
public class EinstiegsseiteHandler implements HttpHandler {
	private final OutputView seite;

	public EinstiegsseiteHandler(OutputView seite) {
		this.seite = seite;
	}

	@Override
	public void handleRequest(HttpServerExchange exchange) {
		exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/html; charset=UTF-8");
		// render runs on every request, so this handler keeps no copy of the page.
		exchange.getResponseSender().send(seite.render());
	}
}
