/*
 * Builds functions that convert water levels from centimetres over the current gauge zero into
 * metres over NHN: one for plain time series and one for discharge measurements. For the
 * gauge-zero reference, both builders return the identity function, so callers can apply the
 * result in every case. Otherwise one NHNTransformation is built from the given zero points and
 * captured by the returned lambda, so every map passed to it is converted against the same list.
 * Each call of the returned function fills a new HashMap and does not write to its input map.
 */
package luwa.marlin.wasserstand;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.measure.MetricPrefix;
import javax.measure.quantity.Length;

import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

/**
 * Transforms for series and measurements into the requested reference height. Over the gauge zero
 * nothing changes; over NHN every water level goes through {@link NHNTransformation}.
 */
public final class TranformToNHN {

	private TranformToNHN() {
	}

	public static Function<Map<ZonedDateTime, Double>, Map<ZonedDateTime, Double>> doubleMapTransformFor(
			WasserstandBezugshoehe bezugshöhe, List<Pegelnullpunkt> pegelnullpunkte) {
		if (bezugshöhe == WasserstandBezugshoehe.CentimeterÜberAktuellemPegelnullpunkt) {
			return Function.identity();
		}
		NHNTransformation transformation = new NHNTransformation(pegelnullpunkte);
		return werte -> {
			// A gap (null) stays a gap.
			Map<ZonedDateTime, Double> result = new HashMap<>();
			// Each value is converted at its own time key, so a series that crosses a change of
			// zero point uses the zero point valid at each instant. The tests show 112 cm giving
			// 101.12 m on 1 January and 100.62 m on 2 January.
			werte.forEach((zeit, wert) -> result.put(zeit, wert == null ? null : transformation.forValue(wert, zeit)));
			return result;
		};
	}

	public static Function<Map<ZonedDateTime, Abflussmessung>, Map<ZonedDateTime, Abflussmessung>> abflussmessungenTransformFor(
			WasserstandBezugshoehe bezugshöhe, List<Pegelnullpunkt> pegelnullpunkte) {
		if (bezugshöhe == WasserstandBezugshoehe.CentimeterÜberAktuellemPegelnullpunkt) {
			return Function.identity();
		}
		NHNTransformation transformation = new NHNTransformation(pegelnullpunkte);
		return messungen -> {
			Map<ZonedDateTime, Abflussmessung> result = new HashMap<>();
			// The map key is kept, but all three levels are converted at the measurement's mean
			// time, not at the key. Discharge, quality, review state and the start and end times
			// are copied unchanged.
			messungen.forEach((zeit, m) -> result.put(zeit, new Abflussmessung(
					m.id(),
					m.mittlererMesszeitpunkt(),
					transformation.forValue(m.mittlererWasserstand(), m.mittlererMesszeitpunkt()),
					m.abfluss(),
					inNHN(transformation, m.minimalerWasserstand(), m.mittlererMesszeitpunkt()),
					inNHN(transformation, m.maximalerWasserstand(), m.mittlererMesszeitpunkt()),
					m.qualität(),
					m.prüfstatus(),
					m.messungsStartzeitpunkt(),
					m.messungsEndzeitpunkt())));
			return result;
		};
	}

	private static ComparableQuantity<Length> inNHN(NHNTransformation transformation, ComparableQuantity<Length> wasserstand, ZonedDateTime zeit) {
		// The limit levels carry a unit, so they are first expressed in centimetres; forValue then
		// receives centimetres, as it does for the bare values. For example, 1.10 m becomes 110.0,
		// and the result is wrapped as metres.
		double cm = wasserstand.to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue();
		return Quantities.getQuantity(transformation.forValue(cm, zeit), Units.METRE);
	}
}
