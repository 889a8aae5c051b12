/*
 * Immutable description of a precipitation series: its id, its Datensammler and the station and
 * component names. parameter returns the same constant whatever the fields hold, and anzeigename
 * builds a display label from three of the fields.
 */
package luwa.marlin.fisherman.domain;

public class NiederschlagsZeitreihe {
  private final long id;
  private final Datensammler datensammler;
  private final String stationsname;
  private final String komponentenname;

  public NiederschlagsZeitreihe(long id, Datensammler datensammler, String stationsname, String komponentenname) {
    this.id = id;
    this.datensammler = datensammler;
    this.stationsname = stationsname;
    this.komponentenname = komponentenname;
  }

  public long id() {
    return id;
  }

  public Datensammler datensammler() {
    return datensammler;
  }

  public String stationsname() {
    return stationsname;
  }

  public String komponentenname() {
    return komponentenname;
  }

  /**
   * Fixed value that does not depend on any field.
   */
  public WeitererParameter parameter() {
    return WeitererParameter.niederschlag;
  }

  public String anzeigename() {
    // Example: Datensammler 12, station "A" and component "B" give "[12] A: B".
    return String.format("[%d] %s: %s", datensammler().nummer(), stationsname(), komponentenname());
  }

  @Override
  public String toString() {
    return "NiederschlagsZeitreihe{" +
        "id=" + id +
        ", datensammler=" + datensammler +
        ", stationsname='" + stationsname + '\'' +
        ", komponentenname='" + komponentenname + '\'' +
        '}';
  }
}
