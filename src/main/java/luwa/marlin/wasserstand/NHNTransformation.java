package luwa.marlin.wasserstand;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * Turns water levels in centimetres over the gauge zero into metres over NHN, through the zero
 * point valid at each level's time.
 */
public class NHNTransformation {
	private final List<Pegelnullpunkt> pegelnullpunkte;

	NHNTransformation(List<Pegelnullpunkt> pegelnullpunkte) {
		this.pegelnullpunkte = pegelnullpunkte;
	}

	public static NHNTransformation buildNHNTransform(long messstellenNummer, PegelnullpunkRepository repository) throws Exception {
		return new NHNTransformation(repository.pegelnullpunkte(messstellenNummer));
	}

	/**
	 * 0.01 * cm plus the NHN height of the zero point valid at zeit: the latest one whose gültigVon
	 * is not after it. NaN where there is none, or where it has no NHN height.
	 */
	public double forValue(double cm, ZonedDateTime zeit) {
		Pegelnullpunkt gültig = null;
		for (Pegelnullpunkt pegelnullpunkt : pegelnullpunkte) {
			if (!pegelnullpunkt.gültigVon().isAfter(zeit)
					&& (gültig == null || pegelnullpunkt.gültigVon().isAfter(gültig.gültigVon()))) {
				gültig = pegelnullpunkt;
			}
		}
		if (gültig == null) {
			return Double.NaN;
		}
		return gültig.überNHNinHS170().map(nhn -> 0.01 * cm + nhn).orElse(Double.NaN);
	}
}
