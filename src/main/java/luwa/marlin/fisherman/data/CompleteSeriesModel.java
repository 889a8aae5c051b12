/*
 * Gathers everything needed to draw one station's time series for one parameter and interval into
 * a mutable structure whose public fields are filled by the static load method. load reads each
 * series from the PegeldatenRepository and passes the numeric series and the discharge
 * measurements through transforms built from the requested reference height and the station's zero
 * points. It then splits the measurements into three filter groups and fetches the optional extra
 * series only when they are requested. Last, it merges the keys of the numeric series into one
 * sorted timestamp set, so that step must come after every map is assigned. Only models returned
 * by load are complete, because the private constructor leaves all non-final fields null.
 */
package luwa.marlin.fisherman.data;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import luwa.marlin.fisherman.domain.Abfluss;
import luwa.marlin.fisherman.domain.Abflusskurve;
import luwa.marlin.fisherman.domain.Aufloesung;
import luwa.marlin.fisherman.domain.Ausfallstatus;
import luwa.marlin.fisherman.domain.BearbeiteterZeitraum;
import luwa.marlin.fisherman.domain.Bemerkung;
import luwa.marlin.fisherman.domain.GanglinieMessstelle;
import luwa.marlin.fisherman.domain.Messstelle;
import luwa.marlin.fisherman.domain.Notizen;
import luwa.marlin.fisherman.domain.ScanGanglinie;
import luwa.marlin.fisherman.domain.WeitereGanglinie;
import luwa.marlin.fisherman.domain.Workflow;
import luwa.marlin.time.Interval;
import luwa.marlin.wasserstand.Parameter;
import luwa.marlin.wasserstand.Pegelnullpunkt;
import luwa.marlin.wasserstand.TranformToNHN;
import luwa.marlin.wasserstand.WasserstandBezugshoehe;
import luwa.marlin.wasserstand.abflussmessung.Abflussmessung;
import luwa.marlin.wasserstand.abflussmessung.filter.Filtergruppe;

/**
 * <b>Achtung "Verrücktheiten"!</b>
 *
 * <p>
 * Diese Klasse dient letztendlich dazu, alle Daten zusammenzupacken, die man zum Anzeigen einer Ganglinie benötigt
 * (plus ein paar Abflusskurven). Sie folgt dabei keinen sonstigen Konventionen (z. B. setter) und ist am besten als
 * Struktur zu verstehen, die die Daten zusammenfaßt und gut ansprechen läßt.
 */
public class CompleteSeriesModel {

    public final Messstelle messstelle;
    public final Parameter parameter;
    /**
     * Holds the tagesmittelwerteVerwenden flag given to load, which load forwards to most
     * repository reads (not to scheitelwerte, the Q-tagesmaxima or the daily-mean series).
     */
    public final boolean tagesmittelwerte;
    /**
     * Stored unchanged; load does not read it itself.
     */
    public final String requestRange;
    public final List<WeitereGanglinie> weitereGanglinien;
    public final List<ScanGanglinie> scanGanglinien;
    public final List<GanglinieMessstelle> ganglinienAndererMessstellen;
    public final List<Abflusskurve> andereAbflusskurven;
    /**
     * Decides both whether load fetches the backup series and whether their keys join timestamps.
     */
    public final boolean backupGanglinie;
    public final boolean tagesmittelGanglinie;
    /**
     * Every Double map from here to tagesmaxima_redundanz has already been passed through the
     * reference-height transform built in load.
     */
    public Map<ZonedDateTime, Double> werte;
    public Map<ZonedDateTime, Double> tagesmaxima;
    public Map<ZonedDateTime, Double> scheitelwerte;
    public Map<ZonedDateTime, Double> systemwerte;
    public Map<ZonedDateTime, Double> handwerte;
    public Map<ZonedDateTime, Double> systemwerte_redundanz;
    public Map<ZonedDateTime, Double> handwerte_redundanz;
    public Map<ZonedDateTime, Double> werte_redundanz;
    public Map<ZonedDateTime, Double> tagesmaxima_redundanz;
    /**
     * Notes are taken as the repository returns them, with no height transform, and their keys
     * never reach timestamps.
     */
    public Map<ZonedDateTime, Notizen> notizen;
    public Map<ZonedDateTime, Notizen> notizen_redundanz;

