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
  E addEintrag1(Spielfeld spielfdeldUrsprung, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer,
      Regel regel, int linkWert1, int linkWert2, int linkWert3);

  E addEintrag2(Spielfeld spielfdeldUrsprung, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer,
      Regel regel, int linkWert1, int linkWert2);

  E addEintrag3(Spielfeld spielfdeldUrsprung, int nummerDerGruppe, Regel regel, int linkWert1,
      int linkWert2, int linkWert3, int feldNummer2);

  E addEintrag4(Spielfeld spielfdeldUrsprung, NeunerGruppe.Typ typ, int nummerDerGruppe,
      int feldNummer, Regel regel, int linkWert1, NeunerGruppe.Typ typ2, int nummerDerGruppe2, int feldnummer2);

  E addEintragLight(Spielfeld spielfeld, Regel regel);

  void setKette(ArrayList<KettenGlied> kette);

  void addLoeschPattern(FeldMarkierung loeschfeld);

  void addReferenz(FeldMarkierung referenz);

  void addReferenz2(FeldMarkierung referenz);


}
