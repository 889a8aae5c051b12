/*
 * Renders one station's time line for a parameter as a JSON object: an "info" header, then a
 * "messdaten" array with one [date, {value, daily maximum}] pair for each entry of the sorted
 * timestamp set. render assembles the text by hand in a StringBuilder. The private serialize
 * writes a similar layout through a Jackson JsonGenerator, delegating each value to JsonHelper.
 * Both look up werte and tagesmaxima by each timestamp, so a timestamp missing from a map is still
 * emitted with a placeholder. All inputs are stored as given at construction and only read
 * afterwards.
 */
package luwa.marlin.fisherman.json.series;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.SortedSet;

import luwa.marlin.fisherman.domain.GanglinienKategorie;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.json.JsonOutput;
import luwa.marlin.fisherman.json.util.MeasurementJsonHelpers;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.wasserstand.Parameter;

/**
 * Json serialization for a period of a single time line, including one series for measurements
 * (Messdaten) and the daily maxima. The keys of the measurements are prefixed according to the
 * {@link GanglinienKategorie}.
 */
public class EinzelneGanglinieJson implements JsonOutput {

    private final Messstelle messstelle;
    private final Parameter parameter;
    /**
     * Only echoed as the "day_mean" flag in the header; it does not change which values are
     * written.
     */
    private final boolean tagesmittelwerte;
    private final GanglinienKategorie ganglinienKategorie;

    private final Map<ZonedDateTime, Double> werte;
    private final Map<ZonedDateTime, Double> tagesmaxima;
    /**
     * Drives the output: one entry per element in ascending order, and values in werte or
     * tagesmaxima whose timestamps are not in this set are never written.
     */
    private final SortedSet<ZonedDateTime> timestamps;

    public EinzelneGanglinieJson(Messstelle messstelle, Parameter parameter, boolean tagesmittelwerte, GanglinienKategorie ganglinienKategorie, Map<ZonedDateTime, Double> werte, Map<ZonedDateTime, Double> tagesmaxima, SortedSet<ZonedDateTime> timestamps) {
        this.messstelle = messstelle;
        this.parameter = parameter;
        this.tagesmittelwerte = tagesmittelwerte;
        this.ganglinienKategorie = ganglinienKategorie;
        this.werte = werte;
        this.tagesmaxima = tagesmaxima;
        this.timestamps = timestamps;
    }

    private void serialize(JsonGenerator json) throws IOException {
        // The series name joins station number and parameter key with a double hyphen, e.g.
        // station 4711 and key "W" give "4711--W" and "4711--W_max".
        final var hauptganglinieKey = messstelle.nummer() + "--" + parameter.key();
        final var tagesmaximaKey = hauptganglinieKey + "_max";
        // Entry field names come from the category rather than from hauptganglinieKey, so they can
        // differ from the names listed under "series".
        final var ganglinieKey = ganglinienKategorie.ganglinienKey(hauptganglinieKey);

        json.writeStartObject();
        json.writeObjectFieldStart("info");
        json.writeNumberField("station", messstelle.nummer());
        json.writeBooleanField("day_mean", tagesmittelwerte);
        json.writeArrayFieldStart("series");
            json.writeString(hauptganglinieKey);
            json.writeString(tagesmaximaKey);
        json.writeEndArray(); // series
        json.writeEndObject(); // info

        json.writeArrayFieldStart("messdaten");
        for (var timestamp : timestamps) {
            json.writeStartArray();
            json.writeString(JsonHelpers.formatDate(timestamp));
            json.writeStartObject();
            json.writeFieldName(ganglinieKey);
            // A timestamp missing from werte becomes an empty string, while one missing from
            // tagesmaxima becomes "NaN" (next call).
            JsonHelper.writeContinuousValue(json, werte, timestamp);
            json.writeFieldName(ganglinieKey + "_max");
            JsonHelper.writeDiscreteValue(json, tagesmaxima, timestamp);
            json.writeEndObject();
            json.writeEndArray();
        }

        json.writeEndArray(); // messdaten
        json.writeEndObject();
    }

    @Override
    public String render() {
        final var sb = new StringBuilder("{");
        sb.append("\"info\": {");
        sb.append("\"station\":"); sb.append(messstelle.nummer()); sb.append(",");
        sb.append("\"day_mean\":"); sb.append(tagesmittelwerte); sb.append(",");
        sb.append("\"series\":[\"");
        // Series names here use a single hyphen and no category prefix, e.g. "4711-W" and
        // "4711-W_max", even when the entry keys below carry a prefix.
        sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("\", \"");
        sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\"");
        sb.append("]"); // series
        sb.append("}"); // info
        sb.append(",");

        sb.append("\"messdaten\": [");
        for (var timestamp : timestamps) {
            sb.append("[\"");
            sb.append(JsonHelpers.formatDate(timestamp));

            sb.append("\",{");
            // Measurement for the timestamp
            sb.append("\"");
            // With a non-empty prefix such as "p", the entry key becomes "p-4711-W"; with an empty
            // prefix it stays "4711-W". The same rule is repeated for the maximum key.
            if (!ganglinienKategorie.keyPrefix().isEmpty()) {
                sb.append(ganglinienKategorie.keyPrefix()).append("-");
            }
            sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("\":");
            sb.append(MeasurementJsonHelpers.formatContinuousValue(werte, timestamp));

            // Maximum measurement for the timestamp
            sb.append(", \"");
            if (!ganglinienKategorie.keyPrefix().isEmpty()) {
                sb.append(ganglinienKategorie.keyPrefix()).append("-");
            }
            sb.append(messstelle.nummer()); sb.append("-"); sb.append(parameter.key()); sb.append("_max\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(tagesmaxima, timestamp));
            // Every entry is closed and followed by a comma, and the last one is trimmed after the
            // loop.
            sb.append("}]"); // / full entry for the timestamp
            sb.append(",");
        }
        // With an empty timestamp set the last character is '[', so nothing is removed and the
        // result ends in "messdaten": []}.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]}"); // /messdaten
        return sb.toString();
    }

}