    /**
     * Built from one transformed measurement map; a measurement whose values meet the conditions
     * of several groups appears in each of those maps.
     */
    public Map<ZonedDateTime, Abflussmessung> abflussmessungenGruppeGrün;
    public Map<ZonedDateTime, Abflussmessung> abflussmessungenGruppeGelb;
    public Map<ZonedDateTime, Abflussmessung> abflussmessungenGruppeRot;

    public List<Pegelnullpunkt> pegelnullpunkte;
    public List<Bemerkung> bemerkungen;
    public List<BearbeiteterZeitraum> bearbeiteteZeiträume;
    public List<Workflow> workflows;
    public List<Ausfallstatus> ausfälle;
    public List<Ausfallstatus> ausfälle_redundanz;
    public List<Aufloesung> auflösungen;
    /**
     * Index-aligned with ganglinienAndererMessstellen: entry i holds the series of the i-th other
     * station, in both this list and the tagesmaxima list below.
     */
    public List<Map<ZonedDateTime, Double>> werte_ganglinienAndererMessstellen;
    public List<Map<ZonedDateTime, Double>> tagesmaxima_ganglinienAndererMessstellen;
    /**
     * Keyed by the requested WeitereGanglinie objects, so a line listed twice in weitereGanglinien
     * keeps only its last fetch.
     */
    public Map<WeitereGanglinie, String> namen_weitereGanglinien;
    public Map<WeitereGanglinie, Map<ZonedDateTime, Double>> werte_weitereGanglinien;
    public Map<WeitereGanglinie, Map<ZonedDateTime, Double>> tagesmaxima_weitereGanglinien;
    public Map<ScanGanglinie, String> namen_scanGanglinien;
    public Map<ScanGanglinie, Map<ZonedDateTime, Double>> werte_scanGanglinien;
    public Map<ScanGanglinie, Map<ZonedDateTime, Double>> tagesmaxima_scanGanglinien;
    /**
     * Index-aligned with andereAbflusskurven; these values are converted from Abfluss lists and
     * are not passed through the height transform.
     */
    public List<Map<ZonedDateTime, Double>> werte_QMitAndererKurveGerechnet;
    public List<Map<ZonedDateTime, Double>> tagesmaxima_QMitAndererKurveGerechnet;
    /**
     * Set to an empty map even when no backup line is requested, so readers never meet null here
     * after load.
     */
    public Map<ZonedDateTime, Double> werte_backupGanglinie;
    public Map<ZonedDateTime, Double> tagesmaxima_backupGanglinie;
    public Map<ZonedDateTime, Double> werte_tagesmittelGanglinie;
    public Map<ZonedDateTime, Double> tagesmaxima_tagesmittelGanglinie;

    /**
     * Union of the keys of the numeric series, ordered by ZonedDateTime.compareTo (instant first,
     * then local time and zone), so the same instant in two different zones stays as two entries.
     */
    public SortedSet<ZonedDateTime> timestamps;

    /**
     * Stores only the request description; the lists are kept as given, and all data fields stay
     * null until load fills them.
     */
    private CompleteSeriesModel(Messstelle messstelle, Parameter parameter, List<WeitereGanglinie> weitereGanglinien, List<ScanGanglinie> scanGanglinien, List<GanglinieMessstelle> ganglinienAndererMessstellen, List<Abflusskurve> andereAbflusskurven, boolean backupGanglinie, boolean tagesmittelGanglinie, boolean tagesmittelwerte, String requestRange) {
        this.messstelle = messstelle;
        this.parameter = parameter;
        this.weitereGanglinien = weitereGanglinien;
        this.scanGanglinien = scanGanglinien;
        this.ganglinienAndererMessstellen = ganglinienAndererMessstellen;
        this.andereAbflusskurven = andereAbflusskurven;
        this.backupGanglinie = backupGanglinie;
        this.tagesmittelGanglinie = tagesmittelGanglinie;
        this.tagesmittelwerte = tagesmittelwerte;
        this.requestRange = requestRange;
    }

