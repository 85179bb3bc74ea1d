/*
 * Target side of a found link: the bits the target cell may lose and the rules that justify it.
 */
package de.miderix.chain;

import de.miderix.Regel;

import java.util.HashSet;

public class VerkettungsValue {
	private int zielLoeschPattern;
	HashSet<Regel> regeln = new HashSet<>();
	
	public VerkettungsValue(int zielLoeschPattern, Regel regel) {
		this.zielLoeschPattern = zielLoeschPattern;
		this.regeln.add(regel);
	}
	
	private VerkettungsValue(int zielLoeschPattern, HashSet<Regel> regeln) {
		this.zielLoeschPattern = zielLoeschPattern;
		this.regeln.addAll(regeln);
	}

	/**
	 * Builds a fresh value from a copy of other's rules, then ORs in this pattern and adds this
	 * rule set. Neither input changes, so putKeyValue stores the returned object.
	 */
	public VerkettungsValue join(VerkettungsValue other) {
		VerkettungsValue result = new VerkettungsValue(other.getZielLoeschPattern(), other.getRegeln());
		result.joinInternal(this);
		return result;
	}

	private void joinInternal(VerkettungsValue otherValue) {
		this.zielLoeschPattern |= otherValue.getZielLoeschPattern();
		this.regeln.addAll(otherValue.getRegeln());
	}

	public int getZielLoeschPattern() {
		return zielLoeschPattern;
	}

	public HashSet<Regel> getRegeln() {
		return regeln;
	}
	

}
