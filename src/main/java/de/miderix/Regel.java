/*
 * Regel lists solving rules and protocol or editing steps, each carrying a long and a short text
 * from Resource, an optional rule number, an ordering rank and a set of LoesungsTyp tags. The
 * static getRegelNummerReihenfolge overloads pick rules either by a rank window or by tag
 * membership, sort them by rank and cache each resulting array in one shared map under a string
 * key built from the arguments. The selectors are synchronized on the class, so the map is read
 * and filled by one thread at a time, and a repeated call returns the same cached array.
 */
package de.miderix;

import de.brarezo.Resource;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

public enum Regel {
	/**
	 * Built through the rank constructor without a rule number, so regelZahl stays 0.
	 */
	DIREKT(Resource.get("REGEL_DIREKT"),Resource.get("REGEL_DIREKT_S"),1 , LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.EINS_UND_ACHT),
	EINS_SCHNELL(1,Resource.get("REGEL_EINS_SCHNELL"),Resource.get("REGEL_EINS_SCHNELL_S"), 2, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.EINS_UND_ACHT, LoesungsTyp.SCHNELL, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.FUER_EXTREM_POSTPROCESSING_DEEP, LoesungsTyp.FUER_QUICKCHECK),
	/**
	 * Both texts are null here, so toString falls back to name() and getStringValue returns null.
	 */
	EINS_MIT_LOESUNG(null,null, 4, LoesungsTyp.FUER_BEWERTUNG),
	EINS_GEORDNET(null,null,5, LoesungsTyp.FUER_BEWERTUNG),
	/**
	 * Rank 0 and no tags, so no tag selector returns EINS; a rank window includes it only when its
	 * lower bound has rank 0.
	 */
	EINS(1,Resource.get("REGEL_EINS"),Resource.get("REGEL_EINS_S"),0),
	
	ACHT(8,Resource.get("REGEL_ACHT"),Resource.get("REGEL_ACHT_S"),6, LoesungsTyp.SCHNELL, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.EINS_UND_ACHT, LoesungsTyp.FUER_EXTREM_POSTPROCESSING_DEEP, LoesungsTyp.FUER_QUICKCHECK),
	ZWEI(2,Resource.get("REGEL_ZWEI"),Resource.get("REGEL_ZWEI_S"),7, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.FUER_EXTREM_POSTPROCESSING_DEEP, LoesungsTyp.FUER_QUICKCHECK),
	SIEBEN(7,Resource.get("REGEL_SIEBEN"),Resource.get("REGEL_SIEBEN_S"),8, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.FUER_EXTREM_POSTPROCESSING_DEEP, LoesungsTyp.FUER_QUICKCHECK),
	BLOCK_LINIE(null,null, 9, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.FUER_EXTREM_POSTPROCESSING_DEEP, LoesungsTyp.FUER_QUICKCHECK),
	/**
	 * The two-string constructor gives rank 0 and an empty tag array, not null.
	 */
	BLOCK_ZEILE(Resource.get("REGEL_BLOCK_ZEILE"),Resource.get("REGEL_BLOCK_ZEILE_S")),
	ZEILE_BLOCK(Resource.get("REGEL_ZEILE_BLOCK"),Resource.get("REGEL_ZEILE_BLOCK_S")),
	BLOCK_SPALTE(Resource.get("REGEL_BLOCK_SPALTE"),Resource.get("REGEL_BLOCK_SPALTE_S")),
	SPALTE_BLOCK(Resource.get("REGEL_SPALTE_BLOCK"),Resource.get("REGEL_SPALTE_BLOCK_S")),
	BLOCK_BLOCK(Resource.get("REGEL_BLOCK_BLOCK"),Resource.get("REGEL_BLOCK_BLOCK_S")),
	
