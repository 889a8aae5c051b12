/*
 * Serves no precipitation data at all. The series list, the lookup by id and the value map for any
 * series and interval all come back empty, and no method reads its arguments.
 */
package luwa.marlin.fisherman.data.fake;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.fisherman.data.NiederschlagRepository;
import luwa.marlin.fisherman.domain.NiederschlagsZeitreihe;
import luwa.marlin.time.Interval;

public class FakeNiederschlagRepository implements NiederschlagRepository {

	@Override
	public List<NiederschlagsZeitreihe> niederschlagsZeitreihen() {
		return Collections.emptyList();
	}

	@Override
	public Optional<NiederschlagsZeitreihe> niederschlagsZeitreihe(
			long niederschlagsZeitreihenId) {
		// Any id finds nothing, including one taken from a real store.
		return Optional.empty();
	}

	@Override
	public Map<ZonedDateTime, Double> niederschlag(
			NiederschlagsZeitreihe messstation, Interval interval) {
		return Collections.emptyMap();
	}
}
