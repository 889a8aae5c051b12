package luwa.marlin.json;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import luwa.marlin.time.TimeZone;

/**
 * Formats values for JSON text that is built by hand.
 */
public final class JsonHelpers {
	private static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	private JsonHelpers() {
	}

	/**
	 * ISO-8601 in MEZ with its offset, e.g. "2013-01-01T00:15:00+01:00". An open end (null) gives
	 * an empty text.
	 */
	public static String formatDate(ZonedDateTime dateTime) {
		if (dateTime == null) {
			return "";
		}
		return dateTime.withZoneSameInstant(TimeZone.timeZoneMEZ).format(dateFormat);
	}

	/**
	 * A JSON number, or the quoted string "NaN" for null, NaN and the infinities, which JSON has no
	 * number for.
	 */
	public static String formatDoubleValue(Double value) {
		if (value == null || !Double.isFinite(value)) {
			return "\"NaN\"";
		}
		return String.valueOf(value);
	}

	/**
	 * The text escaped for use between JSON quotes; null gives an empty text.
	 */
	public static String escapeString(String text) {
		if (text == null) {
			return "";
		}
		return new String(JsonStringEncoder.getInstance().quoteAsString(text));
	}
}
