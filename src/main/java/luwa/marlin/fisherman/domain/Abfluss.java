/*
 * Immutable pair of a timestamp and a double value, which TagesmittelBerechnung groups and
 * averages per day.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

public class Abfluss {
  private final ZonedDateTime zeit;
  private final double wert;

  public Abfluss(ZonedDateTime zeit, double wert) {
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