    public static CompleteSeriesModel load(
            Repositories repositories,
            Messstelle messstelle,
            Parameter parameter,
            Interval interval,
            List<WeitereGanglinie> weitereGanglinien,
            List<ScanGanglinie> scanGanglinien,
            List<GanglinieMessstelle> ganglinienAndererMessstellen,
            List<Abflusskurve> andereAbflusskurven,
            boolean backupGanglinie,
            boolean tagesmittelGanglinie,
            boolean tagesmittelwerteVerwenden,
            String requestRange,
            WasserstandBezugshoehe bezugshöhe
    ) throws Exception {
        // The model exists before the check below; if the check fails it is simply discarded.
        CompleteSeriesModel model = new CompleteSeriesModel(messstelle, parameter, weitereGanglinien, scanGanglinien, ganglinienAndererMessstellen, andereAbflusskurven, backupGanglinie, tagesmittelGanglinie, tagesmittelwerteVerwenden, requestRange);

        // NHN heights only make sense for water levels, and the check runs before any repository
        // read, so an invalid request costs no database work.
        if (bezugshöhe == WasserstandBezugshoehe.MeterÜberNHNnachHS170 && parameter != Parameter.W) {
            throw new IllegalArgumentException("NHN-Werte können nur für Wasserstände angegeben werden.");
        }

        PegeldatenRepository dataProvider = repositories.pegeldatenRepository();

        // Loaded first because both transforms below are built from these zero points.
        model.pegelnullpunkte = dataProvider.pegelnullpunkte(messstelle);

        // The two transforms are chosen once and reused for every series of the main station,
        // including the extra, scan and backup lines.
        Function<Map<ZonedDateTime, Double>, Map<ZonedDateTime, Double>> transformMap = TranformToNHN.doubleMapTransformFor(bezugshöhe, model.pegelnullpunkte);
        Function<Map<ZonedDateTime, Abflussmessung>, Map<ZonedDateTime, Abflussmessung>> transformAbflussmessungen = TranformToNHN.abflussmessungenTransformFor(bezugshöhe, model.pegelnullpunkte);

        model.werte = transformMap.apply(dataProvider.werte(parameter, interval, messstelle, tagesmittelwerteVerwenden));
        model.tagesmaxima = transformMap.apply(dataProvider.tagesmaxima(parameter, interval, messstelle, tagesmittelwerteVerwenden));
        // Unlike the neighbouring reads, peak values are fetched without the daily-mean flag.
        model.scheitelwerte = transformMap.apply(dataProvider.scheitelwerte(parameter, interval, messstelle));

        model.systemwerte = transformMap.apply(dataProvider.systemwerte(parameter, interval, messstelle, tagesmittelwerteVerwenden));
        model.handwerte = transformMap.apply(dataProvider.handwerte(parameter, interval, messstelle, tagesmittelwerteVerwenden));

        model.systemwerte_redundanz = transformMap.apply(dataProvider.systemwerte_redundanz(parameter, interval, messstelle, tagesmittelwerteVerwenden));
        model.handwerte_redundanz = transformMap.apply(dataProvider.handwerte_redundanz(parameter, interval, messstelle, tagesmittelwerteVerwenden));

        model.werte_redundanz = transformMap.apply(dataProvider.werte_redundanz(parameter, interval, messstelle, tagesmittelwerteVerwenden));
        model.tagesmaxima_redundanz = transformMap.apply(dataProvider.tagesmaxima_redundanz(parameter, interval, messstelle, tagesmittelwerteVerwenden));

        model.notizen = dataProvider.notizen(interval, messstelle, tagesmittelwerteVerwenden);
        model.notizen_redundanz = dataProvider.notizen_redundanz(interval, messstelle, tagesmittelwerteVerwenden);

        // Measurements are transformed once, before filtering, so all three groups share the same
        // converted values.
        Map<ZonedDateTime, Abflussmessung> abflussmessungen = transformAbflussmessungen.apply(dataProvider.abflussmessungen(interval, messstelle));

        List<Filtergruppe> filtergruppen = repositories.filterRepository().filtergruppen();
        // Groups are found by the fixed ids 1, 2 and 3; if one is missing, get() throws
        // NoSuchElementException and the whole load fails.
        Filtergruppe filtergruppeGrün = filtergruppen.stream().filter(it -> it.id() == 1).findFirst().get();
        Filtergruppe filtergruppeGelb = filtergruppen.stream().filter(it -> it.id() == 2).findFirst().get();
        Filtergruppe filtergruppeRot = filtergruppen.stream().filter(it -> it.id() == 3).findFirst().get();
        model.abflussmessungenGruppeGrün = filterAbflussmessungen(filtergruppeGrün, abflussmessungen);
        model.abflussmessungenGruppeGelb = filterAbflussmessungen(filtergruppeGelb, abflussmessungen);
        model.abflussmessungenGruppeRot = filterAbflussmessungen(filtergruppeRot, abflussmessungen);
        model.bemerkungen = dataProvider.bemerkungen(interval, messstelle);
        model.bearbeiteteZeiträume = dataProvider.bearbeiteteZeiträume(parameter, interval, messstelle);
        model.workflows = dataProvider.workflows(interval, messstelle);
        model.ausfälle = dataProvider.ausfälle(interval, messstelle);
        model.ausfälle_redundanz = dataProvider.ausfälle_redundanz(interval, messstelle);
        model.auflösungen = dataProvider.auflösungen(messstelle);

        model.werte_ganglinienAndererMessstellen = new ArrayList<>();
        model.tagesmaxima_ganglinienAndererMessstellen = new ArrayList<>();
        // One werte map and one tagesmaxima map are appended per other station in list order; an
        // empty list leaves both lists empty.
        for (GanglinieMessstelle weitereGanglinie : model.ganglinienAndererMessstellen) {
            Messstelle weitereMessstelle = weitereGanglinie.messstelle();
            Parameter weitererParameter = weitereGanglinie.parameter();
            // Each other station's water levels go through its own zero points; other parameters
            // keep their values.
            Function<Map<ZonedDateTime, Double>, Map<ZonedDateTime, Double>> transformWeitere =
                    bezugshöhe == WasserstandBezugshoehe.MeterÜberNHNnachHS170 && weitererParameter == Parameter.W
                    ? TranformToNHN.doubleMapTransformFor(bezugshöhe, dataProvider.pegelnullpunkte(weitereMessstelle))
                    : Function.identity();
            // Uses the other station's own parameter, not the model's parameter.
            model.werte_ganglinienAndererMessstellen.add(transformWeitere.apply(dataProvider.werte(weitererParameter, interval, weitereMessstelle, tagesmittelwerteVerwenden)));
            model.tagesmaxima_ganglinienAndererMessstellen.add(transformWeitere.apply(dataProvider.tagesmaxima(weitererParameter, interval, weitereMessstelle, tagesmittelwerteVerwenden)));
        }
        model.namen_weitereGanglinien = new HashMap<>();
        model.werte_weitereGanglinien = new HashMap<>();
        model.tagesmaxima_weitereGanglinien = new HashMap<>();
        // Names and values are read for the main station and parameter, and the values use the
        // main station's transform.
        for (WeitereGanglinie weitereGanglinie : model.weitereGanglinien) {
            model.namen_weitereGanglinien.put(weitereGanglinie, dataProvider.nameWeitererGanglinie(parameter, messstelle, weitereGanglinie));
            model.werte_weitereGanglinien.put(weitereGanglinie, transformMap.apply(dataProvider.werte_weitereGanglinie(parameter, weitereGanglinie, interval, messstelle, tagesmittelwerteVerwenden)));
            model.tagesmaxima_weitereGanglinien.put(weitereGanglinie, transformMap.apply(dataProvider.tagesmaxima_weitereGanglinie(parameter, weitereGanglinie, interval, messstelle, tagesmittelwerteVerwenden)));
        }
        model.namen_scanGanglinien = new HashMap<>();
        model.werte_scanGanglinien = new HashMap<>();
        model.tagesmaxima_scanGanglinien = new HashMap<>();
        for (ScanGanglinie scanGanglinie : model.scanGanglinien) {
            model.namen_scanGanglinien.put(scanGanglinie, dataProvider.nameScanGanglinie(parameter, messstelle, scanGanglinie));
            model.werte_scanGanglinien.put(scanGanglinie, transformMap.apply(dataProvider.werte_scanGanglinie(parameter, scanGanglinie, interval, messstelle, tagesmittelwerteVerwenden)));
            model.tagesmaxima_scanGanglinien.put(scanGanglinie, transformMap.apply(dataProvider.tagesmaxima_scanGanglinie(parameter, scanGanglinie, interval, messstelle, tagesmittelwerteVerwenden)));
        }
        model.werte_QMitAndererKurveGerechnet = new ArrayList<>();
        model.tagesmaxima_QMitAndererKurveGerechnet = new ArrayList<>();
        // convert turns each returned Abfluss list into a map; the tagesmaxima read takes no
        // daily-mean flag.
        for (Abflusskurve abflusskurve : model.andereAbflusskurven) {
            model.werte_QMitAndererKurveGerechnet.add(convert(dataProvider.werte_QMitAndererKurveGerechnet(messstelle, abflusskurve, interval, tagesmittelwerteVerwenden)));
            model.tagesmaxima_QMitAndererKurveGerechnet.add(convert(dataProvider.tagesmaxima_QMitAndererKurveGerechnet(messstelle, abflusskurve, interval)));
        }
        // Defaults are empty maps so that timestamps and callers need no null checks; the branch
        // below replaces them only when the line is requested.
        model.werte_backupGanglinie = new HashMap<>();
        model.tagesmaxima_backupGanglinie = new HashMap<>();
        if (model.backupGanglinie) {
            model.werte_backupGanglinie = transformMap.apply(dataProvider.werte_backupGanglinie(parameter, interval, messstelle, tagesmittelwerteVerwenden));
            model.tagesmaxima_backupGanglinie = transformMap.apply(dataProvider.tagesmaxima_backupGanglinie(parameter, interval, messstelle, tagesmittelwerteVerwenden));
        }
        model.werte_tagesmittelGanglinie = new HashMap<>();
        model.tagesmaxima_tagesmittelGanglinie = new HashMap<>();
        if (model.tagesmittelGanglinie) {
            // The daily-mean line is fetched without the daily-mean flag, since these reads take
            // none.
            model.werte_tagesmittelGanglinie = transformMap.apply(dataProvider.werte_tagesmittelGanglinie(parameter, interval, messstelle));
            model.tagesmaxima_tagesmittelGanglinie = transformMap.apply(dataProvider.tagesmaxima_tagesmittelGanglinie(parameter, interval, messstelle));
        }
        // Must run last because it reads every map assigned above.
        model.timestamps = timestampsFor(model);
        return model;
    }


