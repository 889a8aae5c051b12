package luwa.marlin.database.generic;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;
import java.util.Optional;

import javax.sql.DataSource;

/**
 * A database given by JDBC URL, user and password, read from the environment as PREFIX_URL,
 * PREFIX_USER and PREFIX_PASSWORD.
 */
public class ConfiguredDatabase {
	private final String url;
	private final String user;
	private final String password;

	public ConfiguredDatabase(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public static ConfiguredDatabase fromEnvironment(String prefix) {
		return new ConfiguredDatabase(System.getenv(prefix + "_URL"), System.getenv(prefix + "_USER"), System.getenv(prefix + "_PASSWORD"));
	}

	public boolean isComplete() {
		return url != null && !url.isEmpty() && user != null && !user.isEmpty();
	}

	/**
	 * A connection pool on the database. Each connection's session runs in MEZ, the zone the
	 * stored times are in, so that CURRENT_TIMESTAMP compares with them.
	 */
	public DataSource createAsDataSource() throws SQLException {
		HikariConfig config = new HikariConfig();
		config.setJdbcUrl(url);
		config.setUsername(user);
		config.setPassword(Optional.ofNullable(password).orElse(""));
		config.setConnectionInitSql("SET TIME ZONE INTERVAL '+01:00' HOUR TO MINUTE");
		return new HikariDataSource(config);
	}
}
