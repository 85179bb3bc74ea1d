/*
 * Represents one board cell as a node linked to the row, column and block cells that have at least
 * two candidate bits, and derives implications of the form: deleting these bits here lets those
 * bits be deleted in a neighbour. The constructor registers the node and builds missing neighbours
 * recursively. sucheVerkettungen runs afterwards and fills verkettungsMap using rules EINS and
 * ACHT. getLinks reads that map back as NetzLink objects.
 */
package de.miderix.chain;

import de.miderix.Feld;
import de.miderix.NeunerGruppe;
import de.miderix.NeunerGruppe.Typ;
import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AllgemeinerNetzKnoten {
	private int feldNummer;
	private Spielfeld spielfeld;
	private NetzKnotenVerwaltung knotenVerwaltung;
	
	/**
	 * Neighbours per group type, filled once in the constructor with cells that had at least two
	 * candidate bits at that moment; getTypLinks picks one of these lists.
	 */
	private ArrayList<AllgemeinerNetzKnoten> zeilenLinks = new ArrayList<>();	
	private ArrayList<AllgemeinerNetzKnoten> spaltenLinks = new ArrayList<>();
	private ArrayList<AllgemeinerNetzKnoten> blockLinks = new ArrayList<>();
	/**
	 * Union of the three lists. A cell that shares both row and block, or both column and block,
	 * with this one is added once per group, so it appears twice.
	 */
	private ArrayList<AllgemeinerNetzKnoten> alleLinks = new ArrayList<>();
	/**
	 * Found links. The key holds the source delete pattern, the source candidates and the target
	 * cell; the value holds what the target may lose and which rules produced it.
	 */
	private HashMap<VerkettungsKey, VerkettungsValue> verkettungsMap = new HashMap<>();
	private HashSet<CalculationReadyKey> calculationReadySet = new HashSet<CalculationReadyKey>();
	
	/**
	 * Builds a link for every stored key whose checkPattern accepts the given delete pattern. The
	 * link records the requested pattern rather than the stored one, and shares the rule set
	 * object of the map value.
	 */
	public List<NetzLink> getLinks(int pattern) {
		ArrayList<NetzLink> result = new ArrayList<>();
		for (Map.Entry<VerkettungsKey, VerkettungsValue> entry: verkettungsMap.entrySet()) {
			if (entry.getKey().checkPattern(pattern)) {
				NetzLink newLink = new NetzLink(this, knotenVerwaltung.getKnoten(entry.getKey().getZielFeldNummer()), pattern, entry.getValue().getZielLoeschPattern(), entry.getValue().getRegeln());
				result.add(newLink);
			}
		}
		return result;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Allgemeiner Netzknoten: Feld-Nummer:" + feldNummer + "\n");
		// The first pass lists single-bit masks (i=2 gives 4); the second lists nine-bit masks
		// with one bit cleared (i=2 gives 0b111111011 = 507).
		for (int i=0; i < 9; i++) {
			int pattern = (1 << i);			
			buff.append("Pattern : " + pattern + " - " + getLinks(pattern) + "\n");
		}
		for (int i=0; i < 9; i++) {
			int pattern = 0b111111111 & (~(1<<i));			
			buff.append("Pattern : " + pattern + " - " + getLinks(pattern) + "\n");
		}
		return buff.toString();
	}
	

	public AllgemeinerNetzKnoten(int feldNummer, Spielfeld spielfeld, NetzKnotenVerwaltung knotenVerwaltung) {
		if (knotenVerwaltung.containsKey(feldNummer)) {
			throw new RuntimeException("Knoten bereits definiert!");
		}		
		this.knotenVerwaltung = knotenVerwaltung;
		this.feldNummer		= feldNummer;
		this.spielfeld 	= spielfeld;
		// Registration must come before the neighbour loop. Otherwise each neighbour, looking this
		// cell up through getKnoten, would construct it anew, and the construction would recurse
		// without end.
		this.knotenVerwaltung.put(this);
		Feld feld = spielfeld.getFeldMit81erNummer(feldNummer, Typ.ZEILE);
		
		// bei Feldern mit nur einer Zahl ist das die direkte Lösung und wird deshalb nicht betrachtet
		if (feld.getBitCount() < 2) return;  	
		
		int zeile = feldNummer / 9;
		int spalte = feldNummer % 9;
		int block = Spielfeld.getGruppenNummerMit81erNummer(feldNummer, Typ.BLOCK);
		
		for (int j=0; j < 9; j++) {
			
			
			int neue81erNummer = Spielfeld.get81erNummer(Typ.ZEILE,zeile,j);
			if (neue81erNummer != feldNummer) {
				Feld folgeFeld = spielfeld.getFeldMit81erNummer(neue81erNummer, Typ.ZEILE);
				if (folgeFeld.getBitCount() >= 2) {
					AllgemeinerNetzKnoten folgeKnoten = knotenVerwaltung.getKnoten(neue81erNummer);
					zeilenLinks.add(folgeKnoten);
					alleLinks.add(folgeKnoten);
					
				}
			}

			neue81erNummer = Spielfeld.get81erNummer(Typ.SPALTE,spalte,j);
			if (neue81erNummer != feldNummer) {
				Feld folgeFeld = spielfeld.getFeldMit81erNummer(neue81erNummer, Typ.ZEILE);
				if (folgeFeld.getBitCount() >= 2) {
					AllgemeinerNetzKnoten folgeKnoten = knotenVerwaltung.getKnoten(neue81erNummer);
					spaltenLinks.add(folgeKnoten);
					alleLinks.add(folgeKnoten);
					
				}
			}

			neue81erNummer = Spielfeld.get81erNummer(Typ.BLOCK,block,j);
			if (neue81erNummer != feldNummer) {
				Feld folgeFeld = spielfeld.getFeldMit81erNummer(neue81erNummer, Typ.ZEILE);
				if (folgeFeld.getBitCount() >= 2) {
					AllgemeinerNetzKnoten folgeKnoten = knotenVerwaltung.getKnoten(neue81erNummer);
					blockLinks.add(folgeKnoten);
					alleLinks.add(folgeKnoten);
					
				}
			}

			
		}
		
	}
	
	public boolean addIfPossible(CalculationReadyKey otherKey) {
		if (calculationReadySet.contains(otherKey)) return false;
		calculationReadySet.add(otherKey);
		return true;
	}
	
	public void sucheVerkettungen() {		
		for (int i=0; i < 9; i++) {
			sucheVerkettungenRegelEins(~(1<<i));
		}
		for (int i=0; i < 9; i++) {
			sucheVerkettungenRegelAcht(1<<i);
		}
	}

	/**
	 * Rule ACHT: when digit wert is deleted here and exactly one linked neighbour in a row, column
	 * or block still allows wert, that neighbour can lose all its other candidates.
	 */
	private void sucheVerkettungenRegelAcht(int loeschPatternQuelle) {
		if ((~loeschPatternQuelle & getPattern()) == 0) return;
		
		/*
		 * Nur die Bits interessieren, die hier (im eigenen Knoten) stehen.
		 */
		loeschPatternQuelle = loeschPatternQuelle & getPattern();  
		
		/*
		 * Nur Dinge berechnen, die sich nicht schon wiederholen
		 */
		CalculationReadyKey crc = new CalculationReadyKey(loeschPatternQuelle, Regel.ACHT);
		if (!addIfPossible(crc)) return;
		
		
		// After masking, the pattern is zero when the digit is not a candidate here. The zero key
		// was still recorded above, so the same case returns early next time.
		if (Integer.bitCount(loeschPatternQuelle) > 0) {
			if (alleLinks.size() > 0) {
				for (int wert=1; wert <= 9; wert++) {	
					if ((loeschPatternQuelle & (1 << (wert-1))) != 0) {
						
						for (Typ typ: Typ.values()) {
							AllgemeinerNetzKnoten gefundenerKnoten = null;
							// The first member allowing wert is kept; a second one clears the
							// result and stops the scan, so only a unique holder survives.
							for (AllgemeinerNetzKnoten dieserKnoten: getTypLinks(typ)) {
								if (dieserKnoten.getFeld().getWertMoeglich(wert)) {
									if (gefundenerKnoten == null) {
										gefundenerKnoten = dieserKnoten;
										continue;									
									} else {
										// mehrere Kandidaten in der Gruppe: keine eindeutige Verkettung
										gefundenerKnoten = null;
										break;
									}
								}
							}
								
							
								
							if (gefundenerKnoten != null) {
								// neuer Link gefunden !!
								VerkettungsKey key = new VerkettungsKey(loeschPatternQuelle, getPattern(), gefundenerKnoten.getFeldNummer(), VerkettungsKey.PatternTyp.BITS_ENTHALTEN);
								// The target loses every candidate except wert. For wert 4 and
								// target pattern 0b1001010 (digits 2, 4, 7), this gives 0b1000010,
								// i.e. digits 2 and 7.
								VerkettungsValue value = new VerkettungsValue((0b111111111 & ~(1 << (wert-1))) & gefundenerKnoten.getPattern(), Regel.ACHT);
								putKeyValue(key, value);
							}
						}
						
					}
				}
			}
			
		}		
	}

	/**
	 * Merges with an existing entry by OR-ing the target patterns and uniting the rules. For a
	 * cell 0b110, EINS keeping digit 2 and ACHT deleting digit 3 both use delete pattern 0b100, so
	 * for the same target they meet on one key.
	 */
	private void putKeyValue(VerkettungsKey key, VerkettungsValue value) {
		if (verkettungsMap.containsKey(key)) {
			verkettungsMap.put(key, verkettungsMap.get(key).join(value));			
		} else {
			verkettungsMap.put(key, value);
		}
	}

	/**
	 * Rule EINS: when every candidate but one is deleted here, the remaining digit is fixed, so
	 * each linked neighbour still allowing it can lose that digit.
	 */
	private void sucheVerkettungenRegelEins(int loeschPatternQuelle) {
		if ((~loeschPatternQuelle & getPattern()) == 0) return;
		
		/*
		 * Nur die Bits interessieren, die hier (im eigenen Knoten) stehen.
		 */
		
		loeschPatternQuelle = loeschPatternQuelle & getPattern();  

		/*
		 * Nur Dinge berechnen, die sich nicht schon wiederholen
		 */
		
		CalculationReadyKey crc = new CalculationReadyKey(loeschPatternQuelle, Regel.EINS);
		if (!addIfPossible(crc)) return;
		
		if (Integer.bitCount(loeschPatternQuelle) > 0) {
			if (alleLinks.size() > 0) {
				int quellPattern = (getPattern() & ~loeschPatternQuelle);
				// When called from sucheVerkettungen, quellPattern is always exactly the kept bit,
				// since the early return above excludes the case where that bit is absent.
				if (Integer.bitCount(quellPattern) == 1) {
					for (AllgemeinerNetzKnoten folgeKnoten: alleLinks) {
						if ((folgeKnoten.getPattern() & (~quellPattern)) != folgeKnoten.getPattern()) {
							// neuer Link gefunden !!
							VerkettungsKey key = new VerkettungsKey(loeschPatternQuelle, getPattern(), folgeKnoten.getFeldNummer(), VerkettungsKey.PatternTyp.BITS_ENTHALTEN);
							// Example: own pattern 0b110 with digit 2 kept gives delete pattern
							// 0b100 and quellPattern 0b010; a neighbour 0b011 then gets target
							// pattern 0b010.
							VerkettungsValue value = new VerkettungsValue((quellPattern & folgeKnoten.getPattern()), Regel.EINS);
							putKeyValue(key, value);
							
						}
					}
					
				}
			}			
		}
	}

	public Feld getFeld() {
		return spielfeld.getFeldMit81erNummer(feldNummer, Typ.ZEILE);
	}
	
	public int getPattern() {
		return getFeld().getPattern();
	}
	
	public int getFeldNummerDerGruppe(Typ typ) {
		if (typ == Typ.ZEILE) return getFeldNummerDerZeile();
		if (typ == Typ.SPALTE) return getFeldNummerDerSpalte();
		return getFeldNummerDesBlocks();
	}
	
	public NeunerGruppe getNeunerGruppe(Typ typ) {
		if (typ == Typ.ZEILE) return getZeile();
		if (typ == Typ.SPALTE) return getSpalte();
		return getBlock();
	}
	
	public NeunerGruppe getZeile() {
		return spielfeld.getZeile(feldNummer / 9);
	}
	
	/**
	 * The position inside the row is the column index and vice versa. Cell 23 lies in row 2,
	 * column 5, at position 5 of its row and position 2 of its column.
	 */
	public int getFeldNummerDerZeile() {
		return feldNummer % 9;
	}	
	
	public NeunerGruppe getSpalte() {
		return spielfeld.getSpalte(feldNummer % 9);		
	}
	
	public int getFeldNummerDerSpalte() {
		return feldNummer / 9;
	}
	
	public NeunerGruppe getBlock() {
		return spielfeld.getBlock(Spielfeld.getGruppenNummerMit81erNummer(feldNummer, Typ.BLOCK));		
	}
	
	public int getFeldNummerDesBlocks() {
		return Spielfeld.getFeldNummerMit81erNummer(feldNummer, Typ.BLOCK);
	}
	
	public int getFeldNummer() {
		return feldNummer;
	}

	

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + feldNummer;
		return result;
	}


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AllgemeinerNetzKnoten other = (AllgemeinerNetzKnoten) obj;
		if (feldNummer != other.feldNummer)
			return false;
		return true;
	}

	
	public ArrayList<AllgemeinerNetzKnoten> getTypLinks(Typ typ) {
		switch (typ) {
			case ZEILE:
				return zeilenLinks;
			case SPALTE:
				return spaltenLinks;
			default:
				return blockLinks;
		}
		
		
	}

	
}
