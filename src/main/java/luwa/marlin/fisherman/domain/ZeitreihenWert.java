/*
 * A point in time with a double value, where NaN marks a gap. The constructors turn a null or
 * missing value into NaN, istLücke tests for it, and wert throws NoSuchElementException when asked
 * for a gap.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;
import java.util.NoSuchElementException;

public class ZeitreihenWert implements Comparable<ZeitreihenWert> {
  private final ZonedDateTime zeit;
  private final double wert;

  public ZeitreihenWert(ZonedDateTime zeit, Double wert) {
    this.zeit = zeit;
    // A null Double becomes NaN and so counts as a gap.
    this.wert = null == wert ? Double.NaN : wert;
  }

  /**
   * A NaN passed in here is also treated as a gap.
   */
  public ZeitreihenWert(ZonedDateTime zeit, double wert) {
    this.zeit = zeit;
    this.wert = wert;
  }

  public ZeitreihenWert(ZonedDateTime zeit) {
    this(zeit, Double.NaN);
  }

  public ZonedDateTime zeit() {
    return zeit;
  }

  public double wert() {
    if (istLücke())
      throw new NoSuchElementException("Wert für " + zeit() + " ist eine Lücke");
    return wert;
  }

  public boolean istLücke() {
    return Double.isNaN(wert);
  }

  @Override
  public int compareTo(ZeitreihenWert that) {
    // Compares by value only, ignoring time; comparing a gap throws because wert() is called.
    return Double.compare(wert(), that.wert());
  }

  @Override
  public String toString() {
    // For a gap this throws too, because it calls wert().
    return zeit().toString() + " - " + wert();
  }
}
