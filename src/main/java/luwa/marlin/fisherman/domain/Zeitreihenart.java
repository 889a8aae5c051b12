/*
 * Three time-series kinds as plain constants, with no fields or methods.
 */
package luwa.marlin.fisherman.domain;

public enum Zeitreihenart {
  stunden15MinutenMittel, tagesmittel, tagesmaxima
}
