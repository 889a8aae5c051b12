/*
 * Reduces a list of Abfluss values to one mean per calendar day. abflussTagesmittel walks the
 * list, gathers consecutive values of the same day and, whenever the day changes, adds their
 * average stamped with that day's midnight.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class TagesmittelBerechnung {

  public List<Abfluss> abflussTagesmittel(List<Abfluss> werte) {
    if (werte.isEmpty()) {
      // Empty input returns the same list instance, not a new list.
      return werte;
    }
    ArrayList<Abfluss> tagesmittelwerte = new ArrayList<>();
    ArrayList<Abfluss> werteDesTages = new ArrayList<>();
    ZonedDateTime tag = werte.get(0).zeit();
    for (Abfluss wert : werte) {
      // Only neighbouring values are grouped, so the input must be ordered by time; a day that
      // shows up twice apart yields two means.
      if (!istSelberTag(wert.zeit(), tag)) {
        // nächster Tag - erstmal den Tagesmittelwert des vorherigen Tages berechnen
        tagesmittelwerte.add(mittel(werteDesTages));
        werteDesTages.clear();
        tag = wert.zeit();
      }
      werteDesTages.add(wert);
    }
    // letzten Tag berechnen
    tagesmittelwerte.add(mittel(werteDesTages));
    return tagesmittelwerte;
  }

  private Abfluss mittel(List<Abfluss> werte) {
    return new Abfluss(
        tagesanfang(werte.get(0).zeit()),
        werte.stream().mapToDouble(Abfluss::wert).average().getAsDouble());
  }

  /**
   * Compares date fields in each value's own zone, without converting to a common zone.
   */
  private boolean istSelberTag(ZonedDateTime a, ZonedDateTime b) {
    return a.getYear() == b.getYear() &&
        a.getMonth() == b.getMonth() &&
        a.getDayOfMonth() == b.getDayOfMonth();
  }

  private ZonedDateTime tagesanfang(ZonedDateTime dateTime) {
    return dateTime.truncatedTo(ChronoUnit.DAYS);
  }
}
