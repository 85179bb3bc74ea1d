/*
 * Pairs a main category with an optional subcategory to form a rating that can be shown as text
 * and ordered by one number built from both. compareTo and valueString both go through
 * getBewertungsZahl. Two ratings whose parts differ but whose numbers match therefore compare as
 * equal.
 */
package de.cyridor;

public class Bewertung implements Comparable<Bewertung> {

  private BewertungHauptkategorie hauptkategorie;

  private BewertungUnterkategorie unterkategorie;

  public BewertungHauptkategorie getHauptkategorie() {
    return hauptkategorie;
  }



  public BewertungUnterkategorie getUnterkategorie() {
    return unterkategorie;
  }



  public Bewertung() {
    super();
  }



  public Bewertung(BewertungHauptkategorie hauptkategorie,
      BewertungUnterkategorie unterkategorie) {
    super();
    this.hauptkategorie = hauptkategorie;
    this.unterkategorie = unterkategorie;
  }

  @Override
  public String toString() {
    // With no main category there is no rating, so a dash is shown. A subcategory that is missing
    // or numbered 0 is left out of the text.
    if (hauptkategorie == null) {
      return "-";
    }
    if (unterkategorie == null || unterkategorie.getNumber() == 0) {
      return hauptkategorie.toString();
    }
    return new StringBuilder(hauptkategorie.toString()).append(" ").append(unterkategorie)
        .toString();
  }

  public String toStringLang() {
    if (hauptkategorie == null) {
      return "-";
    }
    if (unterkategorie == null || unterkategorie.getNumber() == 0) {
      return hauptkategorie.toString();
    }
    return new StringBuilder(hauptkategorie.toString()).append(" ")
        .append(unterkategorie.toStringLang()).toString();
  }

  @Override
  public int compareTo(Bewertung o) {
    if (getBewertungsZahl() < o.getBewertungsZahl()) {
      return -1;
    }
    if (getBewertungsZahl() > o.getBewertungsZahl()) {
      return 1;
    }
    return 0;
  }

  public String valueString() {
    return new StringBuilder(toString()).append(" (").append(getBewertungsZahl()).append(")")
        .toString();
  }

  /*
   * Berechnet die Bewertungszahl als double Wert
   */
  public double getBewertungsZahl() {
    // The main number is weighted by 1000, and the subcategory counts its number times 10 plus its
    // depth. For example, MITTEL (2) with subcategory 3 and depth 0.5 gives 2000 + 30.5 = 2030.5.
    // Without a main category, only the subcategory part counts.
    int hk = hauptkategorie == null ? 0 : hauptkategorie.getNummer();
    double uk = unterkategorie == null ? 0
        : unterkategorie.getNumber() * 10 + unterkategorie.getDepth();
    return hk * 1000 + uk;
  }
}
