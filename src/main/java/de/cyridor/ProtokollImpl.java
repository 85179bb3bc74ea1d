/*
 * Records one step of a solving log for a 9-by-9 grid that is split into rows (ZEILE), columns
 * (SPALTE) and blocks (BLOCK). Each entry holds a copy of the grid after its step, the rule
 * applied, the cells it changed (loeschPattern) and the cells that justify it (referenz,
 * referenz2), plus optional chain data for display. New entries are built by the addEintrag*
 * methods. Each one is attached to the end of the log through haengeMichAnProtokollAn. Entries are
 * linked into a main line via vorgaenger and nachfolger, and guessing or chain-value steps start
 * side branches held in kinder, with a back link in mutter. The text methods and schreibInhalt
 * turn an entry into long or short descriptions and hand its grids and highlighted cells to a
 * SpielfeldPane.
 */
package de.cyridor;

import de.brarezo.Resource;
import de.brarezo.SpielfeldPane;
import de.miderix.Feld;
import de.miderix.FeldTuple;
import de.miderix.KettenGlied;
import de.miderix.NeunerGruppe;
import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * One log entry and, through its links, the whole log tree; the root is the entry built from a
 * bare Spielfeld and has no predecessor.
 */
public class ProtokollImpl implements ProtokollInterface<ProtokollImpl> {
	/**
	 * Shared starting grid. The root makes its own copy, and every later entry takes its
	 * predecessor's reference instead of copying.
	 */
	private Spielfeld originalSpielfeld;
	/**
	 * Snapshot of the grid after this step. The constructors and setAktuellesSpielfeld copy it, so
	 * later edits to the caller's grid do not reach the log.
	 */
	private Spielfeld aktuellesSpielfeld;
	/**
	 * After attaching, this is the entry this one follows in the log. That may be a different
	 * entry from the one passed in.
	 */
	private ProtokollImpl vorgaenger = null;
	private ProtokollImpl nachfolger = null;
	/**
	 * Branches started by a guessing or chain-value step; only the first child is followed when
	 * new entries are attached.
	 */
	private List<ProtokollImpl> kinder = new ArrayList<>();
	private ProtokollImpl mutter = null;	
	/**
	 * Chain start links for the XY/XYZ chain and wing rules; each one is followed through getVor.
	 * Set through setKette so that paintList stays in step with it.
	 */
	private ArrayList<KettenGlied> kette;
	private ArrayList<FeldTuple> feldTupleXChain;
    /**
     * Candidate value that an X_KETTE entry is about; used only in its texts.
     */
    private int xChainValue;	
	/**
	 * Arrows drawn for the chain, built from kette; one object per pair of neighbouring chain
	 * links.
	 */
	private ArrayList<PaintObject> paintList = new ArrayList<PaintObject>();
	private Regel regel;
	/**
	 * Cells and values this step removes or sets; element 0 is what most of the texts describe.
	 */
	private ArrayList<FeldMarkierung> loeschPattern = new ArrayList<FeldMarkierung>();
	/**
	 * Cells that justify the step; several texts read element 0 (and KREUZFLUEGEL reads element
	 * 1), so those rules need the entries to be present.
	 */
	private ArrayList<FeldMarkierung> referenz = new ArrayList<FeldMarkierung>();
	private ArrayList<FeldMarkierung> referenz2 = new ArrayList<FeldMarkierung>();
	/**
	 * Solution index shown in the LOESUNG and ABBRUCH texts; 1 gets a shorter wording.
	 */
	private int loesungsNummer;
	
	/**
	 * Builds the root entry: both grids are separate copies of the input, the rule is
	 * AUSGANGSLAGE, and there are no links.
	 */
	public ProtokollImpl(Spielfeld spielfeld) {
		originalSpielfeld = new Spielfeld(spielfeld);
		aktuellesSpielfeld = new Spielfeld(spielfeld);
		regel = Regel.AUSGANGSLAGE;
		vorgaenger = null;
	}

	/**
	 * Same as the eight-argument form but also stores the solution number. That form gives no
	 * column or block reference (its last two patterns are 0).
	 */
	private ProtokollImpl(ProtokollImpl vorgaenger, Spielfeld spielfeld, NeunerGruppe.Typ typ,
			int nummerDerGruppe, int loescheFeldNummer,
			Regel regel, int wertePattern, int referenzFeldNummerPattern, int loesungsNummer) {
		this(vorgaenger, spielfeld, typ, nummerDerGruppe, loescheFeldNummer, regel, wertePattern, referenzFeldNummerPattern, 0, 0);
		this.loesungsNummer = loesungsNummer;
	}

	/**
	 * Takes a row-major cell index from 0 to 80 and turns it into a 1-based row and position. For
	 * example, 40 gives row 40/9+1 = 5 and position 40%9+1 = 5.
	 */
	private ProtokollImpl(ProtokollImpl vorgaenger, Spielfeld spielfeld, int globaleFeldNummer,
			Regel regel, int wertePattern, int feldNummerPatternZeile, int feldNummerPatternSpalte, int feldNummerPatternBlock) {
		this(vorgaenger, spielfeld, NeunerGruppe.Typ.ZEILE, globaleFeldNummer / 9 + 1, globaleFeldNummer % 9 + 1, 
				regel, wertePattern, feldNummerPatternZeile, feldNummerPatternSpalte, feldNummerPatternBlock);
	}

	/**
	 * Row-, column- or block-relative entry with one reference in the same group, so the column
	 * and block patterns are passed as 0 and get skipped.
	 */
	private ProtokollImpl(ProtokollImpl vorgaenger, Spielfeld spielfeld, NeunerGruppe.Typ typ,
			int nummerDerGruppe, int loescheFeldNummer,
			Regel regel, int wertePattern, int referenzFeldNummerPattern) {
		this(vorgaenger, spielfeld, typ, nummerDerGruppe, loescheFeldNummer, regel, wertePattern, referenzFeldNummerPattern, 0, 0);
	}

	/**
	 * Finds the 1-based number of the group of type neuerTyp that holds the given cell. Position 0
	 * stands for "no cell" and yields 0 without touching Spielfeld.
	 */
	private static int getGruppenNummerAnderenTyps(NeunerGruppe.Typ typ, int nummerDerGruppe,
			int feldNummer, NeunerGruppe.Typ neuerTyp) {
		if (feldNummer == 0) return 0;
		// The Spielfeld helpers work on the 81-cell index and return 0-based group numbers, hence
		// the +1 below.
		int nummer81er = Spielfeld.get81erNummerMit1bis9Wert(typ, nummerDerGruppe, feldNummer);
		return Spielfeld.getGruppenNummerMit81erNummer(nummer81er, neuerTyp) + 1;
	}
	
