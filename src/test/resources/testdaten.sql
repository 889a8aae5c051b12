-- Test data: station 3301 in January 2013 with every kind of series, 3302 and 3303 as other
-- stations, 3304 for Q with another curve, 3305 with Q from formula periods, precipitation.

-- 3301: w = 100 + hour, every 15 minutes on 1 and 2 January, a gap at 10:00 on the 1st.
INSERT INTO w SELECT 3301, t, 100 + extract(hour FROM t) FROM generate_series('2013-01-01 00:00'::timestamp, '2013-01-02 23:45', '15 min') t;
UPDATE w SET w = NULL WHERE messtellen_nr = 3301 AND zeit = '2013-01-01 10:00';
INSERT INTO w_haupt SELECT messtellen_nr, zeit, w + 0.5 FROM w WHERE messtellen_nr = 3301;
INSERT INTO w_redundanzsystem SELECT messtellen_nr, zeit, w + 1 FROM w WHERE messtellen_nr = 3301;
INSERT INTO w_max VALUES (3301, '2010-06-01 12:00', 250), (3301, '2013-01-01 23:00', 123), (3301, '2013-01-02 23:00', 123.4);
INSERT INTO w_max_haupt VALUES (3301, '2013-01-01 23:00', 123.5);
INSERT INTO w_max_redundanzsystem VALUES (3301, '2013-01-01 23:00', 124, 0), (3301, '2013-01-02 23:00', 999, 1);
INSERT INTO w_tagesmittel VALUES (3301, '2013-01-01 00:00', 111.4), (3301, '2013-01-02 00:00', 111.6);
INSERT INTO w_tagesmittel_redundanzsystem VALUES (3301, '2013-01-01 00:00', 112.4);
INSERT INTO w_scheitel VALUES (3301, '2013-01-01 12:07', 115);
INSERT INTO w_system_haupt VALUES (3301, '2013-01-01 06:00:10', 106.5, 0), (3301, '2013-01-01 06:00:40', 107, 0), (3301, '2013-01-01 07:00', 107, 1);
INSERT INTO w_hand_haupt VALUES (3301, '2013-01-01 08:00', 108.2, NULL);
INSERT INTO w_temp_reihen_definition VALUES (11, 3301, 'Pegel "alt"');
INSERT INTO w_temp_reihen VALUES (11, '2013-01-01 00:00', 99), (11, '2013-01-01 00:05', 98.5);
INSERT INTO w_max_temp_reihen VALUES (11, '2013-01-01 12:00', 120);
INSERT INTO w_scan_definition VALUES (21, 3301, 'Scan 1985');
INSERT INTO w_scan VALUES (21, '2013-01-01 00:00', 97), (21, '2013-01-01 00:10', 96), (21, '2013-01-01 00:20', 'NaN');
INSERT INTO w_max_scan VALUES (21, '2013-01-01 12:00', 119);
-- Zero points: NHN 100.00 m until 2 January, 99.50 m from then on.
INSERT INTO pegelnullpunkt VALUES (3301, '2000-01-01', 95.5, 'm', 'NN', 100.00), (3301, '2013-01-02 00:00', 95.0, 'm', 'NN', 99.50);
-- Measurements: 1 good and reviewed (green), 2 unreviewed (yellow), 3 bad quality and 4 rejected (red).
INSERT INTO am_abflussmessung VALUES
    (1, 3301, '2013-01-01 12:00', 112, 10.5, 110, 114, 1, 1),
    (2, 3301, '2013-01-01 14:00', 114, 11.5, 113, 115, 2, 0),
    (3, 3301, '2013-01-01 16:00', 116, 12.5, 115, 117, 3, 1),
    (4, 3301, '2013-01-02 12:00', 112, 9.5, 111, 113, 1, 2);
