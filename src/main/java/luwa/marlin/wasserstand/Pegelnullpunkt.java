package luwa.marlin.wasserstand;

import java.time.ZonedDateTime;
import java.util.Optional;

/**
 * The zero point of a gauge, valid from gültigVon until the next one. Its height over NN is given
 * in einheit and höhensystem; the height in metres over NHN (DHHN2016, HS 170) may be unknown.
 */
public class Pegelnullpunkt {
	private final ZonedDateTime gültigVon;
	private final double überNN;
	private final String einheit;
	private final String höhensystem;
	private final Double überNHNinHS170;

	public Pegelnullpunkt(ZonedDateTime gültigVon, double überNN, String einheit, String höhensystem) {
		this(gültigVon, überNN, einheit, höhensystem, null);
	}

	public Pegelnullpunkt(ZonedDateTime gültigVon, double überNN, String einheit, String höhensystem, Double überNHNinHS170) {
		this.gültigVon = gültigVon;
		this.überNN = überNN;
		this.einheit = einheit;
		this.höhensystem = höhensystem;
		this.überNHNinHS170 = überNHNinHS170;
	}

	public ZonedDateTime gültigVon() {
		return gültigVon;
	}

	public double überNN() {
		return überNN;
	}

	public String einheit() {
		return einheit;
	}

	public String höhensystem() {
		return höhensystem;
	}

	public Optional<Double> überNHNinHS170() {
		return Optional.ofNullable(überNHNinHS170);
	}
}
