/*
 * Generates Sudoku puzzles at random, one after another, and hands each one with exactly one
 * solution to a listener along with its main and sub category. Each pass starts from an empty
 * board, places the locked cells from the persistence string, then alternates between adding
 * values until the puzzle is unique and removing values not needed for uniqueness, checking after
 * each phase. The helpers work on copies and choose cells from one shuffled index list. The shared
 * Stoppable is polled throughout so work ends soon after it is set.
 */
package de.obtelix;

import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.miderix.Feld;
import de.miderix.LoesungsTyp;
import de.miderix.NeunerGruppe;
import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Dieser Algorithmus berechnet beliebig viele Lösungen nacheinander und versucht die am Ende zurückgegebenen Ergebnisse zu beeinflussen.  
 */
public class SudokuFinderThreadKernel implements Callable<Void>
{
	private String persistenzString;
	private boolean[] locked;
	private ResultListener listener;
	private Stoppable stoppable;
	
	public static interface ResultListener
	{
		public boolean setResult(int hk, int uk, Spielfeld loesung);
	}
	
	public SudokuFinderThreadKernel(String persistenzString,boolean[] aktuellLocked, Stoppable stoppable, ResultListener listener)
	{
		this.persistenzString = persistenzString;
		this.locked = aktuellLocked;
		this.listener = listener;
		this.stoppable = stoppable;
	}
	