	DREI(3,Resource.get("REGEL_DREI"),Resource.get("REGEL_DREI_S"),10, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING),
	SECHS(6,Resource.get("REGEL_SECHS"),Resource.get("REGEL_SECHS_S"),11, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING),
	VIER(4,Resource.get("REGEL_VIER"),Resource.get("REGEL_VIER_S"),12, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING),
	FUENF(5,Resource.get("REGEL_FUENF"),Resource.get("REGEL_FUENF_S"),13, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_PERSISTENZSTRING,LoesungsTyp.FUER_EXTREM_POSTPROCESSING),		

	/**
	 * The long text key is reused as the short text.
	 */
	KREUZFLUEGEL(Resource.get("REGEL_KREUZFLUEGEL"),Resource.get("REGEL_KREUZFLUEGEL"),14, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	XY_FLUEGEL(Resource.get("REGEL_XY_FLUEGEL"),Resource.get("REGEL_XY_FLUEGEL"),15, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),
	SCHWERTFISCH(Resource.get("REGEL_SCHWERTFISCH"),Resource.get("REGEL_SCHWERTFISCH"),16, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	XYZ_FLUEGEL(Resource.get("REGEL_XYZ_FLUEGEL"),Resource.get("REGEL_XYZ_FLUEGEL"),17, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	X_KETTE(Resource.get("REGEL_X_KETTE"),Resource.get("REGEL_X_KETTE"),18, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	XY_KETTE(Resource.get("REGEL_XY_KETTE"),Resource.get("REGEL_XY_KETTE"),19, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	QUALLE(Resource.get("REGEL_QUALLE"),Resource.get("REGEL_QUALLE"),20, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),
	XYZ_KETTE(Resource.get("REGEL_XYZ_KETTE"),Resource.get("REGEL_XYZ_KETTE"),21, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	WXYZ_FLUEGEL(Resource.get("REGEL_WXYZ_FLUEGEL"),Resource.get("REGEL_WXYZ_FLUEGEL"),22, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	WXYZ_KETTE(Resource.get("REGEL_WXYZ_KETTE"),Resource.get("REGEL_WXYZ_KETTE"),23, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	VWXYZ_FLUEGEL(Resource.get("REGEL_VWXYZ_FLUEGEL"),Resource.get("REGEL_VWXYZ_FLUEGEL"),24, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	VWXYZ_KETTE(Resource.get("REGEL_VWXYZ_KETTE"),Resource.get("REGEL_VWXYZ_KETTE"),25, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING),	
	
	KETTE_NAKED_SINGLE(Resource.get("REGEL_KETTE_NAKED_SINGLE"),Resource.get("REGEL_KETTE_NAKED_SINGLE"), 26, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.KNOTEN_IM_BAUM),	
	KETTE_HIDDEN_SINGLE(Resource.get("REGEL_KETTE_HIDDEN_SINGLE"),Resource.get("REGEL_KETTE_HIDDEN_SINGLE"),27, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.KNOTEN_IM_BAUM),	
	KETTE_ALLGEMEIN(Resource.get("REGEL_KETTE_ALLGEMEIN"),Resource.get("REGEL_KETTE_ALLGEMEIN"),28, LoesungsTyp.FUER_PROTOKOLL, LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.FUER_EXTREM_POSTPROCESSING, LoesungsTyp.KNOTEN_IM_BAUM),
		
	/**
	 * RATEN has rank 0 but is tagged KNOTEN_IM_BAUM, so in that selection it sorts ahead of the
	 * chain rules ranked 26 to 28.
	 */
	RATEN(Resource.get("REGEL_RATEN"),Resource.get("REGEL_RATEN"),0, LoesungsTyp.KNOTEN_IM_BAUM),	
	RATEN_EINES_WERTES(Resource.get("REGEL_RATEN_EINES_WERTES"),Resource.get("REGEL_RATEN_EINES_WERTES"),0),	
	KETTE(Resource.get("REGEL_KETTE"),Resource.get("REGEL_KETTE"),0),	
	KETTE_WERT(Resource.get("REGEL_KETTE_WERT"),Resource.get("REGEL_KETTE_WERT"),0),	
	/**
	 * The single-string constructor copies the text into the short text as well.
	 */
	ABBRUCH(Resource.get("REGEL_ABBRUCH")),
	LOESUNG(Resource.get("REGEL_LOESUNG")),
	UNLOESBAR(Resource.get("REGEL_UNLOESBAR")),
	KEINE_WEITEREN_REGELN(Resource.get("REGEL_KEINE_WEITEREN_REGELN")),
	AUSGANGSLAGE(Resource.get("REGEL_AUSGANGSLAGE")),
	WERT_SETZEN(Resource.get("REGEL_WERT_SETZEN"),Resource.get("REGEL_WERT_SETZEN_S")),
	WERT_LOESCHEN(Resource.get("REGEL_WERT_LOESCHEN"),Resource.get("REGEL_WERT_LOESCHEN_S")),
	MARKIERUNG_SETZEN(Resource.get("REGEL_MARKIERUNG_SETZEN"),Resource.get("REGEL_MARKIERUNG_SETZEN_S")),
	MARKIERUNG_ENTFERNEN(Resource.get("REGEL_MARKIERUNG_ENTFERNEN"),Resource.get("REGEL_MARKIERUNG_ENTFERNEN_S"));
	
	private String stringValue;
	private String stringValueShort;	
	/**
	 * Sort key for all selectors; 0 for every constant built without an explicit rank.
	 */
	private int reihenfolge;
	/**
	 * 0 unless the numbered constructor set it.
	 */
	private int regelZahl;
	
	private LoesungsTyp[] loesungsTyp;
	
	/**
	 * Cache keys are digit strings for rank windows and LoesungsTyp texts for tag selections.
	 */
	private static HashMap<String, Regel[]> regelMap = new HashMap<String, Regel[]>();
	
	Regel(String stringValue, LoesungsTyp... loesungsTyp){
		this(stringValue, stringValue, 0,loesungsTyp);
	}
	
	Regel(String stringValue, String stringValueShort, LoesungsTyp... loesungsTyp){
		this(stringValue, stringValueShort, 0,loesungsTyp);
	}

	/**
	 * Delegates first, so regelZahl is set after the other fields.
	 */
	Regel(int regelZahl, String stringValue, String stringValueShort, int reihenfolge, LoesungsTyp... loesungsTyp){
		this(stringValue, stringValueShort, reihenfolge, loesungsTyp);
		this.regelZahl = regelZahl;
	}
		
	Regel(String stringValue, String stringValueShort, int reihenfolge, LoesungsTyp... loesungsTyp){
		this.stringValue = stringValue;
		this.stringValueShort = stringValueShort;
		this.reihenfolge = reihenfolge;
		this.loesungsTyp = loesungsTyp;
	}
	
	@Override
	public String toString() {
		// Null texts occur for EINS_MIT_LOESUNG, EINS_GEORDNET and BLOCK_LINIE, which then print
		// as their constant names.
		return stringValue ==null? name():stringValue;
	}

	
	public String getStringValue(){
		return stringValue;
	}
	
	public boolean isTyp(LoesungsTyp dieserTyp){
		// With the constants shown the field is always an array, possibly empty, so this check
		// only guards a null tag list.
		if (loesungsTyp == null) return false;

		for (LoesungsTyp typ:loesungsTyp){
			if (typ == dieserTyp) return true;
		}
		return false;
	}
	
	public static synchronized Regel[] getRegelNummerReihenfolge(Regel tiefste){
		// A null upper bound means the window has no upper limit.
		return getRegelNummerReihenfolge(tiefste,null);
	}
	
	public static synchronized Regel[] getRegelNummerReihenfolge(Regel tiefste, Regel hoechste){
		// Ordinals stay below 100, so each pair gets its own key; for tiefste ACHT (ordinal 5) and
		// hoechste DREI (ordinal 14) the key is 5 + 15 * 100 = "1505", and without hoechste it is
		// "5".
		String keyNummer = ""+(tiefste.ordinal()+(hoechste!=null?(hoechste.ordinal()+1)*100:0));
		if (regelMap.get(keyNummer)!=null){
			return regelMap.get(keyNummer);
		}
			
		// Ties on rank fall back to declaration order, so the many rank-0 constants all survive in
		// the set.
		TreeSet<Regel> ts = new TreeSet<Regel>(
					  new Comparator<Regel>() {

						@Override
						public int compare(Regel o1,
								Regel o2) {
							// gleiche Reihenfolge: nach Deklaration, sonst faellt eine Regel weg
							return o1.reihenfolge != o2.reihenfolge ? o1.reihenfolge - o2.reihenfolge : o1.ordinal() - o2.ordinal();
						}
					  }
					);
		
		for (Regel regel:Regel.values()){
			// Bounds compare ranks, not ordinals, and are inclusive: tiefste ACHT (6) with
			// hoechste BLOCK_LINIE (9) yields ACHT, ZWEI, SIEBEN, BLOCK_LINIE.
			if (regel.reihenfolge>=tiefste.reihenfolge && (hoechste == null || regel.reihenfolge <=hoechste.reihenfolge))	ts.add(regel);
		}
		Regel[] result = ts.toArray(new Regel[0]);
		regelMap.put(keyNummer, result);
		return result;
	}

	public static synchronized Regel[] getRegelNummerReihenfolge(LoesungsTyp typ, LoesungsTyp wegstreichen){
		// wegstreichen must not be null, since toString on it would throw a NullPointerException
		// before the cache is consulted.
		String keyNummer = typ.toString()+"-"+wegstreichen.toString();
		if (regelMap.get(keyNummer)!=null){
			return regelMap.get(keyNummer);
		}

		TreeSet<Regel> ts = new TreeSet<Regel>(
			  new Comparator<Regel>() {

				@Override
				public int compare(Regel o1,
						Regel o2) {
					// Equal ranks count as the same element here, so only the first in declaration
					// order would be kept; the tagged constants currently all have distinct ranks.
					return o1.reihenfolge - o2.reihenfolge;
				}
			  }
			);

	
		for (Regel regel:Regel.values()){
			// Example: typ FUER_QUICKCHECK minus EINS_UND_ACHT drops EINS_SCHNELL and ACHT and
			// returns ZWEI, SIEBEN, BLOCK_LINIE with ranks 7, 8, 9.
			if (regel.isTyp(typ) && !regel.isTyp(wegstreichen)) ts.add(regel);
		}
		Regel[] result = ts.toArray(new Regel[0]);
		regelMap.put(keyNummer, result);
		return result;
	}
	public static synchronized Regel[] getRegelNummerReihenfolge(LoesungsTyp typ){
		// The bare tag text is the key, distinct from the "typ-wegstreichen" keys of the two-tag
		// selector.
		String keyNummer = typ.toString();
		if (regelMap.get(keyNummer)!=null){
			return regelMap.get(keyNummer);
		}

		TreeSet<Regel> ts = new TreeSet<Regel>(
			  new Comparator<Regel>() {

				@Override
				public int compare(Regel o1,
						Regel o2) {
					return o1.reihenfolge - o2.reihenfolge;
				}
			  }
			);

	
		for (Regel regel:Regel.values()){
			// Example: KNOTEN_IM_BAUM returns RATEN, KETTE_NAKED_SINGLE, KETTE_HIDDEN_SINGLE,
			// KETTE_ALLGEMEIN in rank order 0, 26, 27, 28.
			if (regel.isTyp(typ)) ts.add(regel);
		}
		Regel[] result = ts.toArray(new Regel[0]);
		regelMap.put(keyNummer, result);
		return result;
	}
	
	public String getStringShortValue(){
		return stringValueShort;
	}
	
	public static Regel getRegel(int regelNummer){
		// regelNummer is a one-based position in declaration order, unrelated to regelZahl: 1
		// gives DIREKT, while 0 or anything above the constant count throws
		// ArrayIndexOutOfBoundsException.
		return Regel.values()[regelNummer-1];
	}
	
	/**
	 * Returns 3 for DREI and 1 for both EINS and EINS_SCHNELL; 0 marks a constant without a
	 * number.
	 */
	public int getRegelZahl(){
		return regelZahl;
	}
}
