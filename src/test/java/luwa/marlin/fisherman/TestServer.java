package luwa.marlin.fisherman;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.sql.DataSource;

import luwa.marlin.component.Component;
import luwa.marlin.configuration.ConfiguredNetwork;
import luwa.marlin.database.PegeldatenDatenbank;
import luwa.marlin.fisherman.http.WebServer;

/**
 * The server under test, started once per test run on the network and databases that the
 * environment names (see the surefire settings in pom.xml), as Main starts it.
 */
public final class TestServer {
	private static final ConfiguredNetwork network = ConfiguredNetwork.forService(Component.fisherman);
	private static final HttpClient client = HttpClient.newHttpClient();
	private static DataSource dataSource;

	private TestServer() {
	}

	/**
	 * Loads the schema and the test data into the emptied test database, then starts the server
	 * on the SQL repositories.
	 */
	public static synchronized void mitDatenbank() throws Exception {
		if (dataSource != null) return;
		dataSource = PegeldatenDatenbank.fromSystemEnvironment().createAsDataSource();
		try (Connection connection = dataSource.getConnection(); var stmt = connection.createStatement()) {
			stmt.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public;");
			stmt.execute(resource("/schema.sql"));
			stmt.execute(resource("/testdaten.sql"));
		}
		new WebServer(false).startFor(network);
	}

	/**
	 * Starts the server on the fake repositories; the environment holds no database settings.
	 */
	public static void mitFakeDaten() throws Exception {
		new WebServer(true).startFor(network);
	}

	public static void sql(String statement, Object... values) throws Exception {
		try (Connection connection = dataSource.getConnection(); PreparedStatement stmt = connection.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.execute();
		}
	}

	public static Connection verbindung() throws Exception {
		return dataSource.getConnection();
	}

	public static HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(uri(path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<InputStream> get(String path, String acceptEncoding) throws Exception {
		return client.send(HttpRequest.newBuilder(uri(path)).header("Accept-Encoding", acceptEncoding).build(), HttpResponse.BodyHandlers.ofInputStream());
	}

	/**
	 * The answer, which must be valid JSON.
	 */
	public static JsonNode json(String path) throws Exception {
		HttpResponse<String> response = get(path);
		if (response.statusCode() != 200) throw new AssertionError(path + " answered " + response.statusCode());
		return new ObjectMapper().readTree(response.body());
	}

	/**
	 * The values of one row of "messdaten", by its time in MEZ, e.g. "2013-01-01T12:00".
	 */
	public static JsonNode zeile(JsonNode antwort, String zeit) {
		for (JsonNode zeile : antwort.get("messdaten")) {
			if (zeile.get(0).asText().equals(zeit + ":00+01:00")) return zeile.get(1);
		}
		throw new AssertionError("Keine Zeile für " + zeit);
	}

	private static URI uri(String path) {
		return URI.create("http://" + network.host() + ":" + network.port() + path);
	}

	private static String resource(String name) throws Exception {
		try (InputStream in = TestServer.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