    /**
     * Adds the key sets of all numeric series and measurement groups into one TreeSet, which drops
     * duplicates and sorts ascending; for example werte {10:00, 10:15} and handwerte {10:15,
     * 10:20} give {10:00, 10:15, 10:20}. Notes, remarks, workflows and outages add no keys. The
     * backup and daily-mean maps are read only when their flags are set. Called on a model whose
     * maps are still null, it throws NullPointerException.
     */
    private static SortedSet<ZonedDateTime> timestampsFor(CompleteSeriesModel model) {
        SortedSet<ZonedDateTime> timestamps = new TreeSet<>();
        timestamps.addAll(model.werte.keySet());
        timestamps.addAll(model.scheitelwerte.keySet());
        timestamps.addAll(model.tagesmaxima.keySet());
        timestamps.addAll(model.systemwerte.keySet());
        timestamps.addAll(model.handwerte.keySet());
        timestamps.addAll(model.systemwerte_redundanz.keySet());
        timestamps.addAll(model.handwerte_redundanz.keySet());
        timestamps.addAll(model.werte_redundanz.keySet());
        timestamps.addAll(model.tagesmaxima_redundanz.keySet());
        timestamps.addAll(model.abflussmessungenGruppeGrün.keySet());
        timestamps.addAll(model.abflussmessungenGruppeGelb.keySet());
        timestamps.addAll(model.abflussmessungenGruppeRot.keySet());
        if (model.backupGanglinie) {
            timestamps.addAll(model.werte_backupGanglinie.keySet());
            timestamps.addAll(model.tagesmaxima_backupGanglinie.keySet());
        }
        if (model.tagesmittelGanglinie) {
            timestamps.addAll(model.werte_tagesmittelGanglinie.keySet());
            timestamps.addAll(model.tagesmaxima_tagesmittelGanglinie.keySet());
        }
        for (Map<ZonedDateTime, Double> werte : model.werte_ganglinienAndererMessstellen) {
            timestamps.addAll(werte.keySet());
        }
        for (Map<ZonedDateTime, Double> tagesmaxima : model.tagesmaxima_ganglinienAndererMessstellen) {
            timestamps.addAll(tagesmaxima.keySet());
        }
        for (Map<ZonedDateTime, Double> werte : model.werte_weitereGanglinien.values()) {
            timestamps.addAll(werte.keySet());
        }
        for (Map<ZonedDateTime, Double> tagesmaxima : model.tagesmaxima_weitereGanglinien.values()) {
            timestamps.addAll(tagesmaxima.keySet());
        }
        for (Map<ZonedDateTime, Double> werte : model.werte_scanGanglinien.values()) {
            timestamps.addAll(werte.keySet());
        }
        for (Map<ZonedDateTime, Double> tagesmaxima : model.tagesmaxima_scanGanglinien.values()) {
            timestamps.addAll(tagesmaxima.keySet());
        }
        for (Map<ZonedDateTime, Double> werte : model.werte_QMitAndererKurveGerechnet) {
            timestamps.addAll(werte.keySet());
        }
        for (Map<ZonedDateTime, Double> tagesmaxima : model.tagesmaxima_QMitAndererKurveGerechnet) {
            timestamps.addAll(tagesmaxima.keySet());
        }
        return timestamps;
    }


