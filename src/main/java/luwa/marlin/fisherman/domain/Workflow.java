/*
 * Immutable record of a workflow entry: ids for the flow, its stage, the Datensammler number and
 * the status, plus event text, two timestamps, a description and the creator. The constructor
 * copies all nine arguments and each accessor returns one of them; nothing is validated or
 * derived.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;

public class Workflow {
  private final int flowId;
  private final int flowStufe;
  /**
   * Held as an int, while Datensammler keeps its number as a long, so going from here to there
   * widens and the reverse narrows.
   */
  private final int datensammlerNummer;
  private final int statusId;
  private final String ereignis;
  /**
   * createdAt and updatedAt are stored as given; their order is not checked.
   */
  private final ZonedDateTime createdAt;
  private final ZonedDateTime updatedAt;
  private final String beschreibung;
  private final String createdBy;

  public Workflow(int flowId, int flowStufe, int datensammlerNummer, int statusId, String ereignis, ZonedDateTime createdAt, ZonedDateTime updatedAt, String beschreibung, String createdBy) {
    this.flowId = flowId;
    this.flowStufe = flowStufe;
    this.datensammlerNummer = datensammlerNummer;
    this.statusId = statusId;
    this.ereignis = ereignis;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.beschreibung = beschreibung;
    this.createdBy = createdBy;
  }

  public int flowId() {
    return flowId;
  }

  public int flowStufe() {
    return flowStufe;
  }

  public int datensammlerNummer() {
    return datensammlerNummer;
  }

  public int statusId() {
    return statusId;
  }

  public String ereignis() {
    return ereignis;
  }

  public ZonedDateTime createdAt() {
    return createdAt;
  }

  public ZonedDateTime updatedAt() {
    return updatedAt;
  }

  public String beschreibung() {
    return beschreibung;
  }

  public String createdBy() {
    return createdBy;
  }
}
