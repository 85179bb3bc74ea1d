/*
 * Map key for a found link: the delete pattern it was found for, the source cell's candidates at
 * that time, and the target cell. checkPattern decides whether a later delete request triggers the
 * link, and all four fields take part in equality.
 */
package de.miderix.chain;

public class VerkettungsKey {
	private int ausgangsLoeschPattern;
	private int ausgangsUrsprungsPattern;
	private int zielFeldNummer;
	private PatternTyp patternTyp;
	
	public boolean checkPattern(int pattern) {
		switch (patternTyp) {
			case BITS_ENTHALTEN: 
				// BITS_ENTHALTEN fires when the request covers the stored delete bits but leaves
				// some original candidate. With stored 0b100 and candidates 0b110, request 0b101
				// fires, while 0b110 does not, since it would remove every candidate.
				if ( ((pattern & ausgangsLoeschPattern) == ausgangsLoeschPattern) &&
						((~pattern & ausgangsUrsprungsPattern) != 0)) {											
					return true;
				} else {
					return false;	
				}
			case EQUALS:
				// EQUALS needs an exact match with the stored delete pattern.
				if (ausgangsLoeschPattern == pattern) {											
					return true;
				} else {
					return false;	
				}
			default:
				return false;
		}
	}
	
	public VerkettungsKey(int ausgangsLoeschPattern, int ausgangsUrsprungsPattern, int zielFeldNummer, PatternTyp patternTyp) {
		this.patternTyp = patternTyp;
		this.ausgangsLoeschPattern = ausgangsLoeschPattern;
		this.ausgangsUrsprungsPattern = ausgangsUrsprungsPattern;
		this.zielFeldNummer = zielFeldNummer;
	}
	

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ausgangsLoeschPattern;
		result = prime * result + ausgangsUrsprungsPattern;
		result = prime * result + ((patternTyp == null) ? 0 : patternTyp.hashCode());
		result = prime * result + zielFeldNummer;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VerkettungsKey other = (VerkettungsKey) obj;
		if (ausgangsLoeschPattern != other.ausgangsLoeschPattern)
			return false;
		if (ausgangsUrsprungsPattern != other.ausgangsUrsprungsPattern)
			return false;
		if (patternTyp != other.patternTyp)
			return false;
		if (zielFeldNummer != other.zielFeldNummer)
			return false;
		return true;
	}

	public enum PatternTyp {
		BITS_ENTHALTEN,
		EQUALS
	}

	public int getAusgangsLoeschPattern() {
		return ausgangsLoeschPattern;
	}

	public int getZielFeldNummer() {
		return zielFeldNummer;
	}
	
}
