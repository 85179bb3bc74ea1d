/*
 * Holds a subcategory number, an optional comment and a fractional depth that refine a rating. The
 * short text shows only the number, and the long text also adds the comment.
 */
package de.cyridor;

public class BewertungUnterkategorie {

  private int number;

  private String comment; // Kommentar fuer komplexere bewertungen

  private double depth = 0;

  public BewertungUnterkategorie(int number) {
    super();
    this.number = number;
    this.comment = "";
  }

  public BewertungUnterkategorie(int number, String comment, double depth) {
    super();
    this.number = number;
    this.comment = comment;
    this.depth = depth;
  }

  public int getNumber() {
    return number;
  }

  public double getDepth() {
    return depth;
  }

  public String getComment() {
    return comment;
  }

  @Override
  public String toString() {
    return new StringBuilder().append(number).toString();
  }

  public String toStringLang() {
    // An empty comment adds nothing. Otherwise it follows the number after one space, so number 3
    // with comment "x" gives "3 x".
    return new StringBuilder().append(number).append("".equals(comment) ? "" : (" " + comment))
        .toString();
  }



}
