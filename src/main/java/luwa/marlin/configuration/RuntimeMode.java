package luwa.marlin.configuration;

/**
 * The mode the program runs in, read from MARLIN_RUNTIME_MODE; production unless it says
 * development.
 */
public enum RuntimeMode {
	development, production;

	public static RuntimeMode current() {
		return "development".equals(System.getenv("MARLIN_RUNTIME_MODE")) ? development : production;
	}
}
