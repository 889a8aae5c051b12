package luwa.marlin.wasserstand;

import java.util.Arrays;

/**
 * The measured quantities: water level W (centimetres over the gauge zero) and discharge Q. Each
 * has its own set of tables, named by its key: "w", "w_max", "w_redundanzsystem", and so on.
 */
public enum Parameter {
	W("w", "W", true),
	Q("q", "Q", false);

	private final String key;
	private final String symbol;
	private final boolean roundValues;

	Parameter(String key, String symbol, boolean roundValues) {
		this.key = key;
		this.symbol = symbol;
		this.roundValues = roundValues;
	}

	public String key() {
		return key;
	}

	public String symbol() {
		return symbol;
	}

	public String valueColumnName() {
		return key;
	}

	/**
	 * Whether daily means are rounded to whole units.
	 */
	public boolean roundValues() {
		return roundValues;
	}

	/**
	 * Throws IllegalArgumentException for an unknown key.
	 */
	public static Parameter fromKey(String key) {
		return Arrays.stream(values())
				.filter(it -> it.key.equals(key))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Unbekannter Parameter: " + key));
	}

	/** The edited series. */
	public String table() {
		return key;
	}

	/** The series as measured by the main system. */
	public String table_haupt() {
		return key + "_haupt";
	}

	public String table_redundanz() {
		return key + "_redundanzsystem";
	}

	public String table_tagesmittel() {
		return key + "_tagesmittel";
	}

	public String table_tagesmittel_redundanz() {
		return key + "_tagesmittel_redundanzsystem";
	}

	public String table_max() {
		return key + "_max";
	}

	public String table_max_haupt() {
		return key + "_max_haupt";
	}

	public String table_max_redundanz() {
		return key + "_max_redundanzsystem";
	}

	public String table_scheitel() {
		return key + "_scheitel";
	}

	public String table_system_haupt() {
		return key + "_system_haupt";
	}

	public String table_system_redundanz() {
		return key + "_system_redundanzsystem";
	}

	public String table_hand_haupt() {
		return key + "_hand_haupt";
	}

	public String table_hand_redundanz() {
		return key + "_hand_redundanzsystem";
	}

	public String table_temp_reihen() {
		return key + "_temp_reihen";
	}

	public String table_max_temp_reihen() {
		return key + "_max_temp_reihen";
	}

	public String table_temp_reihen_definition() {
		return key + "_temp_reihen_definition";
	}

	public String table_scan() {
		return key + "_scan";
	}

	public String table_max_scan() {
		return key + "_max_scan";
	}

	public String table_scan_definition() {
		return key + "_scan_definition";
	}

	public String table_updates() {
		return key + "_updates";
	}
}
