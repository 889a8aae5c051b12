package luwa.marlin.wasserstand.abflussmessung.filter;

/**
 * How the conditions of a filter group combine: all of them (und) or one of them (oder).
 */
public enum Verknuepfung {
	und, oder;

	/**
	 * An empty or unknown key gives und.
	 */
	public static Verknuepfung fromKey(String key) {
		return "oder".equals(key) ? oder : und;
	}
}
