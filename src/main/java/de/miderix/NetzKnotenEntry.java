/*
 * Pairs a net node with a number, such as an entry of getFolgeLfdNr, as a value whose equality and
 * hash use both parts; node equality goes by cell number.
 */
package de.miderix;

import java.util.Map;
import java.util.Objects;

public class NetzKnotenEntry {
	private int nummer;
	private NetzKnoten netzKnoten;

	/**
	 * Takes key and value from the entry; a null value fails when unboxed into int.
	 */
	public NetzKnotenEntry(Map.Entry<NetzKnoten, Integer> entry) {
		this(entry.getKey(), entry.getValue());
	}

	public NetzKnotenEntry(NetzKnoten netzKnoten, int nummer) {
		this.netzKnoten = netzKnoten;
		this.nummer = nummer;
	}
	public NetzKnoten getNetzKnoten() {
		return netzKnoten;
	}
	public int getNummer() {
		return nummer;
	}
	@Override
	public int hashCode() {
		return Objects.hash(netzKnoten, nummer);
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
		NetzKnotenEntry other = (NetzKnotenEntry) obj;
		if (Objects.equals(netzKnoten, other.netzKnoten) && nummer == other.nummer) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return "NetzKnotenEntry [nummer=" + nummer + ", netzKnoten=" + netzKnoten + "]";
	}
}
