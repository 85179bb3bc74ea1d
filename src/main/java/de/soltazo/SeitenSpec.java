/*
 * Describes A4 page geometry in points (21 × 29.7 cm) and the margins of each page by index. Pages
 * with an index below ersteSeitenAnders get 2.54 cm on all sides. Later pages alternate left and
 * right margins between even and odd indices, and the printable size is the page size minus both
 * margins. A negative value, such as the default -1, means no page gets the first-page margins.
 */
package de.soltazo;

public class SeitenSpec {
  double marginFirstPage = convertCmToPunkt(2.54);
  double marginLeft = convertCmToPunkt(2.54);
  double marginRight = convertCmToPunkt(1);
  double marginTop = convertCmToPunkt(1);
  double marginBottom = convertCmToPunkt(1);
  double width = convertCmToPunkt(21);
  double height = convertCmToPunkt(29.7);
  private int ersteSeitenAnders = -1;

  /**
   * Uses 72 points per inch and 2.54 cm per inch, so 2.54 cm gives 72 pt and 21 cm gives about
   * 595.3 pt.
   */
  private double convertCmToPunkt(final double cm) {
    return cm / 2.54 * 72;
  }

  public SeitenSpec(final int ersteSeiteAnders) {
    this.ersteSeitenAnders = ersteSeiteAnders;
  }

  public double getTop(final int nummer) {
    if (nummer < ersteSeitenAnders) {
      return marginFirstPage;
    }

    return marginTop;
  }

  public double getBottom(final int nummer) {
    if (nummer < ersteSeitenAnders) {
      return marginFirstPage;
    }

    return marginBottom;
  }

  /**
   * Even indices get the 2.54 cm margin on the left, odd ones on the right; getRight mirrors this
   * so the two always add up to 3.54 cm.
   */
  public double getLeft(final int nummer) {
    if (nummer < ersteSeitenAnders) {
      return marginFirstPage;
    }

    if (nummer % 2 == 0) {
      return marginLeft;
    }
    return marginRight;
  }

  public double getRight(final int nummer) {
    if (nummer < ersteSeitenAnders) {
      return marginFirstPage;
    }

    if (nummer % 2 == 0) {
      return marginRight;
    }

    return marginLeft;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /**
   * Example for an even page after the first pages: 595.3 - 72 - 28.3 ≈ 494.9 pt.
   */
  public double getPrintableWidth(final int nummer) {
    return getWidth() - getLeft(nummer) - getRight(nummer);
  }

  public double getPrintableHeight(final int nummer) {
    return getHeight() - getTop(nummer) - getBottom(nummer);
  }

  public int getErsteSeiteAnders() {
    return ersteSeitenAnders;
  }

  /**
   * Adding 0.5 before the cast rounds the positive size to the nearest whole point.
   */
  public int getWidthInt() {
    return (int) (0.5 + getWidth());
  }

  public int getHeightInt() {
    return (int) (0.5 + getHeight());
  }

}
