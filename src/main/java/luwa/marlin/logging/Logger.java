package luwa.marlin.logging;

/**
 * The program's log, written through java.util.logging.
 */
public class Logger {
	/**
	 * One shared java.util.logging logger named luwa.marlin, reached through log(); info, warn and
	 * error use the INFO, WARNING and SEVERE levels.
	 */
	private static final Logger instance = new Logger(java.util.logging.Logger.getLogger("luwa.marlin"));

	private final java.util.logging.Logger logger;

	private Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public static Logger log() {
		return instance;
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warning(message);
	}

	public void error(String message) {
		logger.severe(message);
	}
}
