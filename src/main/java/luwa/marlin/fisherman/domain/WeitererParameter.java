/*
 * Enum of additional parameters with a single constant; forKey looks up a constant by its key
 * text.
 */
package luwa.marlin.fisherman.domain;

import java.util.Optional;

public enum WeitererParameter {
  niederschlag("niederschlag");

  private final String key;

  WeitererParameter(String key) {
    this.key = key;
  }

  public String key() {
    return key;
  }

  /**
   * Exact, case-sensitive match; an unknown or null key gives an empty Optional, since
   * equals(null) is false.
   */
  public static Optional<WeitererParameter> forKey(String key) {
    for (var v : values()) {
      if (v.key().equals(key)) {
        return Optional.of(v);
      }
    }
    return Optional.empty();
  }
}
