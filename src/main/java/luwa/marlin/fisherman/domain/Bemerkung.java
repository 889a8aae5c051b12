/*
 * Immutable record of a remark on one Messstelle and Parameter over a span from von to bis, with
 * author details, a numeric type and a done flag. The constructor stores all eleven arguments
 * unchanged and each accessor returns one of them; no field is checked or computed from another.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

import luwa.marlin.wasserstand.Parameter;

public class Bemerkung {

  /**
   * Identifier of the remark itself, separate from the Messstelle number.
   */
  private final long id;
  private final Messstelle messstelle;
  private final Parameter parameter;
  private final ZonedDateTime von;
  private final ZonedDateTime bis;
  private final String text;
  private final String autor;
  /**
   * Numeric author id stored next to the autor name; nothing here checks that the two belong
   * together.
   */
  private final long authorId;
  /**
   * Organisational units arrive as one string; no splitting or parsing happens in this class.
   */
  private final String organisationseinheiten;
  /**
   * Remark type as a raw long code, not an enum, so any value is accepted.
   */
  private final long typ;
  /**
   * Done flag; it is final, so marking a remark as done needs a new instance.
   */
  private final boolean abgearbeitet;

  public Bemerkung(
      long id,
      Messstelle messstelle,
      Parameter parameter,
      ZonedDateTime von,
      ZonedDateTime bis,
      String text,
      String autor,
      long authorId,
      String organisationseinheiten,
      long typ,
      boolean abgearbeitet) {
    this.id = id;
    this.messstelle = messstelle;
    this.parameter = parameter;
    this.von = von;
    this.bis = bis;
    this.text = text;
    this.autor = autor;
    this.authorId = authorId;
    this.organisationseinheiten = organisationseinheiten;
    this.typ = typ;
    this.abgearbeitet = abgearbeitet;
  }

  public long id() {
    return this.id;
  }

  public Messstelle messstelle() {
    return messstelle;
  }

  public Parameter parameter() {
    return parameter;
  }

  public ZonedDateTime von() {
    return von;
  }

  public ZonedDateTime bis() {
    return bis;
  }

  public String text() {
    return text;
  }

  public long typ() {
    return typ;
  }

  public String autor() {
    return autor;
  }

  public long authorId() {
    return authorId;
  }

  public String organisationseinheiten() {
    return organisationseinheiten;
  }

  public boolean abgearbeitet() {
    return abgearbeitet;
  }
}
