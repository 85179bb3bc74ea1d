/*
 * Identifies one search a node has already done: the delete pattern after masking with the node's
 * candidates, plus the rule applied. Equality and hash cover both fields, so it works as a HashSet
 * entry.
 */
package de.miderix.chain;

import de.miderix.Regel;

public class CalculationReadyKey {
	public int getPattern() {
		return pattern;
	}



	public Regel getRegel() {
		return regel;
	}



	private int pattern;
	private Regel regel;
	
	
	public CalculationReadyKey(int pattern, Regel regel) {
		this.pattern = pattern;
		this.regel = regel;
	}


	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + pattern;
		result = prime * result + ((regel == null) ? 0 : regel.hashCode());
		return result;
	}


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CalculationReadyKey other = (CalculationReadyKey) obj;
		if (pattern != other.pattern)
			return false;
		if (regel != other.regel)
			return false;
		return true;
	}



	/**
	 * True when the rules are equal and every bit of this pattern is also set in the other, e.g.
	 * 0b0100 against 0b0110.
	 */
	public boolean isSubsetOf(CalculationReadyKey other) {
		if (other.getRegel() == this.getRegel() && ((other.getPattern() & this.getPattern()) == this.getPattern())) {
			return true;
		}
		return false;
	}

}