	/**
	 * Turns the 1-based position of the removed cell into a one-bit mask (position 5 becomes 16).
	 * It places the optional second and third references in the column and block through that same
	 * cell; their group numbers are computed only when the matching pattern is non-zero.
	 */
	private ProtokollImpl(ProtokollImpl vorgaenger, Spielfeld spielfeld, NeunerGruppe.Typ typ,
			int nummerDerGruppe, int loescheFeldNummer,
			Regel regel, int wertePattern, int referenzFeldNummerPattern,
			int referenzFeldNummerPattern2, int referenzFeldNummerPattern3) {
		this(vorgaenger, spielfeld, 
				typ, nummerDerGruppe, 1<<(loescheFeldNummer - 1), regel, wertePattern,
				typ, nummerDerGruppe, referenzFeldNummerPattern,
				NeunerGruppe.Typ.SPALTE, referenzFeldNummerPattern2 == 0 ? 0 : getGruppenNummerAnderenTyps(typ, nummerDerGruppe, loescheFeldNummer, NeunerGruppe.Typ.SPALTE), referenzFeldNummerPattern2, 
				NeunerGruppe.Typ.BLOCK, referenzFeldNummerPattern3 == 0 ? 0 : getGruppenNummerAnderenTyps(typ, nummerDerGruppe, loescheFeldNummer, NeunerGruppe.Typ.BLOCK), referenzFeldNummerPattern3);
	}

	/**
	 * Full form that every private constructor ends in: it attaches the entry first, then stores
	 * each marker only when its cell pattern is non-zero, so callers pass 0 and null for
	 * references they don't need.
	 */
	private ProtokollImpl(ProtokollImpl vorgaenger, Spielfeld spielfeld, NeunerGruppe.Typ typ,
			int nummerDerGruppe, int loeschFeldNummerPattern,
			Regel regel, int wertePattern, NeunerGruppe.Typ referenzTyp, int referenzNummerDerGruppe,
			int referenzFeldNummerPattern, NeunerGruppe.Typ referenzTyp2, int referenzNummerDerGruppe2,
			int referenzFeldNummerPattern2, NeunerGruppe.Typ referenzTyp3, int referenzNummerDerGruppe3,
			int referenzFeldNummerPattern3) {
		this(vorgaenger, spielfeld, regel);
		if (loeschFeldNummerPattern != 0) loeschPattern.add(new FeldMarkierung(typ, nummerDerGruppe, loeschFeldNummerPattern, wertePattern));
		if (referenzFeldNummerPattern != 0) referenz.add(new FeldMarkierung(referenzTyp, referenzNummerDerGruppe, referenzFeldNummerPattern));
		if (referenzFeldNummerPattern2 != 0) referenz.add(new FeldMarkierung(referenzTyp2, referenzNummerDerGruppe2, referenzFeldNummerPattern2));
		if (referenzFeldNummerPattern3 != 0) referenz.add(new FeldMarkierung(referenzTyp3, referenzNummerDerGruppe3, referenzFeldNummerPattern3));
	}
		
	/**
	 * Copies the given grid and attaches this entry to the log reached from vorgaenger. With a
	 * null vorgaenger the entry stays unlinked and its original grid stays null.
	 */
	public ProtokollImpl(ProtokollImpl vorgaenger, Spielfeld spielfeld, Regel regel) {
		this.regel = regel;
		aktuellesSpielfeld = new Spielfeld(spielfeld);
		haengeMichAnProtokollAn(vorgaenger);
	}

	/**
	 * Walks from the given entry to the current end of the line and links this entry there: as
	 * nachfolger for ordinary rules, or as a new child when this entry is itself a
	 * RATEN_EINES_WERTES or KETTE_WERT step. For example, if P is a KETTE_WERT entry whose child C
	 * is followed by D, a new DIREKT entry ends up as D's nachfolger, with D as its vorgaenger.
	 */
	public void haengeMichAnProtokollAn(ProtokollImpl vorgaenger) {
		if (vorgaenger != null) {
			this.originalSpielfeld = vorgaenger.getOriginalSpielfeld();
			this.vorgaenger = vorgaenger;
			boolean added = false;
		  // A guessing or chain-value predecessor opens a branch. The first entry added after it
		  // becomes its first child; later entries continue inside that child's line instead of
		  // after the predecessor.
		  if ((this.vorgaenger.getRegel() == Regel.RATEN_EINES_WERTES)
			 ||(this.vorgaenger.getRegel() == Regel.KETTE_WERT))  {
			// Once added as a child, the loop below still moves vorgaenger to the tail of the
			// predecessor's own nachfolger line, but it links nothing more because added is set.
			if (this.vorgaenger.getKinder().size() == 0) {
		    	  this.vorgaenger.addKinder(this);
		    	  added = true;
			} else {
				this.vorgaenger = this.vorgaenger.getKinder().get(0);
			}
		  }
			// Follows nachfolger links to the last entry of the current line; it ends because each
			// step moves one link forward.
			while (true) {
				if (this.vorgaenger.getNachfolger() == null) {
					if (!added) {
				      // A new guess or chain value hangs from the tail as a child, so the tail
				      // keeps a null nachfolger.
				      if ((getRegel() == Regel.RATEN_EINES_WERTES)||
					   (getRegel() == Regel.KETTE_WERT)) {
				    	  this.vorgaenger.addKinder(this);
				      } else {
				    	  this.vorgaenger.setNachfolger(this);
				      }
					}
					return;
				} else {
					this.vorgaenger = this.vorgaenger.getNachfolger();
				}
			}
		}
	}

	public ArrayList<FeldMarkierung> getLoeschPattern() {
		return loeschPattern;
	}
	
	public ArrayList<FeldMarkierung> getReferenz() {
		return referenz;
	}
	
	public ArrayList<FeldMarkierung> getReferenz2() {
		return referenz2;
	}
	
	/**
	 * Counts this entry plus every entry after it along nachfolger; children are not counted. A
	 * line of three entries gives 3 from its first entry.
	 */
	public int getAnzahlBisRaten() {
		if (nachfolger == null) return 1;
		return nachfolger.getAnzahlBisRaten() + 1;
	}
	
