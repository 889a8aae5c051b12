package luwa.marlin.wasserstand;

/**
 * What a water level is measured from: centimetres over the gauge zero valid now, or metres over
 * NHN (HS 170).
 */
public enum WasserstandBezugshoehe {
	CentimeterÜberAktuellemPegelnullpunkt,
	MeterÜberNHNnachHS170;

	public static WasserstandBezugshoehe NHNIfTrue(boolean nhn) {
		return nhn ? MeterÜberNHNnachHS170 : CentimeterÜberAktuellemPegelnullpunkt;
	}
}
