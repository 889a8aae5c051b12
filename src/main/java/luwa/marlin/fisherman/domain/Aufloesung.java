/*
 * Immutable holder that ties a Messstelle to a span from von to bis and a grid width in minutes;
 * it only stores and returns these four values.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

public class Aufloesung {
  private final Messstelle messstelle;
  private final ZonedDateTime von;
  private final ZonedDateTime bis;
  /**
   * Grid step in minutes; the constructor accepts any int, zero or negative included, without
   * checking it.
   */
  private final int rasterMinuten;

  public Aufloesung(Messstelle messstelle, ZonedDateTime von, ZonedDateTime bis, int rasterMinuten) {
    this.messstelle = messstelle;
    this.von = von;
    this.bis = bis;
    this.rasterMinuten = rasterMinuten;
  }

  public Messstelle messstelle() {
    return messstelle;
  }

  public ZonedDateTime von() {
    return von;
  }

  public ZonedDateTime bis() {
    return bis;
  }

  public int rasterMinuten() {
    return rasterMinuten;
  }
}
