/*
 * Holds the outcome of a solving run: a list of solution boards, the board itself, and one log
 * entry of type E built from that board by an optional factory. The list passed in is stored as
 * given, so the caller and this object share it.
 */
package de.cyridor;

import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.List;

public class Ergebnis<E extends ProtokollInterface<E>> {

  public interface Factory<E> {

    E newInstance(Spielfeld spielfeld);
  }

  private List<Spielfeld> loesungen;

  private E eintrag;

  private Spielfeld spielfeld;

  public Ergebnis(Spielfeld spielfeld, Factory<E> factory) {
    this(spielfeld, factory, new ArrayList<>());
  }

  public Ergebnis(Spielfeld spielfeld, Factory<E> factory, List<Spielfeld> spielfeldListe) {
    loesungen = spielfeldListe;
    // Without a factory the entry stays null until setEintrag is called, and toString then shows a
    // dash.
    if (factory != null) {
      eintrag = factory.newInstance(spielfeld);
    }
    this.spielfeld = spielfeld;
  }


  public List<Spielfeld> getLoesungen() {
    return loesungen;
  }

  public E getEintrag() {
    return eintrag;
  }

  public void setEintrag(E eintrag) {
    this.eintrag = eintrag;
  }

  public Spielfeld getSpielfeld() {
    return spielfeld;
  }

  public void setSpielfeld(Spielfeld spielfeld) {
    this.spielfeld = spielfeld;
  }

  @Override
  public String toString() {
    if (eintrag != null) {
      return eintrag.toString();
    }
    return "-";
  }
}