	/**
	 * Logs a step with one removal marker and one reference of any group type; the two spare
	 * reference slots get null types and zero patterns so the constructor skips them.
	 */
	@Override
	public ProtokollImpl addEintrag4(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int loeschFeldNummerPattern, Regel regel,
			int wertePattern, NeunerGruppe.Typ referenzTyp, int referenzNummerDerGruppe, int referenzFeldNummerPattern) {
		return new ProtokollImpl(this, spielfeld, typ, nummerDerGruppe, loeschFeldNummerPattern, regel, 
				wertePattern, referenzTyp, referenzNummerDerGruppe, referenzFeldNummerPattern, null, 0, 0, null, 0, 0);
	}

	/**
	 * Logs a step on the cell at a 1-based position inside one group, with an optional reference
	 * in that same group, and records the solution number.
	 */
	@Override
	public ProtokollImpl addEintrag1(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int loescheFeldNummer, Regel regel,
			int wertePattern, int referenzFeldNummerPattern, int loesungsNummer) {
		ProtokollImpl result = addEintragLight(spielfeld, regel);
		result.loesungsNummer = loesungsNummer;
		// The position becomes a one-bit mask: 1 gives 1 and 9 gives 256. For positions 1 to 9 the
		// mask is never 0, so the removal marker below is added.
		int loeschFeldNummerPattern = 1<< (loescheFeldNummer-1); 
		NeunerGruppe.Typ referenzTyp = typ;
		int referenzNummerDerGruppe = nummerDerGruppe;
		if (loeschFeldNummerPattern != 0) result.addLoeschPattern(new FeldMarkierung(typ, nummerDerGruppe, loeschFeldNummerPattern, wertePattern));
		if (referenzFeldNummerPattern != 0) result.addReferenz(new FeldMarkierung(referenzTyp, referenzNummerDerGruppe, referenzFeldNummerPattern));
		return result;
	}

	/**
	 * Same as addEintrag1 without a solution number; the three editing methods use it to log
	 * manual changes.
	 */
	@Override
	public ProtokollImpl addEintrag2(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int loescheFeldNummer, Regel regel,
			int wertePattern, int referenzFeldNummerPattern) {
		ProtokollImpl result = addEintragLight(spielfeld, regel);
		int loeschFeldNummerPattern = 1<< (loescheFeldNummer-1); 
		NeunerGruppe.Typ referenzTyp = typ;
		int referenzNummerDerGruppe = nummerDerGruppe;
		if (loeschFeldNummerPattern != 0) result.addLoeschPattern(new FeldMarkierung(typ, nummerDerGruppe, loeschFeldNummerPattern, wertePattern));
		if (referenzFeldNummerPattern != 0) result.addReferenz(new FeldMarkierung(referenzTyp, referenzNummerDerGruppe, referenzFeldNummerPattern));
		return result;
	}
	
	/**
	 * Every addEintrag variant goes through here, so each new entry is attached at the end of the
	 * log and not directly after this entry.
	 */
	@Override
	public ProtokollImpl addEintragLight(Spielfeld spielfeld, Regel regel) {
		return new ProtokollImpl(this, spielfeld, regel);
	}
	
	/**
	 * Logs a step on the cell with row-major index globaleFeldNummer, with optional references in
	 * its row, column and block; for index 40 the removal mask is 1<<4 = 16 in row 5.
	 */
	@Override
	public ProtokollImpl addEintrag3(Spielfeld spielfeld, int globaleFeldNummer, Regel regel,
			int wertePattern, int referenzFeldNummerPatternZeile,
			int referenzFeldNummerPatternSpalte, int referenzFeldNummerPatternBlock) {
		ProtokollImpl result = addEintragLight(spielfeld, regel);
		NeunerGruppe.Typ typ = NeunerGruppe.Typ.ZEILE; 
		int nummerDerGruppe = globaleFeldNummer / 9 + 1;
		int loeschFeldNummerPattern = 1<< ((globaleFeldNummer %9+1) - 1); 
		NeunerGruppe.Typ referenzTyp = NeunerGruppe.Typ.ZEILE;
		int referenzNummerDerGruppe = globaleFeldNummer / 9 + 1;
		int referenzFeldNummerPattern = referenzFeldNummerPatternZeile;
		NeunerGruppe.Typ referenzTyp2 = NeunerGruppe.Typ.SPALTE;
		// Column and block numbers are only computed when their pattern is non-zero; otherwise 0
		// is kept and the reference is skipped below.
		int referenzNummerDerGruppe2 = referenzFeldNummerPatternSpalte == 0 ? 0 : getGruppenNummerAnderenTyps(NeunerGruppe.Typ.ZEILE, globaleFeldNummer / 9 + 1, globaleFeldNummer % 9 + 1, NeunerGruppe.Typ.SPALTE);
		int referenzFeldNummerPattern2 = referenzFeldNummerPatternSpalte;
		NeunerGruppe.Typ referenzTyp3 = NeunerGruppe.Typ.BLOCK;
		int referenzNummerDerGruppe3 = referenzFeldNummerPatternBlock == 0 ? 0 : getGruppenNummerAnderenTyps(NeunerGruppe.Typ.ZEILE, globaleFeldNummer / 9 + 1, globaleFeldNummer % 9 + 1, NeunerGruppe.Typ.BLOCK);
		int referenzFeldNummerPattern3 = referenzFeldNummerPatternBlock;
		if (loeschFeldNummerPattern != 0) result.addLoeschPattern(new FeldMarkierung(typ, nummerDerGruppe, loeschFeldNummerPattern, wertePattern));
		if (referenzFeldNummerPattern != 0) result.addReferenz(new FeldMarkierung(referenzTyp, referenzNummerDerGruppe, referenzFeldNummerPattern));
		if (referenzFeldNummerPattern2 != 0) result.addReferenz(new FeldMarkierung(referenzTyp2, referenzNummerDerGruppe2, referenzFeldNummerPattern2));
		if (referenzFeldNummerPattern3 != 0) result.addReferenz(new FeldMarkierung(referenzTyp3, referenzNummerDerGruppe3, referenzFeldNummerPattern3));
		return result;
	}

	/**
	 * Only the last entry of a line can be edited, and only if its rule is not one of the
	 * guessing, chain-value, end or solution rules listed here.
	 */
	public boolean istEditierbar() {
		if ((regel == Regel.RATEN) || (regel == Regel.RATEN_EINES_WERTES) 
		  ||(regel == Regel.KETTE_WERT) || (regel == Regel.ABBRUCH)
		  || (regel == Regel.UNLOESBAR) || (regel == Regel.LOESUNG)
		  || (regel == Regel.KEINE_WEITEREN_REGELN))	
				return false;
		if (nachfolger == null) return true;
		return false;
	}
	
