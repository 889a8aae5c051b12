/*
 * Starts the HTTP service by building data sources from environment settings, wrapping them in
 * repository providers, binding each GET path to a handler and launching an Undertow listener on
 * the configured host and port. Level-data routes use either the SQL provider or a fake one, while
 * precipitation routes always use the HVZ SQL provider. Only /all compresses its responses.
 */
package luwa.marlin.fisherman.http;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.predicate.Predicates;
import io.undertow.server.HttpHandler;
import io.undertow.server.handlers.encoding.ContentEncodingRepository;
import io.undertow.server.handlers.encoding.EncodingHandler;
import io.undertow.server.handlers.encoding.GzipEncodingProvider;
import io.undertow.util.Methods;

import java.sql.SQLException;
import java.util.Optional;

import javax.sql.DataSource;

import luwa.marlin.configuration.ConfiguredNetwork;
import luwa.marlin.database.HVZPegelDatenbank;
import luwa.marlin.database.PegeldatenDatenbank;
import luwa.marlin.database.generic.ConfiguredDatabase;
import luwa.marlin.fisherman.data.RepositoryProvider;
import luwa.marlin.fisherman.data.fake.FakeRepositoryProvider;
import luwa.marlin.fisherman.data.sql.SQLHVZRepositoryProvider;
import luwa.marlin.fisherman.data.sql.SQLRepositoryProvider;
import luwa.marlin.fisherman.http.handler.HealthHandler;
import luwa.marlin.fisherman.http.handler.HoechsterWasserstandHandler;
import luwa.marlin.fisherman.http.handler.NiederschlagsstationenHandler;
import luwa.marlin.fisherman.http.handler.QMitAndererAbflusskurveRechnenHandler;
import luwa.marlin.fisherman.http.handler.WeitererParameterHandler;
import luwa.marlin.fisherman.http.handler.ZeitreihenHandler;
import luwa.marlin.fisherman.http.handler.UebersichtHandler;
import luwa.marlin.logging.Logger;
import luwa.marlin.web.beispielseite.EinstiegsseiteHandler;

public class WebServer {
	/**
	 * When true, only the level-data provider is replaced; the HVZ provider is still built from
	 * the environment.
	 */
	private final boolean useFakeDataProvider;

	public WebServer(boolean useFakeDataProvider){this.useFakeDataProvider = useFakeDataProvider;}

	/**
	 * Returns once the listener is started; a SQLException from building the level-data source
	 * aborts before any route is bound.
	 */
	public void startFor(ConfiguredNetwork network) throws SQLException {
		// An incomplete HVZ configuration yields an empty Optional rather than an error, so the
		// server still starts without that database.
		var hvzdbPegeldatenDataSource = optionalDataSource(HVZPegelDatenbank.fromSystemEnvironment());
		Logger.log().info("Verwendete HVZDB 'PEGELDATEN' Datenquelle: " + hvzdbPegeldatenDataSource);
		// The level-data database settings are read only when the fake provider is off.
		RepositoryProvider repositoryProvider = useFakeDataProvider ? new FakeRepositoryProvider()
			: new SQLRepositoryProvider(PegeldatenDatenbank.fromSystemEnvironment().createAsDataSource());
		var hvzRepositoryProvider = new SQLHVZRepositoryProvider(hvzdbPegeldatenDataSource);
		var routes = Handlers.routing()
			.add(Methods.GET, "/", new EinstiegsseiteHandler(Beispiele.Seite))
			.add(Methods.GET, "/all", zippingHandler(new ZeitreihenHandler(repositoryProvider)))
			.add(Methods.GET, "/overview", new UebersichtHandler(repositoryProvider))
			.add(Methods.GET, "/hw", new HoechsterWasserstandHandler(repositoryProvider))
			.add(Methods.GET, "/wtoq", new QMitAndererAbflusskurveRechnenHandler(repositoryProvider))
			.add(Methods.GET, "/additional-parameter", new WeitererParameterHandler(hvzRepositoryProvider))
			.add(Methods.GET, "/niederschlagsstationen", new NiederschlagsstationenHandler(hvzRepositoryProvider))
			.add(Methods.GET, "/health", new HealthHandler());

		var server = Undertow.builder()
			.addHttpListener(network.port(), network.host())
			.setWorkerThreads(50)
			.setHandler(routes)
			.build();

		server.start();
		Logger.log().info(String.format("Server started and listening on http://%s:%d.\n", network.host(), network.port()));
	}

	/**
	 * Wraps a handler so that responses can be gzip-encoded when the client accepts gzip, using
	 * priority 50 and the max-content-size(5) predicate.
	 */
	private HttpHandler zippingHandler(HttpHandler handler) {
		return new EncodingHandler(
			new ContentEncodingRepository()
				.addEncodingHandler("gzip", new GzipEncodingProvider(), 50, Predicates.parse("max-content-size(5)")))
			.setNext(handler);
	}

	/**
	 * isComplete is checked first, so an incomplete configuration never reaches
	 * createAsDataSource.
	 */
	private Optional<DataSource> optionalDataSource(ConfiguredDatabase configuredDatabase) throws SQLException {
		if (!configuredDatabase.isComplete()) return Optional.empty();
		return Optional.of(configuredDatabase.createAsDataSource());
	}

}
