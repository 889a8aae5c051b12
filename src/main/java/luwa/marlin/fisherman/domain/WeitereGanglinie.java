/*
 * Wraps an extra-series id as a value whose equality and hash code depend on the id alone, fit for
 * map and set keys.
 */
package luwa.marlin.fisherman.domain;

import java.util.Objects;

/**
 * An extra series of a station, identified by its id.
 */
public class WeitereGanglinie {
  private final long id;

  public WeitereGanglinie(long id) {
    this.id = id;
  }

  public long id() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes exactly means subclasses never match.
    if (o == null || getClass() != o.getClass()) return false;
    WeitereGanglinie that = (WeitereGanglinie) o;
    return id == that.id;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }
}
