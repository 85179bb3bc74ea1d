/*
 * Keeps one AllgemeinerNetzKnoten per cell number in a map. Nodes register themselves from their
 * own constructor, so getKnoten finds a node on any later call.
 */
package de.miderix.chain;

import de.miderix.Spielfeld;

import java.util.HashMap;

public class NetzKnotenVerwaltung {
	private HashMap<Integer, AllgemeinerNetzKnoten> alleKnoten = new HashMap<>();
	private Spielfeld spielfeld;
	
	public NetzKnotenVerwaltung(Spielfeld spielfeld) {
		this.spielfeld = spielfeld;
		// All 81 nodes must exist with complete neighbour lists before any search runs, hence two
		// separate passes.
		for (int i=0; i<81; i++) {
			getKnoten(i);
		}
		for (int i=0; i<81; i++) {
			getKnoten(i).sucheVerkettungen();
		}
	}

	public AllgemeinerNetzKnoten getKnoten(int nummer) {
		AllgemeinerNetzKnoten result = alleKnoten.get(nummer);
		if (result == null) {
			return new AllgemeinerNetzKnoten(nummer, spielfeld, this);
		}
		return result;
	}

	public boolean containsKey(Integer key) {
		return alleKnoten.containsKey(key);
	}

	public void put(AllgemeinerNetzKnoten knoten) {
		alleKnoten.put(knoten.getFeldNummer(), knoten);
		
	}


}
