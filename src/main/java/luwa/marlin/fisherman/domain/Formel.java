/*
 * Parses a formula text into signed terms, each naming a Messstelle by its number, and evaluates
 * it over value lists. parse builds the terms, messstellen tells the caller which series to load,
 * and berechne takes a map from those Messstellen to their lists and sums them position by
 * position.
 */
package luwa.marlin.fisherman.domain;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Formel {
  private final List<Summand> summanden;

  private Formel(List<Summand> summanden) {
    this.summanden = summanden;
  }

  public static Formel parse(String formeltext) {
    List<Summand> summanden = new ArrayList<>();
    // Each match is an optional sign directly followed by digits; other characters are skipped,
    // and a sign counts only when it touches the digits. Example: "12-7" gives +12 and -7.
    Pattern pattern = Pattern.compile("([+-])?(\\d+)");
    Matcher matcher = pattern.matcher(formeltext);
    while (matcher.find()) {
      summanden.add(new Summand(
          "-".equals(matcher.group(1)) ? -1 : 1,
          new Messstelle(Long.parseLong(matcher.group(2)))));
    }
    return new Formel(summanden);
  }

  public List<Messstelle> messstellen() {
    return summanden.stream().map(Summand::messstelle).collect(Collectors.toList());
  }

  public List<? extends ZeitreihenWert> berechne(Map<Messstelle, List<? extends ZeitreihenWert>> werte, double faktor) {
    // Needs at least one term and a list in werte for each term's Messstelle, or get(0) and size()
    // fail.
    int length = werte.get(summanden.get(0).messstelle()).size();
    for (Summand summand : summanden) {
      // The result is cut to the shortest list: with lists of 96 and 95 values, 95 results come
      // back.
      if (werte.get(summand.messstelle()).size() < length) {
        length = werte.get(summand.messstelle()).size();
      }
    }
    List<ZeitreihenWert> result = new ArrayList<>();
    // Lists are matched by position, not by timestamp; the time of each result comes from the
    // first term's list.
    for (int i = 0; i < length; i++) {
      double summe = 0.0;
      boolean istLücke = false;
      for (Summand summand : summanden) {
        ZeitreihenWert wert = werte.get(summand.messstelle()).get(i);
        // One gap in any term turns the whole point into a gap; the partial sum is dropped.
        if (wert.istLücke()) {
          istLücke = true;
        } else {
          summe = summe + wert.wert() * summand.faktor();
        }
      }
      ZonedDateTime zeit = werte.get(summanden.get(0).messstelle()).get(i).zeit();
      // faktor scales the whole sum: terms +A -B with A=5, B=2 and faktor 0.5 give 1.5.
      result.add(istLücke ? new ZeitreihenWert(zeit) : new ZeitreihenWert(zeit, faktor * summe));
    }
    return result;
  }

  /**
   * Sign of a term is stored as the double 1 or -1 and multiplied into each value.
   */
  private static class Summand {
    private final double faktor;
    private final Messstelle messstelle;

    private Summand(double faktor, Messstelle messstelle) {
      this.faktor = faktor;
      this.messstelle = messstelle;
    }

    public double faktor() {
      return faktor;
    }
    public Messstelle messstelle() {
      return messstelle;
    }
  }
}
