/*
 * Immutable record with no logic: the constructor copies its six arguments and each accessor
 * returns one of them unchanged.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

/**
 * Die Metainformation, dass für einen bestimmten Zeitraum eine
 * Messstelle nicht korrekt funktioniert hat und daher ihre Messdaten
 * nicht nutzbar sind.
 * */
public class Ausfallstatus {
  private final Messstelle messstelle;
  private final ZonedDateTime von;
  private final ZonedDateTime bis;
  /**
   * Author is kept as a plain name string, with no numeric id next to it.
   */
  private final String autor;
  /**
   * Moment the entry was recorded, held apart from the span von to bis that the entry describes.
   */
  private final ZonedDateTime zeitpunktErstellt;
  private final String text;

  public Ausfallstatus(Messstelle messstelle, ZonedDateTime von, ZonedDateTime bis, String autor, ZonedDateTime zeitpunktErstellt, String text) {
    this.messstelle = messstelle;
    this.von = von;
    this.bis = bis;
    this.autor = autor;
    this.zeitpunktErstellt = zeitpunktErstellt;
    this.text = text;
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

  public String autor() {
    return autor;
  }

  public ZonedDateTime zeitpunktErstellt() {
    return zeitpunktErstellt;
  }

  public String text() {
    return text;
  }
}
