/*
 * Wraps one cell of the board as a node of a link net. For a cell with two or more candidates it
 * keeps two maps per candidate index, filled by addVerkettung. One map gives, for each linked
 * node, the candidate index there with the same value. The other gives that value if the linked
 * cell still allows it. Nodes are equal when their cells have the same number.
 */
package de.miderix;

import java.util.ArrayList;
import java.util.HashMap;

public class NetzKnoten {
	public static enum SuchModus {
		XY, XYZ, WXYZ, VWXYZ
	}
	/**
	 * Holds the candidate bits at construction; it stays 0 for a cell with at most one candidate,
	 * and loescheWert does not change it.
	 */
	private int wertePattern = 0;
	private Feld feld;
	/**
	 * true, wenn das Feld genau zwei mögliche Werte hat.
	 */
	private boolean echt = false;
	private ArrayList<HashMap<NetzKnoten, Integer>> quelleGesetztZielGeloeschtNr = new ArrayList<HashMap<NetzKnoten, Integer>>();
	private ArrayList<HashMap<NetzKnoten, Integer>> quelleGesetztZielGeloeschtWert = new ArrayList<HashMap<NetzKnoten, Integer>>();

	
	/**
	 * A cell with one or no candidate gets no maps, so getFolgeLfdNr and getFolgeLoeschwert throw
	 * IndexOutOfBoundsException for it.
	 */
	public NetzKnoten(Feld feld) {
		this.feld = feld;
		if (feld.getBitCount() <= 1) {
			return;
		}
		if (feld.getBitCount() == 2) {
			echt = true;
		}
		wertePattern = feld.getPattern();
		for (int i = 0; i < feld.getBitCount(); i++) {
			quelleGesetztZielGeloeschtNr.add(new HashMap<NetzKnoten, Integer>());
			quelleGesetztZielGeloeschtWert.add(new HashMap<NetzKnoten, Integer>());
		}

	}
	
	/**
	 * The copy starts with empty maps, so links are not carried over.
	 */
	private NetzKnoten(NetzKnoten anderer) {
		this(new Feld(anderer.getFeld()));
	}
	
	public NetzKnoten deepCopy() {
		return new NetzKnoten(this);
	}

	/**
	 * Wert löschen
	 * @param wert
	 */
	public void loescheWert(int wert) {
		// Values start at 1; example: wert 5 clears bit 4, mask 16.
		feld.removePattern(1<<(wert - 1));
	}
	
	public int getWert(int wertNummer) {
		// Indices outside the current candidates yield 0.
		if (wertNummer < 0 || wertNummer >= getFeld().getBitCount()) {
			return 0;
		}
		return getFeld().getWerteListe().get(wertNummer);
	}
	
	public int getFeldNummer() {
		if (feld == null) {
			return -1;
		}
		return feld.getFeldNummer();
	}
	
	public void addVerkettung2(NetzKnoten knoten, Spielfeld spielfeld) {
	}

	/**
	 * Returns at once when the two nodes share no candidate. Example: candidates 3, 7 here and 7,
	 * 9 in knoten store knoten to 0 at index 1 in the first map and knoten to 7 at index 1 in the
	 * second. Linking the same node again overwrites these entries.
	 */
	public void addVerkettung(NetzKnoten knoten) {
		if ((wertePattern & knoten.getWertePattern()) == 0) {
			return;
		}
		
		for (int i = 0; i < getFeld().getBitCount(); i++) {
			for (int j = 0; j < knoten.getFeld().getBitCount(); j++) {
				if (getWert(i) == knoten.getWert(j)) {
					quelleGesetztZielGeloeschtNr.get(i).put(knoten, j);
				}
			}
		}
		for (int i = 0; i < getFeld().getBitCount(); i++) {
			if (knoten.getFeld().getWertMoeglich(getWert(i))) {
				quelleGesetztZielGeloeschtWert.get(i).put(knoten, getWert(i));
			}
		}
	}

	public Feld getFeld() {
		return feld;
	}

	public boolean isEcht() {
		return echt;
	}
	
	public int getWertePattern() {
		return wertePattern;
	}

	public String toStringKurz() {
		StringBuffer result = new StringBuffer();
		result.append("Feld " + (feld == null ? "?" : feld.getFeldNummer()));
		if (getFeld() != null && getFeld().getWerteListe() != null) {
			for (int i = 0; i < getFeld().getWerteListe().size(); i++) {
				if (i == 0) {
					result.append(" (");
				} else {
					result.append(", ");
				}
				result.append(getFeld().getWerteListe().get(i));
			}
			result.append(")");
		}
		return result.toString();
	}
	@Override
	public String toString() {
		return toStringKurz();
	}
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getFeldNummer();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NetzKnoten other = (NetzKnoten) obj;
		if (getFeldNummer() != other.getFeldNummer())
			return false;
		return true;
	}

	/**
	 * The argument is a candidate index, not a value.
	 */
	public HashMap<NetzKnoten, Integer> getFolgeLfdNr(int wert) {
		return quelleGesetztZielGeloeschtNr.get(wert);
	}
	
	public HashMap<NetzKnoten, Integer> getFolgeLoeschwert(int wert) {
		return quelleGesetztZielGeloeschtWert.get(wert);
	}

	public void setzeWertDerWertNummer(int wertNummer) {
		feld.setWert(getWert(wertNummer));
	}

}
