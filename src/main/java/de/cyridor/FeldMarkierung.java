/*
 * Marks one or more cells inside a single group of nine. The group is chosen by type and a 1-based
 * number, the cells by a bit pattern, and an optional second bit pattern carries values. Single
 * values, lists and counts are read back by wrapping a pattern in a Feld. The text methods switch
 * between singular and plural wording depending on how many cell bits are set.
 */
package de.cyridor;

import de.brarezo.Resource;
import de.miderix.Feld;
import de.miderix.NeunerGruppe;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.List;

public class FeldMarkierung {

  private NeunerGruppe.Typ typ;

  private int nummerDerGruppe; // 1-9

  /**
   * Bit i set means cell i+1 of the group, matching the loop in get81erFeldNummern. For example,
   * 0b101 marks cells 1 and 3.
   */
  private int feldNummerPattern;

  /**
   * Stays 0 when the three-argument constructor is used.
   */
  private int wertePattern;

  public FeldMarkierung(NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummerPattern) {
    super();
    this.typ = typ;
    this.nummerDerGruppe = nummerDerGruppe;
    this.feldNummerPattern = feldNummerPattern;
  }

  public FeldMarkierung(NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummerPattern, int wertePattern) {
    super();
    this.typ = typ;
    this.nummerDerGruppe = nummerDerGruppe;
    this.feldNummerPattern = feldNummerPattern;
    this.wertePattern = wertePattern;
  }

  public NeunerGruppe.Typ getTyp() {
    return typ;
  }

  public void setTyp(NeunerGruppe.Typ typ) {
    this.typ = typ;
  }

  public int getNummerDerGruppe() {
    return nummerDerGruppe;
  }

  public void setNummerDerGruppe(int nummerDerGruppe) {
    this.nummerDerGruppe = nummerDerGruppe;
  }

  public int getFeldNummerPattern() {
    return feldNummerPattern;
  }

  public void setFeldNummerPattern(int feldNummerPattern) {
    this.feldNummerPattern = feldNummerPattern;
  }

  public int getWertePattern() {
    return wertePattern;
  }

  public void setWertePattern(int wertePattern) {
    this.wertePattern = wertePattern;
  }

  public int getWert() {
    return new Feld(wertePattern, 0).getWert();
  }

  /**
   * Wraps the bitwise complement of the value pattern, so the result is taken from the bits not
   * set here.
   */
  public int getWertNegiert() {
    return new Feld(~wertePattern, 0).getWert();
  }

  public ArrayList<Integer> getWerteListe() {
    return new Feld(wertePattern, 0).getWerteListe();
  }

  public ArrayList<Integer> getWerteListeNegiert() {
    return new Feld(~wertePattern, 0).getWerteListe();
  }

  public int getFeldNummer() {
    return new Feld(feldNummerPattern, 0).getWert();
  }

  public ArrayList<Integer> getFeldNummerListe() {
    return new Feld(feldNummerPattern, 0).getWerteListe();
  }

  /**
   * The singular form needs exactly one set cell bit. With zero bits the plural form is used and
   * shows an empty list.
   */
  public String getTypNummerFeld() {
    if (getFeldNummerListe().size() == 1) {
      return typ + " " + nummerDerGruppe + " " + NeunerGruppe.FELD + " " + getFeldNummer();
    }
    return typ + " " + nummerDerGruppe + " " + Resource.get("FELDER") + " "
        + getFeldNummerListe();
  }

  public String getTypNummerFeld2() {
    if (getFeldNummerListe().size() == 1) {
      return Resource.get("IM_FELD_SATZANFANG") + " " + getFeldNummer() + " "
          + typ.getStringMitArtikel() + " " + nummerDerGruppe;
    }
    return Resource.get("IN_DEN_FELDERN_SATZANFANG") + " " + getFeldNummerListe() + " "
        + typ.getStringMitArtikel() + " " + nummerDerGruppe;
  }

  public String getTypNummerFeldKurz() {
    if (getFeldNummerListe().size() == 1) {
      return typ.toStringShort() + nummerDerGruppe + " "
          + NeunerGruppe.FELD_SHORT + getFeldNummer();
    }
    return typ.toStringShort() + nummerDerGruppe + " " + NeunerGruppe.FELD_SHORT
        + getFeldNummerListe();
  }

  public Feld getFeld(Spielfeld spielfeld) {
    // Group and cell numbers are 1-based here and become 0-based indices for the lookup. Only the
    // single value from getFeldNummer selects the cell.
    return spielfeld.getGruppeMit9erNummer(nummerDerGruppe - 1, typ).getFeld(getFeldNummer() - 1);
  }

  public int getAnzahlWerte() {
    return Feld.getNumberOfSetBits(wertePattern);
  }

  /*
   * Anzahl der Feldnummern
   */
  public int getAnzahlFeldNummern() {
    return Feld.getNumberOfSetBits(feldNummerPattern);
  }

  /*
   * Geht die gesetzten Bits durch
   */
  public List<Integer> get81erFeldNummern() {
    ArrayList<Integer> result = new ArrayList<Integer>();
    // Only the low nine bits are tested, one per cell of the group, and any higher bits are
    // ignored.
    for (int i = 0; i < 9; i++) {
      if ((getFeldNummerPattern() & 1 << i) != 0) {
        result.add(Spielfeld.get81erNummerMit1bis9Wert(getTyp(),
            getNummerDerGruppe(), i + 1));
      }
    }
    return result;
  }

  public String getNeunerGruppeRefShort() {
    return new StringBuilder(typ.toStringShort()).append(nummerDerGruppe).toString();
  }
}
