/*
 * Holds the data for one drawn link between two cells, each with its own link value, plus a color
 * index. Only getters are public. The fields have package access and are set in the constructor.
 */
package de.cyridor;

public class PaintObject {

  int feldNummer1;

  int linkWert1;

  int feldNummer2;

  int linkWert2;

  int colorIndex;

  public PaintObject(int feldNummer1, int linkWert1, int feldNummer2, int linkWert2,
      int colorIndex) {
    super();
    this.feldNummer1 = feldNummer1;
    this.linkWert1 = linkWert1;
    this.feldNummer2 = feldNummer2;
    this.linkWert2 = linkWert2;
    this.colorIndex = colorIndex;
  }

  public int getFeldNummer1() {
    return feldNummer1;
  }

  public int getLinkWert1() {
    return linkWert1;
  }

  public int getFeldNummer2() {
    return feldNummer2;
  }

  public int getLinkWert2() {
    return linkWert2;
  }

  public int getColorIndex() {
    return colorIndex;
  }

  @Override
  public String toString() {
    return new StringBuilder("PaintObject [feldNummer1=").append(feldNummer1)
        .append(", linkWert1=")
        .append(linkWert1).append(", feldNummer2=").append(feldNummer2).append(", linkWert2=")
        .append(linkWert2)
        .append(", colorIndex=").append(colorIndex).append("]").toString();
  }
}
