/*
 * Supplies the list of filter groups, taking no arguments.
 */
package luwa.marlin.fisherman.data;

import java.util.List;

import luwa.marlin.wasserstand.abflussmessung.filter.Filtergruppe;

public interface FilterRepository {

	List<Filtergruppe> filtergruppen();
}
