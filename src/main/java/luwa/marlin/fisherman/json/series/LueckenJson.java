/*
 * Renders the gaps of one station's time line as a JSON object. The "info" header has the same
 * shape as the series outputs, with "day_mean" fixed to false. Two epoch-millisecond fields give
 * the start and end of the data range. The "luecken" array then holds one [date,
 * {"<station>-<key>-gaps": value}] entry per key of the gaps map.
 */
package luwa.marlin.fisherman.json.series;

import java.time.ZonedDateTime;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.Zeitbereich;
import luwa.marlin.fisherman.json.JsonOutput;
import luwa.marlin.fisherman.json.util.MeasurementJsonHelpers;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.wasserstand.Parameter;

/**
 * Json serialization of the gaps (Luecken) of a single time line, together with the
 * timestamps of the first and the last value of its data range.
 */
public class LueckenJson implements JsonOutput {

    private final Messstelle messstelle;
    private final Parameter parameter;
    /**
     * When empty, both first_value_at and last_value_at are written as the JSON literal null.
     */
    private final Optional<Zeitbereich> dataRange;
    private final Map<ZonedDateTime, Double> gaps;

    public LueckenJson(Messstelle messstelle, Parameter parameter, Optional<Zeitbereich> dataRange, Map<ZonedDateTime, Double> gaps) {
        this.messstelle = messstelle;
        this.parameter = parameter;
        this.dataRange = dataRange;
        this.gaps = gaps;
    }

    @Override
    public String render() {
        final var sb = new StringBuilder("{");
        sb.append("\"info\": {");
        sb.append("\"station\":"); sb.append(messstelle.nummer()); sb.append(",");
        sb.append("\"day_mean\":"); sb.append(false); sb.append(",");
        sb.append("\"series\":[\"");
        sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("\", \"");
        sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\"");
        sb.append("]"); // series
        sb.append("}"); // info
        sb.append(",");
        sb.append("\"first_value_at\":");
        // Converts the range start to epoch milliseconds, e.g. 1970-01-01T00:00:01Z gives 1000; an
        // empty Optional yields null.
        sb.append(dataRange.map(it -> String.valueOf(it.von().toInstant().toEpochMilli())).orElse("null"));
        sb.append(",");
        sb.append("\"last_value_at\":");
        sb.append(dataRange.map(it -> String.valueOf(it.bis().toInstant().toEpochMilli())).orElse("null"));
        sb.append(",");

        sb.append("\"luecken\": [");
        // Entries follow the gaps map's own iteration order, because the keys are not sorted here.
        for (var timestamp : gaps.keySet()) {

            sb.append("[\"");
            sb.append(JsonHelpers.formatDate(timestamp));

            sb.append("\",{\"");
            sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("-gaps\":");
            // The timestamp comes from the map's own key set, so the lookup always finds a key,
            // though its value may still be null.
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(gaps, timestamp));
            sb.append("}]"); // / full entry for the timestamp
            sb.append(",");
        }
        // Drops the comma after the last entry; with no gaps the array stays empty, giving
        // "luecken": []}.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]}"); // /luecken
        return sb.toString();
    }

}
