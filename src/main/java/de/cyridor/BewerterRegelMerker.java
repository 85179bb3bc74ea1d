/*
 * Value object that bundles a rule, a group type, a 1-based group number and a field-number
 * pattern so the combination can act as a key in hashed collections. Equality and hash code use
 * all four fields, with nulls allowed. No setters are shown, so a stored key keeps the hash it had
 * when it was added.
 */
package de.cyridor;

import de.miderix.NeunerGruppe;
import de.miderix.Regel;

public class BewerterRegelMerker {

  private Regel regel;
  private NeunerGruppe.Typ typ;
  private int nummerDerGruppe;
  private int feldNummerPattern;

  public BewerterRegelMerker(Regel regel, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummerPattern) {
    this.regel = regel;
    this.typ = typ;
    this.nummerDerGruppe = nummerDerGruppe;
    this.feldNummerPattern = feldNummerPattern;
  }

  /**
   * Mixes the two int fields first, then the hashes of regel and typ, with null counting as 0. It
   * must stay in step with equals, which compares the same four fields.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + feldNummerPattern;
    result = prime * result + nummerDerGruppe;
    result = prime * result + ((regel == null) ? 0 : regel.hashCode());
    result = prime * result + ((typ == null) ? 0 : typ.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Uses an exact class match rather than instanceof, so an instance of a subclass never equals
    // a base instance.
    if (getClass() != obj.getClass())
      return false;
    BewerterRegelMerker other = (BewerterRegelMerker) obj;
    if (feldNummerPattern != other.feldNummerPattern)
      return false;
    if (nummerDerGruppe != other.nummerDerGruppe)
      return false;
    if (regel == null) {
      if (other.regel != null)
        return false;
    } else if (!regel.equals(other.regel))
      return false;
    if (typ == null) {
      if (other.typ != null)
        return false;
    } else if (!typ.equals(other.typ))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return new StringBuilder("Regel:").append(regel).append(" Typ:").append(typ)
        .append(" nummerDerGruppe").append(nummerDerGruppe).append(" feldNummerPattern:")
        .append(feldNummerPattern).toString();
  }

  public Regel getRegel() {
    return regel;
  }

  public NeunerGruppe.Typ getTyp() {
    return typ;
  }

  public int getFeldNummerPattern() {
    return feldNummerPattern;
  }

  public int getNummerDerGruppe() {
    return nummerDerGruppe;
  }

}
