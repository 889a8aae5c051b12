/*
 * Turns a value looked up by timestamp into JSON value text. Present values are formatted by
 * JsonHelpers.formatDoubleValue. A missing entry becomes the quoted string "NaN" for discrete
 * values and measurements, or the bare literal null for continuous values.
 */
package luwa.marlin.fisherman.json.util;

import java.time.ZonedDateTime;
import java.util.Map;

import luwa.marlin.json.JsonHelpers;
import luwa.marlin.wasserstand.Parameter;
import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;

public class MeasurementJsonHelpers {
  public static final String nullString = "null";

  public static String formatDiscreteValue(
      Map<ZonedDateTime, Double> values, ZonedDateTime timestamp) {
    if (values.containsKey(timestamp)) {
      return JsonHelpers.formatDoubleValue(values.get(timestamp));
    } else {
      // Quoted, so the output stays valid JSON as a string rather than a bare NaN token.
      return "\"NaN\"";
    }
  }

  public static String formatMeasurement(
      Map<ZonedDateTime, Abflussmessung> values,
      ZonedDateTime timestamp,
      Parameter parameter) {
    if (values.containsKey(timestamp)) {
      var value = values.get(timestamp);
      // A key may map to null, and this is handled the same way as an absent key.
      if (value != null) {
        return JsonHelpers.formatDoubleValue(value.wertFür(parameter));
      } else {
        return "\"NaN\"";
      }
    } else {
      return "\"NaN\"";
    }
  }

  public static String formatContinuousValue(
      Map<ZonedDateTime, Double> values, ZonedDateTime timestamp) {
    if (values.containsKey(timestamp)) {
      Double value = values.get(timestamp);
      // A null mapped to this key is passed on unchanged.
      return JsonHelpers.formatDoubleValue(value);
    } else {
      return nullString;
    }
  }
}
