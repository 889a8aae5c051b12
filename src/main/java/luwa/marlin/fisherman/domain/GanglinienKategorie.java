/*
 * Three kinds of hydrograph, each with a prefix that ganglinienKey puts in front of a main key.
 */
package luwa.marlin.fisherman.domain;

public enum GanglinienKategorie {

 standard(""),
 tagesmittelGangline("tagesmittel"),
 backupGanglinie("backup");

 GanglinienKategorie(String keyPrefix) {
  this.keyPrefix = keyPrefix;
 }

 public String keyPrefix() {
  return keyPrefix;
 }

 /**
  * standard has an empty prefix, so its key comes back unchanged; backup turns "k" into
  * "backup-k".
  */
 public String ganglinienKey(String hauptganglinieKey) {
  if (keyPrefix.isEmpty()) {
   return hauptganglinieKey;
  }
  return keyPrefix + "-" + hauptganglinieKey;
 }

 private final String keyPrefix;
}
