package luwa.marlin.fisherman.domain;

import java.util.Objects;

/**
 * A measuring station, identified by its number alone.
 */
public class Messstelle {
  private final long nummer;

  public Messstelle(long nummer) {
    this.nummer = nummer;
  }

  public long nummer() {
    return nummer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Messstelle that = (Messstelle) o;
    return nummer == that.nummer;
  }

  @Override
  public int hashCode() {
    return Objects.hash(nummer);
  }

  /**
   * The bare number, as the JSON output writes it.
   */
  @Override
  public String toString() {
    return String.valueOf(nummer);
  }
}
