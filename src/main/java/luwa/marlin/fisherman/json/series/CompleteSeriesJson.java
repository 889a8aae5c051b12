/*
 * Turns a CompleteSeriesModel into the JSON text for a full set of selected charts. render()
 * builds the whole document by hand in a StringBuilder. It writes the info block through addHeader
 * first and then one messdaten row per model timestamp. After that come the comment, gauge-zero,
 * edited-range, note, workflow, resolution, measurement and outage sections, the outage lists
 * being written through appendAusfälle. Every list section appends a comma after each element and
 * strips the final comma afterwards, so empty lists come out as [] or {}. serialize() uses a
 * Jackson JsonGenerator, which handles quoting and escaping itself, and writes only the messdaten
 * rows for the base and redundancy series plus the comments.
 */
package luwa.marlin.fisherman.json.series;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.measure.MetricPrefix;

import luwa.marlin.fisherman.data.CompleteSeriesModel;
import luwa.marlin.fisherman.domain.Ausfallstatus;
import luwa.marlin.fisherman.json.JsonOutput;
import luwa.marlin.fisherman.json.util.MeasurementJsonHelpers;
import luwa.marlin.json.JsonHelpers;
import luwa.marlin.wasserstand.Parameter;

import tech.units.indriya.unit.Units;

/**
 * Repräsentiert JSON-Daten, wie sie für einen kompletten Datenumfang (ausgewählter Charts) in Marlin-Web benötigt werden
 */
public class CompleteSeriesJson implements JsonOutput {
    /**
     * Single data source for both output methods; the serializing code shown here only reads its
     * fields and getters.
     */
    private final CompleteSeriesModel model;

    /**
     * Keeps the model by reference. A null model is not rejected here and only fails with a
     * NullPointerException on the first model access in render() or serialize().
     */
    public CompleteSeriesJson(CompleteSeriesModel model) {
        this.model = model;
    }

    /**
     * Streams the messdaten rows and the comments into the given generator as one top-level
     * object. Each row is a two-element array holding the formatted timestamp and an object with
     * nine keys derived from the parameter key; for a key of "w" these are w, w_scheitel, w_max,
     * w_system, w_hand, wr, wr_max, wr_system and wr_hand. Unlike render(), it writes no info
     * header, measurement groups, extra series or later sections.
     */
    @SuppressWarnings("DuplicatedCode")
    private void serialize(JsonGenerator json) throws IOException {
        // Computed once and reused as the prefix of every field name in each row.
        var basisschlüssel = model.parameter.key();

        json.writeStartObject();

        // Diagramme
        json.writeArrayFieldStart("messdaten");
        // One array per timestamp; every series is asked for its value at this timestamp, so every
        // row carries the same set of keys.
        for (var zeitpunkt : model.timestamps) {
            json.writeStartArray();

            // Zeitpunkt (Array-Element 0)
            json.writeString(JsonHelpers.formatDate(zeitpunkt));

            // Werte (Array-Element 1)
            json.writeStartObject();

            // The field name has to be written before its value, since Jackson rejects a value
            // inside an object when no field name is pending.
            json.writeFieldName(basisschlüssel);
            JsonHelper.writeContinuousValue(json, model.werte, zeitpunkt);
            json.writeFieldName(basisschlüssel + "_scheitel");
            JsonHelper.writeDiscreteValue(json, model.scheitelwerte, zeitpunkt);
            json.writeFieldName(basisschlüssel + "_max");
            JsonHelper.writeDiscreteValue(json, model.tagesmaxima, zeitpunkt);
            json.writeFieldName(basisschlüssel + "_system");
            JsonHelper.writeDiscreteValue(json, model.systemwerte, zeitpunkt);
            json.writeFieldName(basisschlüssel + "_hand");
            JsonHelper.writeDiscreteValue(json, model.handwerte, zeitpunkt);

            // Redundancy series use the base key with an "r" suffix and, unlike the base series,
            // have no _scheitel field.
            json.writeFieldName(basisschlüssel + "r");
            JsonHelper.writeContinuousValue(json, model.werte_redundanz, zeitpunkt);
            json.writeFieldName(basisschlüssel + "r_max");
            JsonHelper.writeDiscreteValue(json, model.tagesmaxima_redundanz, zeitpunkt);
            json.writeFieldName(basisschlüssel + "r_system");
            JsonHelper.writeDiscreteValue(json, model.systemwerte_redundanz, zeitpunkt);
            json.writeFieldName(basisschlüssel + "r_hand");
            JsonHelper.writeDiscreteValue(json, model.handwerte_redundanz, zeitpunkt);

            json.writeEndObject();
            json.writeEndArray();
        }
        json.writeEndArray();

        // Bemerkungen
        json.writeArrayFieldStart("comments");
        // Typed Jackson writers make id, authorId and type JSON numbers and done a boolean, while
        // the generator escapes author, unit list and text.
        for (var bemerkung : model.bemerkungen) {
            json.writeStartObject();
            json.writeNumberField("id", bemerkung.id());
            json.writeStringField("parameter", bemerkung.parameter().key());
            json.writeStringField("from", JsonHelpers.formatDate(bemerkung.von()));
            json.writeStringField("to", JsonHelpers.formatDate(bemerkung.bis()));
            json.writeStringField("author", bemerkung.autor());
            json.writeNumberField("authorId", bemerkung.authorId());
            json.writeStringField("organisationseinheiten", bemerkung.organisationseinheiten());
            json.writeStringField("comment", bemerkung.text());
            json.writeNumberField("type", bemerkung.typ());
            json.writeBooleanField("done", bemerkung.abgearbeitet());
            json.writeEndObject();
        }
        json.writeEndArray();
        json.writeEndObject();
    }