	/**
	 * Sets a value in the cell with row-major index feldNummer, from 0 to 80, and logs it as
	 * WERT_SETZEN. It returns null without logging when the cell already holds that value. For
	 * example, index 12 and value 7 give row 2, position 4 and value mask 64.
	 */
	public ProtokollImpl setzeInhalt(int feldNummer, int inhalt) {
		int zeile = feldNummer / 9;
		int spalte = feldNummer % 9;
		// Checks first, so an unchanged value adds no entry; the edit happens on a copy so this
		// entry's snapshot stays unchanged.
		if (aktuellesSpielfeld.getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE).getWert() != inhalt) {
			Spielfeld neuesSpielfeld = new Spielfeld(aktuellesSpielfeld);
			neuesSpielfeld.getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE).setWert(inhalt);
			return addEintrag2(neuesSpielfeld, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1, Regel.WERT_SETZEN, 1<<(inhalt - 1), 0); 
		}
		return null;
	}

	/**
	 * Clears a cell that has exactly one bit set and logs WERT_LOESCHEN. Any other cell gives null
	 * and no entry.
	 */
	public ProtokollImpl entferneInhalt(int feldNummer) {
		int zeile = feldNummer / 9;
		int spalte = feldNummer % 9;
		if (aktuellesSpielfeld.getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE).getBitCount() == 1) {
			Spielfeld neuesSpielfeld = new Spielfeld(aktuellesSpielfeld);
			neuesSpielfeld.getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE).clear();
			// A value pattern of -1 has all bits set, marking every value of the cell as affected.
			return addEintrag2(neuesSpielfeld, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1, Regel.WERT_LOESCHEN, -1, 0);
		}
		return null;
	}

	/**
	 * Drops the link to the next entry in this line, so later entries are no longer reached
	 * through nachfolger. Children are kept.
	 */
	public void loescheAbAktuellemKnoten() {
		this.nachfolger = null;
	}

	/**
	 * Flips one candidate of a cell on a copy of the grid and logs which way it went:
	 * MARKIERUNG_ENTFERNEN if the value was possible before, otherwise MARKIERUNG_SETZEN.
	 */
	public ProtokollImpl aendereMarkierung(int feldNummer, int inhalt) {
		int zeile = feldNummer / 9;
		int spalte = feldNummer % 9;
		Spielfeld neuesSpielfeld = new Spielfeld(aktuellesSpielfeld);
		Feld feld = neuesSpielfeld.getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE);
		// The old state is read before the flip because it decides which rule is logged.
		boolean oldValue = feld.getWertMoeglich(inhalt);
		feld.setValue(inhalt, !oldValue);
		if (oldValue) return addEintrag2(neuesSpielfeld, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1, Regel.MARKIERUNG_ENTFERNEN, 1<<(inhalt - 1), 0);
		else return addEintrag2(neuesSpielfeld, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1, Regel.MARKIERUNG_SETZEN, 1<<(inhalt - 1), 0);		
	}

	/**
	 * For the root there is no earlier grid, so its own snapshot stands in for the previous one.
	 */
	public Spielfeld getVorherigesSpielfeld() {
		if (vorgaenger == null) return aktuellesSpielfeld;
		return vorgaenger.getAktuellesSpielfeld();
	}
	
	/**
	 * Short texts of this entry and all later entries in the line, one per line. Once an entry has
	 * children as well as a successor, the text stops with a note that case distinctions follow.
	 */
	@Override
	public String toString() {
		if (nachfolger == null) 
			return calcTextShort();
		else if ((nachfolger != null) && (kinder.size() == 0))
			return calcTextShort() + "\n" + nachfolger.toString();
		else { 
			return calcTextShort() + "\n" + Resource.get("NUN_FALLUNTERSCHEIDUNGEN");
		}
	}
	
	/**
	 * Long description for the display. The first block handles rules that describe
	 * loeschPattern.get(0). Anything not returned there, including entries with no removal marker,
	 * falls to the second block, which works from the rule alone or from the X-chain and reference
	 * data.
	 */
	public String calcText() {
		if ((regel != null) && (!loeschPattern.isEmpty())) {
			FeldMarkierung markierung = loeschPattern.get(0);
			// Rules 1 to 4 (by getRegelZahl) use the negative wording and 5 to 8 the positive
			// wording; EINS_SCHNELL is tested first so it gets its own multi-marker text.
			if (regel == Regel.EINS_SCHNELL) {
				return calcEinsSchnellText();
			} else if ((regel.getRegelZahl() >= 1) && (regel.getRegelZahl() <= 4))
				return calcNegativText();
			else if ((regel.getRegelZahl() >= 5) && (regel.getRegelZahl() <= 8)) 
				return calcPositivText();
			else if (regel == Regel.RATEN) {
				return regel.getStringValue()+ ": " + markierung.getTypNummerFeld() + " " + Resource.get("ALLE_MOEGLICHKEITEN");
			} else if ((regel == Regel.RATEN_EINES_WERTES) || (regel == Regel.WERT_SETZEN)) {
				return regel.getStringValue()+ ": " + markierung.getTypNummerFeld() + " " + Resource.get("WIRD_VORBELEGT", markierung.getWert());
			} else if (regel == Regel.WERT_LOESCHEN) {
				return regel.getStringValue()+ ": " + markierung.getTypNummerFeld() + " " + Resource.get("WIRD_GELOESCHT");
			} else if (regel == Regel.MARKIERUNG_ENTFERNEN) {
				return regel.getStringValue() + ": " + Resource.get("MARKIERUNG_ENTFERNEN", markierung.getTypNummerFeld(), markierung.getWert());
			} else if (regel == Regel.MARKIERUNG_SETZEN) {
				return regel.getStringValue() + ": " + Resource.get("MARKIERUNG_SETZEN", markierung.getTypNummerFeld(), markierung.getWert());
			} else if (regel == Regel.DIREKT) {
				// A value of 0 gets the "no value" text. A non-zero value in a cell with no bits
				// set uses REGEL_DIREKT1, and any other case uses REGEL_DIREKT2.
				int wert = markierung.getWert();
				if (wert != 0) {			
					Feld feld = markierung.getFeld(aktuellesSpielfeld);
					if (feld != null && feld.getBitCount() == 0) {
						return regel.getStringValue()+ ": " + Resource.get("REGEL_DIREKT1", markierung.getTypNummerFeld(), wert);
					} else {
						return regel.getStringValue()+ ": " + Resource.get("REGEL_DIREKT2", markierung.getTypNummerFeld(), wert);
					}
				} else {
					return regel.getStringValue()+ ": " + Resource.get("REGEL_DIREKT3", markierung.getTypNummerFeld());
				}
			} else if (regel == Regel.ABBRUCH) {
		    	// Solution number 1 gets the plain wording; any other number is passed into the
		    	// text.
		    	if (loesungsNummer == 1)
		    		return Resource.get("REGEL_ABBRUCH1");
		    	else return Resource.get("REGEL_ABBRUCH2", loesungsNummer);
			} else if (regel == Regel.LOESUNG) {
		    	if (loesungsNummer == 1)
		    		return regel.getStringShortValue();
		    	else 
		    		return regel.getStringShortValue() + " " +  Resource.get("NUMMER") + " " + loesungsNummer;
			} else if ((regel == Regel.ZEILE_BLOCK)||(regel == Regel.BLOCK_ZEILE)||
					(regel == Regel.SPALTE_BLOCK)||(regel == Regel.BLOCK_SPALTE)) {
				// Wording depends on whether the marked group is a block and on whether one or
				// several cells are affected.
				String substring = null;
				if (markierung.getTyp() == NeunerGruppe.Typ.BLOCK) {
					substring = Resource.get("DES_BLOCKS");
				} else {
					substring = Resource.get("DER_MARKIERUNG") + " " + markierung.getTyp();
				}
		    	String substring2 = null;
				if (markierung.getAnzahlFeldNummern() > 1) {
					substring2 = Resource.get("IN_DEN_FELDERN") + " " + markierung.getFeldNummerListe();
				} else {
					substring2 = Resource.get("IM_FELD") + " " + markierung.getFeldNummer(); 
				}
				// Without a reference this rule can't be described, so the text for "unsolvable"
				// is returned.
				if (referenz.size() == 0) return Resource.get("UNLOESBAR");
				FeldMarkierung refMark = referenz.get(0);
				return regel.getStringValue() + ": " + 
						Resource.get("KOMPLEXE_REGEL1",
						 refMark.getTyp() + " " + refMark.getNummerDerGruppe(), markierung.getWert(), refMark.getFeldNummerListe(),
						 markierung.getWert(), (markierung.getTyp() + " " + markierung.getNummerDerGruppe()),
						 substring2 + " " + substring + " " + markierung.getNummerDerGruppe());
			} else if ((regel == Regel.KREUZFLUEGEL) || (regel == Regel.SCHWERTFISCH) || 
						(regel == Regel.QUALLE)) { 
				// Builds one phrase per removal marker, joined as "a, b UND c": commas until the
				// second-to-last phrase, then the "and" word before the last one.
				ArrayList<String> felderStringsArray = new ArrayList<String>();
				StringBuffer felderStrings = new StringBuffer();
				for (FeldMarkierung dieseMarkierung: loeschPattern) {
					if (dieseMarkierung.getAnzahlFeldNummern() == 1) {
						felderStringsArray.add(" " + 
								Resource.get("KREUZ_SCHWERT_QUELLE1", dieseMarkierung.getFeldNummer(), dieseMarkierung.getTyp() + " " + dieseMarkierung.getNummerDerGruppe()));
					} else {
						felderStringsArray.add(" " + 
								Resource.get("KREUZ_SCHWERT_QUELLE2", dieseMarkierung.getFeldNummerListe(), dieseMarkierung.getTyp() + " " + dieseMarkierung.getNummerDerGruppe()));
					}
				}
				// With a single phrase neither comma nor "and" is added; with two phrases only the
				// "and" word is added.
				for (int i=0; i < felderStringsArray.size(); i++) {
					felderStrings.append(felderStringsArray.get(i));
					if (i == felderStringsArray.size()-2) 
						felderStrings.append(" "+Resource.get("UND"));
					if (i < felderStringsArray.size()-2) 
						felderStrings.append(",");
				}
				StringBuffer referenzStrings = new StringBuffer();
				// Sorted set of all reference cell positions, so a cell named by two references is
				// listed once.
				TreeSet<Integer> feldNummern = new TreeSet<Integer>();
				for (int i=0; i < referenz.size(); i++) {
					referenzStrings.append(" " + referenz.get(i).getTyp() + " " + referenz.get(i).getNummerDerGruppe());
					if (i == referenz.size()-2) 
						referenzStrings.append(" "+Resource.get("UND"));
					if (i < referenz.size()-2) 
						referenzStrings.append(",");
					feldNummern.addAll(referenz.get(i).getFeldNummerListe());
				}
				return regel.getStringValue()+ ": " + 
						Resource.get("KREUZ_SCHWERT_QUELLE_REGEL", referenzStrings, markierung.getWert(), feldNummern, markierung.getWert() + " " + felderStrings);
			} else if ((regel == Regel.XY_KETTE)||(regel == Regel.XYZ_KETTE)||
					  (regel == Regel.WXYZ_KETTE)||(regel == Regel.VWXYZ_KETTE)||
					  (regel == Regel.XY_FLUEGEL)||(regel == Regel.XYZ_FLUEGEL)||
					  (regel == Regel.WXYZ_FLUEGEL)||(regel == Regel.VWXYZ_FLUEGEL)) {
				return regel.getStringValue() + ": " + getKettenText();
			} else if (regel == Regel.KETTE_WERT) {
				return regel.getStringValue() + ": " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + markierung.getWert();
			}
		} 
		// Rules not returned above, including any entry without a removal marker.
		if (regel != null) {
			if (regel == Regel.X_KETTE) {
				StringBuffer result = new StringBuffer();
				result.append(regel.getStringShortValue() + ": " + Resource.get("X_KETTE_BESCHREIBUNG") + " " + Resource.get("WERT") + " " + xChainValue + ": ");
				// The tuple list may be null, in which case only the surrounding text and the
				// removed cells are printed.
				if (feldTupleXChain != null) {
					for (FeldTuple tup: feldTupleXChain) {
						result.append(tup.getShortText() + " ");
					}
				}
				result.append(Resource.get("X_KETTE_BESCHREIBUNG2"));
				result.append(" ");
				for (FeldMarkierung pattern: loeschPattern) {
					for (int nummer81: pattern.get81erFeldNummern())
						result.append("("+FeldTuple.getShortText(nummer81, NeunerGruppe.Typ.ZEILE)+") ");
				}
				// Each appended part ends in a space, so the trailing one is trimmed.
				return result.toString().trim();
			} else if ((regel == Regel.KETTE_HIDDEN_SINGLE)||(regel == Regel.KETTE_NAKED_SINGLE)||
					    (regel == Regel.KETTE_ALLGEMEIN)) {
				// Chain single rules name their first reference cell if there is one, otherwise
				// just the rule.
				if (referenz.size() > 0)
				  return regel.getStringValue()+ ": " + referenz.get(0).getTypNummerFeldKurz();
				else return regel.getStringValue();
			} else
				return regel.getStringValue();
		} 
		return "-";
	}
	
	/**
	 * Needs at least one removal marker and one reference. One removed value uses the single-value
	 * text; several use the list of values and reference cells.
	 */
	private String calcNegativText() {
		FeldMarkierung markierung = loeschPattern.get(0);
		FeldMarkierung refMark = referenz.get(0);
		if (markierung.getAnzahlWerte() == 1)
			return regel.getStringValue()+ ": " + Resource.get("NEGATIV_TEXT1", markierung.getTypNummerFeld2(), markierung.getWert(), refMark.getFeldNummer() + " " + markierung.getTyp().getStringMitArtikel() + " " + markierung.getNummerDerGruppe());
		else
		    return regel.getStringValue()+ ": " + Resource.get("NEGATIV_TEXT2", markierung.getTypNummerFeld2(), markierung.getWerteListe(), refMark.getFeldNummerListe() + " " + markierung.getTyp().getStringMitArtikel() + " " + markierung.getNummerDerGruppe());
	}

	/**
	 * Text for one EINS_SCHNELL removal marker. The reference position is recomputed from the
	 * first reference cell's 81-cell index within the marker's own group type, so it matches the
	 * group the marker describes.
	 */
	private String calcEinsSchnellText(int loeschNummer) {
		FeldMarkierung markierung = loeschPattern.get(loeschNummer);
		FeldMarkierung refMark = referenz.get(0);
		// +1 turns the 0-based position from Spielfeld into the 1-based position used in the
		// texts.
		if (markierung.getAnzahlWerte() == 1)
			return Resource.get("NEGATIV_TEXT1", markierung.getTypNummerFeld2(), markierung.getWert(), (Spielfeld.getFeldNummerMit81erNummer(refMark.get81erFeldNummern().get(0), markierung.getTyp()) + 1) + " " + markierung.getTyp().getStringMitArtikel() + " " + markierung.getNummerDerGruppe());
		else
		    return Resource.get("NEGATIV_TEXT2", markierung.getTypNummerFeld2(), markierung.getWerteListe(), refMark.getFeldNummerListe() + " " + markierung.getTyp().getStringMitArtikel() + " " + markierung.getNummerDerGruppe());
    }
	
	/**
	 * Joins the texts of every removal marker with " - " between them; the first reference is used
	 * for each marker.
	 */
	private String calcEinsSchnellText() {
		StringBuffer buff = new StringBuffer();
		buff.append(regel.getStringValue()+ ": ");
		for (int i=0; i<loeschPattern.size(); i++) {
			buff.append(calcEinsSchnellText(i) + " ");
			if (i < loeschPattern.size() - 1)
				buff.append(" - ");
		}
		return buff.toString();
	}

	/**
	 * Short form: the group references of all removal markers joined by "/", followed by the value
	 * of the first marker.
	 */
	private String calcEinsSchnellTextShort() {
		FeldMarkierung markierung = loeschPattern.get(0);
		String markierungText = markierung.getNeunerGruppeRefShort();
		for (int i=1; i<loeschPattern.size(); i++) {
			markierungText += "/" + loeschPattern.get(i).getNeunerGruppeRefShort();  
		}
		return regel.getStringShortValue()+ ": " + Resource.get("EINS_SCNELL_TEXT_SHORT", markierungText, markierung.getWert());
	}
	
	/**
	 * Exactly eight values in the pattern selects the single-value text with getWertNegiert; any
	 * other count uses the negated value list.
	 */
	private String calcPositivText() {
		FeldMarkierung markierung = loeschPattern.get(0);
		FeldMarkierung refMark = referenz.get(0);
		if (markierung.getAnzahlWerte() == 8)
			return regel.getStringValue()+ ": " + Resource.get("POSITIV_TEXT1", markierung.getTypNummerFeld2(), markierung.getWertNegiert(), refMark.getAnzahlFeldNummern(), refMark.getFeldNummerListe() + " " + markierung.getTyp().getStringMitArtikel() + " " + markierung.getNummerDerGruppe());
		else 
		    return regel.getStringValue()+ ": " + Resource.get("POSITIV_TEXT2", markierung.getTypNummerFeld2(), markierung.getWerteListeNegiert(), refMark.getAnzahlFeldNummern(), markierung.getTyp().getStringMitArtikel() + " " + markierung.getNummerDerGruppe());
	}
	
	/**
	 * Compact one-line form of calcText, used by toString for the log list; the branch order
	 * matches calcText.
	 */
	@Override
	public String calcTextShort() {
		// The root has no removal marker, so it is answered before the marker is read.
		if (regel == Regel.AUSGANGSLAGE) return regel.getStringShortValue();
		
		if ((regel != null) && (!loeschPattern.isEmpty())) {
			FeldMarkierung markierung = loeschPattern.get(0);

			if (regel == Regel.EINS_SCHNELL) {
				return calcEinsSchnellTextShort();
			} else if ((regel.getRegelZahl() >= 1) && (regel.getRegelZahl() <= 4))
				return calcNegativTextShort();
			else if ((regel.getRegelZahl() >= 5) && (regel.getRegelZahl() <= 8)) 
				return calcPositivTextShort();
			else if (regel == Regel.RATEN) {
				return regel.getStringShortValue()+ " " + markierung.getTypNummerFeldKurz();
			} else if ((regel == Regel.RATEN_EINES_WERTES) || (regel == Regel.WERT_SETZEN)) {
				return regel.getStringShortValue()+ " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + markierung.getWert();
			} else if (regel == Regel.WERT_LOESCHEN) {
				return regel.getStringShortValue()+ " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("GELOESCHT");
			} else if (regel == Regel.MARKIERUNG_ENTFERNEN) {
				return regel.getStringShortValue() + " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + markierung.getWert();
			} else if (regel == Regel.MARKIERUNG_SETZEN) {
				return regel.getStringShortValue() + " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + markierung.getWert();
			} else if (regel == Regel.DIREKT) {
				int wert = markierung.getWert();
				if (wert != 0) {
					Feld feld = markierung.getFeld(aktuellesSpielfeld);
					if (feld != null && feld.getBitCount() == 0) {
						return regel.getStringShortValue()+ " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + wert + " " + Resource.get("OBWOHL_NICHT_MOEGLICH");
					} else {
						return regel.getStringShortValue()+ " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + wert;
					}
				} else {
					return regel.getStringShortValue()+ " " + markierung.getTypNummerFeldKurz() + " " + Resource.get("KEIN_WERT");
				}
			} else if (regel == Regel.LOESUNG) {
				return regel.getStringShortValue()+ " " + Resource.get("NUMMER") + " " + loesungsNummer;
			} else if ((regel == Regel.ZEILE_BLOCK)||(regel == Regel.BLOCK_ZEILE)||
					(regel == Regel.SPALTE_BLOCK)||(regel == Regel.BLOCK_SPALTE)) {
				// As in calcText, a missing reference gives the "unsolvable" text instead of a
				// description.
				if (referenz.size() == 0) return Resource.get("UNLOESBAR");
				FeldMarkierung refMark = referenz.get(0);
				return regel.getStringShortValue()+ " " + Resource.get("ZEILEBLOCK", 
						refMark.getTyp().toStringShort() + refMark.getNummerDerGruppe(), markierung.getWert(), refMark.getFeldNummerListe(),
						markierung.getTyp().toStringShort() + markierung.getNummerDerGruppe(), markierung.getFeldNummerListe());
			} else if (regel == Regel.KREUZFLUEGEL) {
				// Reads two references, so a KREUZFLUEGEL entry needs at least two; a second
				// removal marker is added after the "and" word.
				FeldMarkierung refMark1 = referenz.get(0);
				FeldMarkierung refMark2 = referenz.get(1);
				String appender = "";
				if (loeschPattern.size() > 1) {
					FeldMarkierung markierung2 = loeschPattern.get(1);
					appender = " "+Resource.get("UND")+" " + markierung2.getTypNummerFeldKurz();
				}
				
				return regel.getStringShortValue()+ " " + Resource.get("KREUZFLUEGEL", refMark1.getTyp().toStringShort() + refMark1.getNummerDerGruppe(),
						refMark2.getTyp().toStringShort() + refMark2.getNummerDerGruppe(), markierung.getWert(), refMark1.getFeldNummerListe(),
						markierung.getTypNummerFeldKurz()+appender);
			} else if (regel == Regel.KETTE_WERT) {
				return regel.getStringShortValue() + ": " + markierung.getTypNummerFeldKurz() + " " + Resource.get("WERT") + " " + markierung.getWert();
			}
		} 
		// Rules not returned above; X_KETTE shows only its value here, while the long form also
		// lists the tuples.
		if (regel != null) {
			if (regel == Regel.X_KETTE) {
				return regel.getStringShortValue()+ ": " + Resource.get("WERT") + " " + xChainValue;
			} else if ((regel == Regel.KETTE_HIDDEN_SINGLE)||(regel == Regel.KETTE_NAKED_SINGLE)||
					    (regel == Regel.KETTE_ALLGEMEIN)) {
				if (referenz.size() > 0)
				  return regel.getStringValue()+ ": " + referenz.get(0).getTypNummerFeldKurz();
				else return regel.getStringValue();
			} else		
				return regel.getStringShortValue();	
		} 
		return "-";
	}
	
	/**
	 * Short negative text; reads the first removal marker and the first reference, picking the
	 * single-value or list form by the value count.
	 */
	private String calcNegativTextShort() {
		FeldMarkierung markierung = loeschPattern.get(0);
		FeldMarkierung refMark = referenz.get(0);
		if (markierung.getAnzahlWerte() == 1)
			return regel.getStringShortValue()+ " " + Resource.get("NEGATIV_TEXT_SHORT1", markierung.getTypNummerFeldKurz(), markierung.getWert(), refMark.getFeldNummer());
		else
			return regel.getStringShortValue()+ " " + Resource.get("NEGATIV_TEXT_SHORT2", markierung.getTypNummerFeldKurz(), markierung.getWerteListe(), refMark.getFeldNummerListe());
	}

	/**
	 * Short positive text; eight values in the pattern selects the single-value form, as in
	 * calcPositivText.
	 */
	private String calcPositivTextShort() {
		FeldMarkierung markierung = loeschPattern.get(0);
		FeldMarkierung refMark = referenz.get(0);
		if (markierung.getAnzahlWerte() == 8)
			return regel.getStringShortValue()+ " " + Resource.get("POSITIV_TEXT_SHORT1", markierung.getTypNummerFeldKurz(), markierung.getWertNegiert(), refMark.getFeldNummerListe());
		else
			return regel.getStringShortValue()+ " " + Resource.get("POSITIV_TEXT_SHORT2",markierung.getTypNummerFeldKurz(), markierung.getWerteListeNegiert(), refMark.getFeldNummerListe());
	}
	
	/**
	 * Shared with every entry attached after the root.
	 */
	public Spielfeld getOriginalSpielfeld() {
		return originalSpielfeld;
	}
	public void setOriginalSpielfeld(Spielfeld originalSpielfeld) {
		this.originalSpielfeld = originalSpielfeld;
	}
	public Spielfeld getAktuellesSpielfeld() {
		return aktuellesSpielfeld;
	}
	/**
	 * Stores a copy, so the caller may keep changing its own grid.
	 */
	public void setAktuellesSpielfeld(Spielfeld aktuellesSpielfeld) {
		this.aktuellesSpielfeld = new Spielfeld(aktuellesSpielfeld);
	}

	public ProtokollImpl getVorgaenger() {
		return vorgaenger;
	}
	
	/**
	 * Follows vorgaenger links back to the root; children have vorgaenger set as well, so this
	 * also works from inside a branch.
	 */
	public ProtokollImpl getErstesElement() {
		ProtokollImpl result = this;
		while (result.vorgaenger != null) result = result.vorgaenger;
		return result;
	}
	
	public void setVorgaenger(ProtokollImpl vorgaenger) {
		this.vorgaenger = vorgaenger;
	}

	public List<ProtokollImpl> getKinder() {
		return kinder;
	}

	public ProtokollImpl getNachfolger() { return nachfolger; }

	/**
	 * Adds a branch entry and sets its back link to this entry.
	 */
	public void addKinder(ProtokollImpl kinder) {
		getKinder().add(kinder);
		kinder.setMutter(this);
	}

	public void setNachfolger(ProtokollImpl nachfolger) {
		this.nachfolger = nachfolger;
	}
	
	public Regel getRegel() {
		return regel;
	}

	/**
	 * The 81-cell indices of every removal marker, in marker order; a cell named by two markers
	 * appears twice.
	 */
	public List<Integer> getGeaenderteFelder() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for(FeldMarkierung markierung: loeschPattern) {
			result.addAll(markierung.get81erFeldNummern());
		}
		return result;
	}

	/**
	 * Hands the starting, current and previous grids, the changed and reference cells, and the
	 * long text to the pane in one call.
	 */
	public void schreibInhalt(SpielfeldPane pane) {
		pane.setSpielfelder(getOriginalSpielfeld(),
				getAktuellesSpielfeld(),
				getVorherigesSpielfeld(),
				getGeaenderteFelder(), berechneReferenzFelder(), berechneReferenz2Felder(),
				calcText() );
	}

	/**
	 * Flattens all first-level references into 81-cell indices.
	 */
	public ArrayList<Integer> berechneReferenzFelder() {
		ArrayList<Integer> referenzFelder = new ArrayList<Integer>();
		for (FeldMarkierung refMark: referenz) {
			referenzFelder.addAll(refMark.get81erFeldNummern());
		}
		return referenzFelder;
	}

	/**
	 * Same for the second reference list, which the pane gets as a separate highlight set.
	 */
	public ArrayList<Integer> berechneReferenz2Felder() {
		ArrayList<Integer> referenzFelder = new ArrayList<Integer>();
		for (FeldMarkierung refMark: referenz2) {
			referenzFelder.addAll(refMark.get81erFeldNummern());
		}
		return referenzFelder;
	}

	@Override
	public void addLoeschPattern(FeldMarkierung markierung) {
		loeschPattern.add(markierung);
	}

	@Override
	public void addReferenz(FeldMarkierung markierung) {
		referenz.add(markierung);
	}

	@Override
	public void addReferenz2(FeldMarkierung markierung) {
		referenz2.add(markierung);
	}

	/**
	 * Replaces the chain and rebuilds the paint list from it.
	 */
	@Override
	public void setKette(ArrayList<KettenGlied> kette) {
		this.kette = kette;
		createPaintListFromKetten();
	}

	public ArrayList<KettenGlied> getKetten() {
		return kette;
	}

	/**
	 * One line of text per chain start: it names the start cell and the value it gets, then each
	 * later link as "is" the set value or, when the set value is 0, "is not" the removed value.
	 * Starts are separated by " -\n". Expects kette to be set.
	 */
	public String getKettenText() {
		StringBuffer buff = new StringBuffer();
		boolean first = true;
		for (KettenGlied glied: kette) {
			if (!first) buff.append(" -\n");
			first = false;
			Feld feld = glied.getKnoten().getFeld();
			String partString = getFeldBezeichnung(feld);
			buff.append(Resource.get("KETTE_1", partString, glied.getSetzWert()));
			// getVor moves forward through the chain until it returns null.
			KettenGlied next = glied.getVor();
			while (next != null) {
				feld = next.getKnoten().getFeld();
				partString = getFeldBezeichnung(feld);
				if (next.getSetzWert() != 0) {
					buff.append(" => " + partString + " " + Resource.get("KETTE_IST") + " " + next.getSetzWert());
				} else {
					buff.append(" => " + partString + " " + Resource.get("KETTE_IST_NICHT") + " " + next.getLoeschWert());
				}
				next = next.getVor();
			}
		}
		return buff.toString();
	}

	/**
	 * Names a cell by 1-based row and position. For example, 81-cell index 40 gives row 5, field
	 * 5.
	 */
	private String getFeldBezeichnung(Feld feld) {
		int feld81erNummer = feld.getFeldNummer();
		int feldNummer = Spielfeld.getFeldNummerMit81erNummer(feld81erNummer, NeunerGruppe.Typ.ZEILE) + 1;
		int zeilenNummer = Spielfeld.getGruppenNummerMit81erNummer(feld81erNummer, NeunerGruppe.Typ.ZEILE) + 1;
		return Resource.get("ZEILE") + " " + zeilenNummer + " " + Resource.get("FELD") + " " + feldNummer;
	}

	/**
	 * Builds the arrows from scratch each time. Each pair of neighbouring links gives one
	 * PaintObject from the earlier link's cell and set value to the later link's cell and removed
	 * value. All arrows of one chain start share index i, so a start with three links adds two
	 * objects.
	 */
	private void createPaintListFromKetten() {
		paintList = new ArrayList<PaintObject>();
		int i=0;
		if (kette != null) {
			for (KettenGlied kette: this.kette) {
			  KettenGlied thisGlied = kette;
			  KettenGlied nextGlied = thisGlied.getVor();
			  // The loop variable shadows the field name, but this.kette is the list being walked.
			  while (nextGlied != null) {
				int feldNummer1 = thisGlied.getKnoten().getFeldNummer();
				int setzWert1 = thisGlied.getSetzWert();
				int feldNummer2 = nextGlied.getKnoten().getFeldNummer();
				int loeschWert2 = nextGlied.getLoeschWert();
				PaintObject pObj = new PaintObject(feldNummer1, setzWert1,
						feldNummer2, loeschWert2, i);
				paintList.add(pObj);
				thisGlied = nextGlied;
				nextGlied = thisGlied.getVor();
			  }
			  // The next chain start gets the next index.
			  i++;
			}
		}
	}

	public ArrayList<PaintObject> getPaintList() {
		return paintList;
	}

	/**
	 * Replaces the arrows directly; a later setKette rebuilds them from the chain and overwrites
	 * this list.
	 */
	public void setPaintList(ArrayList<PaintObject> paintList) {
		this.paintList = paintList;
	}

	public ArrayList<FeldTuple> getFeldTuple() {
		return feldTupleXChain;
	}

	public void setFeldTuple(ArrayList<FeldTuple> feldTuple) {
		this.feldTupleXChain = feldTuple;
	}

	public int getxChainValue() {
		return xChainValue;
	}

	public void setxChainValue(int xChainValue) {
		this.xChainValue = xChainValue;
	}

	public ProtokollImpl getMutter() { return mutter; }

	/**
	 * Returns this entry's own mother if it has one. Otherwise it walks back along vorgaenger and
	 * returns the mother of the first earlier entry that has one, or null if none does.
	 */
	public ProtokollImpl getMutterEinesVorgaengers() {
		ProtokollImpl aktuell = this;
		if (getMutter() != null) return getMutter();
		while (true) {
			if (aktuell.getVorgaenger() == null) return null;
			aktuell = aktuell.getVorgaenger();
			if (aktuell.getMutter() != null) return aktuell.getMutter();
		}
	}

	public void setMutter(ProtokollImpl mutter) { this.mutter = mutter; }

}
