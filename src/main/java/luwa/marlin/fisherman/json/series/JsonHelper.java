/*
 * Writes a single map value for a timestamp to a Jackson JsonGenerator, as used by
 * EinzelneGanglinieJson.serialize. Continuous and discrete values differ only in the placeholder
 * for a missing key: an empty string or "NaN".
 */
package luwa.marlin.fisherman.json.series;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Map;

public final class JsonHelper {

    private JsonHelper() {
    }

    public static void writeContinuousValue(JsonGenerator json, Map<ZonedDateTime, Double> values, ZonedDateTime timestamp) throws IOException {
        if (!values.containsKey(timestamp)) {
            json.writeString(""); // NULL value
            return;
        }
        // A key that is present but mapped to null reaches writeDoubleValue and is written as
        // "NaN", not as the empty string.
        writeDoubleValue(json, values.get(timestamp));
    }

    public static void writeDiscreteValue(JsonGenerator json, Map<ZonedDateTime, Double> values, ZonedDateTime timestamp) throws IOException {
        if (!values.containsKey(timestamp)) {
            writeNaN(json);
            return;
        }
        writeDoubleValue(json, values.get(timestamp));
    }

    public static void writeDoubleValue(JsonGenerator json, Double value) throws IOException {
        // JSON numbers cannot express NaN, so both null and NaN become the quoted string "NaN".
        if (value == null || value.isNaN()) {
            writeNaN(json);
            return;
        }
        json.writeNumber(value);
    }

    public static void writeNaN(JsonGenerator json) throws IOException {
        json.writeString("NaN");
    }
}
