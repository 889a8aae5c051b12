/*
 * Immutable record of a span from von to bis at one Messstelle, with the name of who worked on it
 * and a series label; nothing is validated or derived.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

public class BearbeiteterZeitraum {
  private final Messstelle messstelle;
  private final ZonedDateTime von;
  private final ZonedDateTime bis;
  private final String bearbeiter;
  /**
   * Plain text rather than a Zeitreihenart constant, so any string is accepted.
   */
  private final String zeitreihe;

  public BearbeiteterZeitraum(Messstelle messstelle, ZonedDateTime von, ZonedDateTime bis, String bearbeiter, String zeitreihe) {
    this.messstelle = messstelle;
    this.von = von;
    this.bis = bis;
    this.bearbeiter = bearbeiter;
    this.zeitreihe = zeitreihe;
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

  public String bearbeiter() {
    return bearbeiter;
  }

  public String zeitreihe() {
    return zeitreihe;
  }
}
