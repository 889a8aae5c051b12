/*
 * Collects note keys and joins the note texts with "; " as notes are added.
 */
package luwa.marlin.fisherman.domain;

import java.util.ArrayList;
import java.util.List;

public class Notizen {
  private final List<Integer> keys = new ArrayList<>();
  private String text;

  public Notizen(int key, String text) {
    this.keys.add(key);
    this.text = text;
  }

  /**
   * Changes this instance and returns it for chaining: "a" then addNote("b") gives "a; b".
   * Duplicate keys are kept.
   */
  public Notizen addNote(int key, String text) {
    this.keys.add(key);
    this.text = this.text + "; " + text;
    return this;
  }

  /**
   * Returns the internal list itself, so changes made by a caller show up in this object.
   */
  public List<Integer> getKeys() {
    return keys;
  }

  public String text() {
    return text;
  }
}
