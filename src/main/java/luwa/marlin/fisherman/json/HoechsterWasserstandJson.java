/*
 * Builds a JSON object from two optional water-level readings. Each present reading is written as
 * a value field plus its time in epoch milliseconds, and an absent reading is left out entirely.
 */
package luwa.marlin.fisherman.json;

import java.util.Optional;

import luwa.marlin.wasserstand.Wasserstand;

public class HoechsterWasserstandJson implements JsonOutput{
    private final Optional<Wasserstand> HHW;
    private final Optional<Wasserstand> HW;

    public HoechsterWasserstandJson(final Optional<Wasserstand> HHW, final Optional<Wasserstand> HW) {
        this.HHW = HHW;
        this.HW = HW;
    }

    @Override
    public String render() {
        final StringBuilder sb = new StringBuilder("{");
        if (HHW.isPresent()) {
            sb.append("\"hhw\":");
            sb.append(HHW.get().wert());
            sb.append(",\"hhw_timestamp\":");
            sb.append(HHW.get().zeit().toInstant().toEpochMilli());
        }
        // A separator is needed only between two members, so one reading gives no stray comma and
        // no readings give just {}.
        if (HHW.isPresent() && HW.isPresent()) {
            sb.append(",");
        }
        if (HW.isPresent()) {
            sb.append("\"hw\":");
            sb.append(HW.get().wert());
            sb.append(",\"hw_timestamp\":");
            sb.append(HW.get().zeit().toInstant().toEpochMilli());
        }
        sb.append("}");
        return sb.toString();
    }
}
