package luwa.marlin.configuration;

import java.util.Optional;

import luwa.marlin.component.Component;

/**
 * Host and port a component listens on, read from the environment as NAME_HOST and NAME_PORT
 * (for example FISHERMAN_HOST and FISHERMAN_PORT), with localhost and 8080 as defaults.
 */
public class ConfiguredNetwork {
	private final String host;
	private final int port;

	public ConfiguredNetwork(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static ConfiguredNetwork forService(Component component) {
		String prefix = component.name().toUpperCase();
		String host = Optional.ofNullable(System.getenv(prefix + "_HOST")).orElse("localhost");
		int port = Integer.parseInt(Optional.ofNullable(System.getenv(prefix + "_PORT")).orElse("8080"));
		return new ConfiguredNetwork(host, port);
	}

	public String host() {
		return host;
	}

	public int port() {
		return port;
	}
}