    /**
     * Serialisiert das Objekt zu einem JSON String.
     *
     * @return JSON
     */

    @Override
    @SuppressWarnings("DuplicatedCode")
    public String render() {
        // Opened here and closed by the final "]}}". Each section below leaves a trailing comma so
        // the next one can be appended directly, and the states object is the last member.
        var sb = new StringBuilder("{");

        // Writes the info object plus its trailing comma, so it must come directly after the
        // opening brace.
        addHeader(sb);

        // Diagramme
        sb.append("\"messdaten\": [");
        // Each timestamp becomes ["<date>", {...}] followed by a comma, and the comma after the
        // last row is removed after the loop.
        for (var zeitpunkt : model.timestamps) {
            sb.append("[\"");
            // Zeitpunkt
            sb.append(JsonHelpers.formatDate(zeitpunkt));
            sb.append("\", {");

            // Basiszeitreihe
            sb.append("\"");
            // Fixed members of the row, each written as "key":value, with the value text produced
            // by MeasurementJsonHelpers for this timestamp.
            sb.append(model.parameter.key());
            sb.append("\":");
            sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("_scheitel\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.scheitelwerte, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("_max\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("_system\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.systemwerte, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("_hand\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.handwerte, zeitpunkt));
            sb.append(",");

            // Redundanzzeitreihe
            sb.append("\"");
            // Redundancy keys append "r" to the parameter key, e.g. wr, wr_max, wr_system and
            // wr_hand for a key of "w"; there is no redundancy _scheitel member.
            sb.append(model.parameter.key());
            sb.append("r\":");
            sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_redundanz, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("r_max\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_redundanz, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("r_system\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.systemwerte_redundanz, zeitpunkt));
            sb.append(",");

            sb.append("\"");
            sb.append(model.parameter.key());
            sb.append("r_hand\":");
            sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.handwerte_redundanz, zeitpunkt));
            sb.append(",");

            // Abflussmessungen
            sb.append("\"am\":");
            // The three discharge-measurement groups are always present under am, am_gruppe_gelb
            // and am_gruppe_rot. The red group ends without a comma because every optional block
            // below starts with its own leading comma.
            sb.append(MeasurementJsonHelpers.formatMeasurement(model.abflussmessungenGruppeGrün, zeitpunkt, model.parameter));
            sb.append(",");

            sb.append("\"am_gruppe_gelb\":");
            sb.append(MeasurementJsonHelpers.formatMeasurement(model.abflussmessungenGruppeGelb, zeitpunkt, model.parameter));
            sb.append(",");

            sb.append("\"am_gruppe_rot\":");
            sb.append(MeasurementJsonHelpers.formatMeasurement(model.abflussmessungenGruppeRot, zeitpunkt, model.parameter));

            // Ganglinie anderer Messstellen
            for (var ii = 0; ii < model.ganglinienAndererMessstellen.size(); ii++) {
                // Index ii pairs each station with the entry at the same position in
                // werte_ganglinienAndererMessstellen and tagesmaxima_ganglinienAndererMessstellen.
                // Both lists must therefore be in the same order and at least as long, or get(ii)
                // throws IndexOutOfBoundsException.
                var ganglinieAndererMessstelle = model.ganglinienAndererMessstellen.get(ii);

                // Leading comma, because the previous member (am_gruppe_rot or an earlier pass)
                // never ends with one.
                sb.append(",");

                sb.append("\"");
                sb.append(ganglinieAndererMessstelle.baseSeriesName());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_ganglinienAndererMessstellen.get(ii), zeitpunkt));
                sb.append(",");
                sb.append("\"");
                sb.append(ganglinieAndererMessstelle.maxSeriesName());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_ganglinienAndererMessstellen.get(ii), zeitpunkt));
            }

            // Weitere Ganglinien
            for (var weitereGanglinie : model.weitereGanglinien) {
                sb.append(",");

                // Basiszeitreihe
                sb.append("\"temp-");
                // Extra series are keyed temp-<id>-<key> and temp-<id>-<key>_max, e.g. temp-7-w
                // and temp-7-w_max for id 7 and key w. Their values come from maps keyed by the
                // series object itself.
                sb.append(weitereGanglinie.id());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_weitereGanglinien.get(weitereGanglinie), zeitpunkt));
                sb.append(",");
                // Maxima-Zeitreihe
                sb.append("\"temp-");
                sb.append(weitereGanglinie.id());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("_max");
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_weitereGanglinien.get(weitereGanglinie), zeitpunkt));
            }

            // Scan-Ganglinien
            for (var scanGanglinie : model.scanGanglinien) {
                sb.append(",");

                // Basiszeitreihe
                sb.append("\"scan-");
                // Same layout as the extra series, but with the scan- prefix and the scan value
                // and maxima maps.
                sb.append(scanGanglinie.id());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_scanGanglinien.get(scanGanglinie), zeitpunkt));
                sb.append(",");
                // Maxima-Zeitreihe
                sb.append("\"scan-");
                sb.append(scanGanglinie.id());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("_max");
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_scanGanglinien.get(scanGanglinie), zeitpunkt));
            }

            // Backup-Ganglinie
            if (model.backupGanglinie) {
                // Written only when the backup flag is set: two members keyed by station number
                // and parameter key, e.g. backup-1234-w and backup-1234-w_max.
                sb.append(",");

                sb.append("\"backup-");
                sb.append(model.messstelle.nummer());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_backupGanglinie, zeitpunkt));

                sb.append(",");

                sb.append("\"backup-");
                sb.append(model.messstelle.nummer());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("_max\":");
                sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_backupGanglinie, zeitpunkt));
            }

            // Tagesmittel-Ganglinie
            if (model.tagesmittelGanglinie) {
                // Daily-mean series, following the same pattern with the tagesmittel- prefix,
                // written only when its flag is set.
                sb.append(",");

                sb.append("\"tagesmittel-");
                sb.append(model.messstelle.nummer());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_tagesmittelGanglinie, zeitpunkt));

                sb.append(",");

                sb.append("\"tagesmittel-");
                sb.append(model.messstelle.nummer());
                sb.append("-");
                sb.append(model.parameter.key());
                sb.append("_max\":");
                sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_tagesmittelGanglinie, zeitpunkt));
            }

            // Andere Abflusskurven
            for (var ii = 0; ii < model.andereAbflusskurven.size(); ii++) {
                // Discharge computed with another curve is keyed c<id>-<Q key> plus its _max twin,
                // always using Parameter.Q's key rather than the model parameter. Values are taken
                // by index from the two QMitAndererKurveGerechnet lists, which must line up with
                // andereAbflusskurven.
                sb.append(",");

                sb.append("\"c");
                sb.append(model.andereAbflusskurven.get(ii).id());
                sb.append("-");
                sb.append(Parameter.Q.key());
                sb.append("\":");
                sb.append(MeasurementJsonHelpers.formatContinuousValue(model.werte_QMitAndererKurveGerechnet.get(ii), zeitpunkt));

                sb.append(",");

                sb.append("\"c");
                sb.append(model.andereAbflusskurven.get(ii).id());
                sb.append("-");
                sb.append(Parameter.Q.key());
                sb.append("_max\":");
                sb.append(MeasurementJsonHelpers.formatDiscreteValue(model.tagesmaxima_QMitAndererKurveGerechnet.get(ii), zeitpunkt));
            }

            // Closes the row object and its array; the comma separates this row from the next.
            sb.append("}]");
            sb.append(",");
        }
        // Drops the comma after the last row. With no timestamps the last character is the opening
        // [ and nothing is removed.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        // Ends messdaten and leaves a comma for the comments section.
        sb.append("],");

        // Bemerkungen
        sb.append("\"comments\":[");
        // Unlike serialize(), free-text fields go through JsonHelpers.escapeString here, while id,
        // authorId, type and done are appended as bare JSON literals.
        for (var bemerkung : model.bemerkungen) {
            sb.append("{\"id\":");
            sb.append(bemerkung.id());
            sb.append(",\"parameter\":\"");
            sb.append(bemerkung.parameter().key());
            sb.append("\",\"from\":\"");
            sb.append(JsonHelpers.formatDate(bemerkung.von()));
            sb.append("\",\"to\":\"");
            sb.append(JsonHelpers.formatDate(bemerkung.bis()));
            sb.append("\",\"author\":\"");
            sb.append(JsonHelpers.escapeString(bemerkung.autor()));
            sb.append("\",\"authorId\":");
            sb.append(bemerkung.authorId());
            sb.append(",\"organisationseinheiten\":\"");
            sb.append(JsonHelpers.escapeString(bemerkung.organisationseinheiten()));
            sb.append("\",\"comment\":\"");
            sb.append(JsonHelpers.escapeString(bemerkung.text()));
            sb.append("\",\"type\":");
            sb.append(bemerkung.typ());
            sb.append(",\"done\":");
            sb.append(bemerkung.abgearbeitet());
            sb.append("},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Pegelnullpunkte
        sb.append("\"pnp\":[");
        // Each gauge zero becomes one object whose zero string joins the height and its unit with
        // a space, e.g. "123.45 m" for a height of 123.45 and unit m.
        for (var pnp : model.pegelnullpunkte) {
            sb.append("{\"validFrom\":\"");
            sb.append(JsonHelpers.formatDate(pnp.gültigVon()));
            sb.append("\",\"zero\":\"");
            sb.append(pnp.überNN());
            sb.append(" ");
            sb.append(pnp.einheit());
            sb.append("\",\"heightSystem\":\"");
            sb.append(pnp.höhensystem());
            sb.append("\"},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Bearbeitete Zeiträume
        sb.append("\"edited_ranges\":[");
        // Each edited range records the period, the editor and the series name, with editor and
        // series name escaped.
        for (var range : model.bearbeiteteZeiträume) {
            sb.append("{\"from\":\"");
            sb.append(JsonHelpers.formatDate(range.von()));
            sb.append("\",\"to\":\"");
            sb.append(JsonHelpers.formatDate(range.bis()));
            sb.append("\",\"by\":\"");
            sb.append(JsonHelpers.escapeString(range.bearbeiter()));
            sb.append("\",\"series\":\"");
            sb.append(JsonHelpers.escapeString(range.zeitreihe()));
            sb.append("\"},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Notizen
        sb.append("\"notes\":[");
        // The TreeSet merges the timestamps of main and redundancy notes, dropping duplicates and
        // sorting them chronologically. A time with notes on both series therefore yields a single
        // object holding text/keys and text_r/keys_r.
        SortedSet<ZonedDateTime> noteTimestamps = new TreeSet<>();
        noteTimestamps.addAll(model.notizen.keySet());
        noteTimestamps.addAll(model.notizen_redundanz.keySet());
        for (var zeitpunkt : noteTimestamps) {
            sb.append("{\"from\":\"");
            sb.append(JsonHelpers.formatDate(zeitpunkt));
            sb.append("\"");

            // Each side is optional and only written when that map has a note at this exact
            // timestamp, so an object may carry only from.
            if (model.notizen.get(zeitpunkt) != null) {
                sb.append(",\"text\":\"");
                sb.append(JsonHelpers.escapeString(String.valueOf(model.notizen.get(zeitpunkt).text())));
                sb.append("\",\"keys\":[");
                // Keys are written as bare numbers; the comma trim below leaves "keys":[] when a
                // note has none.
                for (int key : model.notizen.get(zeitpunkt).getKeys()) {
                    sb.append(key);
                    sb.append(",");
                }
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                sb.append("]");
            }

            // Mirrors the main-note block under the _r names for the redundancy note.
            if (model.notizen_redundanz.get(zeitpunkt) != null) {
                sb.append(",\"text_r\":\"");
                sb.append(JsonHelpers.escapeString(String.valueOf(model.notizen_redundanz.get(zeitpunkt).text())));
                sb.append("\",\"keys_r\":[");
                for (int key : model.notizen_redundanz.get(zeitpunkt).getKeys()) {
                    sb.append(key);
                    sb.append(",");
                }
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                sb.append("]");
            }

            sb.append("},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Workflows
        sb.append("\"workflows\":[");
        // Every workflow field is emitted as a quoted string. Event, creator and description pass
        // through escapeString, and both timestamps are formatted.
        for (var workflow : model.workflows) {
            sb.append("{\"flowId\":\"");
            sb.append(workflow.flowId());
            sb.append("\",\"flowStep\":\"");
            sb.append(workflow.flowStufe());
            sb.append("\",\"dataLoggerId\":\"");
            sb.append(workflow.datensammlerNummer());
            sb.append("\",\"stateId\":\"");
            sb.append(workflow.statusId());
            sb.append("\",\"event\":\"");
            sb.append(JsonHelpers.escapeString(workflow.ereignis()));
            sb.append("\",\"createdBy\":\"");
            sb.append(JsonHelpers.escapeString(workflow.createdBy()));
            sb.append("\",\"createdAt\":\"");
            sb.append(JsonHelpers.formatDate(workflow.createdAt()));
            sb.append("\",\"updatedAt\":\"");
            sb.append(JsonHelpers.formatDate(workflow.updatedAt()));
            sb.append("\",\"description\":\"");
            sb.append(JsonHelpers.escapeString(workflow.beschreibung()));
            sb.append("\"},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Auflösungen
        sb.append("\"resolutions\":[");
        for (var auflösung : model.auflösungen) {
            sb.append("{\"start\":");
            // Open-ended periods: a null start or end becomes the JSON literal null instead of a
            // quoted date.
            if (null == auflösung.von()) {
                sb.append("null");
            } else {
                sb.append('"');
                sb.append(JsonHelpers.formatDate(auflösung.von()));
                sb.append('"');
            }

            sb.append(",\"end\":");
            if (null == auflösung.bis()) {
                sb.append("null");
            } else {
                sb.append('"');
                sb.append(JsonHelpers.formatDate(auflösung.bis()));
                sb.append('"');
            }

            // rasterMinutes is appended as a bare number.
            sb.append(",\"rasterMinutes\":");
            sb.append(auflösung.rasterMinuten());
            sb.append("},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Messungen
        sb.append("\"measurements\":[");
        // The lambda appends to the enclosing builder, which is allowed because sb is effectively
        // final.
        model.alleAbflussmessungen().forEach(am -> {
            sb.append("{\"at\":\"");
            sb.append(JsonHelpers.formatDate(am.mittlererMesszeitpunkt()));
            sb.append("\",\"measurementStart\":\"");
            sb.append(JsonHelpers.formatDate(am.messungsStartzeitpunkt()));
            sb.append("\",\"measurementEnd\":\"");
            sb.append(JsonHelpers.formatDate(am.messungsEndzeitpunkt()));
            sb.append("\",\"W_min\":\"");
            // Water levels are converted to centimetres and written as quoted decimal text, e.g. a
            // level of 1.5 m becomes "150.0".
            sb.append(am.minimalerWasserstand().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue());
            sb.append("\",\"W_max\":\"");
            sb.append(am.maximalerWasserstand().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue());
            sb.append("\"},");
        });

        // Comma trim for the measurement list; an empty list leaves "[]".
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        // Ausfälle
        sb.append("\"states\":{\"main\":[");
        // Both outage lists share appendAusfälle, which writes only the elements, so the brackets
        // around each list come from here.
        appendAusfälle(sb, model.ausfälle);
        sb.append("], \"redundant\":[");
        appendAusfälle(sb, model.ausfälle_redundanz);

        // Closes the redundant array, the states object and the top-level object.
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * Appends one object per outage, with escaped text and author and formatted creation, start
     * and end times, then removes its own trailing comma. An empty list appends nothing and leaves
     * the caller's [ as the last character.
     */
    private void appendAusfälle(StringBuilder sb, List<Ausfallstatus> ausfälle) {
        for (var ausfall : ausfälle) {
            sb.append("{\"text\":\"");
            sb.append(JsonHelpers.escapeString(ausfall.text()));
            sb.append("\",\"createdBy\":\"");
            sb.append(JsonHelpers.escapeString(ausfall.autor()));
            sb.append("\",\"createdAt\":\"");
            sb.append(JsonHelpers.formatDate(ausfall.zeitpunktErstellt()));
            sb.append("\",\"from\":\"");
            sb.append(JsonHelpers.formatDate(ausfall.von()));
            sb.append("\",\"to\":\"");
            sb.append(JsonHelpers.formatDate(ausfall.bis()));
            sb.append("\"},");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Writes the info member, including its closing brace and a trailing comma, so that render()
     * can follow it with messdaten. It carries the station number, the escaped request range, the
     * day_mean value, the series column names, the curve column names and the display labels for
     * the extra series.
     */
    private void addHeader(StringBuilder sb) {
        sb.append("\"info\": {");

        sb.append("\"station\":");
        sb.append(model.messstelle.nummer());
        sb.append(",");

        sb.append("\"range\":\"");
        sb.append(JsonHelpers.escapeString(model.requestRange));
        sb.append("\",");

        sb.append("\"day_mean\":");
        sb.append(model.tagesmittelwerte);
        sb.append(",");

        sb.append("\"series\":[");
        // Fixed series names come first, and each other station adds its base and maxima series
        // names, so the list grows by two entries per station.
        sb.append("\"w\", \"w_scheitel\", \"w_max\", \"w_system\", \"w_hand\", \"wr\", \"wr_max\", \"wr_system\", \"wr_hand\"");

        for (var ganglinienAndererMessstelle : model.ganglinienAndererMessstellen) {
            sb.append(",\"");
            sb.append(ganglinienAndererMessstelle.baseSeriesName());
            sb.append("\",\"");
            sb.append(ganglinienAndererMessstelle.maxSeriesName());
            sb.append("\"");
        }

        sb.append("],");

        sb.append("\"curves\":[");
        for (var abflusskurve : model.andereAbflusskurven) {
            // Each curve contributes two names, c<id>-q and c<id>-q_max, e.g. c3-q and c3-q_max
            // for id 3.
            sb.append("\"c");
            sb.append(abflusskurve.id());
            sb.append("-q\"");
            sb.append(",\"c");
            sb.append(abflusskurve.id());
            sb.append("-q_max\",");
        }
        // Das letzte , wegschneiden
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("],");

        sb.append("\"labels\":{");
        for (var weitereGanglinie : model.weitereGanglinien) {
            // An extra series with no entry in namen_weitereGanglinien gets an empty label rather
            // than being skipped.
            var nameWeitererGanglinie = model.namen_weitereGanglinien.getOrDefault(weitereGanglinie, "");
            sb.append("\"temp-");
            sb.append(weitereGanglinie.id());
            sb.append("-w\":\"");
            sb.append(JsonHelpers.escapeString(nameWeitererGanglinie));
            sb.append("\",");
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        // The first brace closes labels and the second closes info; the comma then separates info
        // from messdaten.
        sb.append("}");
        sb.append("},");
    }
}
