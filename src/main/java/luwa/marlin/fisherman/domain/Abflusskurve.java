package luwa.marlin.fisherman.domain;

/**
 * A rating curve (W to Q), identified by its id.
 */
public class Abflusskurve {
  private final long id;

  public Abflusskurve(long id) {
    this.id = id;
  }

  public long id() {
    return id;
  }

  /**
   * The bare id, as the series keys "c" + id use it.
   */
  @Override
  public String toString() {
    return String.valueOf(id);
  }
}
