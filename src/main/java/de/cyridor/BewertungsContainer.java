/*
 * Tallies how often each solving rule fired while a sudoku was solved and turns those tallies into
 * a main difficulty category and a finer subcategory. The solver reports steps through the
 * addEintrag methods, which all lead into addRegel, where the subset rules ZWEI to SIEBEN are
 * first checked against hits already seen. After solving, doPostProcessing must be called: it
 * records whether the board is faulty or already solved, counts cells for easy puzzles, and stores
 * a board copy and the result. The medium score and the guessing depth are computed later, on
 * first request, from that stored state.
 */
package de.cyridor;

import de.miderix.Feld;
import de.miderix.KettenGlied;
import de.miderix.LoesungsTyp;
import de.miderix.NeunerGruppe;
import de.miderix.Ratelaenge;
import de.miderix.Regel;
import de.miderix.Spielfeld;
import de.obtelix.Stoppable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

/**
 * Each protocol method returns this, so calls from the solver can be chained on the same
 * container.
 */
public class BewertungsContainer implements ProtokollInterface<BewertungsContainer> {

	/**
	 * Maps each rule to how often it was counted; a rule never counted has no key, and
	 * getRegelCount reads that as 0.
	 */
	HashMap<Regel, Integer> regeln = new HashMap<Regel, Integer>();
	/**
	 * Hits of ZWEI to SIEBEN already counted, so a hit that BewerterRegelMerker treats as equal to
	 * an earlier one is not counted again.
	 */
	HashSet<BewerterRegelMerker> merkerSet = new HashSet<BewerterRegelMerker>();
	/**
	 * Both cell counters are filled only by doPostProcessing and only when the main category is
	 * EINFACH; otherwise they stay 0.
	 */
	private int anzahlNullRegeln = 0;
	private int anzahlNichtNullRegeln = 0;
	

	/**
	 * Set by doPostProcessing and checked first in getBewertungHauptkategorie, so either one
	 * overrides every rule count.
	 */
	private boolean fehlerhaft = false;
	private boolean geloest = false;

	/**
	 * Stays null until getRatelaenge computes it or setRatelaenge is called; toString prints it
	 * whenever RATEN was counted.
	 */
	private Ratelaenge ratelaenge;

	private int sudokuMittelBewertungszahl;

	/**
	 * Starts true so the lazy getters compute nothing before doPostProcessing; getMittelBewertung
	 * and getRatelaenge share this flag, so after doPostProcessing only the first of them to run
	 * performs its computation.
	 */
	private boolean postprocessingDone = true;

	private Ergebnis<BewertungsContainer> ergebnisFuerPostprocessing = null;

	private Spielfeld spielfeldFuerPostprocessing = null;

	ArrayList<KettenGlied> kette;

