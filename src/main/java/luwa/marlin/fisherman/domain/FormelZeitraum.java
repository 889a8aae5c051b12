/*
 * Immutable description of a formula valid for a Messstelle between von and bis, with the formula
 * text, a factor and a second Messstelle for scheitelwerte. withInterval copies it with a new span
 * and zeitraum turns the span into an Interval.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

import luwa.marlin.time.Interval;

public class FormelZeitraum {
  private final Messstelle messstelle;
  private final ZonedDateTime von;
  private final ZonedDateTime bis;
  /**
   * Raw text in the form Formel.parse reads; it is not parsed in this class.
   */
  private final String formeltext;
  private final double faktor;
  private final Messstelle messstelleFürScheitelwerte;

  public FormelZeitraum(Messstelle messstelle, ZonedDateTime von, ZonedDateTime bis, String formeltext, double faktor, Messstelle messstelleFürScheitelwerte) {
    this.messstelle = messstelle;
    this.von = von;
    this.bis = bis;
    this.formeltext = formeltext;
    this.faktor = faktor;
    this.messstelleFürScheitelwerte = messstelleFürScheitelwerte;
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

  public String formeltext() {
    return formeltext;
  }

  public double faktor() {
    return faktor;
  }

  public Messstelle messstelleFürScheitelwerte() {
    return messstelleFürScheitelwerte;
  }

  /**
   * Returns a new instance and leaves the receiver unchanged, keeping all fields except the span.
   */
  public FormelZeitraum withInterval(ZonedDateTime start, ZonedDateTime end) {
    return new FormelZeitraum(messstelle(), start, end, formeltext(), faktor(), messstelleFürScheitelwerte());
  }

  /**
   * Builds a fresh Interval from von and bis on every call.
   */
  public Interval zeitraum() {
    return new Interval(von(), bis());
  }
}