	@Override
	public Void call() throws Exception
	{
		// Each outer pass builds a new puzzle until the stop flag is set; a runtime exception only
		// ends the current pass.
		while(stoppable.doStop() == false)
		{
			try
			{
			Spielfeld feld = new Spielfeld();

			feld = fuelleLocked(feld);
			
			feld = auffuellenBisEindeutigUndMinimieren(feld);
			
			// Up to 399 attempts refine one puzzle and a successful check ends them; since i stays
			// below 400, 1 + i/400 is always 1, so one cell is filled or cleared per step.
			for(int i = 1; i < 400 && stoppable.doStop() == false; i++)
			{
				feld = fuelleZufaelligAufInEindeutigemFeld(feld, 1 + i/400);
				feld = loescheSolangeDirektLoesbar(feld);
				
				// With a persistence string, every listed cell still open is filled from one
				// solution before the check.
				if(persistenzString != null)
					feld = this.fuelleZufaelligAufInEindeutigemFeld(feld, 81);
				
				if(check(feld))
					break;
				
				feld = loescheZufaelligWerte(feld, 1 + i/400);
				
				feld = auffuellenBisEindeutigUndMinimieren(feld);
				
				if(persistenzString != null)
					feld = this.fuelleZufaelligAufInEindeutigemFeld(feld, 81);
				
				if(check(feld))
					break;
				
				// Narrows an ambiguous puzzle step by step: each call sets one value that lowers
				// the count, e.g. 5 solutions to 3, and the next call counts against that lower
				// figure until one solution is left or no value helps.
				Tuple result = macheEindeutiger(feld, 1000);
				Tuple altResult = null;
				while(result.getSpielfeld() != null)
				{
					feld = result.getSpielfeld();
					altResult = result;
					
					if(result.getAnzahlLoesungen() == 1)
						break;
					
					result = macheEindeutiger(feld, result.getAnzahlLoesungen());
				}
				
				// Only a chain that reached exactly one solution is checked; altResult stays null
				// when the first step found nothing.
				if(altResult != null && altResult.getSpielfeld() != null)
				{
					if(altResult.getAnzahlLoesungen() == 1)
					{
						if(persistenzString != null)
							feld = this.fuelleZufaelligAufInEindeutigemFeld(feld, 81);
						
						if(check(feld))
							break;
					}
				}
				
			}
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Pairs a board with its solution count; a null board means no improvement was found and the
	 * count belongs to the input.
	 */
	public class Tuple
	{
		private Spielfeld spielfeld;
		private int anzahlLoesungen;
		
		public Tuple(Spielfeld spielfeld, int anzahlLoesungen)
		{
			this.spielfeld = spielfeld;
			this.anzahlLoesungen = anzahlLoesungen;
		}
		
		public Spielfeld getSpielfeld()
		{
			return spielfeld;
		}
		
		public int getAnzahlLoesungen()
		{
			return anzahlLoesungen;
		}
	}
	
	public boolean check(Spielfeld feld)
	{
		if(feld != null)
		{
			// Counting stops at 2, enough to tell a unique puzzle from an ambiguous one.
			Ergebnis<BewertungsContainer> ergebnis = feld.kompletteLoesungMitBewertung(2,stoppable);
			if(ergebnis.getLoesungen().size() == 1)
			{
				int hk = ergebnis.getEintrag().getBewertung(null).getHauptkategorie().getNummer();
				int uk = ergebnis.getEintrag().getBewertung(null).getUnterkategorie().getNumber();
				
				// Passes a copy of the solver's board and returns the listener's answer; true
				// makes call() abandon this puzzle and start the next.
				return listener.setResult(hk, uk, new Spielfeld(ergebnis.getSpielfeld()));
			}
			return false;
		}
		else
		{
			return false;
		}
		
	}
	
	private Spielfeld auffuellenBisEindeutigUndMinimieren(Spielfeld feld)
	{
		// Each phase is skipped once stop is requested, so the input may come back unchanged.
		if(stoppable.doStop() == false)
			feld = this.fuelleAufSolangeMehrdeutig(feld);
		
		if(stoppable.doStop() == false)
			feld = this.loescheSolangeDirektLoesbar(feld);
		
		return feld;
	}
	
	/**
	 * Bestehende Belegungen einfügen.
	 */
	private Spielfeld fuelleLocked(Spielfeld feld)
	{
		Spielfeld result = new Spielfeld(feld);
		
		// Each locked index takes the digit at the same position of the persistence string; a
		// character that doesn't parse is printed to stderr and that cell stays as it was.
		if(locked != null)
		{
			for(int i = 0; i < 81 && stoppable.doStop() == false; i++)
			{
				if(locked[i])
				{
					try
					{
						result.getAlleFelder()[i].setWert(Integer.parseInt(this.persistenzString.substring(i,i+1)));
					}
					catch(RuntimeException e)
					{
						System.err.println(e);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Löscht solange ab, wie die Aufgabe bei Löschen wenigstens eines Wertes noch eindeutig ist.
	 */
	public Spielfeld loescheSolangeDirektLoesbar(Spielfeld spielfeld)
	{
		Spielfeld result = new Spielfeld(spielfeld);
		Spielfeld aktuellerStand = new Spielfeld(result);
		
		// Greedy removal in random order: a value stays removed only if the puzzle keeps exactly
		// one solution, so no visited cell that stayed filled can be cleared afterwards without
		// losing uniqueness.
		ArrayList<Integer> durcheinander = getZahlenDurcheinanderMitPersistenzString();
		for(int i:durcheinander)
		{
			if(stoppable.doStop())
				return aktuellerStand;
			
			Spielfeld test = new Spielfeld(aktuellerStand);
			test.getAlleFelder()[i].clear();

			int anzahlLoesungen;

			anzahlLoesungen = test.kompletteLoesungOhneProtokoll(2,stoppable,false).getLoesungen().size();
			
			if(anzahlLoesungen == 1)
			{
				aktuellerStand = test;
			}
		}

		return aktuellerStand;
	}
	
	public Tuple  macheEindeutiger(Spielfeld spielfeld, int maximalLoesungen)
	{
		int anzahlLoesungen;

		// Counts at most maximalLoesungen + 1 solutions; only counts from 2 to 999 are worked on,
		// so unique, unsolvable or very open puzzles come back with a null board.
		anzahlLoesungen = spielfeld.kompletteLoesungOhneProtokoll(maximalLoesungen + 1,stoppable,false).getLoesungen().size();
		
		if(anzahlLoesungen >= 2 && anzahlLoesungen < 1000)
		{
			ArrayList<Integer> durcheinander = getZahlenDurcheinanderMitPersistenzString();
			for(int i : durcheinander)
			{
				for(int j : getZahlenDurcheinander(9))
				{
					// Values run 1 to 9 while the shuffled indices run 0 to 8, hence j + 1; the
					// value already in the cell is skipped.
					if(spielfeld.getAlleFelder()[i].getWert() != j + 1)
					{
						if(stoppable.doStop())
							return new Tuple(null, anzahlLoesungen);
						
						Spielfeld result = new Spielfeld(spielfeld);
						result.getAlleFelder()[i].setWert(j + 1);
						
						int anzahlLoesungenResult;
	
						anzahlLoesungenResult = result.kompletteLoesungOhneProtokoll(anzahlLoesungen + 1,stoppable,false).getLoesungen().size();
						
						// Takes the first change that keeps at least one solution and lowers the
						// count, since zero would make the puzzle unsolvable.
						if(anzahlLoesungenResult >= 1 && anzahlLoesungenResult < anzahlLoesungen)
						{
							return new Tuple(result, anzahlLoesungenResult);
						}
					}
				}
			}
			
			return new Tuple(null, anzahlLoesungen);
		}
		else
		{
			return new Tuple(null, anzahlLoesungen);
		}
	}
	
	public Spielfeld fuelleZufaelligAufInEindeutigemFeld(Spielfeld spielfeld, int anzahl)
	{
		Spielfeld result = new Spielfeld(spielfeld);
		
		// One solution supplies all values; an unsolvable puzzle comes back as an unchanged copy.
		Ergebnis<?> ergebnis = result.kompletteLoesungOhneProtokoll(1,stoppable);
		
		if(ergebnis.getLoesungen().size() == 0)
			return result;
		
		Spielfeld ergebnisFeld = ergebnis.getLoesungen().get(0);
		
		ArrayList<Integer> durcheinander = getZahlenDurcheinanderMitPersistenzString();
		int count = 0;
		for(int i : durcheinander)
		{
			if(stoppable.doStop())
				return result;
			
			// Only cells with more than one candidate count towards anzahl, so 81 fills every open
			// listed cell.
			if(result.getAlleFelder()[i].getBitCount() > 1)
			{
				result.getAlleFelder()[i].setPattern(ergebnisFeld.getAlleFelder()[i].getPattern());
				
				if(++count == anzahl)
					return result;
			}
		}
		
		return result;
	}
	
	/**
	 * Löscht bis zu anzahl zufällig gewählte, eindeutig belegte Felder.
	 */
	public Spielfeld loescheZufaelligWerte(Spielfeld spielfeld, int anzahl)
	{
		// Zero returns the given board itself, not a copy.
		if(anzahl == 0)
			return spielfeld;
		
		ArrayList<Integer> durcheinander = getZahlenDurcheinanderMitPersistenzString();
		
		Spielfeld result = new Spielfeld(spielfeld);
		
		int count = 0;
		
		for(int i : durcheinander)
		{
			Feld feld = result.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
			
			// Only determined cells are cleared; if fewer exist than anzahl, all of them are
			// cleared.
			if(feld.getBitCount() == 1)
			{
				count++;
				result.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).clear();
				
				if( count == anzahl)
					return result;
			}
		}
		
		return result;
	}
	
	public Spielfeld fuelleAufSolangeMehrdeutig(Spielfeld spielfeld)
	{
		Spielfeld result = new Spielfeld(spielfeld);

		Spielfeld aktuellerStand = new Spielfeld(result);
		Spielfeld aktuellerTest = new Spielfeld(aktuellerStand);
		// aktuellerStand keeps only the chosen values, while aktuellerTest is that board reduced
		// by the quick rule set, whose candidate lists decide what is tried.
		aktuellerTest.bereinige(null, Regel.getRegelNummerReihenfolge(LoesungsTyp.SCHNELL));
		int anzahlLoesungen;

		anzahlLoesungen = aktuellerTest.kompletteLoesungOhneProtokoll(2,stoppable,false).getLoesungen().size();
		
		// Unique or unsolvable puzzles need no further values.
		if(anzahlLoesungen <= 1)
			return aktuellerStand;
		
		ArrayList<Integer> durcheinander = getZahlenDurcheinanderMitPersistenzString();
		for(int i : durcheinander)
		{
			if(stoppable.doStop())
				return aktuellerStand;
			
			Feld testFeld = aktuellerTest.getAlleFelder()[i];

			int bitCount = testFeld.getBitCount();
			
			if(bitCount > 1)
			{
				ArrayList<Integer> werteListe = testFeld.getWerteListe();
				
				for(int j : getZahlenDurcheinander(bitCount))
				{
					if(stoppable.doStop())
						return aktuellerStand;
					
					aktuellerTest.getAlleFelder()[i].setWert(werteListe.get(j));

					anzahlLoesungen = aktuellerTest.kompletteLoesungOhneProtokoll(2,stoppable,false).getLoesungen().size();
					
					// A value giving one solution is kept and ends the filling; one leaving
					// several is kept and the next cell follows; one leaving none rebuilds
					// aktuellerTest from aktuellerStand before the next candidate.
					if(anzahlLoesungen == 1)
					{
						aktuellerStand.getAlleFelder()[i].setWert(werteListe.get(j));
						return aktuellerStand;
					}
					else if(anzahlLoesungen > 1)
					{
						aktuellerStand.getAlleFelder()[i].setWert(werteListe.get(j));

						aktuellerTest.bereinige(null, Regel.getRegelNummerReihenfolge(LoesungsTyp.SCHNELL));
						break; //Nächstes Feld
					}
					else
					{
						aktuellerTest = new Spielfeld(aktuellerStand);
						aktuellerTest.bereinige(null, Regel.getRegelNummerReihenfolge(LoesungsTyp.SCHNELL));
					}
				}	 
			}
		}

		return aktuellerStand;
	}
	
	private ArrayList<Integer> getZahlenDurcheinanderMitPersistenzString()
	{
		// With a persistence string, which needs at least 81 characters, positions marked '.' and
		// locked positions are left out; without one all 81 indices are used.
		ArrayList<Integer> zahlen = new ArrayList<Integer>();
		for(int i = 0; i < 81; i++)
		{
			if(persistenzString == null)
			{
				zahlen.add(i);
			}
			else if((persistenzString.charAt(i) == '.') == false && (locked == null || locked[i] == false) )
			{
				zahlen.add(i);
			}
		}
			
		ArrayList<Integer> durcheinander = new ArrayList<>();
		// Taking a random remaining element each time yields a uniformly shuffled order.
		while(zahlen.size() > 0)
		{
			durcheinander.add(zahlen.remove(getRandom(zahlen.size())));
		}
		
		return durcheinander;
	}

	private ArrayList<Integer> getZahlenDurcheinander(int anzahl)
	{
		ArrayList<Integer> zahlen = new ArrayList<Integer>();
		for(int i = 0; i < anzahl; i++)
		{
			zahlen.add(i);
		}
			
		ArrayList<Integer> durcheinander = new ArrayList<>();
		while(zahlen.size() > 0)
		{
			durcheinander.add(zahlen.remove(getRandom(zahlen.size())));
		}
		
		return durcheinander;
	}
	
	private Random random = new Random();
	
	/**
	 * Eine Zufallszahl von 0 bis einschließlich 8*/
	public int getRandom()
	{
		return getRandom(9);
	}
	
	/**
	 * Eine Zufallszahl von 0 bis ausschließlich der mitgegebenen Länge*/
	public int getRandom(int anzahl)
	{
		// Scales nextDouble from [0,1) to 0 .. anzahl-1, e.g. anzahl 9 with 0.95 gives 8.
		return (int)(random.nextDouble() * anzahl);
	}
}
