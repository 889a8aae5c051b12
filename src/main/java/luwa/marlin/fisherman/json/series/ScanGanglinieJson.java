/*
 * Renders a scan time line as a JSON object. The "info" header lists two series names, built from
 * "scan-", the scan id and the parameter key. It also holds a "labels" object mapping each name to
 * an escaped display name. The "messdaten" array then has one [date, {value, daily maximum}] entry
 * per sorted timestamp, looked up in the two value maps. The station number appears only as
 * "station" and is not part of any key.
 */
package luwa.marlin.fisherman.json.series;

import java.time.ZonedDateTime;
import java.util.Map;
import java.util.SortedSet;

import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.ScanGanglinie;
import luwa.marlin.fisherman.json.JsonOutput;
import luwa.marlin.fisherman.json.util.MeasurementJsonHelpers;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.wasserstand.Parameter;

/**
 * Json serialization for a time line for a scan,
 * including one series for measurements and one for the daily maxima.
 * Scan time lines have their own ID.
 */
public class ScanGanglinieJson implements JsonOutput {

    private final Messstelle messstelle;
    private final Parameter parameter;
    private final ScanGanglinie scanGanglinie;
    private final boolean tagesmittelwerte;
    /**
     * Display label for the series; the maximum series gets it with " - Tagesmaxima" appended.
     */
    private final String name_scanGanglinie;

    private final Map<ZonedDateTime, Double> werte_scanGanglinie;
    private final Map<ZonedDateTime, Double> tagesmaxima_scanGanglinie;
    /**
     * Controls which entries appear and their order; map values at other timestamps are not
     * written.
     */
    private final SortedSet<ZonedDateTime> timestamps;

    public ScanGanglinieJson(Messstelle messstelle, Parameter parameter, ScanGanglinie scanGanglinie, boolean tagesmittelwerte,
            String name_scanGanglinie, Map<ZonedDateTime, Double> werte_scanGanglinie,
            Map<ZonedDateTime, Double> tagesmaxima_scanGanglinie, SortedSet<ZonedDateTime> timestamps) {
        this.messstelle = messstelle;
        this.parameter = parameter;
        this.scanGanglinie = scanGanglinie;
        this.tagesmittelwerte = tagesmittelwerte;
        this.name_scanGanglinie = name_scanGanglinie;
        this.werte_scanGanglinie = werte_scanGanglinie;
        this.tagesmaxima_scanGanglinie = tagesmaxima_scanGanglinie;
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
        sb.append("\"series\":[\"scan-");
        // For scan id 7 and key "W" the names are "scan-7-W" and "scan-7-W_max", the same keys
        // used in every messdaten entry.
        sb.append(scanGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("\",");
        sb.append("\"scan-"); sb.append(scanGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\"");
        sb.append("],"); // timelines names
        sb.append("\"labels\":{\"scan-");
        sb.append(scanGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("\":\"");
        // The name is escaped so quotes or backslashes in it cannot end the JSON string early.
        sb.append(JsonHelpers.escapeString(name_scanGanglinie)); sb.append("\",");
        sb.append("\"scan-"); sb.append(scanGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\":\"");
        // The suffix is appended before escaping, so the whole label is escaped in one pass.
        sb.append(JsonHelpers.escapeString(name_scanGanglinie + " - Tagesmaxima"));
        sb.append("\"");
        sb.append("}"); // labels
        sb.append("}"); // info
        sb.append(",");

        // values section
        sb.append("\"messdaten\": [");
        for (var timestamp : timestamps) {
            sb.append("[\"");
            sb.append(JsonHelpers.formatDate(timestamp));
            sb.append("\",{\"scan-");
            sb.append(scanGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("\":");

            // A timestamp without a value, or one mapped to null or NaN, becomes the quoted string
            // "NaN". Other values are written with formatDoubleValue, so 12.0 appears as 12.0.
            String str_scanGanglinie = "\"NaN\"";
            var value = werte_scanGanglinie.get(timestamp);
            if (value != null) { str_scanGanglinie = JsonHelpers.formatDoubleValue(value); }
            sb.append(str_scanGanglinie);

            sb.append(",");
            sb.append("\"scan-"); sb.append(scanGanglinie.id()); sb.append("-"); sb.append(parameter.key()); sb.append("_max");
            sb.append("\":");
            // The maximum goes through MeasurementJsonHelpers.formatDiscreteValue, not the
            // explicit null check used for the measurement above.
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(tagesmaxima_scanGanglinie, timestamp));
            sb.append("}");
            sb.append("]");
            sb.append(",");
        }
        // Removes the comma after the final entry; an empty timestamp set leaves '[' at the end
        // and yields "messdaten": []}.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]"); // messdaten
        sb.append("}");
        return sb.toString();
    }

}
