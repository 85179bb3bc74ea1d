/*
 * Builds, depth first, a tree of cell sets pre-filled with solution values. Each node asks which
 * cells then follow and creates one child per new cell. A shared map from set to node keeps sets
 * already covered from being explored again. The constructor does all the work, and each node's
 * maxTiefe rises to the deepest child below it.
 */
package de.cyridor;

import de.miderix.Regel;
import de.miderix.Spielfeld;
import de.obtelix.Stoppable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public class MittelBewertungsToken {

  private HashSet<Integer> nakedSingles;

  private ArrayList<MittelBewertungsToken> nachfolgeToken = new ArrayList<>();

  // Zeigt die maximale folgetiefe. 0 bedeutet, dass kein nachfolge HiddenSingle mehr gefunden
  // wird.
  int maxTiefe;

  public MittelBewertungsToken(Spielfeld spielfeld,
      Spielfeld loesung, HashMap<HashSet<Integer>, MittelBewertungsToken> tokenMap,
      HashSet<Integer> nakedSingles, int tiefe, Stoppable threadControl) {
    maxTiefe = tiefe;
    this.nakedSingles = nakedSingles;
    // Registers the set before recursing, so deeper nodes see it during their subset checks.
    tokenMap.put(nakedSingles, this);

    ArrayList<Integer> result =
        new ArrayList<Integer>(getFolgeHiddenSingle(spielfeld, loesung, nakedSingles));
    // Sorting fixes the visiting order. This matters because earlier siblings fill tokenMap and
    // can cause later ones to be skipped.
    Collections.sort(result);

    if (result.size() <= 0) {
      return; // Ende Folgesuche
    }

    for (int neuerNakedSingle : result) {
      HashSet<Integer> kindSet = new HashSet<>(nakedSingles);
      kindSet.add(neuerNakedSingle);

      boolean weiter = true;
      // A child is skipped when any recorded set, including larger ones from other branches,
      // already contains all its cells. For example, once {3,7,12} is recorded, a later child
      // {3,12} is not built.
      for (HashSet<Integer> foundMap : tokenMap.keySet()) {
        if (foundMap.containsAll(kindSet)) {
          weiter = false;
          break;
        }
      }
      if (weiter) {
        if (tokenMap.containsKey(kindSet)) {
          nachfolgeToken.add(tokenMap.get(kindSet));
        } else {
          MittelBewertungsToken kindToken = new MittelBewertungsToken(spielfeld, loesung,
              tokenMap, kindSet, tiefe + 1, threadControl);
          int kindTiefe = kindToken.getMaxTiefe();
          if (kindTiefe > maxTiefe) {
            maxTiefe = kindTiefe;
          }
          nachfolgeToken.add(kindToken);
        }
      }
      // Checked after each child, so a stop request ends the loop and maxTiefe reflects only the
      // children built so far.
      if (threadControl != null && threadControl.doStop()) {
        return;
      }
    }
  }

  public int getMaxTiefe() {
    return maxTiefe;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Objects.hash(nakedSingles);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    MittelBewertungsToken other = (MittelBewertungsToken) obj;
    return Objects.equals(nakedSingles, other.nakedSingles);
  }

  // Sammelt die 81er Feldnummern, die nach dem Vorbelegen mit den Loesungswerten folgen.
  public HashSet<Integer> getFolgeHiddenSingle(Spielfeld spielfeld,
      Spielfeld loesung,
      Collection<Integer> werte81Vorbelegung) {
    HashSet<Integer> result = new HashSet<>();

    Spielfeld testFeld = new Spielfeld(spielfeld);
    for (int wert81 : werte81Vorbelegung) {
      testFeld.getAlleFelder()[wert81].setWert(loesung.getAlleFelder()[wert81].getWert());
    }
    // Writes the solution values of the given cells into a copy of the original board. It then
    // runs bereinige with EINS_SCHNELL and collects the findings for Regel.ACHT relative to the
    // original board.
    testFeld.bereinige(null, new Regel[] {Regel.EINS_SCHNELL});
    ArrayList<ProtokollImpl> protokolle =
        testFeld.sammleAlleRegelnN(spielfeld, new Regel[] {Regel.ACHT});

    // je Nachfolger nur die erste Feldnummer der Loeschmuster merken
    protokollSchleife:
    for (ProtokollImpl prot : protokolle) {
      ProtokollImpl kind = prot.getNachfolger();
      // es wird nur die tiefe 1 gesucht
      if (kind == null) {
        continue;
      }

      // For each finding, only the first board-wide cell number of the first deletion pattern that
      // has one is kept. The labelled continue then moves on to the next finding.
      for (FeldMarkierung pattern : kind.getLoeschPattern()) {
        for (int nummer81 : pattern.get81erFeldNummern()) {
          result.add(nummer81);
          continue protokollSchleife;
        }
      }
    }
    return result;
  }
}
