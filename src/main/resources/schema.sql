-- PostgreSQL schema of the Pegeldaten database: every table and view that the SQL under
-- luwa.marlin.fisherman.data.sql reads. Times are MEZ local time (UTC+01:00 all year).

-- Series of W (water level, cm over the gauge zero) and Q (discharge, m³/s), one table each,
-- named after Parameter.table_*().
CREATE TABLE w (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_tagesmittel (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_tagesmittel_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_max (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_max_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_max_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric, status integer);
CREATE TABLE w_scheitel (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_system_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric, status integer);
CREATE TABLE w_system_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric, status integer);
CREATE TABLE w_hand_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric, status integer);
CREATE TABLE w_hand_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric, status integer);
CREATE TABLE w_temp_reihen_definition (id bigint PRIMARY KEY, messtellen_nr bigint NOT NULL, name varchar(200));
CREATE TABLE w_temp_reihen (reihen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_max_temp_reihen (reihen_nr bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_scan_definition (id bigint PRIMARY KEY, messtellen_nr bigint NOT NULL, name varchar(200));
CREATE TABLE w_scan (w_scan_definition_id bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_max_scan (w_scan_definition_id bigint NOT NULL, zeit timestamp NOT NULL, w numeric);
CREATE TABLE w_updates (messtellen_nr bigint NOT NULL, reihe varchar(20) NOT NULL, beginn timestamp, ende timestamp, autor bigint);

CREATE TABLE q (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_tagesmittel (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_tagesmittel_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_max (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_max_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_max_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric, status integer);
CREATE TABLE q_scheitel (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_system_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric, status integer);
CREATE TABLE q_system_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric, status integer);
CREATE TABLE q_hand_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric, status integer);
CREATE TABLE q_hand_redundanzsystem (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric, status integer);
CREATE TABLE q_temp_reihen_definition (id bigint PRIMARY KEY, messtellen_nr bigint NOT NULL, name varchar(200));
CREATE TABLE q_temp_reihen (reihen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_max_temp_reihen (reihen_nr bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_scan_definition (id bigint PRIMARY KEY, messtellen_nr bigint NOT NULL, name varchar(200));
CREATE TABLE q_scan (q_scan_definition_id bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_max_scan (q_scan_definition_id bigint NOT NULL, zeit timestamp NOT NULL, q numeric);
CREATE TABLE q_updates (messtellen_nr bigint NOT NULL, reihe varchar(20) NOT NULL, beginn timestamp, ende timestamp, autor bigint);

-- Where Q comes from: q_quelle 3 computes it from the formula periods in q_verkettung.
CREATE TABLE station_imports (messtellen_nr bigint PRIMARY KEY, q_quelle integer);
CREATE TABLE q_verkettung (messtellen_nr bigint NOT NULL, von timestamp NOT NULL, bis timestamp, formel varchar(200) NOT NULL, faktor numeric NOT NULL DEFAULT 1, scheitel bigint);

-- Gauge zero points; the program reads them through the view v_pegelnullpunkt.
CREATE TABLE pegelnullpunkt (messtellen_nr bigint NOT NULL, gueltig_von_datum timestamp NOT NULL, messtellen_nullpunkt numeric NOT NULL, dimension varchar(20), vermessungssystem varchar(50), nullpunkt_nhn_hs170 numeric);
CREATE VIEW v_pegelnullpunkt AS SELECT * FROM pegelnullpunkt;

-- Rating curves: validity periods per station, and q per whole centimetre of w.
CREATE TABLE ak_gueltigkeit (messtellen_nr bigint NOT NULL, kurve bigint NOT NULL, von timestamp NOT NULL, bis timestamp);
CREATE TABLE ak_wert (kurve bigint NOT NULL, w numeric NOT NULL, q numeric NOT NULL, PRIMARY KEY (kurve, w));

-- Discharge measurements and the filter groups that sort them.
CREATE TABLE am_abflussmessung (id bigint PRIMARY KEY, messtellen_nr bigint NOT NULL, datum timestamp NOT NULL, w_m numeric, q numeric, w_min numeric, w_max numeric, qualitaet integer, pruefstatus integer);
CREATE TABLE am_protokoll (abflussmessung_id bigint NOT NULL REFERENCES am_abflussmessung (id), messbeginn timestamp, messende timestamp);
CREATE TABLE am_filtergruppe (id bigint PRIMARY KEY, name varchar(100), farbe varchar(20), qualitaet_in varchar(100), verknuepfung varchar(10), pruefstatus_in varchar(100), beschreibung varchar(500));
INSERT INTO am_filtergruppe VALUES
    (1, 'Grün', 'green', '1,2', 'und', '1', 'Gute oder mittlere Qualität und geprüft'),
    (2, 'Gelb', 'yellow', '', 'und', '0', 'Noch nicht geprüft'),
    (3, 'Rot', 'red', '3', 'oder', '2', 'Schlechte Qualität oder verworfen');

-- Users, remarks, notes, outages, edited periods, workflows and resolutions.
CREATE TABLE pegeldaten_users (id bigint PRIMARY KEY, first_name varchar(100), last_name varchar(100), organisationseinheiten varchar(200));
CREATE VIEW v_pegeldaten_users AS SELECT * FROM pegeldaten_users;
CREATE TABLE bemerkung (id bigint PRIMARY KEY, messtellen_nr bigint NOT NULL, parameter varchar(1) NOT NULL, von timestamp, bis timestamp, autor bigint, bemerkung text, typ integer, abgearbeitet integer NOT NULL DEFAULT 0, geloescht integer NOT NULL DEFAULT 0);
CREATE TABLE z_pegelnotiz_haupt (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, notiz integer, notiztext text, status integer);
CREATE TABLE z_pegelnotiz_redundanz (messtellen_nr bigint NOT NULL, zeit timestamp NOT NULL, notiz integer, notiztext text, status integer);
CREATE TABLE status_haupt (messtellen_nr bigint NOT NULL, von timestamp NOT NULL, bis timestamp, wer varchar(100), wann timestamp, hinweis text);
CREATE TABLE status_redundanz (messtellen_nr bigint NOT NULL, von timestamp NOT NULL, bis timestamp, wer varchar(100), wann timestamp, hinweis text);
CREATE TABLE aufloesungen (messtellen_nr bigint NOT NULL, von timestamp, bis timestamp, raster_minuten integer NOT NULL);
CREATE TABLE workflow_users (user_id bigint PRIMARY KEY, realname varchar(200));
CREATE TABLE workflow_events (id bigint PRIMARY KEY, text varchar(200));
CREATE TABLE workflows (flow_id integer NOT NULL, flow_stufe integer NOT NULL, messtellen_nr bigint NOT NULL, dasa_nr integer, status integer, ereignis_id bigint, zeitstempel_anfang timestamp, zeitstempel_ende timestamp, zeitbereichvon timestamp, zeitbereichbis timestamp, beschreibung text, user_id bigint);

-- Precipitation (the HVZ database; it may be this same database). The z_hvzdb_ tables are read
-- instead in development mode (MARLIN_RUNTIME_MODE=development).
CREATE TABLE his_stationsrechner (sr_id bigint PRIMARY KEY, name varchar(200));
CREATE TABLE his_komponente (mr_id bigint PRIMARY KEY, sr_id bigint NOT NULL, name varchar(200));
CREATE TABLE his_messwert_hist (mr_id bigint NOT NULL, mr_datzeit timestamp NOT NULL, mr_mw numeric);
CREATE TABLE z_hvzdb_stationsrechner (sr_id bigint PRIMARY KEY, name varchar(200));
CREATE TABLE z_hvzdb_komponente (mr_id bigint PRIMARY KEY, sr_id bigint NOT NULL, name varchar(200));
CREATE TABLE z_hvzdb_messwert (mr_id bigint NOT NULL, mr_datzeit timestamp NOT NULL, mr_mw numeric);
