/*
 * Rates how hard a board is by building a graph of solved-cell patterns. Each instance stands for
 * the set of cells that already have one candidate. Its children are the patterns reached by
 * applying wendeAchtOhneSuchenAn to one cell and then bereinige with EINS_SCHNELL. All nodes of
 * one graph share one set, so a pattern reached twice becomes a single node. The public
 * constructor grows the graph by one depth per call of initializeOneDepth. The cached getters then
 * fold child values upward, so clearCalculation must run before each fold once the graph has
 * grown.
 */
package de.miderix;

import de.obtelix.Stoppable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MittelBewertungsRechner {
	public static final int RATEZAHL_BEI_ABBRUCH = 0;
	public static final int ABBRUCH_REISSLEINE = 10000;
	/**
	 * When more than this many nodes still wait to be expanded, each of them takes children only
	 * until it has one.
	 */
	public static final int ABBRUCH_REISSLEINE2 = 200;
	/**
	 * Cells 0 to 63 of the solved-cell pattern sit in lowValue and cells 64 to 80 in highValue;
	 * these two longs alone define equals and hashCode.
	 */
	private long lowValue;
	private long highValue;
	private Stoppable threadControl;
	private int anzahlNichtGeloesterFelder;
	private Spielfeld spielfeld;
	/**
	 * Shared by every node of one graph; it holds each node except the root, which is never added
	 * to it.
	 */
	private HashSet<MittelBewertungsRechner> alleAnderenPattern;
	private List<MittelBewertungsRechner> kinder = new ArrayList<MittelBewertungsRechner>();
	/**
	 * Runs parallel to kinder: entry k is the cell number whose move led to kinder.get(k), so a
	 * pattern reached from two cells appears twice.
	 */
	private List<Integer> kinderAuswahl = new ArrayList<Integer>();
	private int anzahlAbgebrochenerBerechnungen;
	private double mittlereTiefe;
	/**
	 * Cell numbers of the shortest chain down to a node without children, with the deepest choice
	 * first and the root's own choice last.
	 */
	private ArrayList<Integer> minimaleTiefe;
	private int maximaleTiefe; 
	private double haeufigkeit;
	
	private boolean mittlereTiefeCalculated = false;
	private boolean minimaleTiefeCalculated = false;
	private boolean maximaleTiefeCalculated = false;
	private boolean haeufigkeitBerechnet = false;
	
	/**
	 * Resets the cached values so the getters recompute them, because new children change the
	 * result of every ancestor.
	 */
	public void clearCalculation () {
		mittlereTiefe = 0l;
		minimaleTiefe = null;
		maximaleTiefe = 0;
		haeufigkeit = 0;
		mittlereTiefeCalculated = false;
		minimaleTiefeCalculated = false;
		maximaleTiefeCalculated = false;
		haeufigkeitBerechnet = false;
	}

	/**
	 * Expands one depth per pass until a pass adds no new pattern or threadControl asks to stop.
	 * With kurzwegSuche it also stops once the shortest chain is shorter than the number of
	 * passes. Unexpanded nodes have no children, so this happens only when some expanded node got
	 * no child.
	 */
	public MittelBewertungsRechner(Spielfeld spielfeld, Stoppable threadControl, boolean kurzwegSuche) {
		this(spielfeld, new HashSet<MittelBewertungsRechner>(), threadControl);
		int count = 0;
		boolean cont = true;
		while (cont && (threadControl == null || !threadControl.doStop())) {
			cont = !initializeOneDepth(alleAnderenPattern.size() > ABBRUCH_REISSLEINE);
			count++;
			if (kurzwegSuche && getMinimaleTiefe().size() < count) {
				break;
			}
		}
	}

	/**
	 * Builds an unexpanded node from the cells of the board that have exactly one candidate.
	 */
	private MittelBewertungsRechner(Spielfeld spielfeld, HashSet<MittelBewertungsRechner> alleAnderenPattern,  Stoppable threadControl) {
		this.spielfeld = spielfeld;
		this.threadControl = threadControl;
		this.alleAnderenPattern = alleAnderenPattern;
		// Bitmuster der bereits gelösten Felder
		for (int i = 0; i < 81; i++) {
			if (spielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).getBitCount() == 1) {
				set(i);
			}
		}
	}
	
	/**
	 * The first call expands the root. Later calls expand every uninitialized node in the shared
	 * set, which are the children added by the previous pass. Returns true when no node added a
	 * new pattern.
	 */
	public boolean initializeOneDepth(boolean abbruch) {
		clearCalculation();
		for (MittelBewertungsRechner rechner: alleAnderenPattern) {
			rechner.clearCalculation();
		}
		boolean fertig = true;
		if (initialized) {
			ArrayList<MittelBewertungsRechner> nichtFertig = new ArrayList<MittelBewertungsRechner>();
			for (MittelBewertungsRechner rechner: alleAnderenPattern) {
				if (!rechner.isInitialized()) {
					nichtFertig.add(rechner);
				}
			}
			// The passed flag is replaced here: expansion is cut down when more than
			// ABBRUCH_REISSLEINE2 nodes wait, or when a stop is requested.
			abbruch = (nichtFertig.size() > ABBRUCH_REISSLEINE2 || threadControl != null && threadControl.doStop());
			for (MittelBewertungsRechner rechner: nichtFertig) {
				if (!rechner.initializeThis(abbruch)) {
					fertig = false;
				}
			}
			return fertig;
		} else {
			return initializeThis(false);
		}
	}
	
	/**
	 * Example: i = 70 sets bit 6 of highValue.
	 */
	public void set(int i) {
		if (i < 64) {
			lowValue |= 1l << i; 
		} else {
			highValue |= 1l << (i-64);
		}

	}


	/**
	 * One plus the moves that produced no child, spread over the children plus one. Example: 40
	 * unsolved cells, 2 aborted and 3 children give 1 + 35 / 4 = 9.75.
	 */
	public double getMittlereRatehaeufigkeitLokal() {
		return 1 + 1d * (anzahlNichtGeloesterFelder - anzahlAbgebrochenerBerechnungen - getAnzahlKinder()) / (getAnzahlKinder() + 1);
	}

	/**
	 * Average of the children's values plus the local value; a node without children yields 0.
	 * While a stop is requested nothing is computed or cached, and the last stored value is
	 * returned.
	 */
	public double getHaeufigkeit() {
		if (!haeufigkeitBerechnet) {
			if (threadControl == null || !threadControl.doStop()) {
				haeufigkeitBerechnet = true;
				if (kinder.size() != 0) {
					double result = 0;
					for (MittelBewertungsRechner kind: kinder) {
						result += kind.getHaeufigkeit();
					}
					haeufigkeit = result / getAnzahlKinder() + getMittlereRatehaeufigkeitLokal();
				} else {
					haeufigkeit = 0;
				}
			}
		}
		return haeufigkeit;
	}

	/**
	 * Average child depth plus one, so a node without children has depth 0 and a duplicated child
	 * counts twice.
	 */
	public double getMittlereTiefe() {
		if (!mittlereTiefeCalculated) {
			mittlereTiefeCalculated = true;
			if (kinder.size() != 0) {
				double result = 0;
				for (MittelBewertungsRechner kind: kinder) {
					result += kind.getMittlereTiefe();
				}
				mittlereTiefe = result / getAnzahlKinder() + 1;
			} else {
				mittlereTiefe = 0;
			}
		}
		return mittlereTiefe;
	}
	
	/**
	 * One more than the deepest child, and 0 for a node without children.
	 */
	public int getMaximaleTiefe() {
		if (!maximaleTiefeCalculated) {
			maximaleTiefeCalculated = true;
			if (kinder.size() != 0) {
				int maxValue = 0; 
				for (MittelBewertungsRechner kind: kinder) {
					if (kind.getMaximaleTiefe() > maxValue) {
						maxValue = kind.getMaximaleTiefe();
					}
				}
				maximaleTiefe = maxValue + 1;
			} else {
				maximaleTiefe = 0;
			}
		} 
		return maximaleTiefe;
	}
	
	/**
	 * Picks the first child with the shortest chain, stopping early at an empty one, and appends
	 * the cell that led to it. Example: child chains of sizes 2, 1, 1 pick position 1, giving that
	 * child's list plus kinderAuswahl.get(1).
	 */
	public ArrayList<Integer> getMinimaleTiefe() {
		if (!minimaleTiefeCalculated) {
			minimaleTiefeCalculated = true;
			if (kinder.size() != 0) {
				ArrayList<Integer> minValue = null;
				int minValueAuswahl = -1;
				int pos = 0;
				for (MittelBewertungsRechner kind: kinder) {
					if (minValue == null || kind.getMinimaleTiefe().size() < minValue.size()) {
						minValue = kind.getMinimaleTiefe();
						minValueAuswahl = pos;
					}
					if (minValue.size() == 0) {
						break;
					}
					pos++;
				}
				minimaleTiefe = new ArrayList<Integer>();
				minimaleTiefe.addAll(minValue);
				minimaleTiefe.add(kinderAuswahl.get(minValueAuswahl));
			} else {
				/*
				 * This is the START!
				 */
				minimaleTiefe = new ArrayList<Integer>();
			}
			if (minimaleTiefe == null) {
				throw new RuntimeException("Ho");
			}
		} else {
			if (minimaleTiefe == null) {
				throw new RuntimeException("Ha");
			}
		}
		return minimaleTiefe;
	}

	private boolean initialized = false;
	
	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	
	/**
	 * 
	 * @param abbruch
	 * @return true, wenn die maximale Tiefe erreicht ist.
	 */
	private boolean initializeThis(boolean abbruch) {
		// Each node expands only once, and later calls report it as finished.
		if (initialized) {
			return true;
		}
		initialized = true;
		// Works on a copy so the board held by this node stays as it was built.
		Spielfeld diesFeld = new Spielfeld(spielfeld);
		boolean istFertig = true;
		diesFeld.bereinige(null, new Regel[] {Regel.EINS_SCHNELL });
		Spielfeld kopie = new Spielfeld(diesFeld);
		// For each cell, a fresh copy of the cleaned board tries the move on that cell alone; only
		// when the move applies is the result cleaned again and turned into a pattern.
		for (int i = 0; i < 81; i++) {
			if (kopie.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).getBitCount() > 1) {
				anzahlNichtGeloesterFelder++;
			}
			if (kopie.wendeAchtOhneSuchenAn(null, i)) {
				if (kopie.equals(this)) {
					throw new RuntimeException("oh");
				}
				kopie.bereinige(null, new Regel[] {Regel.EINS_SCHNELL });
				// The new node keeps kopie, which is why kopie is replaced by a new copy below
				// instead of being reused.
				MittelBewertungsRechner neuesPattern = new MittelBewertungsRechner(kopie, alleAnderenPattern, threadControl);
				boolean found = false;
				// A pattern already in the graph is linked rather than duplicated. In cut-down
				// mode it is linked only while this node has no child yet, and otherwise counted
				// as aborted.
				for (MittelBewertungsRechner anderesPattern: this.alleAnderenPattern) {
					if (anderesPattern.equals(neuesPattern)) {
						if ((abbruch && kinder.size() != 0) || (threadControl != null && threadControl.doStop())) {
							anzahlAbgebrochenerBerechnungen++;
						} else {
							kinder.add(anderesPattern);
							kinderAuswahl.add(i);
							found = true;
						}
					}
				}
				// A new pattern is added, and marks the pass as unfinished, unless cut-down mode
				// applies and a child already exists.
				if (!found && (!abbruch || kinder.size() == 0)) {
					kinder.add(neuesPattern);
					kinderAuswahl.add(i);
					alleAnderenPattern.add(neuesPattern);
					istFertig = false;
				}
				kopie = new Spielfeld(diesFeld);
			}
		}
		return istFertig;
	}
	
	public int getAnzahlAbgebrochenerBerechnungen() {
		return anzahlAbgebrochenerBerechnungen;
	}

	public void setAnzahlAbgebrochenerBerechnungen(int anzahlAbgebrochenerBerechnungen) {
		this.anzahlAbgebrochenerBerechnungen = anzahlAbgebrochenerBerechnungen;
	}
	
	public int getAnzahlKinder() {
		return kinder.size();
	}

	public String getBewertung() {
		return "Bewertung:"
				+ getHaeufigkeit() + "(" + getAnzahlKinder() + "/" + anzahlNichtGeloesterFelder + ")"
				+ " Mittl. Tiefe:" + getMittlereTiefe() + " Min:" + getMinimaleTiefe().size() + ":" + getMinimaleTiefe()
				+ " Max:" + getMaximaleTiefe() + " H\ufffdufigkeit lokal:" + getMittlereRatehaeufigkeitLokal() 
				+ " Size: " + alleAnderenPattern.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each long into an int the way Long.hashCode does, so equal patterns hash alike
		// whatever their board or children.
		result = prime * result + (int) (highValue ^ (highValue >>> 32));
		result = prime * result + (int) (lowValue ^ (lowValue >>> 32));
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
		MittelBewertungsRechner other = (MittelBewertungsRechner) obj;
		if (highValue != other.highValue)
			return false;
		if (lowValue != other.lowValue)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// toBinaryString drops leading zeros, so the two halves have no fixed width.
		return Long.toBinaryString(highValue) + " - " + Long.toBinaryString(lowValue);
	}
}
