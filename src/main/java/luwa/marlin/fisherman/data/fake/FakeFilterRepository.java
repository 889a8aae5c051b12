package luwa.marlin.fisherman.data.fake;

import java.util.Collections;
import java.util.List;

import luwa.marlin.fisherman.data.FilterRepository;
import luwa.marlin.wasserstand.abflussmessung.filter.Filtergruppe;

public class FakeFilterRepository implements FilterRepository {
	@Override
	public List<Filtergruppe> filtergruppen() {
		return Collections.emptyList();
	}
}