	/**
	 * Rule sets for the guessing-depth search, copied once from the Regel orderings: the first for
	 * the top level, the second for deeper levels, the third for the quick check.
	 */
	static Regel[] RATELAENGE_REGELN;
	static Regel[] RATELAENGE_REGELN2;
	static Regel[] RATELAENGE_REGELN_QUICKCHECK;
	static
	{
		ArrayList<Regel> alleRegeln = new ArrayList<Regel>();
		for (Regel regel : Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_EXTREM_POSTPROCESSING))
		{
			alleRegeln.add(regel);
		}
		RATELAENGE_REGELN = alleRegeln.toArray(new Regel[0]);
		
		
		alleRegeln = new ArrayList<Regel>();
		for (Regel regel : Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_EXTREM_POSTPROCESSING_DEEP))
		{
			alleRegeln.add(regel);
		}
		RATELAENGE_REGELN2 = alleRegeln.toArray(new Regel[0]);
		
		alleRegeln = new ArrayList<Regel>();
		for (Regel regel : Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_QUICKCHECK))
		{
			alleRegeln.add(regel);
		}
		RATELAENGE_REGELN_QUICKCHECK = alleRegeln.toArray(new Regel[0]);
	}
	
	
	public BewertungsContainer()
	{
	}

	@Override
	public 	BewertungsContainer addEintrag1(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer, Regel regel,
			int wertePattern, int referenzFeldNummerPattern, int loesungsNummer)
	{
		addRegel(regel, typ, nummerDerGruppe, referenzFeldNummerPattern);
		return this;
	}

	@Override
	public 	BewertungsContainer addEintrag2(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer, Regel regel,
			int wertePattern, int referenzFeldNummerPattern)
	{
		addRegel(regel, typ, nummerDerGruppe, referenzFeldNummerPattern);
		return this;
	}

	@Override
	public 	BewertungsContainer addEintrag4(Spielfeld spielfeld, NeunerGruppe.Typ typ, int nummerDerGruppe, int loescheFeldNummerPattern,
			Regel regel, int wertePattern, NeunerGruppe.Typ referenzTyp, int referenzNummerDerGruppe, int referenzFeldNummerPattern)
	{
		addRegel(regel, typ, nummerDerGruppe, referenzFeldNummerPattern);
		return this;
	}

	@Override
	public 	BewertungsContainer addEintragLight(Spielfeld spielfeld, Regel regel)
	{
		addRegel(regel, null, 0, 0);
		return this;
	}

	@Override
	public 	BewertungsContainer addEintrag3(Spielfeld spielfeld, int globaleFeldNummer, Regel regel, int wertePattern,
			int feldNummerPatternZeile, int feldNummerPatternSpalte, int feldNummerPatternBlock)
	{
		// Turns a global cell number into its row and a one-bit pattern for its column; cell 40
		// gives row 40 / 9 = 4 and pattern 1 << (40 % 9) = 16.
		addRegel(regel, NeunerGruppe.Typ.ZEILE, globaleFeldNummer / 9, 1 << (globaleFeldNummer % 9));
		return this;
	}

	@Override
	public 	void setKette(ArrayList<KettenGlied> kette)
	{
		// Kette wird im Bewerter nicht gebraucht
	}

	/**
	 * Counts one use of a rule; for ZWEI to SIEBEN the rule, group type, group number and
	 * reference pattern together decide whether the hit is new.
	 */
	public void addRegel(Regel regel, NeunerGruppe.Typ typ, int globaleFeldNummer, int referenzFeldNummerPattern)
	{
		switch (regel)
		{
			case DREI:
			case VIER:
			case FUENF:
			case SECHS:
			case SIEBEN:
			case ZWEI: {

				BewerterRegelMerker merker = new BewerterRegelMerker(regel, typ, globaleFeldNummer, referenzFeldNummerPattern);
				if (merkerSet.contains(merker))
				{
					// A repeated hit leaves both merkerSet and regeln unchanged.
					return; //ansonsten waere merker doppelt.
				}
				merkerSet.add(merker);

				// The first use puts 0, so the following increment always finds a value and the
				// count becomes 1.
				if (!regeln.containsKey(regel))
				{
					regeln.put(regel, 0);
				}
				regeln.put(regel, regeln.get(regel) + 1);

				break;
			}

			default: {
				if (!regeln.containsKey(regel))
				{
					regeln.put(regel, 0);
				}
				regeln.put(regel, regeln.get(regel) + 1);

				break;
			}

		}//end switch

	}//end method

	public int getRegelCount(Regel regel)
	{
		if (!regeln.containsKey(regel))
		{
			return 0;
		}
		else
		{
			return regeln.get(regel);
		}
	}

	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		// getBewertung is called without a stop control, so for a MITTEL puzzle this can start the
		// lazy medium calculation and run it to the end.
		buff.append(getBewertung(null).toString() + " - ");
		if (getRegelCount(Regel.RATEN) > 0)
		{
			buff.append(ratelaenge + " - ");
		}
		// Rules are listed in protocol order and only if counted; RATEN is appended after them on
		// its own.
		for (Regel regel : Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_PROTOKOLL))
		{
			if (regeln.get(regel) != null)
			{
				buff.append(regel + ":" + regeln.get(regel) + " ");
			}
		}
		//Sonderfall Raten.
		if (regeln.get(Regel.RATEN) != null)
		{
			buff.append(Regel.RATEN + ":" + regeln.get(Regel.RATEN) + " ");
		}

		return buff.toString();
	}

	public int getNummer()
	{
		return getBewertungHauptkategorie().getNummer();
	}

	public Bewertung getBewertung(Stoppable threadControl)
	{
		return new Bewertung(getBewertungHauptkategorie(), getBewertungUnterkategorie(threadControl));
	}

	/**
	 * Checks run from errors and solution counts down to the easiest rules, and the first match
	 * wins; one LOESUNG, one RATEN and three ZWEI hits give EXTREM_SCHWIERIG.
	 */
	public BewertungHauptkategorie getBewertungHauptkategorie()
	{
		if (fehlerhaft)
			return BewertungHauptkategorie.FEHLERHAFT;
		if (geloest)
			return BewertungHauptkategorie.GELOEST;

		// No LOESUNG entry means UNLOESBAR and more than one means NICHT_EINDEUTIG, so only a
		// single solution reaches the rule checks.
		if (getRegelCount(Regel.LOESUNG) == 0)
		{
			return BewertungHauptkategorie.UNLOESBAR;
		}
		if (getRegelCount(Regel.LOESUNG) > 1)
		{
			return BewertungHauptkategorie.NICHT_EINDEUTIG;
		}
		if (getRegelCount(Regel.RATEN) > 0)
		{
			return BewertungHauptkategorie.EXTREM_SCHWIERIG;
		}
		if (getRegelCount(Regel.KETTE_NAKED_SINGLE) > 0 || getRegelCount(Regel.KETTE_HIDDEN_SINGLE) > 0
				|| getRegelCount(Regel.KETTE_ALLGEMEIN) > 0)
		{
			return BewertungHauptkategorie.EXTREM_SCHWIERIG;
		}

		if (getRegelCount(Regel.VWXYZ_FLUEGEL) > 0 || getRegelCount(Regel.WXYZ_FLUEGEL) > 0
				|| getRegelCount(Regel.XYZ_FLUEGEL) > 0 || getRegelCount(Regel.XY_FLUEGEL) > 0
				|| getRegelCount(Regel.VWXYZ_KETTE) > 0 || getRegelCount(Regel.WXYZ_KETTE) > 0
				|| getRegelCount(Regel.XYZ_KETTE) > 0 || getRegelCount(Regel.XY_KETTE) > 0
				|| getRegelCount(Regel.SCHWERTFISCH) > 0 || getRegelCount(Regel.X_KETTE) > 0
				|| getRegelCount(Regel.QUALLE) > 0)
		{
			return BewertungHauptkategorie.SEHR_SCHWIERIG;
		}
		if (getRegelCount(Regel.KREUZFLUEGEL) > 0 || getRegelCount(Regel.BLOCK_BLOCK) > 0
				|| getRegelCount(Regel.SPALTE_BLOCK) > 0 || getRegelCount(Regel.ZEILE_BLOCK) > 0
				|| getRegelCount(Regel.BLOCK_ZEILE) > 0 || getRegelCount(Regel.BLOCK_SPALTE) > 0
				|| getRegelCount(Regel.ZWEI) > 0 || getRegelCount(Regel.DREI) > 0 || getRegelCount(Regel.VIER) > 0
				|| getRegelCount(Regel.FUENF) > 0 || getRegelCount(Regel.SECHS) > 0 || getRegelCount(Regel.SIEBEN) > 0)
		{
			return BewertungHauptkategorie.SCHWIERIG;
		}
		if (getRegelCount(Regel.ACHT) > 0)
		{
			return BewertungHauptkategorie.MITTEL;
		}
		if (getRegelCount(Regel.DIREKT) > 0 || getRegelCount(Regel.EINS) > 0)
		{
			return BewertungHauptkategorie.EINFACH;
		}
		// Reached when a single solution was counted but none of the listed rules, including
		// DIREKT and EINS.
		return BewertungHauptkategorie.UNBEKANNT;
	}

	/**
	 * Recomputes the main category and then maps it to 0 to 12; categories without a scale get 0.
	 */
	public BewertungUnterkategorie getBewertungUnterkategorie(Stoppable threadControl)
	{
		int wert;

		switch (getBewertungHauptkategorie())
		{
			case NICHT_EINDEUTIG:
			case UNLOESBAR:
			case GELOEST:
			case FEHLERHAFT:
			case UNBEKANNT:
			{
				return new BewertungUnterkategorie(0);
			}
			
			case EINFACH:{
				
				// EINFACH is scaled by the cell count from doPostProcessing; 12 such cells fall
				// into the wert <= 15 step and give 4, and more than 57 give 10.
				wert = getAnzahlNichtNullRegeln();
				if (wert == 0)
				{
					
					return new BewertungUnterkategorie(1);
				}
				if (wert <= 5)
				{
					return new BewertungUnterkategorie(2);
				}
				if (wert <= 10)
				{
					return new BewertungUnterkategorie(3);
				}
				if (wert <= 15)
				{
					return new BewertungUnterkategorie(4);
				}
				if (wert <= 25)
				{
					return new BewertungUnterkategorie(5);
				}
				if (wert <= 40)
				{
					return new BewertungUnterkategorie(6);
				}
				if (wert <= 50)
				{
					return new BewertungUnterkategorie(7);
				}
				if (wert <= 55)
				{
					return new BewertungUnterkategorie(8);
				}
				if (wert <= 57)
				{
					return new BewertungUnterkategorie(9);
				}
				return new BewertungUnterkategorie(10);
			}
			
			
			case MITTEL:{
				
				// The medium score is computed lazily and may use threadControl to stop; a score
				// of 7 fails d <= 5 and passes d <= 8, giving 5.
				double d = getMittelBewertung(threadControl);
				if (d <= 1)
				{
					return new BewertungUnterkategorie(1);
				}
				if (d <= 2)
				{
					return new BewertungUnterkategorie(2);
				}
				if (d <= 3)
				{
					return new BewertungUnterkategorie(3);
				}
				if (d <= 5)
				{
					return new BewertungUnterkategorie(4);
				}
				if (d <= 8)
				{
					return new BewertungUnterkategorie(5);
				}
				if (d <= 12)
				{
					return new BewertungUnterkategorie(6);
				}
				if (d <= 18)
				{
					return new BewertungUnterkategorie(7);
				}
				if (d <= 26)
				{
					return new BewertungUnterkategorie(8);
				}
				if (d <= 36)
				{
					return new BewertungUnterkategorie(9);
				}
				return new BewertungUnterkategorie(10);
			}
			
			case SCHWIERIG:{
				// The hardest rule found decides: any KREUZFLUEGEL gives 10 no matter what else
				// was counted.
				wert = getRegelCount(Regel.KREUZFLUEGEL);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(10);
				}
				wert = getRegelCount(Regel.FUENF) + getRegelCount(Regel.VIER);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(9);
				}
				wert = getRegelCount(Regel.SECHS);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(8);
				}
				wert = getRegelCount(Regel.DREI);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(7);
				}

				// Intersection hits of all five kinds are summed; 3 BLOCK_ZEILE plus 2
				// SPALTE_BLOCK give 5 and so subcategory 5.
				wert = getRegelCount(Regel.BLOCK_ZEILE) + getRegelCount(Regel.ZEILE_BLOCK)
						+ getRegelCount(Regel.BLOCK_SPALTE) + getRegelCount(Regel.SPALTE_BLOCK)
						+ getRegelCount(Regel.BLOCK_BLOCK);

				if (wert >= 8)
				{
					return new BewertungUnterkategorie(6);
				}
				if (wert >= 5)
				{
					return new BewertungUnterkategorie(5);
				}
				if (wert >= 2)
				{
					return new BewertungUnterkategorie(4);
				}
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(3);
				}
				wert = getRegelCount(Regel.SIEBEN);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(2);
				}
				// Reached only when the only SCHWIERIG rules counted are ZWEI.
				return new BewertungUnterkategorie(1);
			}

			
			case SEHR_SCHWIERIG:{
				// Checked from the most complex wing or chain down to XY_FLUEGEL; the first rule
				// found decides.
				wert = getRegelCount(Regel.VWXYZ_KETTE) + getRegelCount(Regel.VWXYZ_FLUEGEL);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(10);
				}
				wert = getRegelCount(Regel.WXYZ_KETTE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(9);
				}
				wert = getRegelCount(Regel.WXYZ_FLUEGEL);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(8);
				}
				wert = getRegelCount(Regel.XYZ_KETTE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(7);
				}
				wert = getRegelCount(Regel.QUALLE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(6);
				}
				wert = getRegelCount(Regel.XY_KETTE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(5);
				}
				wert = getRegelCount(Regel.X_KETTE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(4);
				}
				wert = getRegelCount(Regel.XYZ_FLUEGEL);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(3);
				}
				wert = getRegelCount(Regel.SCHWERTFISCH);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(2);
				}
				wert = getRegelCount(Regel.XY_FLUEGEL);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(1);
				}
			}
			// keine der obigen Regeln: weiter wie extrem schwierig

			case EXTREM_SCHWIERIG:{
				BewertungUnterkategorie bewUnter = new BewertungUnterkategorie(0);

				// Guessing scores highest with 12, general chains 11, then single chains by how
				// often they occurred.
				wert = getRegelCount(Regel.RATEN);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(12);
				}
				wert = getRegelCount(Regel.KETTE_ALLGEMEIN);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(11);
				}

				wert = getRegelCount(Regel.KETTE_HIDDEN_SINGLE);
				if (wert >= 4)
				{
					return new BewertungUnterkategorie(10);
				}
				wert = getRegelCount(Regel.KETTE_HIDDEN_SINGLE);
				if (wert >= 2)
				{
					return new BewertungUnterkategorie(9);
				}
				wert = getRegelCount(Regel.KETTE_HIDDEN_SINGLE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(8);
				}

				// Naked-single chains are graded by count; 8 hits fail >= 12 and >= 9 and pass >=
				// 7, giving 5.
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 12)
				{
					return new BewertungUnterkategorie(7);
				}
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 9)
				{
					return new BewertungUnterkategorie(6);
				}
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 7)
				{
					return new BewertungUnterkategorie(5);
				}
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 5)
				{
					return new BewertungUnterkategorie(4);
				}
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 3)
				{
					return new BewertungUnterkategorie(3);
				}
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 2)
				{
					return new BewertungUnterkategorie(2);
				}
				wert = getRegelCount(Regel.KETTE_NAKED_SINGLE);
				if (wert >= 1)
				{
					return new BewertungUnterkategorie(1);
				}

				// Also reached when a SEHR_SCHWIERIG puzzle had none of its own rules checked
				// above and fell through.
				return new BewertungUnterkategorie(1);
			}

		}
		return new BewertungUnterkategorie(0);
	}

	/**
	 * Cuts the printed average to 7 characters, so an average printed as 3.14159265 shows as
	 * depth: 3.14159.
	 */
	private BewertungUnterkategorie macheExtremBewertungsstring(int unterkategorie, Ratelaenge rl)
	{
		String averageString = rl.getAverage() + "";
		if (averageString.length() > 7)
		{
			averageString = averageString.substring(0, 7);
		}
		return new BewertungUnterkategorie(unterkategorie, "depth: " + averageString, rl.getAverage());
	}

	/**
	 * Call once solving is done, with the result whose first solution the guessing-depth search
	 * reads.
	 */
	public void doPostProcessing(Ergebnis<BewertungsContainer> ergebnis, Spielfeld spielfeld)
	{
		// The checks run on a new Spielfeld built from the argument.
		Spielfeld spielfeldKopie = new Spielfeld(spielfeld);

		//Überprüfen:
		fehlerhaft = spielfeldKopie.isFehlerhaft();
		if (!fehlerhaft)
		{
			geloest = spielfeldKopie.getStand() == Spielfeld.Stand.GELOEST;
		}

		// testeNullRegel returns TRUE, FALSE or null per cell; null is counted in neither counter.
		if (getBewertungHauptkategorie() == BewertungHauptkategorie.EINFACH)
		{
			for (int i = 0; i < 81; i++)
			{
				Boolean result = spielfeldKopie.testeNullRegel(i);
				if (result == Boolean.TRUE)
				{
					anzahlNullRegeln++;
				}
				else if (result == Boolean.FALSE)
				{
					anzahlNichtNullRegeln++;
				}
			}
		}

		// eigentliche Berechnung erfolgt erst bei Bedarf
		postprocessingDone = false;
		// Keeps the result and a further board copy for the lazy calculations that run on first
		// request.
		ergebnisFuerPostprocessing = ergebnis;
		
		spielfeldFuerPostprocessing = new Spielfeld(spielfeldKopie);
	}//end method

	/**
	 * Computes the medium score once via MittelBewertungsRechner2 and then returns the stored
	 * value; before doPostProcessing it returns 0.
	 */
	public int getMittelBewertung(Stoppable threadControl)
	{
		if (!postprocessingDone)
		{
			postprocessingDone = true;

			
			MittelBewertungsRechner2 rechner = new MittelBewertungsRechner2(spielfeldFuerPostprocessing, threadControl);
			sudokuMittelBewertungszahl = rechner.getResult();

		}
		return sudokuMittelBewertungszahl;
	}

	/**
	 * Runs the guessing-depth search once and returns the stored value; it stays null if RATEN was
	 * never counted.
	 */
	public Ratelaenge getRatelaenge(Stoppable threadControl)
	{
		if (!postprocessingDone)
		{
			postprocessingDone = true;
			doPostProcessingExtremSchwierigInternal(ergebnisFuerPostprocessing, spielfeldFuerPostprocessing, threadControl);
		}
		return ratelaenge;
	}

	public void setRatelaenge(Ratelaenge ratelaenge)
	{
		this.ratelaenge = ratelaenge;
	}

	private void doPostProcessingExtremSchwierigInternal(Ergebnis<BewertungsContainer> ergebnis, Spielfeld spielfeld,
			Stoppable stoppable)
	{
		// The search runs only when guessing was needed and uses the first stored solution as the
		// source of correct values.
		if (getRegelCount(Regel.RATEN) > 0)
		{
			Spielfeld loesung = ergebnis.getLoesungen().get(0);
			Spielfeld test = new Spielfeld(spielfeld);

			Ratelaenge rl = calcRatelaenge(test, loesung, stoppable);

			setRatelaenge(rl);

		}//end if
	}

	
	//Ratenlänge:
	private Ratelaenge calcRatelaenge(Spielfeld test, Spielfeld loesung, Stoppable stoppable)
	{
		// Rebuilds the top-level rule set from the current Regel ordering on each call.
		ArrayList<Regel> alleRegeln = new ArrayList<Regel>();
		for (Regel regel : Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_EXTREM_POSTPROCESSING))
		{
			alleRegeln.add(regel);
		}
		RATELAENGE_REGELN = alleRegeln.toArray(new Regel[0]);
		
		// Searches with depth 4 first; if the average exceeds 4 it repeats with depth 5 and a
		// fresh cache.
		Ratelaenge rl = calcRatelaenge(new HashMap<Path, Ratelaenge>(), new Path(), test, loesung, 4, stoppable);

		//Special fall:
		if (rl.getAverage() > 4)
		{
			rl = calcRatelaenge(new HashMap<Path, Ratelaenge>(), new Path(), test, loesung, 5, stoppable);
		}

		return rl;
	}

	
	//rekursiv:
	private Ratelaenge calcRatelaenge(HashMap<Path, Ratelaenge> pathmap, Path path, Spielfeld test, Spielfeld loesung,
			int testTiefe, Stoppable stoppable)
	{
		// Applies the rule set to a copy of the board; while at most one cell has been guessed the
		// first set is used, deeper levels use the second.
		Spielfeld aktuell = new Spielfeld(test);
		if (path.getSize() <= 1)
		{
			aktuell.bereinige(null, RATELAENGE_REGELN);
		}
		else
		{
			aktuell.bereinige(null, RATELAENGE_REGELN2);
		}

		// A solved board costs 0; at depth 0 an unsolved board is scored 1 without expanding
		// further.
		if (aktuell.getStand() == Spielfeld.Stand.GELOEST)
		{
			return new Ratelaenge(0);
		}

		//Rucktiefe erreicht ?
		if (testTiefe == 0)
		{
			return new Ratelaenge(1);
		}

		//Default:
		Ratelaenge result = new Ratelaenge(Integer.MAX_VALUE);

		//Suche nach minBitCount:
		int minBitCount = 9;
		// Finds the smallest candidate count above 1; candidate counts 3, 2 and 4 give 2, and if
		// none is below 9 the value stays 9.
		for (int i = 0; i < 81; i++)
		{
			// A stop request ends the loop early, so the result covers only the cells examined so
			// far.
			if (stoppable != null)
			{
				if (stoppable.doStop())
				{
					break;
				}
			}
			Feld feld = aktuell.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
			int newBitCount = feld.getBitCount();
			if (newBitCount > 1 && newBitCount < minBitCount)
			{
				minBitCount = newBitCount;
			}
		}
		// Expandiere...
		for (int i = 0; i < 81; i++)
		{
			if (stoppable != null)
			{
				if (stoppable.doStop())
				{
					break;
				}
			}

			Feld feld = aktuell.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
			// Only cells with the smallest candidate count are expanded, and each gets its value
			// from the solution, so every guess is correct.
			if (feld.getBitCount() == minBitCount)
			{
				Spielfeld spielfeld = new Spielfeld(aktuell);
				spielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).setWert(loesung.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).getWert());

				// The path is a set of cells, so guessing 3 then 17 and 17 then 3 share one cache
				// entry.
				Path kindPath = path.copyAndAddNumber(i);
				Ratelaenge kindLaenge = null;

				//Liegt im cache ?
				if (pathmap.containsKey(kindPath))
				{
					kindLaenge = pathmap.get(kindPath);
				}
				else
				{
					// The child result is passed through inc with the cell number before it is
					// cached and joined into this level's result.
					kindLaenge = calcRatelaenge(pathmap, path.copyAndAddNumber(i), spielfeld, loesung, testTiefe - 1, stoppable);
					kindLaenge = kindLaenge.inc(i);
					pathmap.put(kindPath, kindLaenge);
				}
				result = result.join(kindLaenge);
			}
		}

		return result.normiert();
	}

	/**
	 * The set of guessed cell numbers; equals and hashCode use only that set, so it serves as a
	 * cache key regardless of guess order.
	 */
	private class Path
	{
		private HashSet<Integer> nummern = new HashSet<>();

		public int getSize()
		{
			return nummern.size();
		}

		/**
		 * Builds a new path and leaves this one unchanged, so paths already stored as keys keep
		 * their hash.
		 */
		public Path copyAndAddNumber(int nummer)
		{
			Path path = new Path();
			path.nummern.addAll(this.nummern);
			path.nummern.add(nummer);
			return path;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + Objects.hash(nummern);
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Path other = (Path) obj;
			return Objects.equals(nummern, other.nummern);
		}

		@Override
		public String toString()
		{
			return "Path [nummern=" + nummern + "]";
		}

	}

	/**
	 * Uses the state stored by doPostProcessing, so it must be called after it; returns null when
	 * RATEN was never counted and changes neither ratelaenge nor postprocessingDone.
	 */
	public Ratelaenge getRatelaengeQuickcheck(Stoppable threadControl)
	{
		if (getRegelCount(Regel.RATEN) > 0)
		{
			Spielfeld loesung = ergebnisFuerPostprocessing.getLoesungen().get(0);
			Spielfeld test = new Spielfeld(spielfeldFuerPostprocessing);

			return calcRatelaengeQuickcheck(test, loesung, threadControl);

		}//end if
		return null;
	}

	private Ratelaenge calcRatelaengeQuickcheck(Spielfeld test, Spielfeld loesung, Stoppable stoppable)
	{
		// The quick check searches only two levels deep.
		return calcRatelaengeQuickcheck(test, loesung, 2, stoppable);
	}

	private Ratelaenge calcRatelaengeQuickcheck(Spielfeld test, Spielfeld loesung, int testTiefe, Stoppable stoppable)
	{
		Spielfeld aktuell = new Spielfeld(test);
		aktuell.bereinige(null, RATELAENGE_REGELN_QUICKCHECK);

		if (aktuell.getStand() == Spielfeld.Stand.GELOEST)
		{
			return new Ratelaenge(0);
		}

		//Rucktiefe erreicht ?
		if (testTiefe == 0)
		{
			return new Ratelaenge(1);
		}

		//Default:
		Ratelaenge result = new Ratelaenge(Integer.MAX_VALUE);

		// Expandiere... (Breite auf 25 Felder begrenzt)
		int breite = 0;
		// Unlike the full search, it expands any unsolved cell in index order, has no cache, and
		// stops after 25 cells per level, so depth 2 reaches at most 25 × 25 = 625 boards.
		for (int i = 0; i < 81; i++)
		{
			if (stoppable != null)
			{
				if (stoppable.doStop())
				{
					break;
				}
			}

			Feld feld = aktuell.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
			if (feld.getBitCount() > 1 && breite < 25)
			{
				breite++;
				Spielfeld spielfeld = new Spielfeld(aktuell);
				spielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).setWert(loesung.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).getWert());

				Ratelaenge kindLaenge = calcRatelaengeQuickcheck(spielfeld, loesung, testTiefe - 1, stoppable);
				kindLaenge = kindLaenge.inc(i);
				result = result.join(kindLaenge);
			}
		}

		return result.normiert();
	}

	public int getAnzahlNullRegeln() {
		return anzahlNullRegeln;
	}

	public int getAnzahlNichtNullRegeln() {
		return anzahlNichtNullRegeln;
	}

	@Override
	public String calcTextShort() {
		return toString();
	}

	@Override
	public void addLoeschPattern(FeldMarkierung markierung) {
		
		
	}

	@Override
	public void addReferenz(FeldMarkierung markierung) {
		
		
	}

	@Override
	public void addReferenz2(FeldMarkierung markierung) {
		
		
	}

	
}
