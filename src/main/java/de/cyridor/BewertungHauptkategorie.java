/*
 * Enumerates the main rating categories. Each has a localized display text, fetched once through
 * Resource when the enum loads, and a number. The five outcome states all carry 0, and the
 * difficulty levels run from 1 to 5.
 */
package de.cyridor;

import de.brarezo.Resource;

public enum BewertungHauptkategorie {


  UNBEKANNT(Resource.get("UNBEKANNT"), 0),
  UNLOESBAR(Resource.get("UNLOESBAR"), 0),
  NICHT_EINDEUTIG(Resource.get("NICHT_EINDEUTIG"), 0),
  FEHLERHAFT(Resource.get("FEHLERHAFT"), 0),
  GELOEST(Resource.get("GELOEST"), 0),
  EINFACH(Resource.get("EINFACH"), 1),
  MITTEL(Resource.get("MITTEL"), 2),
  SCHWIERIG(Resource.get("SCHWIERIG"), 3),
  SEHR_SCHWIERIG(Resource.get("SEHR_SCHWIERIG"), 4),
  EXTREM_SCHWIERIG(Resource.get("EXTREM_SCHWIERIG"), 5);

  private String stringValue;

  private int nummer;

  BewertungHauptkategorie(String stringValue, int number) {
    this.stringValue = stringValue;
    this.nummer = number;
  }

  @Override
  public String toString() {
    return stringValue;
  }

  public int getNummer() {
    return nummer;
  }

  /**
   * Scans every constant, so with the values above it returns 5.
   */
  public static int getMaxNummer() {
    int maxNummer = Integer.MIN_VALUE;
    for (BewertungHauptkategorie kategorie : BewertungHauptkategorie.values()) {
      maxNummer = Math.max(kategorie.getNummer(), maxNummer);
    }
    return maxNummer;
  }

  /**
   * Returns the first constant in declaration order with that number. So 0 yields UNBEKANNT and
   * never the other zero-numbered ones, and an unknown number yields null.
   */
  public static BewertungHauptkategorie getKategorieDerNummer(int nummer) {
    for (BewertungHauptkategorie kategorie : BewertungHauptkategorie.values()) {
      if (kategorie.getNummer() == nummer) {
        return kategorie;
      }
    }
    return null;
  }

}
