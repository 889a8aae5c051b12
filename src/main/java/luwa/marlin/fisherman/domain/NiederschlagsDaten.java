/*
 * Derives running daily sums and day totals from precipitation values keyed by time. aus sorts the
 * times, adds the values up within each calendar day and records the running sum at every
 * timestamp in summenwerte; when the day changes it writes the finished total to tageswerte under
 * that day's midnight.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NiederschlagsDaten {
  private final NiederschlagsZeitreihe zeitreihe;
  private final Map<ZonedDateTime, Double> summenwerte;
  private final Map<ZonedDateTime, Double> tageswerte;

  public NiederschlagsDaten(NiederschlagsZeitreihe zeitreihe, Map<ZonedDateTime, Double> summenwerte, Map<ZonedDateTime, Double> tageswerte) {
    this.zeitreihe = zeitreihe;
    this.summenwerte = summenwerte;
    this.tageswerte = tageswerte;
  }

  public NiederschlagsZeitreihe zeitreihe() {
    return zeitreihe;
  }

  public Map<ZonedDateTime, Double> summenwerte() {
    return summenwerte;
  }

  public Map<ZonedDateTime, Double> tageswerte() {
    return tageswerte;
  }

  public static NiederschlagsDaten aus(NiederschlagsZeitreihe zeitreihe, Map<ZonedDateTime, Double> werte) {
    HashMap<ZonedDateTime, Double> summenWerte = new HashMap<>();
    HashMap<ZonedDateTime, Double> tagesWerte = new HashMap<>();
    // Empty input yields two empty maps.
    if (werte.isEmpty()) {
      return new NiederschlagsDaten(zeitreihe, summenWerte, tagesWerte);
    }
    // Map keys have no order, so sorting is needed before sums can run forward in time.
    List<ZonedDateTime> zeiten = werte.keySet().stream().sorted().collect(Collectors.toList());
    ZonedDateTime letzterTag = zeiten.get(0);
    double summe = 0.0;
    for (ZonedDateTime zeit : zeiten) {
      Double wert = werte.get(zeit);
      // Days are compared after truncation to midnight in each value's own zone.
      if (!istSelberTag(zeit, letzterTag)) {
        ZonedDateTime tag = letzterTag.truncatedTo(ChronoUnit.DAYS);
        tagesWerte.put(tag, summe);
        // Adds a null marker at the closed day's midnight unless a real sum already sits at that
        // exact time. Example: day 1 at 06:00=2 and 12:00=3, then day 2 at 06:00=1, gives
        // tageswerte day 1 = 5, a null at day 1 midnight and a sum of 1 at day 2 06:00.
        if (!summenWerte.containsKey(tag)) {
          summenWerte.put(tag, null);
        }
        summe = 0.0;
      }
      // A null value throws NullPointerException on unboxing. The last day's total reaches only
      // summenwerte, since tageswerte is written only on a day change.
      summe += wert;
      summenWerte.put(zeit, summe);
      letzterTag = zeit;
    }
    return new NiederschlagsDaten(zeitreihe, summenWerte, tagesWerte);
  }

  private static boolean istSelberTag(ZonedDateTime date1, ZonedDateTime date2) {
    return date1.truncatedTo(ChronoUnit.DAYS).equals(date2.truncatedTo(ChronoUnit.DAYS));
  }
}
