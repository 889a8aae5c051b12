/*
 * Pairs one water level value with its time and holds both unchanged.
 */
package luwa.marlin.wasserstand;

import java.time.ZonedDateTime;

/**
 * One water level and its time.
 */
public class Wasserstand {
	private final ZonedDateTime zeit;
	private final double wert;

	public Wasserstand(ZonedDateTime zeit, double wert) {
		this.zeit = zeit;
		this.wert = wert;
	}

	public ZonedDateTime zeit() {
		return zeit;
	}

	public double wert() {
		return wert;
	}
}
