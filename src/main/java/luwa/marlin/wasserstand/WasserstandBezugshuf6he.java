package luwa.marlin.wasserstand;

/**
 * What a water level is measured from: centimetres over the gauge zero valid now, or metres over
 * NHN (HS 170).
 */
public enum WasserstandBezugshuf6he {
	CentimeterÜberAktuellemPegelnullpunkt,
	MeterÜberNHNnachHS170;

	public static WasserstandBezugshuf6he NHNIfTrue(boolean nhn) {
		return nhn ? MeterÜberNHNnachHS170 : CentimeterÜberAktuellemPegelnullpunkt;
	}
}
