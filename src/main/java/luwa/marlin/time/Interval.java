/*
 * Holds a start and end time with no check of order or null; toString joins both with a spaced
 * hyphen.
 */
package luwa.marlin.time;

import java.time.ZonedDateTime;

/**
 * A span of time from start to end.
 */
public class Interval {
	private final ZonedDateTime start;
	private final ZonedDateTime end;

	public Interval(ZonedDateTime start, ZonedDateTime end) {
		this.start = start;
		this.end = end;
	}

	public ZonedDateTime getStart() {
		return start;
	}

	public ZonedDateTime getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return start + " - " + end;
	}
}
