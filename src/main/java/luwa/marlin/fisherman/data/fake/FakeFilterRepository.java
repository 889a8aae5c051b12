/*
 * Supplies one fixed filter set: three groups with ids 1 to 3, each with a German and an English
 * colour label and an empty trailing string. All three share one Bedingungen made of two empty
 * sets joined by und.
 */
package luwa.marlin.fisherman.data.fake;

import java.util.List;
import java.util.Set;

import luwa.marlin.fisherman.data.FilterRepository;
import luwa.marlin.wasserstand.abflussmessung.filter.Bedingungen;
import luwa.marlin.wasserstand.abflussmessung.filter.Filtergruppe;
import luwa.marlin.wasserstand.abflussmessung.filter.Verknuepfung;

public class FakeFilterRepository implements FilterRepository {
	@Override
	public List<Filtergruppe> filtergruppen() {
		// The groups 1, 2 and 3 that CompleteSeriesModel needs, without conditions: the fake has no
		// measurements to sort.
		Bedingungen keine = new Bedingungen(Set.of(), Verknuepfung.und, Set.of());
		// List.of returns an immutable list, so a caller that adds or removes groups gets an
		// UnsupportedOperationException.
		return List.of(
			new Filtergruppe(1, "Grün", "green", keine, ""),
			new Filtergruppe(2, "Gelb", "yellow", keine, ""),
			new Filtergruppe(3, "Rot", "red", keine, ""));
	}
}
