package luwa.marlin.wasserstand.abflussmessung.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;

/**
 * The conditions of a filter group: the quality is one of qualitätIds, the review state one of
 * prüfstatusIds. An empty id set sets no condition.
 */
public class Bedingungen {
	private final Set<Integer> qualitätIds;
	private final Verknuepfung verknüpfung;
	private final Set<Integer> prüfstatusIds;

	public Bedingungen(Set<Integer> qualitätIds, Verknuepfung verknüpfung, Set<Integer> prüfstatusIds) {
		this.qualitätIds = qualitätIds;
		this.verknüpfung = verknüpfung;
		this.prüfstatusIds = prüfstatusIds;
	}

	/**
	 * und needs every condition that is set, oder one of them; with none set, every measurement
	 * passes.
	 */
	public boolean sindErfülltFür(Abflussmessung abflussmessung) {
		List<Boolean> erfüllt = new ArrayList<>();
		if (!qualitätIds.isEmpty()) {
			erfüllt.add(qualitätIds.contains(abflussmessung.qualität().id()));
		}
		if (!prüfstatusIds.isEmpty()) {
			erfüllt.add(prüfstatusIds.contains(abflussmessung.prüfstatus().id()));
		}
		if (erfüllt.isEmpty()) {
			return true;
		}
		return verknüpfung == Verknuepfung.und ? !erfüllt.contains(false) : erfüllt.contains(true);
	}
}
