/*
 * Answers every formula-period query with an empty immutable list, whatever Messstelle is passed,
 * so no station has formula periods.
 */
package luwa.marlin.fisherman.data.fake;

import java.util.Collections;
import java.util.List;

import luwa.marlin.fisherman.data.FormelRepository;
import luwa.marlin.fisherman.domain.FormelZeitraum;
import luwa.marlin.fisherman.domain.Messstelle;

public class FakeFormelRepository implements FormelRepository {
	@Override
	public List<FormelZeitraum> formelZeiträume(Messstelle messstelle) {
		return Collections.emptyList();
	}
}
