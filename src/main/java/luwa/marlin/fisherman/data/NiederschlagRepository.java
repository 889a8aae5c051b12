/*
 * Lists precipitation series, finds one by number as an Optional, and reads a series' values over
 * an interval as a timestamp-to-value map.
 */
package luwa.marlin.fisherman.data;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.fisherman.domain.NiederschlagsZeitreihe;
import luwa.marlin.time.Interval;

public interface NiederschlagRepository {

	List<NiederschlagsZeitreihe> niederschlagsZeitreihen();

	Optional<NiederschlagsZeitreihe> niederschlagsZeitreihe(long nummer);

	Map<ZonedDateTime, Double> niederschlag(NiederschlagsZeitreihe zeitreihe, Interval interval);
}
