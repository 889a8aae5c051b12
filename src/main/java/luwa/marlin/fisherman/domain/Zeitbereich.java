/*
 * Immutable pair of start and end times; the constructor accepts them in any order and allows
 * null.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

public class Zeitbereich {
  private final ZonedDateTime von;
  private final ZonedDateTime bis;

  public Zeitbereich(ZonedDateTime von, ZonedDateTime bis) {
    this.von = von;
    this.bis = bis;
  }

  public ZonedDateTime von() {
    return von;
  }

  public ZonedDateTime bis() {
    return bis;
  }
}