    /**
     * Keys each Abfluss by its zeit; if two values share a time, the later one in the list wins.
     * An empty list gives an empty map.
     */
    private static Map<ZonedDateTime, Double> convert(List<Abfluss> curveValues) {
        Map<ZonedDateTime, Double> result = new HashMap<>();
        for (Abfluss curveValue : curveValues) {
            result.put(curveValue.zeit(), curveValue.wert());
        }
        return result;
    }

    /**
     * Keeps the entries whose measurement meets the group's conditions and collects them into a
     * new map, leaving the source map unchanged. Keys stay unique because they come from a map, so
     * toMap cannot hit a duplicate key. An empty input gives an empty map.
     */
    private static Map<ZonedDateTime, Abflussmessung> filterAbflussmessungen(Filtergruppe filtergruppe, Map<ZonedDateTime, Abflussmessung> abflussmessungen) {
        return abflussmessungen.entrySet().stream()
                .filter(entry -> filtergruppe.bedingungen().sindErfülltFür(entry.getValue()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Streams the green, then yellow, then red measurements; order within a group follows map
     * iteration and is unspecified. A measurement that matches several groups is returned once per
     * group. It requires a model from load, since the group maps are null before that.
     */
    public Stream<Abflussmessung> alleAbflussmessungen() {
        return Stream.of(abflussmessungenGruppeGrün, abflussmessungenGruppeGelb, abflussmessungenGruppeRot)
                .map(gruppe -> gruppe.values().stream())
                .reduce(Stream::concat)
                .orElseGet(Stream::empty);
    }
}
