package luwa.marlin.time;

import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * The zone of all stored times: MEZ all year, UTC+01:00 without summer time.
 */
public final class TimeZone {
	public static final ZoneId timeZoneMEZ = ZoneOffset.ofHours(1);

	private TimeZone() {
	}
}
