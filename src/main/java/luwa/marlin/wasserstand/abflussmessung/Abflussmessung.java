/*
 * Holds one discharge measurement as an unchanging value: its id, mean time and level, discharge,
 * level range, quality, review state and measured interval. The mean level and the discharge are
 * bare doubles, while the lowest and highest levels carry a length unit. TranformToNHN builds a
 * new instance through the constructor when it converts to NHN, and wertFür picks one of the two
 * doubles by parameter.
 */
package luwa.marlin.wasserstand.abflussmessung;

import java.time.ZonedDateTime;

import javax.measure.quantity.Length;

import luwa.marlin.wasserstand.Parameter;

import tech.units.indriya.ComparableQuantity;

/**
 * A discharge measurement: the mean water level and the discharge at its mean time, the lowest and
 * highest water level while it ran, its quality and its review state.
 */
public class Abflussmessung {
	private final long id;
	private final ZonedDateTime mittlererMesszeitpunkt;
	/**
	 * A bare number with no unit; TranformToNHN hands it to the NHN transformation as centimetres.
	 */
	private final double mittlererWasserstand;
	private final double abfluss;
	/**
	 * Unlike the mean level, both limits carry their unit, and readers convert them explicitly;
	 * after an NHN conversion they are in metres.
	 */
	private final ComparableQuantity<Length> minimalerWasserstand;
	private final ComparableQuantity<Length> maximalerWasserstand;
	private final Qualitaet qualität;
	private final Pruefstatus prüfstatus;
	/**
	 * The measured interval, kept separate from the mean time that the NHN conversion uses.
	 */
	private final ZonedDateTime messungsStartzeitpunkt;
	private final ZonedDateTime messungsEndzeitpunkt;

	public Abflussmessung(long id, ZonedDateTime mittlererMesszeitpunkt, double mittlererWasserstand, double abfluss,
			ComparableQuantity<Length> minimalerWasserstand, ComparableQuantity<Length> maximalerWasserstand,
			Qualitaet qualität, Pruefstatus prüfstatus, ZonedDateTime messungsStartzeitpunkt, ZonedDateTime messungsEndzeitpunkt) {
		this.id = id;
		this.mittlererMesszeitpunkt = mittlererMesszeitpunkt;
		this.mittlererWasserstand = mittlererWasserstand;
		this.abfluss = abfluss;
		this.minimalerWasserstand = minimalerWasserstand;
		this.maximalerWasserstand = maximalerWasserstand;
		this.qualität = qualität;
		this.prüfstatus = prüfstatus;
		this.messungsStartzeitpunkt = messungsStartzeitpunkt;
		this.messungsEndzeitpunkt = messungsEndzeitpunkt;
	}

	public long id() {
		return id;
	}

	public ZonedDateTime mittlererMesszeitpunkt() {
		return mittlererMesszeitpunkt;
	}

	public double mittlererWasserstand() {
		return mittlererWasserstand;
	}

	public double abfluss() {
		return abfluss;
	}

	public ComparableQuantity<Length> minimalerWasserstand() {
		return minimalerWasserstand;
	}

	public ComparableQuantity<Length> maximalerWasserstand() {
		return maximalerWasserstand;
	}

	public Qualitaet qualität() {
		return qualität;
	}

	public Pruefstatus prüfstatus() {
		return prüfstatus;
	}

	public ZonedDateTime messungsStartzeitpunkt() {
		return messungsStartzeitpunkt;
	}

	public ZonedDateTime messungsEndzeitpunkt() {
		return messungsEndzeitpunkt;
	}

	/**
	 * W gives the mean water level, Q the discharge.
	 */
	public double wertFür(Parameter parameter) {
		// Any parameter other than W, including null, yields the discharge.
		return parameter == Parameter.W ? mittlererWasserstand : abfluss;
	}
}
