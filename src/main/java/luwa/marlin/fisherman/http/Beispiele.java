/*
 * Defines the fixed landing page for the root path: a title plus example links that call the
 * server's own endpoints.
 */
package luwa.marlin.fisherman.http;

import java.util.List;

import luwa.marlin.web.OutputView;
import luwa.marlin.web.beispielseite.Einstiegsseite;

public final class Beispiele {
	/**
	 * Created once at class load and shared by all requests; the relative paths resolve against
	 * the serving host.
	 */
	public static final OutputView Seite = new Einstiegsseite(
		"Server-Komponente des W-Tools und Q-Tools",
		List.of(
			Einstiegsseite.BeispielLink.link("W-Werte", "/all?id=3301&start=2013-01-01&end=2013-02-01"),
			Einstiegsseite.BeispielLink.link("W-Werte mit NHN Daten", "/all?id=3301&start=2013-01-01&end=2013-02-01&nhn=true"),
			Einstiegsseite.BeispielLink.link("Niederschlagsstationen", "/niederschlagsstationen"),
			Einstiegsseite.BeispielLink.link("Niederschlag", "/additional-parameter?id=3301&start=2021-01-01&end=2021-03-03&parameter=niederschlag")
		)
	);
}
