/*
 * Contract for a solving log whose entries share the implementing type E, so each addEintrag
 * variant returns the new entry with that type. The variants locate the affected cells in
 * different ways: by group and cell number, by one board-wide number with patterns for three
 * groups, or by a group plus a reference group. Cell markings are attached afterwards through
 * addLoeschPattern and the two addReferenz methods.
 */
package de.cyridor;

import de.miderix.KettenGlied;
import de.miderix.NeunerGruppe;
import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.util.ArrayList;

public interface ProtokollInterface<E extends ProtokollInterface<E>> extends ProtokollTextInterface {

  /*
   * Gibt den neu erzeugten Eintrag zurueck.
   */
  E addEintrag1(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer,
      Regel regel, int wertePattern, int referenzFeldNummerPattern, int loesungsNummer);

  E addEintrag2(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer,
      Regel regel, int wertePattern, int referenzFeldNummerPattern);

  E addEintrag3(Spielfeld spielfeld, int globaleFeldNummer, Regel regel, int wertePattern,
      int feldNummerPatternZeile, int feldNummerPatternSpalte, int feldNummerPatternBlock);

  E addEintrag4(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe,
      int loeschFeldNummerPattern, Regel regel, int wertePattern, NeunerGruppe.Typ referenzTyp,
      int referenzNummerDerGruppe, int referenzFeldNummerPattern);

  E addEintragLight(Spielfeld spielfeld, Regel regel);

  void setKette(ArrayList<KettenGlied> kette);

  void addLoeschPattern(FeldMarkierung loeschfeld);

  void addReferenz(FeldMarkierung referenz);

  void addReferenz2(FeldMarkierung referenz);


}
