/*
 * Serializes a list of measuring stations into a JSON array, with one object per station in list
 * order. Each figure comes from its own map keyed by the station. A station missing from a map
 * gets a fallback value instead of failing. Every entry is followed by a comma, and the last one
 * is trimmed at the end.
 */
package luwa.marlin.fisherman.json;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import luwa.marlin.fisherman.domain.Messstelle;

public class UebersichtJson implements JsonOutput{

    private final List<Messstelle> messstellen;
    private final Map<Messstelle, Double> maximaleAbweichungen;
    private final Map<Messstelle, Integer> anzahlLücken;
    private final Map<Messstelle, Integer> anzahlLücken_redundanz;
    private final Map<Messstelle, ZonedDateTime> zeitLetzterWert;
    private final Map<Messstelle, ZonedDateTime> zeitLetzterWert_redundanz;

    public UebersichtJson(List<Messstelle> messstellen, Map<Messstelle, Double> maximaleAbweichungen, Map<Messstelle, Integer> anzahlLücken, Map<Messstelle, Integer> anzahlLücken_redundanz,Map<Messstelle, ZonedDateTime> zeitLetzterWert, Map<Messstelle, ZonedDateTime> zeitLetzterWert_redundanz){
        this.messstellen = messstellen;
        this.maximaleAbweichungen = maximaleAbweichungen;
        this.anzahlLücken = anzahlLücken;
        this.anzahlLücken_redundanz = anzahlLücken_redundanz;
        this.zeitLetzterWert = zeitLetzterWert;
        this.zeitLetzterWert_redundanz = zeitLetzterWert_redundanz;

    }
    @Override
    public String render() {
        final StringBuilder result = new StringBuilder("[");

        for (final Messstelle messstelle : messstellen) {
            result.append("{\"station\": ");
            // The station's toString text is inserted as-is, without quotes or escaping.
            result.append(messstelle);
            result.append(", \"maxDiff\": ");
            // Mixing a Double with the literal 0 promotes the result to double, so a station
            // without a deviation renders as 0.0.
            result.append(maximaleAbweichungen.containsKey(messstelle)
                    ? maximaleAbweichungen.get(messstelle)
                    : 0);
            result.append(", \"gaps\": ");
            // The cast makes counts render as decimals, so 3 gaps become 3.0.
            result.append((double) anzahlLücken.getOrDefault(messstelle,0));

            result.append(", \"lastValueAt\": ");
            // Without a timestamp the quoted text "null" is written, which is a JSON string rather
            // than a JSON null literal.
            result.append(zeitLetzterWert.containsKey(messstelle)
                    ? zeitLetzterWert.get(messstelle).toInstant().toEpochMilli()
                    : "\"null\"");

            result.append(", \"gaps_wr\": ");
            result.append((double) anzahlLücken_redundanz.getOrDefault(messstelle,0));

            result.append(", \"lastValueAt_wr\": ");
            result.append(zeitLetzterWert_redundanz.containsKey(messstelle)
                    ? zeitLetzterWert_redundanz.get(messstelle).toInstant().toEpochMilli()
                    : "\"null\"");
            result.append("},");
        }
        // Drops the comma after the last entry; for an empty list the last character is [, so the
        // result is [].
        if (result.charAt(result.length() - 1) == ','){
            result.deleteCharAt(result.length() - 1);
        }
        result.append("]");
        return result.toString();
    }
}
