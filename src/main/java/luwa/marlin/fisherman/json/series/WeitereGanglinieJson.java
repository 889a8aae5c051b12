/*
 * Renders a "weitere Ganglinie" as a JSON object, following the same layout as the scan output but
 * with a "temp-" prefix. The "info" header lists the series names "temp-<id>-<key>" and
 * "temp-<id>-<key>_max". Its "labels" object maps each name to the escaped display name, with " -
 * Tagesmaxima" appended for the maximum. "messdaten" then has one [date, {value, daily maximum}]
 * entry per sorted timestamp. The measurement is written with Double.toString, and the daily
 * maximum through MeasurementJsonHelpers.
 */
package luwa.marlin.fisherman.json.series;

import java.time.ZonedDateTime;
import java.util.Map;
import java.util.SortedSet;

import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.WeitereGanglinie;
import luwa.marlin.fisherman.json.JsonOutput;
import luwa.marlin.fisherman.json.util.MeasurementJsonHelpers;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.wasserstand.Parameter;

/**
 * Json serialization for a time line for a "weitere Ganglinie",
 * including one series for measurements and one for the daily maxima.
 * Weitere time lines have their own ID.
 * Each time line has a label (name_weitereGanglinie).
 */
public class WeitereGanglinieJson implements JsonOutput {

    private final Messstelle messstelle;
    private final Parameter parameter;
    private final WeitereGanglinie weitereGanglinie;
    private final boolean tagesmittelwerte;
    /**
     * Display label; it is escaped on output, so any text is accepted here.
     */
    private final String name_weitereGanglinie;

    private final Map<ZonedDateTime, Double> werte_weitereGanglinie;
    private final Map<ZonedDateTime, Double> tagesmaxima_weitereGanglinie;
    /**
     * Sorted set fixing both which entries appear and their ascending order.
     */
    private final SortedSet<ZonedDateTime> timestamps;

    public WeitereGanglinieJson(Messstelle messstelle, Parameter parameter, WeitereGanglinie weitereGanglinie, boolean tagesmittelwerte,
            String name_weitereGanglinie, Map<ZonedDateTime, Double> werte_weitereGanglinie,
            Map<ZonedDateTime, Double> tagesmaxima_weitereGanglinie, SortedSet<ZonedDateTime> timestamps) {
        this.messstelle = messstelle;
        this.parameter = parameter;
        this.weitereGanglinie = weitereGanglinie;
        this.tagesmittelwerte = tagesmittelwerte;
        this.name_weitereGanglinie = name_weitereGanglinie;
        this.werte_weitereGanglinie = werte_weitereGanglinie;
        this.tagesmaxima_weitereGanglinie = tagesmaxima_weitereGanglinie;
        this.timestamps = timestamps;
    }

    @Override
    public String render() {
        final StringBuilder sb = new StringBuilder();

        // info section
        sb.append("{");
        sb.append("\"info\": {");
        sb.append("\"station\":"); sb.append(messstelle.nummer()); sb.append(",");
        sb.append("\"day_mean\":"); sb.append(tagesmittelwerte); sb.append(",");
        sb.append("\"series\":[\"temp-");
        // For id 3 and key "T" the names are "temp-3-T" and "temp-3-T_max", and each entry repeats
        // these keys.
        sb.append(weitereGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("\",");
        sb.append("\"temp-"); sb.append(weitereGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\"");
        sb.append("],"); // timelines names
        sb.append("\"labels\":{\"temp-");
        sb.append(weitereGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("\":\"");
        // Escaping keeps quotes or backslashes in the label from breaking the JSON string.
        sb.append(JsonHelpers.escapeString(name_weitereGanglinie)); sb.append("\",");
        sb.append("\"temp-"); sb.append(weitereGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\":\"");
        sb.append(JsonHelpers.escapeString(name_weitereGanglinie + " - Tagesmaxima"));
        sb.append("\"");
        sb.append("}"); // labels
        sb.append("}"); // info
        sb.append(",");

        // values section
        sb.append("\"messdaten\": [");
        for (var timestamp : timestamps) {
            sb.append("[\"");
            sb.append(JsonHelpers.formatDate(timestamp));
            sb.append("\",{\"temp-");
            sb.append(weitereGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("\":");

            // A timestamp absent from the map, or mapped to null, keeps this quoted "NaN".
            String str_weitereGanglinie = "\"NaN\"";
            var value = werte_weitereGanglinie.get(timestamp);
            // Uses Double.toString: 12.0 is written as 12.0, and 12345678.0 is written in exponent
            // form as 1.2345678E7.
            if (value != null) { str_weitereGanglinie = String.valueOf(value); }
            sb.append(str_weitereGanglinie);

            sb.append(",");
            sb.append("\"temp-"); sb.append(weitereGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("_max");
            sb.append("\":");
            // The daily maximum is formatted by MeasurementJsonHelpers, unlike the measurement
            // value above.
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(tagesmaxima_weitereGanglinie, timestamp));
            sb.append("}");
            sb.append("]");
            sb.append(",");
        }
        // Trims the trailing comma after the last entry; with no timestamps the array is written
        // as [].
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]"); // messdaten
        sb.append("}");
        return sb.toString();
    }

}
