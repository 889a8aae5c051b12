/*
 * Value object wrapping a long number; equals and hashCode both use only nummer, so two instances
 * with the same number act as the same key in maps and sets.
 */
package luwa.marlin.fisherman.domain;

import java.util.Objects;

public class Datensammler {
  private final long nummer;

  public Datensammler(long nummer) {
    this.nummer = nummer;
  }

  public long nummer() {
    return nummer;
  }

  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
      // The getClass comparison means an instance of a subclass never equals a Datensammler, even
      // with the same number.
      if (o == null || getClass() != o.getClass()) return false;
      Datensammler that = (Datensammler) o;
      return nummer == that.nummer;
  }

  @Override
  public int hashCode() {
      return Objects.hash(nummer);
  }

  @Override
  public String toString() {
    return "Datensammler{" +
        "nummer=" + nummer +
        '}';
  }
}
