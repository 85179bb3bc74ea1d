/*
 * Result of AllgemeinerNetzKnoten.getLinks: deleting startLoeschPattern in start allows deleting
 * zielLoeschPattern in ziel, under the rules in regeln. That rule set is the same object held by
 * the map entry that produced the link.
 */
package de.miderix.chain;

import de.miderix.Regel;

import java.util.HashSet;

public class NetzLink {
	private AllgemeinerNetzKnoten start;
	private AllgemeinerNetzKnoten ziel;
	private int startLoeschPattern;
	private int zielLoeschPattern;
	private HashSet<Regel> regeln;
	
	public NetzLink(AllgemeinerNetzKnoten start, AllgemeinerNetzKnoten ziel, int startLoeschPattern, int zielLoeschPattern, HashSet<Regel> regeln) {
		this.regeln = regeln;
		this.start = start;
		this.ziel = ziel;
		this.startLoeschPattern = startLoeschPattern;
		this.zielLoeschPattern = zielLoeschPattern;
	}

	public AllgemeinerNetzKnoten getStart() {
		return start;
	}

	public AllgemeinerNetzKnoten getZiel() {
		return ziel;
	}

	public int getStartLoeschPattern() {
		return startLoeschPattern;
	}

	public int getZielLoeschPattern() {
		return zielLoeschPattern;
	}
	
	
	/**
	 * Patterns print in binary without leading zeros, so 0b000000100 shows as 100.
	 */
	public String toString() {
		return "NetzLink " + regeln + ":" + start.getFeldNummer() + "=>" + ziel.getFeldNummer() + " StartPattern:" + Integer.toBinaryString(startLoeschPattern) + " ZielPattern:" + Integer.toBinaryString(zielLoeschPattern);
	}
}