INSERT INTO am_protokoll VALUES (1, '2013-01-01 11:30', '2013-01-01 12:30');
INSERT INTO pegeldaten_users VALUES (1, 'Erika', 'Muster', 'OE "Nord"');
INSERT INTO bemerkung VALUES (1, 3301, 'w', '2013-01-01 05:00', NULL, 1, 'Eis "am" Pegel', 2, 1, 0), (2, 3301, 'w', '2013-01-01 06:00', NULL, 1, 'gelöscht', 2, 0, 1);
INSERT INTO z_pegelnotiz_haupt VALUES (3301, '2013-01-01 09:00:05', 1, 'Wartung', 0), (3301, '2013-01-01 09:00:30', 2, 'Reinigung', NULL);
INSERT INTO z_pegelnotiz_redundanz VALUES (3301, '2013-01-01 09:00', 3, 'Batterie', 0);
INSERT INTO status_haupt VALUES (3301, '2012-12-31 00:00', NULL, 'Muster', '2012-12-31 08:00', 'Sonde defekt');
INSERT INTO aufloesungen VALUES (3301, NULL, '2013-01-01 00:00', 60), (3301, '2013-01-01 00:00', NULL, 15);
INSERT INTO w_updates VALUES (3301, 'w', '2013-01-01 02:00', '2013-01-01 03:00', 1);
INSERT INTO workflow_users VALUES (5, 'Max Muster');
INSERT INTO workflow_events VALUES (1, 'Fehlerhafte Messwerte');
INSERT INTO workflows VALUES (1, 1, 3301, 42, 2, 1, '2013-01-01 07:00', '2013-01-01 08:00', '2013-01-01 06:00', '2013-01-01 07:00', 'Sonde trocken', 5);
INSERT INTO ak_gueltigkeit VALUES (3301, 7, '2012-01-01', NULL);

-- 3302 (W and Q) and 3303 (Q) as other stations and as members of formulas.
INSERT INTO w VALUES (3302, '2013-01-01 00:00', 50), (3302, '2013-01-01 06:00', 51);
INSERT INTO w_max VALUES (3302, '2013-01-01 06:00', 51);
INSERT INTO q VALUES (3302, '2013-01-01 00:00', 1), (3302, '2013-01-01 06:00', 2), (3302, '2013-01-01 12:00', 3), (3302, '2013-01-01 18:00', 4), (3302, '2013-01-02 00:00', 5);
INSERT INTO q VALUES (3303, '2013-01-01 00:00', 10), (3303, '2013-01-01 06:00', 20), (3303, '2013-01-01 12:00', NULL), (3303, '2013-01-01 18:00', 40), (3303, '2013-01-02 00:00', 50);

-- 3304: Q from W with curve 8.
INSERT INTO w VALUES (3304, '2013-01-01 06:00', 123.4), (3304, '2013-01-01 18:00', 123), (3304, '2013-01-02 06:00', 124);
INSERT INTO w_max VALUES (3304, '2013-01-01 18:00', 124);
INSERT INTO ak_wert VALUES (8, 123, 10.0), (8, 124, 12.0);

-- 3305: Q from formulas, twice 3302 until noon on 1 January, then 3302+3303; one old period.
INSERT INTO station_imports VALUES (3305, 3), (3301, 1);
INSERT INTO q_verkettung VALUES
    (3305, '2010-01-01', '2011-01-01', '3303', 1, NULL),
    (3305, '2012-01-01', '2013-01-01 12:00', '3302', 2, NULL),
    (3305, '2013-01-01 12:00', NULL, '3302+3303', 1, NULL);

-- Precipitation: station 1 with an hourly precipitation series (501), a temperature (502) and the
-- start page's example series 3301.
INSERT INTO his_stationsrechner VALUES (1, 'Musterstadt');
INSERT INTO his_komponente VALUES (501, 1, 'Niederschlag 1h'), (502, 1, 'Lufttemperatur'), (3301, 1, 'Niederschlag Tag');
INSERT INTO his_messwert_hist VALUES (501, '2021-01-01 01:00', 1.0), (501, '2021-01-01 02:00', 2.0), (501, '2021-01-02 01:00', 0.5), (501, '2021-03-04 01:00', 9), (502, '2021-01-01 01:00', -3);
INSERT INTO his_messwert_hist VALUES (3301, '2021-01-01 00:00', 4.0), (3301, '2021-01-02 00:00', 0.0);

-- 3302's zero point, for the other stations over NHN; a w_max row without a value.
INSERT INTO pegelnullpunkt VALUES (3302, '2000-01-01', 49.5, 'm', 'NN', 50.00);
INSERT INTO w_max VALUES (3301, '2005-01-01 00:00', NULL);
-- 3306: Q from the negated series of 3302.
INSERT INTO station_imports VALUES (3306, 3);
INSERT INTO q_verkettung VALUES (3306, '2012-01-01', NULL, '-3302', 1, NULL);
