/*
 * Computes a depth figure lazily. The first getResult call solves the board. If a solution exists,
 * it builds a MittelBewertungsToken tree starting from an empty set of pre-filled cells and caches
 * its maximum depth. Later calls return the cached value.
 */
package de.cyridor;

import de.miderix.Spielfeld;
import de.obtelix.Stoppable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MittelBewertungsRechner2 {

  private Spielfeld spielfeld;

  private Stoppable threadControl;

  private Integer result;

  public MittelBewertungsRechner2(Spielfeld spielfeld, Stoppable threadControl) {
    this.spielfeld = spielfeld;
    this.threadControl = threadControl;
  }

  public int getResult() {
    if (result == null) {
      // Only the first element of the solution list supplies the cell values.
      List<Spielfeld> felder = spielfeld.kompletteLoesungMitProtokoll(1).getLoesungen();
      if (felder.size() > 0) {
        Spielfeld loesung = felder.get(0);
        HashMap<HashSet<Integer>, MittelBewertungsToken> tokenMap = new HashMap<>();
        MittelBewertungsToken token = new MittelBewertungsToken(spielfeld, loesung, tokenMap,
            new HashSet<Integer>(), 0, threadControl);
        result = token.getMaxTiefe();
      } else { // es gibt keine Loesung, trivialer Fall
        result = 0;
      }
    }
    return result;
  }

}
