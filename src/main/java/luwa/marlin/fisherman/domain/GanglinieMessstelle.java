/*
 * Pairs a Messstelle with a Parameter, builds one from text of the form number or number-key, and
 * derives series names from the pair.
 */
package luwa.marlin.fisherman.domain;

import luwa.marlin.wasserstand.Parameter;

public class GanglinieMessstelle {
 private final Messstelle messstelle;
 private final Parameter parameter;

 public GanglinieMessstelle(Messstelle messstelle, Parameter parameter) {
  this.messstelle = messstelle;
  this.parameter = parameter;
 }

 public Messstelle messstelle() {
  return messstelle;
 }

 public Parameter parameter() {
  return parameter;
 }

 public static GanglinieMessstelle parseFrom(String stringRepresentation, Parameter defaultParameter) {
  // Example: "4711-x" gives Messstelle 4711 with Parameter.fromKey("x"); "4711" alone keeps
  // defaultParameter. Parts after a second dash are ignored, and a non-numeric first part makes
  // Long.parseLong throw NumberFormatException.
  String[] teile = stringRepresentation.split("-");
  final long messstellenNummer = Long.parseLong(teile[0]);

  var parameter = defaultParameter;
  if (teile.length > 1) {
   parameter = Parameter.fromKey(teile[1]);
  }
  return new GanglinieMessstelle(new Messstelle(messstellenNummer), parameter);
 }

 public String baseSeriesName() {
  return messstelle().nummer() + "-" + parameter().key();
 }

 /**
  * Same as baseSeriesName with "_max" appended.
  */
 public String maxSeriesName() {
  return baseSeriesName() + "_max";
 }
}
