package luwa.marlin.wasserstand;

import java.util.List;

/**
 * The zero points of a gauge, oldest first.
 */
public interface PegelnullpunkRepository {

	List<Pegelnullpunkt> pegelnullpunkte(long messstellenNummer) throws Exception;
}
