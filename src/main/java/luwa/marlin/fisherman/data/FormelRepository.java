package luwa.marlin.fisherman.data;

import java.util.List;

import luwa.marlin.fisherman.domain.FormelZeitraum;
import luwa.marlin.fisherman.domain.Messstelle;

/**
 * ConcatenatingData depends on the empty-list case to fall back to the measured Q series.
 */
public interface FormelRepository {

	/**
	 * Gibt alle Zeiträume zurück, in denen an der Messstelle eine Formel zur
	 * Berechnung verwendet wird. Gibt eine leere Liste zurück, wenn an der Messstelle
	 * in jedem Zeitraum die gemessene Ganglinie verwendet wird.
	 */
	List<FormelZeitraum> formelZeiträume(Messstelle messstelle);
}
