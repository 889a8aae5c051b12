package luwa.marlin.time;

/**
 * A number of hours.
 */
public class Hours {
	private final long hours;

	public Hours(long hours) {
		this.hours = hours;
	}

	public long getHours() {
		return hours;
	}
}
