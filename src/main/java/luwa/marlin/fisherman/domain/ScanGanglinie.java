/*
 * Wraps a scanned-series id as a value, so two instances with the same id are equal and hash
 * alike, as map or set keys need.
 */
package luwa.marlin.fisherman.domain;

import java.util.Objects;

/**
 * A scanned series of a station, identified by its id.
 */
public class ScanGanglinie {
  private final long id;

  public ScanGanglinie(long id) {
    this.id = id;
  }

  public long id() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check keeps a subclass instance from ever equaling a plain one.
    if (o == null || getClass() != o.getClass()) return false;
    ScanGanglinie that = (ScanGanglinie) o;
    return id == that.id;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }
}
