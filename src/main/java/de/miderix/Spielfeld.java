/*
 * Represents a Sudoku board: the 81 Feld objects held by the nine row groups are also placed into
 * the nine column and nine block groups, so a candidate removed through any group is seen by the
 * other two. A board is read from an 81-character digit string or from a compact mixed-radix code,
 * and it is written back in the same two ways. bereinige runs the first rule of a given order
 * until nothing changes, then tries the remaining rules one at a time and restarts after each
 * change; bereinigeMitRaten adds depth-first guessing on copies and collects solved boards. The
 * finde… methods edit candidates on this board and report whether they changed anything, while the
 * sammle… methods collect every occurrence of one rule, each on its own fresh copy, as
 * ProtokollImpl entries. Protocol arguments only record steps; finders that test them for null
 * make the same changes without recording.
 */
package de.miderix;

import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.cyridor.FeldMarkierung;
import de.cyridor.PaintObject;
import de.cyridor.ProtokollImpl;
import de.cyridor.ProtokollInterface;
import de.obtelix.Stoppable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Spielfeld {
	/**
	 * Three-valued result of getStand and of each group's getStand; toStringGross prints it
	 * through toString, which gives the German label.
	 */
	public enum Stand {
		GELOEST("gelöst"),
		UNGELOEST("ungelöst"),
		UNLOESBAR("unlösbar");

		/**
		 * German label returned by toString; it never changes after construction.
		 */
		private String stringValue;

		private Stand(String stringValue) {
			this.stringValue = stringValue;
		}

		@Override
		public String toString() {
			return stringValue;
		}
	}

	/**
	 * Chooses the rule order in the five-argument kompletteLoesungMitProtokoll: EINSACHT uses the
	 * EINS_UND_ACHT order, and KOMPLETT uses the protocol order, with KNOTEN_IM_BAUM added when
	 * the puzzle has more than one solution.
	 */
	public enum LoesungsMethode {
		EINSACHT, KOMPLETT;
	}

	/**
	 * Selects what wendeEineNullRegelAn does with an open field once it knows which values its
	 * decided peers leave unused: DIREKTREGEL only reduces the field when at most one value is
	 * left, MITLOESUNG falls back to the EINS rule when more are left, and AUCH_OHNE_LOESUNG
	 * always runs the EINS rule.
	 */
	private enum NullRegelCheckTyp {
		DIREKTREGEL, MITLOESUNG, AUCH_OHNE_LOESUNG;
	}

	private static String WERTE_LISTE = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
	/**
	 * Base-36 alphabet for file names: lower-case letters first, then digits.
	 * konvertierePersistenzStringKompaktZuNormal decodes with WERTE_LISTE only, so a code written
	 * with this alphabet is not read back by it.
	 */
	private static String WERTE_LISTE_FOR_FILENAME = "abcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * Rule order that encoder and decoder both run after every given. Both sides must use the same
	 * order, because each value digit's radix is the candidate count left after this propagation;
	 * a different order would shift every later digit.
	 */
	private static Regel[] REGEL_FUER_PERSISTENZ = { Regel.EINS_SCHNELL, Regel.ACHT, Regel.ZWEI, Regel.SIEBEN, Regel.DREI,
			Regel.SECHS, Regel.VIER, Regel.FUENF };
	/**
	 * Reverse lookup from a code character to its digit value, filled once by the static block
	 * below.
	 */
	private static HashMap<Character, Integer> WERTE_MAP = new HashMap<>();

	static {
		// Runs once at class load, so WERTE_MAP is complete before any constructor can call the
		// decoder.
		for (int i = 0; i < WERTE_LISTE.length(); i++) {
			WERTE_MAP.put(WERTE_LISTE.charAt(i), i);
		}
	}

	/**
	 * The row groups hold the Feld objects that init also places into spalten and bloecke.
	 */
	private NeunerGruppe[] zeilen;
	private NeunerGruppe[] spalten;
	private NeunerGruppe[] bloecke;
	/**
	 * Fixed order filled by init: blocks at 0–8, rows at 9–17, columns at 18–26. Loops over it,
	 * such as findeRegelN and getStand, therefore look at blocks first.
	 */
	private NeunerGruppe[] alleGruppen;
	/**
	 * Row-major: index zeile * 9 + spalte, the same "81er" number the static helpers below
	 * convert.
	 */
	private Feld[] alleFelder;

	/**
	 * An input shorter than 81 characters after trimming is taken as a compact code and decoded;
	 * if decoding fails it returns null and the board stays as this() built it. Only '1' to '9'
	 * set a value, so '.', '0' or any other character leaves a field open, and positions past the
	 * end of a short string stay open too. A null input fails at trim.
	 */
	public Spielfeld(String initString) {
		// Builds all groups first so the fields exist before values are written.
		this();
		initString = initString.trim();
		if (initString.length() < 81) {
			initString = konvertierePersistenzStringKompaktZuNormal(initString);
		}
		// The decoder returns null for unknown characters, a zero or oversized number, or givens
		// that contradict each other.
		if (initString != null) {
			for (int i = 0; i < 9; i++) {
				NeunerGruppe neunerGruppe = zeilen[i];
				for (int j = 0; j < 9; j++) {
					final int pos = i * 9 + j;
					final Feld feld = neunerGruppe.getFeld(j);
					if (initString.length() > pos) {
						final char value = initString.charAt(pos);
						// value - 48 turns the character code into its digit, because '0' has code
						// 48; for example '7' (55) becomes 7.
						if (value >= '1' && value <= '9') {
							feld.setWert(value - 48);
						}
					}
				}
			}
		}
	}

	/**
	 * init(null) creates new row groups instead of copying another board's rows.
	 */
	public Spielfeld() {
		init(null);
	}

	public NeunerGruppe getBlockGruppe(int i) {
		return bloecke[i];
	}

	public NeunerGruppe[] getAlleGruppen() {
		return alleGruppen;
	}

	/**
	 * Rows come from the other board's rows through the NeunerGruppe copy constructor; columns and
	 * blocks are always new groups here, filled from the new rows' fields by init.
	 */
	public Spielfeld(Spielfeld anderesFeld) {
		init(anderesFeld);
	}

	public NeunerGruppe getZeile(int i) {
		return zeilen[i];
	}

	public NeunerGruppe getSpalte(int i) {
		return spalten[i];
	}

	public NeunerGruppe getBlock(int i) {
		return bloecke[i];
	}

	/**
	 * The order of steps matters: column and block groups are filled from zeilen, so the rows must
	 * exist first, and alleFelder is filled last from the same rows.
	 */
	private void init(Spielfeld anderesFeld) {
		zeilen = new NeunerGruppe[9];
		spalten = new NeunerGruppe[9];
		bloecke = new NeunerGruppe[9];
		alleGruppen = new NeunerGruppe[9 * 3];
		alleFelder = new Feld[9 * 9];

		// Only rows come from anderesFeld; columns and blocks start as new groups that the next
		// loop fills.
		for (int i = 0; i < 9; i++) {
			if (anderesFeld == null) {
				zeilen[i] = new NeunerGruppe(NeunerGruppe.Typ.ZEILE, i + 1, this);
			} else {
				zeilen[i] = new NeunerGruppe(anderesFeld.zeilen[i], this);
			}
			spalten[i] = new NeunerGruppe(NeunerGruppe.Typ.SPALTE, i + 1, this);
			bloecke[i] = new NeunerGruppe(NeunerGruppe.Typ.BLOCK, i + 1, this);
			alleGruppen[i] = bloecke[i];
			alleGruppen[i + 9] = zeilen[i];
			alleGruppen[i + 18] = spalten[i];
		}
		// Places each row field into its column at position i and into its block, so every field
		// lives in three groups at once.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				spalten[j].setFeld(zeilen[i].getFeld(j), i);
				// Row i and column j map to block i/3*3 + j/3 and position i%3*3 + j%3; for
				// example row 4, column 7 gives block 1*3 + 2 = 5 and position 1*3 + 1 = 4.
				final int block = i / 3 * 3 + j / 3;
				final int zelle = i % 3 * 3 + j % 3;
				bloecke[block].setFeld(zeilen[i].getFeld(j), zelle);
			}
		}
		// Row-major copy: field j of row i goes to index j + 9 * i.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				alleFelder[j + 9 * i] = zeilen[i].getFeld(j);
			}
		}
	}

	/**
	 * True as soon as one of the 27 groups reports itself faulty, checked in alleGruppen order.
	 */
	public boolean isFehlerhaft() {
		for (NeunerGruppe gruppe : alleGruppen) {
			if (gruppe.isFehlerhaft()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call returns a new cursor starting at row 0, column 0.
	 */
	public Zeiger getZeiger() {
		return new Zeiger();
	}

	/**
	 * 81 characters, row by row: the value of each decided field and '.' for everything else; the
	 * String constructor reads this back.
	 */
	public String getPersistenzString() {
		final StringBuffer buff = new StringBuffer();
		for (NeunerGruppe zeile : zeilen) {
			for (Feld feld : zeile.getFelder()) {
				// A bit count of exactly 1 means decided; both 0 (emptied) and several candidates
				// are written as '.'.
				buff.append(feld.getBitCount() == 1 ? feld.getWert() : ".");
			}
		}
		return buff.toString();
	}

	/**
	 * Same layout as getPersistenzString but with '1' for each decided field, so boards with the
	 * same given positions give the same string.
	 */
	public String getPatternString() {
		final StringBuffer buff = new StringBuffer();
		for (NeunerGruppe zeile : zeilen) {
			for (Feld feld : zeile.getFelder()) {
				buff.append(feld.getBitCount() == 1 ? "1" : ".");
			}
		}
		return buff.toString();
	}

	/**
	 * Uses the base-36 file-name alphabet and no spaces.
	 */
	public String getPersistenzStringKompaktForFilename() {
		return getPersistenzStringKompakt(WERTE_LISTE_FOR_FILENAME, false);
	}

	/**
	 * Uses WERTE_LISTE with a space between groups of four digits;
	 * konvertierePersistenzStringKompaktZuNormal removes the spaces again.
	 */
	public String getPersistenzStringKompakt() {
		return getPersistenzStringKompakt(WERTE_LISTE, true);
	}

	// Encodes the givens as one number: one bit per field for "set", plus the index of the
	// value among the candidates still possible after propagating the previous givens.
	public String getPersistenzStringKompakt(String werteListe, boolean mitOptischerUnterteilung) {
		// spielfeld starts empty and is given the same values in field order, propagated after
		// each one. Each given therefore costs one set bit plus a digit whose radix is the
		// candidate count still open on this replay. For example, if the first field holds 5 and
		// its replay field still has all nine candidates, the set bit adds 1 (multiplier 2) and
		// rank 5 adds 4 * 2 = 8, giving 9 with multiplier 18; an open second field then raises the
		// multiplier to 36.
		Spielfeld spielfeld = new Spielfeld();
		BigInteger result = new BigInteger("0");
		BigInteger multiplikator = new BigInteger("1");
		// Fields are visited row by row; the decoder visits them in the same order.
		for (int i = 0; i < 81; i++) {
			final Feld feld = getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
			final int bitCount = feld.getBitCount();
			// A field with no candidates makes the board inconsistent, and the empty string stands
			// for "cannot be encoded".
			if (bitCount == 0) {
				return "";
			} else if (bitCount == 1) {
				final int wert = feld.getWert();
				final Feld feld2 = spielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
				final int bitCount2 = feld2.getBitCount();
				// Propagating the earlier givens has emptied this field on the replay, so the
				// givens contradict each other.
				if (bitCount2 == 0) {
					return "";
				}
				// Binary digit 1 marks this field as given; the multiplier moves on by the radix
				// 2.
				result = result.add(multiplikator);
				multiplikator = multiplikator.multiply(new BigInteger("2"));
				// Rank of the value among the replay field's open candidates, counted in ascending
				// order from 1. With candidates {2, 5, 8} and value 5, nummer becomes 2, and digit
				// 1 is stored with radix 3.
				if (bitCount2 > 1) {
					int nummer = 0;
					// The value must still be open on the replay; otherwise propagation
					// contradicts this given.
					if (feld2.getWertMoeglich(wert)) {
						for (int j = 1; j <= wert; j++) {
							if (feld2.getWertMoeglich(j)) {
								nummer++;
							}
						}
					} else {
						return "";
					}
					if (nummer == 0) {
						return "";
					}
					// Ranks are stored 0-based, so the first open candidate adds 0.
					result = result.add(multiplikator.multiply(new BigInteger((nummer - 1) + "")));
					multiplikator = multiplikator.multiply(new BigInteger(bitCount2 + ""));
					feld2.setWert(wert);
				} else if (bitCount2 == 1) {
					feld2.setWert(feld.getWert());
				}
				// Propagate before the next field so its candidate count, and with it the next
				// radix, matches what the decoder will see.
				spielfeld.bereinige(null, REGEL_FUER_PERSISTENZ);
			} else if (bitCount != 9) {
				return "";
			} else {
				// An open field still takes a binary digit, here 0, so the decoder can tell given
				// from open.
				multiplikator = multiplikator.multiply(new BigInteger("2"));
			}
		}
		// The added 1 keeps the code from being zero, so the loop below always writes at least one
		// digit; the decoder treats zero as invalid and subtracts 1 again.
		result = result.add(new BigInteger("1"));
		// The alphabet's length is the base of the printed number.
		final BigInteger anzahlWerte = new BigInteger(werteListe.length() + "");
		final StringBuffer buff = new StringBuffer();
		int count = 0;
		// Writes digits least significant first and reverses at the end.
		while (!result.equals(new BigInteger("0"))) {
			final BigInteger modulo = result.mod(anzahlWerte);
			result = result.divide(anzahlWerte);
			// A space goes before every fourth digit counted from the least significant end, so
			// after reversal the short group comes first: six digits print as "ab cdef".
			if (count % 4 == 0 && count != 0 && mitOptischerUnterteilung) {
				buff.append(" ");
			}
			buff.append(werteListe.charAt(modulo.intValue()));
			count++;
		}
		// Turns the least-significant-first buffer into normal order, most significant digit
		// first.
		return revert(buff.toString());
	}

	/**
	 * Returns the characters of orig in reverse order; the empty string gives the empty string.
	 */
	private static String revert(String orig) {
		StringBuffer result = new StringBuffer();
		for (int i = orig.length() - 1; i >= 0; i--) {
			result.append(orig.charAt(i));
		}
		return result.toString();
	}

	/**
	 * Inverse of getPersistenzStringKompakt with WERTE_LISTE: read the number, subtract 1, then
	 * replay the same propagation field by field, taking one binary digit per field and, for a
	 * given with several open candidates, one more digit with that candidate count as radix.
	 * Returns the 81-character string of the givens only, or null on any invalid input.
	 */
	public static String konvertierePersistenzStringKompaktZuNormal(String kompaktString) {
		final String wertString = revert(kompaktString).replaceAll(" ", "").replaceAll("O", "0").replaceAll("I", "1")
				.replaceAll("l", "1").trim();
		BigInteger zahl = new BigInteger("0");
		// The string was reversed above, so walking it from its end reads the code's most
		// significant digit first; each step multiplies by the base and adds the next digit.
		for (int i = wertString.length() - 1; i >= 0; i--) {
			zahl = zahl.multiply(new BigInteger(WERTE_LISTE.length() + ""));
			final char ch = wertString.charAt(i);
			if (!WERTE_MAP.keySet().contains(ch)) {
				return null;
			}
			zahl = zahl.add(new BigInteger(WERTE_MAP.get(ch) + ""));
		}
		final Spielfeld spielfeld = new Spielfeld();
		final Spielfeld finalesSpielfeld = new Spielfeld();
		// Zero cannot come from the encoder, which always adds 1.
		if (zahl.equals(new BigInteger("0"))) {
			return null;
		}
		// Undo the +1 of the encoder before splitting off digits.
		zahl = zahl.subtract(new BigInteger("1"));
		for (int i = 0; i < 81; i++) {
			// The lowest binary digit says whether this field is a given.
			BigInteger divisor = new BigInteger("2");
			final int belegt = zahl.mod(divisor).intValue();
			zahl = zahl.divide(divisor);
			if (belegt == 1) {
				Feld feld = spielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE);
				final int bitCount = feld.getBitCount();
				// Same radix the encoder used: the candidate count left on the replay. The digit
				// nummer is a 0-based rank, so with candidates {2, 5, 8} the digit 1 selects 5.
				if (bitCount > 1) {
					divisor = new BigInteger(bitCount + "");
					final int nummer = zahl.mod(divisor).intValue();
					zahl = zahl.divide(divisor);
					int count = 0;
					// Counts open candidates in ascending order and sets the one whose 0-based
					// rank equals nummer; nummer is below bitCount, so one is always found.
					for (int j = 1; j <= 9; j++) {
						if (feld.getWertMoeglich(j)) {
							if (count == nummer) {
								feld.setWert(j);
								finalesSpielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).setWert(j);
								break;
							} else {
								count++;
							}
						}
					}
				} else if (bitCount == 1) {
					finalesSpielfeld.getFeldMit81erNummer(i, NeunerGruppe.Typ.ZEILE).setWert(feld.getWert());
				} else {
					return null;
				}
				// Same propagation as the encoder; a board that becomes unsolvable rejects the
				// code.
				spielfeld.bereinige(null, REGEL_FUER_PERSISTENZ);
				if (spielfeld.getStand() == Stand.UNLOESBAR) {
					return null;
				}
			}
		}
		// Digits left after all 81 fields mean the number is larger than any code the encoder
		// could produce.
		if (!zahl.equals(new BigInteger("0"))) {
			return null;
		}
		// finalesSpielfeld receives only the givens and is never propagated, so the result
		// contains just the puzzle.
		return finalesSpielfeld.getPersistenzString();
	}

	/**
	 * One element per row of fields, each framed with '#', plus a solid separator line after every
	 * row: '#' after rows 3, 6 and 9 and '+' between rows inside a band.
	 */
	public List<String> toStringLines() {
		final List<String> result = new ArrayList<>();
		result.add(getSolidLine('#') + "\n");
		for (int i = 0; i < 9; i++) {
			final StringBuffer thisLine = new StringBuffer();
			final List<String> lines = zeilen[i].toStringLines();
			for (String line : lines) {
				thisLine.append("#" + line + "#\n");
			}
			result.add(thisLine.toString());
			// Rows with index 2, 5 and 8 end a band of three.
			if (i == 2 || i == 5 || i == 8) {
				result.add(getSolidLine('#') + "\n");
			} else {
				result.add(getSolidLine('+') + "\n");
			}
		}
		return result;
	}

	/**
	 * A field with 1 candidate is decided and one with 9 is untouched; any other count means
	 * solving has started.
	 */
	public boolean istMittenInLoesung() {
		for (Feld feld : alleFelder) {
			final int count = feld.getBitCount();
			if (count != 1 && count != 9) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compact text grid with "|" between block columns and a dashed line after the third and sixth
	 * rows; no newline after the last row.
	 */
	private String toStringKlein() {
		final StringBuffer buff = new StringBuffer();
		int zeilenNr = 0;
		for (NeunerGruppe zeile : zeilen) {
			int spaltenNr = 0;
			for (Feld feld : zeile.getFelder()) {
				buff.append(feld.getBitCount() == 1 ? feld.getWert() : ".");
				buff.append(" ");
				// After the third and sixth value of a row the block separator follows.
				if (spaltenNr == 2 || spaltenNr == 5) {
					buff.append("| ");
				}
				spaltenNr++;
			}
			if (zeilenNr != 8) {
				buff.append("\n");
			}
			if (zeilenNr == 2 || zeilenNr == 5) {
				buff.append("------+-------+------\n");
			}
			zeilenNr++;
		}
		return buff.toString();
	}

	/**
	 * Boards in the middle of solving are drawn with candidates and the stand, other boards as the
	 * small grid followed by the persistence string.
	 */
	@Override
	public String toString() {
		if (istMittenInLoesung()) {
			return toStringGross();
		} else {
			return toStringKlein() + "\n" + getPersistenzString();
		}
	}

	private String toStringGross() {
		final StringBuffer buff = new StringBuffer();
		for (String line : toStringLines()) {
			buff.append(line);
		}
		buff.append("Stand:" + getStand());
		return buff.toString().trim();
	}

	/**
	 * Returns 37 pairs of the character and a space, 74 characters in total.
	 */
	public String getSolidLine(char ch) {
		final StringBuffer buff = new StringBuffer();
		for (int i = 0; i < 37; i++) {
			buff.append(ch + " ");
		}
		return buff.toString();
	}

	public Ergebnis<ProtokollImpl> kompletteLoesungMitProtokoll(int maxLoesungen,
			ProtokollImpl altes,
			LoesungsMethode typ,
			boolean mitRaten,
			boolean stoppNachFund) {
		// The factory is how Ergebnis makes its entry object; here each entry is a ProtokollImpl
		// for the given board.
		final Ergebnis<ProtokollImpl> ergebnis = new Ergebnis<ProtokollImpl>(this, new Ergebnis.Factory<ProtokollImpl>() {
			public ProtokollImpl newInstance(Spielfeld spielfeld) {
				return new ProtokollImpl(spielfeld);
			}
		});
		ProtokollImpl gesamt = altes;
		// Walks getVorgaenger back to the first entry of the old protocol, so new steps hang under
		// its root; a null old protocol leaves gesamt null.
		while (gesamt != null && gesamt.getVorgaenger() != null) {
			gesamt = gesamt.getVorgaenger();
		}
		ergebnis.setEintrag(gesamt);
		// Each branch solves a copy, so this board keeps its candidates.
		if (typ == LoesungsMethode.EINSACHT) {
			Spielfeld spielfeld = new Spielfeld(this);
			spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
					Regel.getRegelNummerReihenfolge(LoesungsTyp.EINS_UND_ACHT), null, mitRaten,
					stoppNachFund);
		} else if (typ == LoesungsMethode.KOMPLETT) {
			Spielfeld spielfeld = new Spielfeld(this);
			// A limit of two is enough to tell a unique puzzle from one with several solutions.
			Ergebnis<?> result = spielfeld.kompletteLoesungOhneProtokoll(2, null);
			// With several solutions the KNOTEN_IM_BAUM rules are added to the order.
			if (result.getLoesungen().size() > 1) {
				spielfeld = new Spielfeld(this);
				spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
						Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_PROTOKOLL,
								LoesungsTyp.KNOTEN_IM_BAUM),
						null, mitRaten,
						stoppNachFund);
			} else {
				spielfeld = new Spielfeld(this);
				spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
						Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_PROTOKOLL),
						null, mitRaten,
						stoppNachFund);
			}
		}

		return ergebnis;
	}

	/**
	 * Unlike the other solvers this works on this board itself: findeRegelEinsSchnell applies a
	 * naked single for feldNummer and re-initialises the board from the resulting entry. altes
	 * must be a ProtokollImpl, because that call casts it and reads its original board.
	 */
	public Ergebnis<ProtokollImpl> findeEinsSchnell(ProtokollImpl altes, int feldNummer) {
		final Ergebnis<ProtokollImpl> ergebnis = new Ergebnis<ProtokollImpl>(this, new Ergebnis.Factory<ProtokollImpl>() {
			public ProtokollImpl newInstance(Spielfeld spielfeld) {
				return new ProtokollImpl(spielfeld);
			}
		});
		ProtokollImpl gesamt = altes;
		while (gesamt != null && gesamt.getVorgaenger() != null) {
			gesamt = gesamt.getVorgaenger();
		}
		ergebnis.setEintrag(gesamt);
		// The result of the step is not returned; the caller sees the change on this board.
		findeRegelEinsSchnell(altes, feldNummer);
		return ergebnis;
	}

	/**
	 * Solves a copy with the protocol order, guessing when needed, without the uniqueness
	 * pre-check of the other overload.
	 */
	public Ergebnis<ProtokollImpl> kompletteLoesungMitProtokoll(int maxLoesungen) {
		final Ergebnis<ProtokollImpl> ergebnis = new Ergebnis<ProtokollImpl>(this, new Ergebnis.Factory<ProtokollImpl>() {
			public ProtokollImpl newInstance(Spielfeld spielfeld) {
				return new ProtokollImpl(spielfeld);
			}
		});
		Spielfeld spielfeld = new Spielfeld(this);
		spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
				Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_PROTOKOLL), null);
		return ergebnis;
	}

	public Ergebnis<BewertungsContainer> kompletteLoesungMitBewertung(int maxLoesungen) {
		return kompletteLoesungMitBewertung(maxLoesungen, null);
	}

	/**
	 * Counts solutions up to two with the fast order first; with several solutions KNOTEN_IM_BAUM
	 * rules join the rating order. The rating entry's main category is then passed to stoppable,
	 * and doPostProcessing receives the result and this unsolved board.
	 */
	public Ergebnis<BewertungsContainer> kompletteLoesungMitBewertung(int maxLoesungen, Stoppable stoppable) {
		final Ergebnis<BewertungsContainer> ergebnis = new Ergebnis<BewertungsContainer>(this, new Ergebnis.Factory<BewertungsContainer>() {
			public BewertungsContainer newInstance(Spielfeld spielfeld) {
				return new BewertungsContainer();
			}
		});
		Spielfeld spielfeld = new Spielfeld(this);
		// This pre-check also honours stoppable, so a stop request can end it early.
		Ergebnis<?> result = spielfeld.kompletteLoesungOhneProtokoll(2, stoppable);
		if (result.getLoesungen().size() > 1) {
			spielfeld = new Spielfeld(this);
			spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
					Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_BEWERTUNG, LoesungsTyp.KNOTEN_IM_BAUM),
					stoppable);
		} else {
			spielfeld = new Spielfeld(this);
			spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
					Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_BEWERTUNG), stoppable);
		}
		// The entry is the BewertungsContainer created by the factory above and filled while
		// solving.
		final BewertungsContainer bewertungsContainer = ergebnis.getEintrag();
		if (stoppable != null) {
			stoppable.setHauptkategorie(bewertungsContainer.getBewertungHauptkategorie());
		}
		bewertungsContainer.doPostProcessing(ergebnis, this);
		return ergebnis;
	}

	/**
	 * Like kompletteLoesungMitBewertung but runs the quick-check order once, with no uniqueness
	 * pre-check.
	 */
	public Ergebnis<BewertungsContainer> getQuickCheck(int maxLoesungen, Stoppable stoppable) {
		final Ergebnis<BewertungsContainer> ergebnis = new Ergebnis<BewertungsContainer>(this, new Ergebnis.Factory<BewertungsContainer>() {
			public BewertungsContainer newInstance(Spielfeld spielfeld) {
				return new BewertungsContainer();
			}
		});
		Spielfeld spielfeld = new Spielfeld(this);
		spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
				Regel.getRegelNummerReihenfolge(LoesungsTyp.FUER_QUICKCHECK), stoppable);
		final BewertungsContainer bewertungsContainer = ergebnis.getEintrag();
		if (stoppable != null) {
			stoppable.setHauptkategorie(bewertungsContainer.getBewertungHauptkategorie());
		}
		bewertungsContainer.doPostProcessing(ergebnis, this);
		return ergebnis;
	}

	public Ergebnis<?> kompletteLoesungOhneProtokoll(int maxLoesungen, Stoppable stoppable) {
		return kompletteLoesungOhneProtokoll(maxLoesungen, stoppable, false);
	}

	/**
	 * A board with at most one decided field is answered without solving: the counting list gets
	 * the fixed count 1000001. For any other board it returns null and the caller has to solve.
	 */
	public Ergebnis<?> getAbkurzungsLoesungOhneProtokoll() {
		if (getFeldCount() <= 1) {
			ZaehlListe<Spielfeld> zaehlListe = new ZaehlListe<Spielfeld>();
			zaehlListe.setCount(1000001);
			return new Ergebnis<>(this, null, zaehlListe);
		}
		return null;
	}

	/**
	 * nurZaehlen swaps in a ZaehlListe as the solution list; the search itself is the same fast
	 * order on a copy.
	 */
	public Ergebnis<?> kompletteLoesungOhneProtokoll(int maxLoesungen, Stoppable stoppable, boolean nurZaehlen) {
		Ergebnis<?> ergebnis = new Ergebnis<>(this, null);
		// The first Ergebnis is replaced, not extended.
		if (nurZaehlen) {
			ergebnis = new Ergebnis<>(this, null, new ZaehlListe<Spielfeld>());
		}
		final Spielfeld spielfeld = new Spielfeld(this);
		spielfeld.bereinigeMitRaten(ergebnis.getLoesungen(), maxLoesungen, null, ergebnis.getEintrag(),
				Regel.getRegelNummerReihenfolge(LoesungsTyp.SCHNELL), stoppable);
		return ergebnis;
	}

	/**
	 * Defaults: guessing on, and all rules run to a fixpoint rather than stopping after one find.
	 */
	public void bereinigeMitRaten(List<Spielfeld> result,
			int maxLoesungen,
			String fall,
			ProtokollInterface<?> protokoll,
			Regel[] reihenfolge,
			Stoppable stoppable) {
		bereinigeMitRaten(result, maxLoesungen, fall, protokoll, reihenfolge, stoppable, true, false);
	}

	/**
	 * Depth-first search: apply the rules, record a solved board, log an unsolvable one, or
	 * otherwise branch on one open field. Solutions are appended to result until it holds
	 * maxLoesungen boards. Deeper levels call the six-argument overload, so below the first level
	 * guessing is always on and stoppNachFund is always false.
	 */
	public void bereinigeMitRaten(List<Spielfeld> result,
			int maxLoesungen,
			String fall,
			ProtokollInterface<?> protokoll,
			Regel[] reihenfolge,
			Stoppable stoppable,
			boolean mitRaten,
			boolean stoppNachFund) {
		// A stop request ends this branch before any work and leaves result as it is.
		if (stoppable != null && stoppable.doStop()) {
			return;
		}
		// The limit is checked before propagating, so sibling branches stop once enough solutions
		// exist.
		if (result.size() >= maxLoesungen) {
			return;
		}
		bereinige(protokoll, reihenfolge, stoppNachFund);
		// getStand is evaluated after bereinige, so it reflects the board after propagation.
		if (getStand().equals(Stand.GELOEST)) {
			// The board object itself is stored, not a copy.
			result.add(this);
			if (stoppable != null) {
				stoppable.setZwischenstand(result.size());
			}
			if (protokoll != null) {
				protokoll.addEintrag1(this, null, -1, -1, Regel.LOESUNG, -1, -1, result.size());
			}
			// An ABBRUCH entry marks that the limit ended the search.
			if (result.size() >= maxLoesungen && protokoll != null) {
				protokoll.addEintrag1(this, null, -1, -1, Regel.ABBRUCH, -1, -1, maxLoesungen);
			}
		} else if (getStand().equals(Stand.UNLOESBAR)) {
			if (protokoll != null) {
				protokoll.addEintrag2(this, null, -1, -1, Regel.UNLOESBAR, -1, -1);
			}
		} else if (getStand().equals(Stand.UNGELOEST) && mitRaten) {
			// Looks for the first field, in row-major order, with the fewest open candidates: all
			// fields with 2 are tried before any with 3, and so on.
			for (int i = 2; i <= 9; i++) {
				for (int zeile = 0; zeile < 9; zeile++) {
					for (int spalte = 0; spalte < 9; spalte++) {
						Feld feld = zeilen[zeile].getFeld(spalte);
						if (feld.getBitCount() == i) {
							if (protokoll != null) {
								protokoll.addEintrag2(this, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1, Regel.RATEN, -1, 0);
							}
							// Candidates are tried in ascending order, and the loop stops as soon
							// as the limit is reached.
							for (int j = 1; j <= 9 && result.size() < maxLoesungen; j++) {
								if (feld.getWertMoeglich(j)) {
									final String neueNachricht = "    Feld(Zeile " + (zeile + 1) + ", Spalte " + (spalte + 1) + ") := "
											+ j;
									// fall carries the earlier guesses as text, so each message
									// lists the whole path of assumptions down to this branch.
									String nachricht = fall;
									if (nachricht == null) {
										nachricht = neueNachricht;
									} else {
										nachricht += " (Dies wurde vorher bereits festgelegt)\n" + neueNachricht;
									}
									// Each guess is made on a fresh copy so siblings start from
									// the same board.
									Spielfeld neuesFeld = new Spielfeld(this);
									neuesFeld.zeilen[zeile].getFeld(spalte).setWert(j);
									ProtokollInterface<?> neuerEintrag = null;
									if (protokoll != null) {
										// 1 << j - 1 shifts by j - 1 because subtraction binds
										// tighter than the shift; for j = 3 the mask is binary
										// 100.
										neuerEintrag = protokoll.addEintrag2(neuesFeld, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1,
												Regel.RATEN_EINES_WERTES, 1 << j - 1, 0);
									}
									// Recursion into the copy.
									neuesFeld.bereinigeMitRaten(result, maxLoesungen, nachricht, neuerEintrag, reihenfolge, stoppable);
								}
							}
							// Only one field is branched on per level, since its candidates cover
							// every possibility; deeper levels pick further fields.
							return;
						}
					}
				}
			}
		}
	}

	public void bereinige(ProtokollInterface<?> protokoll, Regel[] reihenfolge) {
		bereinige(protokoll, reihenfolge, false);
	}

	/**
	 * Runs reihenfolge[0] repeatedly until it finds nothing, then tries the other rules in order
	 * until one changes the board, and starts over with the first rule after any change. The loop
	 * ends when nothing changed, when the board is no longer unsolved, or with stoppNachFund after
	 * the first pass.
	 */
	public void bereinige(ProtokollInterface<?> protokoll, Regel[] reihenfolge, boolean stoppNachFund) {
		boolean changed = true;
		// Without an order there is no first rule, so a missing order is rejected at once.
		if (reihenfolge == null) {
			throw new RuntimeException("Die Reihenfolge muss vorgegeben werden!");
		}
		ArrayList<Integer> achterRegelListe = new ArrayList<Integer>();
		boolean weiter = true;
		// weiter is true only before the first pass, so with stoppNachFund the loop runs exactly
		// once and at most one rule finds something.
		while (changed && (weiter || !stoppNachFund) && getStand().equals(Stand.UNGELOEST)) {
			weiter = false;
			changed = wendeRegelVielAn(protokoll, reihenfolge[0], stoppNachFund);
			// The first rule found something, so the single stoppNachFund pass ends here without
			// trying other rules.
			if (stoppNachFund && changed) {
				continue;
			}
			// If the first rule solved or broke the board, the other rules are not tried.
			if (!getStand().equals(Stand.UNGELOEST)) {
				continue;
			}

			// The non-short-circuit | always runs the list and keeps a change made by the first
			// rule, so the loop repeats if either changed something.
			changed = wendeEineRegelAusDerListeAn(protokoll, reihenfolge, achterRegelListe, stoppNachFund) | changed;
		}
	}

	/**
	 * Skips the first rule, which wendeRegelVielAn has already run, and returns true after the
	 * first later rule that changes the board, so one call applies at most one of those rules.
	 */
	public boolean wendeEineRegelAusDerListeAn(ProtokollInterface<?> protokoll, Regel[] reihenfolge,
			ArrayList<Integer> achterRegelListe, boolean stoppNachFund) {
		boolean start = true;
		boolean changed;
		for (Regel regel : reihenfolge) {
			// start is true only for reihenfolge[0].
			if (!start) {
				changed = wendeEineRegelAn(protokoll, regel, achterRegelListe, stoppNachFund);
				if (changed) {
					return true;
				}
			}
			start = false;
		}
		return false;
	}

	/**
	 * Maps each rule to its finder; each finder reports whether it changed the board. A rule
	 * without a case here, such as DIREKT, may only appear first in an order, where
	 * wendeRegelVielAn handles it.
	 */
	private boolean wendeEineRegelAn(ProtokollInterface<?> protokoll, Regel regel, ArrayList<Integer> achterRegelListe,
			boolean stoppNachFund) {
		boolean changed;
		switch (regel) {
		case EINS_SCHNELL:
			changed = findeRegelEinsSchnell(protokoll, stoppNachFund);
			break;
		case EINS_MIT_LOESUNG:
			changed = findeEinsMitLoesung(protokoll, stoppNachFund);
			break;
		case EINS_GEORDNET:
			changed = wendeRegelEinsGeordnetAnBisEnde(protokoll, stoppNachFund);
			break;
		case ZWEI:
			changed = findeRegelN(protokoll, Regel.ZWEI, stoppNachFund);
			break;
		case SIEBEN:
			changed = findeRegelN(protokoll, Regel.SIEBEN, stoppNachFund);
			break;
		case ACHT:
			changed = findeRegelN(protokoll, Regel.ACHT, stoppNachFund);
			break;
		case DREI:
			changed = findeRegelN(protokoll, Regel.DREI, stoppNachFund);
			break;
		case SECHS:
			changed = findeRegelN(protokoll, Regel.SECHS, stoppNachFund);
			break;
		case VIER:
			changed = findeRegelN(protokoll, Regel.VIER, stoppNachFund);
			break;
		case FUENF:
			changed = findeRegelN(protokoll, Regel.FUENF, stoppNachFund);
			break;
		// Block-line and block-block reductions do not take the stoppNachFund flag; they stop
		// after their first change anyway.
		case BLOCK_LINIE:
			changed = findeBlockLinie(protokoll);
			break;
		case BLOCK_BLOCK:
			changed = findeBlockBlock(protokoll);
			break;
		case KREUZFLUEGEL:
			changed = findeKreuzfluegel(protokoll);
			break;
		case XY_FLUEGEL:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.XY, true);
			break;
		// Size-3 and size-4 fish use the general method with equal minimum and maximum size;
		// KREUZFLUEGEL uses the dedicated size-2 method.
		case SCHWERTFISCH:
			changed = findeKreuzfluegelAllgemein(protokoll, 3, 3);
			break;
		case XYZ_FLUEGEL:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.XYZ, true);
			break;
		case X_KETTE:
			changed = findeXKette(protokoll);
			break;
		case XY_KETTE:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.XY, false);
			break;
		case QUALLE:
			changed = findeKreuzfluegelAllgemein(protokoll, 4, 4);
			break;
		case XYZ_KETTE:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.XYZ, false);
			break;
		case WXYZ_FLUEGEL:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.WXYZ, true);
			break;
		case WXYZ_KETTE:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.WXYZ, false);
			break;
		case VWXYZ_FLUEGEL:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.VWXYZ, true);
			break;
		case VWXYZ_KETTE:
			changed = findeAuswirkungskette(protokoll, NetzKnoten.SuchModus.VWXYZ, false);
			break;
		// All three forcing-chain rules share one search; the rule decides which rules propagate
		// each trial.
		case KETTE_NAKED_SINGLE:
		case KETTE_HIDDEN_SINGLE:
		case KETTE_ALLGEMEIN:
			changed = findeAllgemeineAuswirkungskette(protokoll, regel);
			break;
		// Reached for rules without a case, including DIREKT and EINS.
		default:
			throw new RuntimeException("Unbekannte Regel soll angewendet werden: " + regel);
		}
		return changed;
	}

	/**
	 * For each field in row-major order and each of its three groups, the EINS rule is applied to
	 * that field in that group; full passes repeat until one finds nothing. With stoppNachFund it
	 * returns true at the first change.
	 */
	public boolean wendeRegelEinsGeordnetAnBisEnde(ProtokollInterface<?> protokoll, boolean stoppNachFund) {
		boolean result = false;
		boolean changed = true;
		boolean ungeloest = getStand().equals(Stand.UNGELOEST);
		while (changed && ungeloest) {
			changed = false;
			for (int i = 0; i < 81; i++) {
				// The ungeloest guard skips further work once the board is solved or broken, but
				// the loops still run to their end.
				for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
					final int feldNummer = getFeldNummerMit81erNummer(i, typ);
					final NeunerGruppe gruppe = getGruppeMit81erNummer(i, typ);
					if (ungeloest) {
						changed = gruppe.findeGruppeN(Regel.EINS, false, protokoll, feldNummer, stoppNachFund) | changed;
						ungeloest = getStand().equals(Stand.UNGELOEST);
					}
					if (changed && stoppNachFund) {
						return true;
					}
				}
			}
			// result remembers whether any pass changed something; changed only covers the last
			// pass.
			result |= changed;
		}
		return result;
	}

	/**
	 * Runs one rule to a fixpoint in one of three ways: EINS_GEORDNET through its own loop;
	 * DIREKT, EINS_MIT_LOESUNG and EINS_SCHNELL with a ProtokollImpl per field; every other rule
	 * group by group over alleGruppen. The per-field path for EINS_SCHNELL needs a ProtokollImpl
	 * because findeRegelEinsSchnell(protokoll, i) casts to it.
	 */
	private boolean wendeRegelVielAn(ProtokollInterface<?> protokoll, Regel regel, boolean stoppNachFund) {
		boolean result = false;
		boolean changed = true;
		boolean ungeloest = getStand().equals(Stand.UNGELOEST);
		if (regel == Regel.EINS_GEORDNET) {
			return wendeRegelEinsGeordnetAnBisEnde(protokoll, stoppNachFund);
		} else if (regel == Regel.DIREKT || regel == Regel.EINS_MIT_LOESUNG
				|| (regel == Regel.EINS_SCHNELL && protokoll instanceof ProtokollImpl)) {
			// Full passes over the 81 fields repeat until one pass changes nothing or the board
			// stops being unsolved.
			while (changed && ungeloest) {
				changed = false;
				for (int i = 0; i < 81; i++) {
					if (ungeloest) {
						if (regel == Regel.EINS_SCHNELL) {
							// The call comes before || changed, so it runs even when an earlier
							// field already changed the board.
							changed = findeRegelEinsSchnell(protokoll, i) || changed;
						} else {
							// Only DIREKT and EINS_MIT_LOESUNG reach this call, mapped to their
							// check types.
							changed = wendeEineNullRegelAn(protokoll, i,
									regel == Regel.DIREKT ? NullRegelCheckTyp.DIREKTREGEL : NullRegelCheckTyp.MITLOESUNG,
									stoppNachFund)
									|| changed;
						}
						ungeloest = getStand().equals(Stand.UNGELOEST);
						if (changed && stoppNachFund) {
							return true;
						}
					}
				}
				result |= changed;
			}
		} else {
			while (changed && ungeloest) {
				changed = false;
				// Groups are visited in alleGruppen order: blocks, then rows, then columns.
				for (NeunerGruppe gruppe : alleGruppen) {
					if (ungeloest) {
						// findeGruppeN gets false as its second argument here, while findeRegelN
						// passes true.
						changed = gruppe.findeGruppeN(regel, false, protokoll, -1, stoppNachFund) | changed;
						ungeloest = getStand().equals(Stand.UNGELOEST);
						if (changed && stoppNachFund) {
							return true;
						}
					}
				}
				result |= changed;
			}
		}
		return result;
	}

	/**
	 * Group index 0–8 of a row-major field number; for field 40 (row 4, column 4) the row is 40 /
	 * 9 = 4, the column 40 % 9 = 4, and the block 4 / 3 + 40 / 27 * 3 = 1 + 3 = 4. An unknown type
	 * gives -1.
	 */
	public static int getGruppenNummerMit81erNummer(int nummer, NeunerGruppe.Typ typ) {
		switch (typ) {
		case ZEILE:
			return nummer / 9;
		case SPALTE:
			return nummer % 9;
		case BLOCK:
			// nummer % 9 / 3 is the block column and nummer / 27 the band.
			return nummer % 9 / 3 + nummer / 27 * 3;
		default:
			return -1;
		}
	}

	/**
	 * Position 0–8 of the field inside its group: in a row its column, in a column its row, in a
	 * block column % 3 + (row % 3) * 3.
	 */
	public static int getFeldNummerMit81erNummer(int nummer, NeunerGruppe.Typ typ) {
		switch (typ) {
		case ZEILE:
			return nummer % 9;
		case SPALTE:
			return nummer / 9;
		case BLOCK:
			// nummer % 3 equals column % 3 because 9 is divisible by 3; for field 40 this gives 1
			// + 1 * 3 = 4, the centre of block 4.
			return nummer % 3 + nummer / 9 % 3 * 3;
		default:
			return -1;
		}
	}

	/**
	 * Uses the same formulas as getGruppenNummerMit81erNummer, but returns the group object
	 * itself.
	 */
	public NeunerGruppe getGruppeMit81erNummer(int nummer, NeunerGruppe.Typ typ) {
		switch (typ) {
		case ZEILE:
			return zeilen[nummer / 9];
		case SPALTE:
			return spalten[nummer % 9];
		case BLOCK:
			return bloecke[nummer % 9 / 3 + nummer / 27 * 3];
		default:
			return null;
		}
	}

	public NeunerGruppe getGruppeMit9erNummer(int nummer, NeunerGruppe.Typ typ) {
		switch (typ) {
		case ZEILE:
			return zeilen[nummer];
		case SPALTE:
			return spalten[nummer];
		case BLOCK:
			return bloecke[nummer];
		default:
			return null;
		}
	}

	/**
	 * Inverse of the helpers above with 1-based group and field numbers, as the protocol uses
	 * them; a null type gives -1. Block 6, field 5 gives 1 + 9 + 6 + 27 = 43, which is row 4,
	 * column 7 counted from 0.
	 */
	public static int get81erNummerMit1bis9Wert(NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer) {
		int geandertesFeld = -1;
		if (typ != null) {
			switch (typ) {
			case ZEILE:
				geandertesFeld = (nummerDerGruppe - 1) * 9 + (feldNummer - 1);
				break;
			case SPALTE:
				geandertesFeld = (feldNummer - 1) * 9 + (nummerDerGruppe - 1);
				break;
			case BLOCK:
				// (feldNummer - 1) splits into column and row inside the block, (nummerDerGruppe -
				// 1) into block column times 3 and band times 27.
				geandertesFeld = (feldNummer - 1) % 3 + (feldNummer - 1) / 3 * 9 + (nummerDerGruppe - 1) % 3 * 3
						+ (nummerDerGruppe - 1) / 3 * 27;
				break;
			}
		}
		return geandertesFeld;
	}

	/**
	 * 0-based version of get81erNummerMit1bis9Wert with the same formulas; a null type gives -1.
	 */
	public static int get81erNummer(NeunerGruppe.Typ typ, int nummerDerGruppe, int feldNummer) {
		int geandertesFeld = -1;
		if (typ != null) {
			switch (typ) {
			case ZEILE:
				geandertesFeld = nummerDerGruppe * 9 + feldNummer;
				break;
			case SPALTE:
				geandertesFeld = feldNummer * 9 + nummerDerGruppe;
				break;
			case BLOCK:
				geandertesFeld = feldNummer % 3 + feldNummer / 3 * 9 + nummerDerGruppe % 3 * 3 + nummerDerGruppe / 3 * 27;
				break;
			}
		}
		return geandertesFeld;
	}

	/**
	 * Finds the group of the field by the given type, then the field inside it; every type leads
	 * to the same Feld object.
	 */
	public Feld getFeldMit81erNummer(int nummer, NeunerGruppe.Typ typ) {
		return getGruppeMit81erNummer(nummer, typ).getFeld(getFeldNummerMit81erNummer(nummer, typ));
	}

	/**
	 * Applies the EINS rule to this one field in its three groups; with stoppNachFund the first
	 * group that changes something ends the loop.
	 */
	public boolean wendeRegel1An(ProtokollInterface<?> protokoll, int feld81erNummer, boolean stoppNachFund) {
		boolean changed = false;
		for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
			int feldNummer = getFeldNummerMit81erNummer(feld81erNummer, typ);
			NeunerGruppe gruppe = getGruppeMit81erNummer(feld81erNummer, typ);
			changed = gruppe.findeGruppeN(Regel.EINS, true, protokoll, feldNummer, stoppNachFund) | changed;
			if (changed && stoppNachFund) {
				break;
			}
		}
		return changed;
	}

	/**
	 * For an open field, collects the values already decided among its peers in all three groups.
	 * wertNummernPattern keeps the values none of them hold, and feldPattern marks per group type
	 * which positions are decided. What follows depends on checkTyp; a field that is already
	 * decided or emptied is left alone and yields false.
	 */
	public boolean wendeEineNullRegelAn(ProtokollInterface<?> protokoll, int feldNummer, NullRegelCheckTyp checkTyp,
			boolean stoppNachFund) {
		final Feld feld = getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE);
		boolean changed = false;
		if (feld.getBitCount() > 1) {
			// 0x1FF sets nine bits, one for each value 1–9; bit v - 1 stands for value v.
			int wertNummernPattern = 0x1FF;
			int[] feldPattern = new int[3];
			int typIndex = 0;
			// feldPattern indices follow the order of NeunerGruppe.Typ.values().
			for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
				NeunerGruppe gruppe = getGruppeMit81erNummer(feldNummer, typ);
				int feldNummerDerGruppe = getFeldNummerMit81erNummer(feldNummer, typ);

				for (int i = 0; i < 9; i++) {
					if (i != feldNummerDerGruppe) {
						final Feld gefundenesFeld = gruppe.getFeld(i);
						if (gefundenesFeld.getBitCount() == 1) {
							// Value 4 clears bit 3; the field itself is skipped by the check
							// above.
							wertNummernPattern &= ~(1 << gefundenesFeld.getWert() - 1);
							feldPattern[typIndex] |= 1 << i;
						}
					}
				}
				typIndex++;
			}
			switch (checkTyp) {
			// If peers use all values but at most one, only that value can remain: with 6 unused
			// the pattern is binary 100000 and every other candidate is removed.
			case DIREKTREGEL:
				if (Integer.bitCount(feld.getPattern() & wertNummernPattern) <= 1
						&& Feld.getNumberOfSetBits(wertNummernPattern) <= 1) {
					changed = feld.removePattern(~wertNummernPattern);
					if (protokoll != null) {
						protokoll.addEintrag3(this, feldNummer, Regel.DIREKT, wertNummernPattern, feldPattern[0],
								feldPattern[1], feldPattern[2]);
					}
				}
				break;
			case MITLOESUNG:
				// The field has at most one candidate among the unused values; if more than one
				// value is unused in total, the EINS rule for this field is run instead.
				if (Integer.bitCount(feld.getPattern() & wertNummernPattern) <= 1) {
					if (Feld.getNumberOfSetBits(wertNummernPattern) <= 1) {
						changed = feld.removePattern(~wertNummernPattern);
						if (protokoll != null) {
							protokoll.addEintrag3(this, feldNummer, Regel.DIREKT, wertNummernPattern, feldPattern[0],
									feldPattern[1],
									feldPattern[2]);
						}
					} else {
						// Here more than one value is unused overall, and the EINS rule for this
						// field decides.
						changed = wendeRegel1An(protokoll, feldNummer, stoppNachFund);
					}
				}
				break;
			case AUCH_OHNE_LOESUNG:
				changed = wendeRegel1An(protokoll, feldNummer, stoppNachFund);
				break;
			}
		}
		return changed;
	}

	/**
	 * Same peer analysis as wendeEineNullRegelAn but changes nothing. Returns null for a decided
	 * or emptied field, FALSE while more than one value is still unused by the peers, and
	 * otherwise TRUE exactly when the field still has a candidate that the peers rule out.
	 */
	public Boolean testeNullRegel(int feldNummer) {
		final Feld feld = getFeldMit81erNummer(feldNummer, NeunerGruppe.Typ.ZEILE);
		Boolean nullRegel = null;
		if (feld.getBitCount() > 1) {
			nullRegel = Boolean.FALSE;
			int wertNummernPattern = 0x1FF;
			int[] feldPattern = new int[3];
			int typIndex = 0;
			for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
				NeunerGruppe gruppe = getGruppeMit81erNummer(feldNummer, typ);
				int feldNummerDerGruppe = getFeldNummerMit81erNummer(feldNummer, typ);

				for (int i = 0; i < 9; i++) {
					if (i != feldNummerDerGruppe) {
						Feld gefundenesFeld = gruppe.getFeld(i);
						if (gefundenesFeld.getBitCount() == 1) {
							wertNummernPattern &= ~(1 << gefundenesFeld.getWert() - 1);
							feldPattern[typIndex] |= 1 << i;
						}
					}
				}
				typIndex++;
			}

			// With at most one unused value, the rule applies when the field's pattern is not
			// already inside the unused set.
			if (Feld.getNumberOfSetBits(wertNummernPattern) <= 1) {
				nullRegel = (feld.getPattern() & wertNummernPattern) != feld.getPattern();
			}
		}
		return nullRegel;
	}

	/**
	 * For each value, collects the blocks where it fits in exactly two fields. When two such
	 * blocks have their fields in the same two rows, the value is removed from those rows in the
	 * third block of the band; the same holds for columns. Returns true after the first change,
	 * with the field numbers from getFelderMitWert and getZeile/getSpalte used as 1-based.
	 */
	private boolean findeBlockBlock(ProtokollInterface<?> protokoll) {
		for (int zahl = 1; zahl <= 9; zahl++) {
			final ArrayList<Integer> gruppenNummer = new ArrayList<Integer>();
			final ArrayList<List<Integer>> felderSammlung = new ArrayList<List<Integer>>();
			int nummer = 1;
			for (NeunerGruppe block : bloecke) {
				List<Integer> felder = block.getFelderMitWert(zahl);
				// Only blocks with exactly two candidate fields for the value take part.
				if (felder.size() == 2) {
					gruppenNummer.add(nummer);
					felderSammlung.add(felder);
				}
				nummer++;
			}
			// A pair of blocks is needed.
			if (gruppenNummer.size() < 2) {
				continue;
			}
			for (int i = 0; i < gruppenNummer.size() - 1; i++) {
				for (int j = i + 1; j < gruppenNummer.size(); j++) {
					Feld feld11 = bloecke[gruppenNummer.get(i) - 1].getFeld(felderSammlung.get(i).get(0) - 1);
					Feld feld12 = bloecke[gruppenNummer.get(i) - 1].getFeld(felderSammlung.get(i).get(1) - 1);
					Feld feld21 = bloecke[gruppenNummer.get(j) - 1].getFeld(felderSammlung.get(j).get(0) - 1);
					Feld feld22 = bloecke[gruppenNummer.get(j) - 1].getFeld(felderSammlung.get(j).get(1) - 1);
					// Rows must match in either order of the two fields.
					if (feld11.getZeile() == feld21.getZeile() && feld12.getZeile() == feld22.getZeile()
							|| feld11.getZeile() == feld22.getZeile() && feld12.getZeile() == feld21.getZeile()) {
						int gruppe1 = gruppenNummer.get(i);
						int gruppe2 = gruppenNummer.get(j);
						// Block column 0–2 of each block inside its band.
						int wert1 = (gruppe1 - 1) % 3;
						int wert2 = (gruppe2 - 1) % 3;
						// bereich is the block column used by neither block: columns 0 and 2 give
						// 1, 0 and 1 give 2, 1 and 2 give 0, so positions 3 * bereich to 3 *
						// bereich + 2 of the rows are cleared.
						int bereich = 0;
						if (wert1 == 0 || wert2 == 0) {
							if (wert1 == 1 || wert2 == 1) {
								bereich = 2;
							} else {
								bereich = 1;
							}
						}
						int zeile1 = feld11.getZeile();
						int zeile2 = feld12.getZeile();
						int feldPattern1 = 0;
						int feldPattern2 = 0;
						// Marks where the value is still possible in the third block's part of
						// both rows, for removal and for the protocol.
						for (int k = 3 * bereich; k < 3 * bereich + 3; k++) {
							if (zeilen[zeile1 - 1].getFeld(k).getWertMoeglich(zahl)) {
								feldPattern1 |= 1 << k;
							}
							if (zeilen[zeile2 - 1].getFeld(k).getWertMoeglich(zahl)) {
								feldPattern2 |= 1 << k;
							}
						}
						// Only a real removal counts as a find; otherwise the next pair is
						// checked.
						if (feldPattern1 != 0 || feldPattern2 != 0) {
							zeilen[zeile1 - 1].removeValuePattern(zahl, feldPattern1);
							zeilen[zeile2 - 1].removeValuePattern(zahl, feldPattern2);

							if (protokoll != null) {
								final ProtokollInterface<?> pi = protokoll.addEintragLight(this, Regel.BLOCK_BLOCK);
								if (pi instanceof ProtokollImpl) {
									final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.BLOCK, gruppenNummer.get(i),
											bloecke[gruppenNummer.get(i) - 1].getFelderPatternMitWert(zahl)));
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.BLOCK, gruppenNummer.get(j),
											bloecke[gruppenNummer.get(j) - 1].getFelderPatternMitWert(zahl)));
									if (feldPattern1 != 0) {
										neuesProtokoll.addLoeschPattern(
												new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile1, feldPattern1, 1 << zahl - 1));
									}
									if (feldPattern2 != 0) {
										neuesProtokoll.addLoeschPattern(
												new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile2, feldPattern2, 1 << zahl - 1));
									}
								}
							}
							return true;
						}
					}
					// Column variant: the two blocks' fields share the same two columns.
					if (feld11.getSpalte() == feld21.getSpalte() && feld12.getSpalte() == feld22.getSpalte()
							|| feld11.getSpalte() == feld22.getSpalte() && feld12.getSpalte() == feld21.getSpalte()) {
						int gruppe1 = gruppenNummer.get(i);
						int gruppe2 = gruppenNummer.get(j);
						// For columns the block row (g - 1) / 3 decides which band the third block
						// is in.
						int wert1 = (gruppe1 - 1) / 3;
						int wert2 = (gruppe2 - 1) / 3;
						int bereich = 0;
						if (wert1 == 0 || wert2 == 0) {
							if (wert1 == 1 || wert2 == 1) {
								bereich = 2;
							} else {
								bereich = 1;
							}
						}
						int spalte1 = feld11.getSpalte();
						int spalte2 = feld12.getSpalte();
						int feldPattern1 = 0;
						int feldPattern2 = 0;
						for (int k = 3 * bereich; k < 3 * bereich + 3; k++) {
							if (spalten[spalte1 - 1].getFeld(k).getWertMoeglich(zahl)) {
								feldPattern1 |= 1 << k;
							}
							if (spalten[spalte2 - 1].getFeld(k).getWertMoeglich(zahl)) {
								feldPattern2 |= 1 << k;
							}
						}
						if (feldPattern1 != 0 || feldPattern2 != 0) {
							spalten[spalte1 - 1].removeValuePattern(zahl, feldPattern1);
							spalten[spalte2 - 1].removeValuePattern(zahl, feldPattern2);

							if (protokoll != null) {
								final ProtokollInterface<?> pi = protokoll.addEintragLight(this, Regel.BLOCK_BLOCK);
								if (pi instanceof ProtokollImpl) {
									final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.BLOCK, gruppenNummer.get(i),
											bloecke[gruppenNummer.get(i) - 1].getFelderPatternMitWert(zahl)));
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.BLOCK, gruppenNummer.get(j),
											bloecke[gruppenNummer.get(j) - 1].getFelderPatternMitWert(zahl)));
									if (feldPattern1 != 0) {
										neuesProtokoll.addLoeschPattern(
												new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte1, feldPattern1, 1 << zahl - 1));
									}
									if (feldPattern2 != 0) {
										neuesProtokoll.addLoeschPattern(
												new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte2, feldPattern2, 1 << zahl - 1));
									}
								}
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Stops at the first field where the MITLOESUNG check changes something.
	 */
	private boolean findeEinsMitLoesung(ProtokollInterface<?> protokoll, boolean stoppNachFund) {
		for (int i = 0; i < 81; i++) {
			if (wendeEineNullRegelAn(protokoll, i, NullRegelCheckTyp.MITLOESUNG, stoppNachFund)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hidden single for one field: for each open value in ascending order, looks for a group of
	 * the field in which no other field allows that value. The first such group gets the ACHT
	 * kernel with a mask keeping only that value, and the method returns true once the group is
	 * found, without looking at the kernel's result.
	 */
	public boolean wendeAchtOhneSuchenAn(ProtokollInterface<?> protokoll, int feld81Nummer) {
		final Feld feld = getFeldMit81erNummer(feld81Nummer, NeunerGruppe.Typ.ZEILE);
		if (feld.getBitCount() > 1) {
			for (int wert = 1; wert <= 9; wert++) {
				if (feld.getWertMoeglich(wert)) {
					for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
						int feldNummerDerGruppe = Spielfeld.getFeldNummerMit81erNummer(feld81Nummer, typ);
						int gruppenNummer = Spielfeld.getGruppenNummerMit81erNummer(feld81Nummer, typ);
						boolean nichtErlaubt = false;
						for (int feldNummer = 0; feldNummer < 9; feldNummer++) {
							if (feldNummer == feldNummerDerGruppe) {
								continue;
							}
							int feld81Nummer2 = Spielfeld.get81erNummer(typ, gruppenNummer, feldNummer);
							if (getFeldMit81erNummer(feld81Nummer2, NeunerGruppe.Typ.ZEILE).getWertMoeglich(wert)) {
								nichtErlaubt = true;
								break;
							}
						}
						// No other field in this group can take the value, so the field must hold
						// it.
						if (!nichtErlaubt) {
							NeunerGruppe gruppe = getGruppeMit81erNummer(feld81Nummer, typ);
							// ~(1 << wert - 1) has every bit set except the value's bit.
							gruppe.findeGruppeNKernel(Regel.ACHT, true, protokoll, null, ~(1 << wert - 1), -1);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Removes wert from the field when a peer in one of its groups already holds it, logging the
	 * peer's position. Only the first such peer is used, and a value that is already gone leaves
	 * everything unchanged.
	 */
	public void fuehreEinerRegelDurch(ProtokollInterface<?> protokoll, int feld81Nummer, int wert) {
		final Feld feld = getFeldMit81erNummer(feld81Nummer, NeunerGruppe.Typ.ZEILE);
		if (!feld.getWertMoeglich(wert)) {
			return;
		}
		for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
			int feldNummerDerGruppe = getFeldNummerMit81erNummer(feld81Nummer, typ);
			NeunerGruppe gruppe = getGruppeMit81erNummer(feld81Nummer, typ);
			for (int feldNummer = 0; feldNummer < 9; feldNummer++) {
				// getWert() == wert on a peer is the test for "already holds the value".
				if (feldNummer != feldNummerDerGruppe && gruppe.getFeld(feldNummer).getWert() == wert) {
					gruppe.getFeld(feldNummerDerGruppe).removePattern(1 << wert - 1);
					if (protokoll != null) {
						protokoll.addEintrag2(this, typ, getGruppenNummerMit81erNummer(feld81Nummer, typ) + 1,
								feldNummerDerGruppe + 1, Regel.EINS, 1 << wert - 1, 1 << feldNummer);
					}
					return;
				}
			}
		}
	}

	/**
	 * Pure check with the same test as fuehreEinerRegelDurch: false if wert is no longer open or a
	 * peer already holds it.
	 */
	public boolean isWertNach1erRegelMoeglich(int feld81Nummer, int wert) {
		final Feld feld = getFeldMit81erNummer(feld81Nummer, NeunerGruppe.Typ.ZEILE);
		if (!feld.getWertMoeglich(wert)) {
			return false;
		}
		for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
			int feldNummerDerGruppe = getFeldNummerMit81erNummer(feld81Nummer, typ);
			NeunerGruppe gruppe = getGruppeMit81erNummer(feld81Nummer, typ);
			for (int feldNummer = 0; feldNummer < 9; feldNummer++) {
				if (feldNummer != feldNummerDerGruppe && gruppe.getFeld(feldNummer).getWert() == wert) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true at the first group, in alleGruppen order, where the rule changes something.
	 */
	private boolean findeRegelN(ProtokollInterface<?> protokoll, Regel regel, boolean stoppNachFund) {
		for (NeunerGruppe gruppe : alleGruppen) {
			if (gruppe.findeGruppeN(regel, true, protokoll, -1, stoppNachFund)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With a ProtokollImpl each field goes through getRegelNakedSingle so the entry can be
	 * attached; otherwise the group kernel runs. Both return at the first change.
	 */
	private boolean findeRegelEinsSchnell(ProtokollInterface<?> protokoll, boolean stoppNachFund) {
		if (protokoll instanceof ProtokollImpl) {
			for (int i = 0; i < 81; i++) {
				if (findeRegelEinsSchnell(protokoll, i)) {
					return true;
				}
			}
		} else {
			for (NeunerGruppe gruppe : alleGruppen) {
				if (gruppe.findeGruppeN(Regel.EINS_SCHNELL, true, protokoll, -1, stoppNachFund)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds a naked-single entry for field i on this board. On success it takes the entry's
	 * successor, gives it the caller's original board, attaches it to protokoll and re-initialises
	 * this board from the entry's board. protokoll must be a ProtokollImpl. init replaces the
	 * group and field arrays, so arrays obtained earlier through getAlleFelder or the group
	 * getters are not the board's arrays any more.
	 */
	public boolean findeRegelEinsSchnell(ProtokollInterface<?> protokoll, int i) {
		ProtokollImpl protokollEntry = getRegelNakedSingle(this, i);
		if (protokollEntry != null) {
			// getRegelNakedSingle returns the wrapper protocol; its successor holds the actual
			// EINS_SCHNELL step.
			protokollEntry = protokollEntry.getNachfolger();
			ProtokollImpl thisProtokoll = (ProtokollImpl) protokoll;
			protokollEntry.setOriginalSpielfeld(thisProtokoll.getOriginalSpielfeld());
			protokollEntry.haengeMichAnProtokollAn((ProtokollImpl) protokoll);
			// Takes over the board of the recorded step, so this board now shows the step's
			// changes.
			init(protokollEntry.getAktuellesSpielfeld());
			return true;
		}
		return false;
	}

	/**
	 * Value patterns have one bit per position in a group. If a row's candidates for a value lie
	 * inside one block, the value leaves the rest of that block; if a block's candidates lie
	 * inside one row, the value leaves the rest of that row. Columns work the same way. Returns
	 * true after the first change.
	 */
	private boolean findeBlockLinie(ProtokollInterface<?> protokoll) {
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int zahl = 1; zahl <= 9; zahl++) {
				final int valuePatternZeile = zeilen[zeile].getValuePattern(zahl);
				for (int zeilenAbschnitt = 0; zeilenAbschnitt < 3; zeilenAbschnitt++) {
					// Positions 3 * k to 3 * k + 2 of the row lie in its k-th block.
					final int maxPatternZeile = 0x7 << 3 * zeilenAbschnitt;
					final int block = zeile / 3 * 3 + zeilenAbschnitt;
					int blockAbschnitt = zeile % 3;
					final int valuePatternBlock = bloecke[block].getValuePattern(zahl);
					final int maxPatternBlock = 0x7 << 3 * blockAbschnitt;
					// The row fits in the block segment but the block still has the value
					// elsewhere.
					if ((valuePatternZeile & maxPatternZeile) == valuePatternZeile
							&& (valuePatternBlock & maxPatternBlock) != valuePatternBlock) {
						bloecke[block].removeValuePattern(zahl, ~maxPatternBlock);
						if (protokoll != null) {
							protokoll.addEintrag4(this, NeunerGruppe.Typ.BLOCK, block + 1, valuePatternBlock & ~maxPatternBlock,
									Regel.ZEILE_BLOCK, 1 << zahl - 1, NeunerGruppe.Typ.ZEILE, zeile + 1, valuePatternZeile);
						}
						return true;
					}
					// The block's candidates fit in this row but the row still has the value
					// outside the block.
					if ((valuePatternZeile & maxPatternZeile) != valuePatternZeile
							&& (valuePatternBlock & maxPatternBlock) == valuePatternBlock) {
						zeilen[zeile].removeValuePattern(zahl, ~maxPatternZeile);
						if (protokoll != null) {
							protokoll.addEintrag4(this, NeunerGruppe.Typ.ZEILE, zeile + 1, valuePatternZeile & ~maxPatternZeile,
									Regel.BLOCK_ZEILE, 1 << zahl - 1, NeunerGruppe.Typ.BLOCK, block + 1, valuePatternBlock);
						}
						return true;
					}
				}
			}
		}
		for (int spalte = 0; spalte < 9; spalte++) {
			for (int zahl = 1; zahl <= 9; zahl++) {
				final int valuePatternSpalte = spalten[spalte].getValuePattern(zahl);
				for (int spaltenAbschnitt = 0; spaltenAbschnitt < 3; spaltenAbschnitt++) {
					// In a column, positions 3 * k to 3 * k + 2 are its k-th block, counted
					// downwards.
					final int maxPatternSpalte = 0x7 << 3 * spaltenAbschnitt;
					// Column c lies in block column c / 3; the k-th segment is the block in band
					// k.
					final int block = spalte / 3 + spaltenAbschnitt * 3;
					final int blockAbschnitt = spalte % 3;
					final int valuePatternBlock = bloecke[block].getValuePattern(zahl);
					// 0x49 sets bits 0, 3 and 6, the first column of a block; shifted by spalte %
					// 3 it selects that column, so column 7 gives bits 1, 4 and 7.
					final int maxPatternBlock = 0x49 << blockAbschnitt;
					if ((valuePatternSpalte & maxPatternSpalte) == valuePatternSpalte
							&& (valuePatternBlock & maxPatternBlock) != valuePatternBlock) {
						bloecke[block].removeValuePattern(zahl, ~maxPatternBlock);
						if (protokoll != null) {
							protokoll.addEintrag4(this, NeunerGruppe.Typ.BLOCK, block + 1, valuePatternBlock & ~maxPatternBlock,
									Regel.SPALTE_BLOCK, 1 << zahl - 1, NeunerGruppe.Typ.SPALTE, spalte + 1, valuePatternSpalte);
						}
						return true;
					}
					if ((valuePatternSpalte & maxPatternSpalte) != valuePatternSpalte
							&& (valuePatternBlock & maxPatternBlock) == valuePatternBlock) {
						spalten[spalte].removeValuePattern(zahl, ~maxPatternSpalte);
						if (protokoll != null) {
							protokoll.addEintrag4(this, NeunerGruppe.Typ.SPALTE, spalte + 1, valuePatternSpalte & ~maxPatternSpalte,
									Regel.BLOCK_SPALTE, 1 << zahl - 1, NeunerGruppe.Typ.BLOCK, block + 1, valuePatternBlock);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fish of size typ: for each value, tries every set of typ rows. If the value's positions in
	 * them cover exactly typ columns, the value leaves those columns in all other rows; the same
	 * is then done with rows and columns swapped. Returns true after the first set that changes
	 * something.
	 */
	private boolean findeKreuzfluegelAllgemein(ProtokollInterface<?> protokoll, int minTyp, int maxTyp) {
		for (int typ = minTyp; typ <= maxTyp; typ++) {
			for (int zahl = 1; zahl <= 9; zahl++) {
				// Each integer below 0x1FF is a set of rows, one bit per row; only those with
				// exactly typ bits are used.
				for (int zeilenPattern = 2; zeilenPattern < 0x1FF; zeilenPattern++) {
					if (Integer.bitCount(zeilenPattern) != typ) {
						continue;
					}
					int spaltenPattern = 0;
					for (int zeile = 0; zeile < 9; zeile++) {
						if ((zeilenPattern & 1 << zeile) != 0) {
							int foundPattern = zeilen[zeile].getFelderPatternMitWert(zahl);
							spaltenPattern |= foundPattern;
						}
					}
					// The rows need exactly typ columns between them.
					if (Integer.bitCount(spaltenPattern) != typ) {
						continue;
					}
					boolean changed = false;
					// One removal pattern per chosen column, in ascending column order, used only
					// for the protocol.
					int[] feldPattern = new int[typ];
					int arrayPos = 0;
					for (int spalte = 0; spalte < 9; spalte++) {
						if ((spaltenPattern & 1 << spalte) != 0) {
							for (int zeile = 0; zeile < 9; zeile++) {
								if ((zeilenPattern & 1 << zeile) == 0
										&& spalten[spalte].getFeld(zeile).removePattern(1 << zahl - 1)) {
									feldPattern[arrayPos] |= 1 << zeile;
									changed = true;
								}
							}
							arrayPos++;
						}
					}
					if (protokoll != null && changed) {
						// References record the base rows and deletions the cleared columns.
						ProtokollInterface<?> pi = protokoll.addEintragLight(this, getKreuzfluegelRegel(typ));
						if (pi instanceof ProtokollImpl) {
							final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
							for (int zeile = 0; zeile < 9; zeile++) {
								if ((zeilenPattern & 1 << zeile) != 0) {
									int referenzPattern = zeilen[zeile].getFelderPatternMitWert(zahl);
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, referenzPattern));
								}
							}
							arrayPos = 0;
							for (int spalte = 0; spalte < 9; spalte++) {
								if ((spaltenPattern & 1 << spalte) != 0) {
									if (feldPattern[arrayPos] != 0) {
										neuesProtokoll
												.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte + 1,
														feldPattern[arrayPos], 1 << zahl - 1));
									}
									arrayPos++;
								}
							}
						}
					}
					if (changed) {
						return true;
					}
				}
				// Same search with columns as base and rows as cover.
				for (int spaltenPattern = 2; spaltenPattern < 0x1FF; spaltenPattern++) {
					if (Integer.bitCount(spaltenPattern) != typ) {
						continue;
					}
					int zeilenPattern = 0;
					for (int spalte = 0; spalte < 9; spalte++) {
						if ((spaltenPattern & 1 << spalte) != 0) {
							int foundPattern = spalten[spalte].getFelderPatternMitWert(zahl);
							zeilenPattern |= foundPattern;
						}
					}
					if (Integer.bitCount(zeilenPattern) != typ) {
						continue;
					}
					boolean changed = false;
					int[] feldPattern = new int[typ];
					int arrayPos = 0;
					for (int zeile = 0; zeile < 9; zeile++) {
						if ((zeilenPattern & 1 << zeile) != 0) {
							for (int spalte = 0; spalte < 9; spalte++) {
								if ((spaltenPattern & 1 << spalte) == 0
										&& zeilen[zeile].getFeld(spalte).removePattern(1 << zahl - 1)) {
									feldPattern[arrayPos] |= 1 << spalte;
									changed = true;
								}
							}
							arrayPos++;
						}
					}
					if (protokoll != null && changed) {
						ProtokollInterface<?> pi = protokoll.addEintragLight(this, getKreuzfluegelRegel(typ));
						if (pi instanceof ProtokollImpl) {
							final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
							for (int spalte = 0; spalte < 9; spalte++) {
								if ((spaltenPattern & 1 << spalte) != 0) {
									int referenzPattern = spalten[spalte].getFelderPatternMitWert(zahl);
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte + 1, referenzPattern));
								}
							}
							arrayPos = 0;
							for (int zeile = 0; zeile < 9; zeile++) {
								if ((zeilenPattern & 1 << zeile) != 0) {
									if (feldPattern[arrayPos] != 0) {
										neuesProtokoll.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1,
												feldPattern[arrayPos], 1 << zahl - 1));
									}
									arrayPos++;
								}
							}
						}
					}
					if (changed) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the rule for fish size 2, 3 or 4, and null for any other size.
	 */
	private Regel getKreuzfluegelRegel(int typ) {
		Regel regel = null;
		switch (typ) {
		case 2:
			regel = Regel.KREUZFLUEGEL;
			break;
		case 3:
			regel = Regel.SCHWERTFISCH;
			break;
		case 4:
			regel = Regel.QUALLE;
			break;
		}
		return regel;
	}

	/**
	 * Forcing chains, collected without changing this board: for each field with 2 candidates,
	 * then with 3, each candidate is tried on a copy and propagated with regeln. The candidate
	 * patterns of all trials that end without error are OR-ed together; every solution goes
	 * through one of those trials, so candidates outside the union can be removed. Each field
	 * whose union differs from the current board becomes one ProtokollImpl entry with the tried
	 * values as sub-entries.
	 */
	public ArrayList<ProtokollImpl> sammleAllgemeineAuswirkungsketten(Spielfeld originalSpielfeld, Regel regel) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		Spielfeld aktuellesSpielfeld = new Spielfeld(this);
		ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
		// Naked-single chains propagate with DIREKT and EINS_SCHNELL; hidden-single chains also
		// use ACHT.
		Regel[] regeln = new Regel[] { Regel.DIREKT, Regel.EINS_SCHNELL };
		if (regel == Regel.KETTE_HIDDEN_SINGLE) {
			regeln = new Regel[] { Regel.DIREKT, Regel.EINS_SCHNELL, Regel.ACHT };
		}
		if (regel == Regel.KETTE_ALLGEMEIN) {
			regeln = Regel.getRegelNummerReihenfolge(Regel.DIREKT, Regel.VWXYZ_KETTE);
		}
		// Fields with two candidates are tried before fields with three.
		for (int anzahlMoeglichkeiten = 2; anzahlMoeglichkeiten <= 3; anzahlMoeglichkeiten++) {
			for (int i = 0; i < 81; i++) {
				if (aktuellesSpielfeld.alleFelder[i].getBitCount() != anzahlMoeglichkeiten) {
					continue;
				}
				// Starts with every pattern cleared so the OR below builds the union from nothing.
				Spielfeld refSpielfeld = new Spielfeld();
				for (int j = 0; j < 81; j++) {
					refSpielfeld.alleFelder[j].setPattern(0);
				}
				boolean erfolg = false;
				for (int j = 0; j < alleFelder[i].getBitCount(); j++) {
					Spielfeld refSpielfeld2 = new Spielfeld(this);
					int wert = refSpielfeld2.alleFelder[i].getWerteListe().get(j);
					refSpielfeld2.alleFelder[i].setWert(wert);
					refSpielfeld2.bereinige(null, regeln);
					// A trial that ends in a faulty board adds nothing to the union.
					if (!refSpielfeld2.isFehlerhaft()) {
						for (int k = 0; k < 81; k++) {
							refSpielfeld.alleFelder[k].oderPattern(refSpielfeld2.alleFelder[k].getPattern());
						}
						erfolg = true;
					}
				}
				// If every trial failed, erfolg is false and nothing is recorded; an unchanged
				// union reveals nothing either.
				if (erfolg && !refSpielfeld.equals(aktuellesSpielfeld)) {
					ProtokollImpl kettenWurzel = null;
					int zeile = i / 9;
					int spalte = i % 9;
					kettenWurzel = protokoll.addEintragLight(aktuellesSpielfeld, regel);
					kettenWurzel.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, 1 << spalte));
					for (int k = 0; k < aktuellesSpielfeld.alleFelder[i].getBitCount(); k++) {
						Spielfeld neuesFeld = new Spielfeld(this);
						int wert = neuesFeld.alleFelder[i].getWerteListe().get(k);
						neuesFeld.alleFelder[i].setWert(wert);
						ProtokollInterface<?> neuerEintrag = protokoll.addEintrag2(neuesFeld, NeunerGruppe.Typ.ZEILE, zeile + 1, spalte + 1,
								Regel.KETTE_WERT, 1 << wert - 1, 0);
						neuesFeld.bereinige(neuerEintrag, regeln);
						if (neuesFeld.getStand().equals(Stand.UNLOESBAR)) {
							neuerEintrag.addEintrag2(neuesFeld, null, -1, -1, Regel.UNLOESBAR, -1, -1);
						} else {
							neuerEintrag.addEintrag2(neuesFeld, null, -1, -1, Regel.KEINE_WEITEREN_REGELN, -1, -1);
						}
					}
					// The chain root shows the board before the reduction is applied.
					kettenWurzel.setAktuellesSpielfeld(aktuellesSpielfeld);
					ProtokollImpl pi = protokoll.addEintragLight(aktuellesSpielfeld, Regel.KETTE);
					pi.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, 1 << spalte));
					// Applies the union to the working copy only.
					for (int j = 0; j < 81; j++) {
						aktuellesSpielfeld.alleFelder[j].setPattern(refSpielfeld.alleFelder[j].getPattern());
					}
					pi.setAktuellesSpielfeld(aktuellesSpielfeld);

					// Per row k, bit m - 1 marks a field whose candidates changed against this
					// board.
					for (int k = 1; k <= 9; k++) {
						int loeschPattern = 0;
						for (int m = 1; m <= 9; m++) {
							int n = (k - 1) * 9 + (m - 1);
							if (!aktuellesSpielfeld.alleFelder[n].equals(alleFelder[n])) {
								loeschPattern |= 1 << m - 1;
							}
						}
						pi.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, k, loeschPattern));
					}

					// After each find a fresh copy and protocol are started, so finds are recorded
					// independently of each other.
					ergebnisse.add(protokoll);
					aktuellesSpielfeld = new Spielfeld(this);
					protokoll = new ProtokollImpl(aktuellesSpielfeld);
					protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
				}
			}
		}
		return ergebnisse;
	}

	/**
	 * Same forcing-chain search as sammleAllgemeineAuswirkungsketten, but applied to this board,
	 * returning true at the first field whose union reduces it. The protocol entries are only
	 * written when protokoll is not null.
	 */
	public boolean findeAllgemeineAuswirkungskette(ProtokollInterface<?> protokoll, Regel regel) {
		Regel[] regeln = new Regel[] { Regel.DIREKT, Regel.EINS_SCHNELL };
		if (regel == Regel.KETTE_HIDDEN_SINGLE) {
			regeln = new Regel[] { Regel.DIREKT, Regel.EINS_SCHNELL, Regel.ACHT };
		}
		if (regel == Regel.KETTE_ALLGEMEIN) {
			regeln = Regel.getRegelNummerReihenfolge(Regel.DIREKT, Regel.VWXYZ_KETTE);
		}
		// Snapshot taken before the reduction; the delete patterns compare against it.
		Spielfeld origSpielfeld = new Spielfeld(this);
		for (int anzahlMoeglichkeiten = 2; anzahlMoeglichkeiten <= 3; anzahlMoeglichkeiten++) {
			for (int i = 0; i < 81; i++) {
				if (alleFelder[i].getBitCount() != anzahlMoeglichkeiten) {
					continue;
				}
				Spielfeld refSpielfeld = new Spielfeld();
				for (int j = 0; j < 81; j++) {
					refSpielfeld.alleFelder[j].setPattern(0);
				}
				boolean erfolg = false;
				for (int j = 0; j < alleFelder[i].getBitCount(); j++) {
					Spielfeld refSpielfeld2 = new Spielfeld(this);
					int wert = refSpielfeld2.alleFelder[i].getWerteListe().get(j);
					refSpielfeld2.alleFelder[i].setWert(wert);
					refSpielfeld2.bereinige(null, regeln);
					if (!refSpielfeld2.isFehlerhaft()) {
						for (int k = 0; k < 81; k++) {
							refSpielfeld.alleFelder[k].oderPattern(refSpielfeld2.alleFelder[k].getPattern());
						}
						erfolg = true;
					}
				}
				// refSpielfeld is compared with this board through equals, which compares the
				// group arrays.
				if (erfolg && !refSpielfeld.equals(this)) {
					ProtokollInterface<?> kettenWurzel = null;
					if (protokoll != null) {
						int zeile = i / 9;
						int spalte = i % 9;
						kettenWurzel = protokoll.addEintragLight(this, regel);
						kettenWurzel.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, 1 << spalte));
						for (int k = 0; k < alleFelder[i].getBitCount(); k++) {
							Spielfeld neuesFeld = new Spielfeld(this);
							int wert = neuesFeld.alleFelder[i].getWerteListe().get(k);
							neuesFeld.alleFelder[i].setWert(wert);
							ProtokollInterface<?> neuerEintrag = protokoll.addEintrag2(neuesFeld, NeunerGruppe.Typ.ZEILE,
									zeile + 1, spalte + 1,
									Regel.KETTE_WERT,
									1 << wert - 1, 0);
							neuesFeld.bereinige(neuerEintrag, regeln);
							if (neuesFeld.getStand().equals(Stand.UNLOESBAR)) {
								neuerEintrag.addEintrag2(neuesFeld, null, -1, -1, Regel.UNLOESBAR, -1, -1);
							} else {
								neuerEintrag.addEintrag2(neuesFeld, null, -1, -1, Regel.KEINE_WEITEREN_REGELN, -1, -1);
							}
						}
						if (kettenWurzel instanceof ProtokollImpl) {
							((ProtokollImpl) kettenWurzel).setAktuellesSpielfeld(this);
						}
					}
					// Replaces each field's candidates with the union.
					for (int j = 0; j < 81; j++) {
						alleFelder[j].setPattern(refSpielfeld.alleFelder[j].getPattern());
					}
					if (protokoll != null) {
						int zeile = i / 9;
						int spalte = i % 9;
						ProtokollInterface<?> pi = protokoll.addEintragLight(this, Regel.KETTE);
						if (pi != null && pi instanceof ProtokollImpl) {
							ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
							neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, 1 << spalte));

							// Per row, bit m - 1 marks fields changed against the snapshot.
							for (int k = 1; k <= 9; k++) {
								int loeschPattern = 0;
								for (int m = 1; m <= 9; m++) {
									int n = (k - 1) * 9 + (m - 1);
									if (!alleFelder[n].equals(origSpielfeld.alleFelder[n])) {
										loeschPattern |= 1 << m - 1;
									}
								}
								neuesProtokoll.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, k, loeschPattern));
							}
							return true;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * X-wing on two rows: a value fits in exactly two fields of the first row, and the second row
	 * has the value in the same positions. The value then leaves those two columns in all other
	 * rows. The column version follows, and the method returns true after the first change.
	 */
	private boolean findeKreuzfluegel(ProtokollInterface<?> protokoll) {
		for (int zeile1 = 0; zeile1 < 8; zeile1++) {
			for (int zeile2 = zeile1 + 1; zeile2 < 9; zeile2++) {
				for (int zahl = 1; zahl <= 9; zahl++) {
					List<Integer> felder = zeilen[zeile1].getFelderMitWert(zahl);
					if (felder.size() != 2) {
						continue;
					}
					// Equal position patterns mean the second row also has the value in exactly
					// the first row's two columns.
					if (zeilen[zeile1].getFelderPatternMitWert(zahl) != zeilen[zeile2].getFelderPatternMitWert(zahl)) {
						continue;
					}
					boolean changed = false;
					int spalte1 = felder.get(0) - 1;
					int spalte2 = felder.get(1) - 1;
					int feldPattern1 = 0;
					int feldPattern2 = 0;
					// Clears both columns except in the two base rows, noting each cleared field
					// for the protocol.
					for (int zuAenderndeZeile = 0; zuAenderndeZeile < 9; zuAenderndeZeile++) {
						if (zuAenderndeZeile == zeile1 || zuAenderndeZeile == zeile2) {
							continue;
						}
						if (spalten[spalte1].getFeld(zuAenderndeZeile).removePattern(1 << zahl - 1)) {
							feldPattern1 |= 1 << zuAenderndeZeile;
						}
						if (spalten[spalte2].getFeld(zuAenderndeZeile).removePattern(1 << zahl - 1)) {
							feldPattern2 |= 1 << zuAenderndeZeile;
						}
					}
					if (feldPattern1 != 0 || feldPattern2 != 0) {
						if (protokoll != null) {
							ProtokollInterface<?> pi = protokoll.addEintragLight(this, Regel.KREUZFLUEGEL);
							if (pi instanceof ProtokollImpl) {
								final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
								int referenzPattern = zeilen[zeile1].getFelderPatternMitWert(zahl);
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile1 + 1, referenzPattern));
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile2 + 1, referenzPattern));
								if (feldPattern1 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte1 + 1, feldPattern1, 1 << zahl - 1));
								}
								if (feldPattern2 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte2 + 1, feldPattern2, 1 << zahl - 1));
								}
							}
						}
						return true;
					}
				}
			}
		}

		// Same with two columns as base and rows cleared.
		for (int spalte1 = 0; spalte1 < 8; spalte1++) {
			for (int spalte2 = spalte1 + 1; spalte2 < 9; spalte2++) {
				for (int zahl = 1; zahl <= 9; zahl++) {
					List<Integer> felder = spalten[spalte1].getFelderMitWert(zahl);
					if (felder.size() != 2) {
						continue;
					}
					if (spalten[spalte1].getFelderPatternMitWert(zahl) != spalten[spalte2].getFelderPatternMitWert(zahl)) {
						continue;
					}
					boolean changed = false;
					int zeile1 = felder.get(0) - 1;
					int zeile2 = felder.get(1) - 1;
					int feldPattern1 = 0;
					int feldPattern2 = 0;
					for (int zuAenderndeSpalte = 0; zuAenderndeSpalte < 9; zuAenderndeSpalte++) {
						if (zuAenderndeSpalte == spalte1 || zuAenderndeSpalte == spalte2) {
							continue;
						}
						if (zeilen[zeile1].getFeld(zuAenderndeSpalte).removePattern(1 << zahl - 1)) {
							feldPattern1 |= 1 << zuAenderndeSpalte;
						}
						if (zeilen[zeile2].getFeld(zuAenderndeSpalte).removePattern(1 << zahl - 1)) {
							feldPattern2 |= 1 << zuAenderndeSpalte;
						}
					}
					if (feldPattern1 != 0 || feldPattern2 != 0) {
						if (protokoll != null) {
							ProtokollInterface<?> pi = protokoll.addEintragLight(this, Regel.KREUZFLUEGEL);
							if (pi instanceof ProtokollImpl) {
								final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
								int referenzPattern = spalten[spalte1].getFelderPatternMitWert(zahl);
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte1 + 1, referenzPattern));
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte2 + 1, referenzPattern));
								if (feldPattern1 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile1 + 1, feldPattern1, 1 << zahl - 1));
								}
								if (feldPattern2 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile2 + 1, feldPattern2, 1 << zahl - 1));
								}
							}
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * X-chains per value: every group where the value fits in exactly two fields, both still open,
	 * gives a pair. Pairs that match are grown into chains, and fields that see a first field of
	 * some pair and a second field of some pair in the chain lose the value. Each reducing chain
	 * is applied to its own fresh copy and recorded; the list is sorted at the end.
	 */
	public ArrayList<ProtokollImpl> sammleXKetten(Spielfeld originalSpielfeld) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		Spielfeld aktuellesSpielfeld = new Spielfeld(this);
		ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
		for (int wert = 1; wert <= 9; wert++) {
			final HashSet<FeldTuple> feldTuple = new HashSet<FeldTuple>();
			// Pairs come from every group type, visited in alleGruppen order.
			for (int i = 0; i < aktuellesSpielfeld.alleGruppen.length; i++) {
				int anzahl = aktuellesSpielfeld.alleGruppen[i].getFeldAnzahlMitWert(wert);
				if (anzahl == 2) {
					int[] felderArray = aktuellesSpielfeld.alleGruppen[i].getFelder81ArrayMitWert(wert);
					// Pairs with a decided or empty end are skipped.
					if (aktuellesSpielfeld.alleFelder[felderArray[0]].getBitCount() <= 1
							|| aktuellesSpielfeld.alleFelder[felderArray[1]].getBitCount() <= 1) {
						continue;
					}
					feldTuple.add(new FeldTuple(aktuellesSpielfeld.alleGruppen[i].getFelder81ArrayMitWert(wert),
							aktuellesSpielfeld.alleGruppen[i].getTyp()));
				}
			}
			ArrayList<ArrayList<FeldTuple>> xChains = new ArrayList<ArrayList<FeldTuple>>();
			ArrayList<FeldTuple> thisChain = new ArrayList<FeldTuple>();
			// Greedy grouping: the first pair seeds a chain, any pair matching a member is added,
			// and a chain closes when nothing more matches. The HashSet's iteration order decides
			// which pair seeds each chain.
			while (!feldTuple.isEmpty()) {
				boolean changed = true;
				while (changed) {
					FeldTuple foundTuple = null;
					changed = false;
					loop: for (FeldTuple newTuple : feldTuple) {
						if (thisChain.isEmpty()) {
							foundTuple = newTuple;
							break;
						}
						for (FeldTuple oldTuple : thisChain) {
							if (newTuple.doMatch(oldTuple)) {
								foundTuple = newTuple;
								break loop;
							}
						}
					}
					if (foundTuple != null) {
						feldTuple.remove(foundTuple);
						thisChain.add(foundTuple);
						changed = true;
					}
				}
				// Each chain is stored as soon as no further pair joins it.
				xChains.add(thisChain);
				thisChain = new ArrayList<FeldTuple>();
			}
			// For each chain the reach of each end field is computed, then intersected pairwise
			// across the two sides.
			for (ArrayList<FeldTuple> xChain : xChains) {
				HashSet<Integer> left = new HashSet<Integer>();
				HashSet<Integer> right = new HashSet<Integer>();
				for (FeldTuple tuple : xChain) {
					left.add(tuple.getFeld1Nummer());
					right.add(tuple.getFeld2Nummer());
				}
				// Maps each end field to all other fields of its row, column and block.
				HashMap<Integer, HashSet<Integer>> wirkungsMap = new HashMap<Integer, HashSet<Integer>>();
				HashSet<Integer> alles = new HashSet<Integer>();
				alles.addAll(left);
				alles.addAll(right);
				for (Integer dieserWert : alles) {
					HashSet<Integer> wirkungsBereich = new HashSet<Integer>();
					for (NeunerGruppe.Typ typ : NeunerGruppe.Typ.values()) {
						final int gruppenNummer = getGruppenNummerMit81erNummer(dieserWert, typ);
						final int feldNummer = getFeldNummerMit81erNummer(dieserWert, typ);
						for (int i = 0; i < 9; i++) {
							if (i != feldNummer) {
								wirkungsBereich.add(get81erNummer(typ, gruppenNummer, i));
							}
						}

					}
					wirkungsMap.put(dieserWert, wirkungsBereich);
				}
				// Union over all first-side and second-side pairs of the fields both of them see.
				HashSet<Integer> summeSchnittmengen = new HashSet<Integer>();
				for (int leftWert : left) {
					for (int rightWert : right) {
						HashSet<Integer> schnittmenge = new HashSet<Integer>();
						schnittmenge.addAll(wirkungsMap.get(leftWert));
						schnittmenge.retainAll(wirkungsMap.get(rightWert));
						summeSchnittmengen.addAll(schnittmenge);
					}
				}
				// Only fields where the value is still open are reduced.
				HashSet<Integer> resultSet = new HashSet<Integer>();
				for (int pos81 : summeSchnittmengen) {
					if (aktuellesSpielfeld.alleFelder[pos81].getWertMoeglich(wert)) {
						resultSet.add(pos81);
					}
				}
				// A chain that removes nothing is not recorded.
				if (!resultSet.isEmpty()) {
					for (int pos81 : resultSet) {
						aktuellesSpielfeld.alleFelder[pos81].setValue(wert, false);
					}
					final ProtokollImpl pImpl = new ProtokollImpl(protokoll, aktuellesSpielfeld, Regel.X_KETTE);
					for (int pos81 : resultSet) {
						final int gruppenNummer = getGruppenNummerMit81erNummer(pos81, NeunerGruppe.Typ.ZEILE);
						final int feldNummer = getFeldNummerMit81erNummer(pos81, NeunerGruppe.Typ.ZEILE);
						pImpl.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, gruppenNummer + 1, 1 << feldNummer,
								1 << wert - 1));
						for (int pos : left) {
							final int gruppenNummerLeft = getGruppenNummerMit81erNummer(pos, NeunerGruppe.Typ.ZEILE);
							final int feldNummerLeft = getFeldNummerMit81erNummer(pos, NeunerGruppe.Typ.ZEILE);
							pImpl.addReferenz(
									new FeldMarkierung(NeunerGruppe.Typ.ZEILE, gruppenNummerLeft + 1, 1 << feldNummerLeft, 1 << wert - 1));
						}
						for (int pos : right) {
							final int gruppenNummerRight = getGruppenNummerMit81erNummer(pos, NeunerGruppe.Typ.ZEILE);
							final int feldNummerRight = getFeldNummerMit81erNummer(pos, NeunerGruppe.Typ.ZEILE);
							pImpl.addReferenz2(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, gruppenNummerRight + 1, 1 << feldNummerRight,
									1 << wert - 1));
						}
						ArrayList<PaintObject> paintObjectList = new ArrayList<PaintObject>();
						for (FeldTuple fTuple : xChain) {
							paintObjectList.add(fTuple.getPaintObject(wert));
						}
						pImpl.setPaintList(paintObjectList);
					}
					// The chain and its value are stored on the entry; the sort below reads the
					// chain length from it.
					pImpl.setFeldTuple(xChain);
					pImpl.setxChainValue(wert);
					ergebnisse.add(protokoll);
					aktuellesSpielfeld = new Spielfeld(this);
					protokoll = new ProtokollImpl(aktuellesSpielfeld);
					protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
				}
			}
		}
		// shortest chains first
		Collections.sort(ergebnisse, (o1, o2) -> {
			// Entries without a successor or without a stored chain compare as equal; otherwise
			// the chain with fewer pairs comes first.
			if (o1.getNachfolger() == null || o1.getNachfolger().getFeldTuple() == null || o2.getNachfolger() == null
					|| o2.getNachfolger().getFeldTuple() == null) {
				return 0;
			}
			return o1.getNachfolger().getFeldTuple().size() - o2.getNachfolger().getFeldTuple().size();
		});
		return ergebnisse;
	}

	/**
	 * Collects all X-chains on a copy, takes the first one after sorting and copies the candidates
	 * of its resulting board into this board. A ProtokollImpl gets the recorded entry attached;
	 * any other protocol gets only a light X_KETTE entry.
	 */
	private boolean findeXKette(ProtokollInterface<?> protokoll) {
		final ArrayList<ProtokollImpl> ketten = sammleXKetten(new Spielfeld(this));
		if (ketten.size() > 0) {
			final ProtokollImpl protokollKind = ketten.get(0).getNachfolger();
			final Spielfeld neuesSpielfeld = protokollKind.getAktuellesSpielfeld();
			for (int i = 0; i < 81; i++) {
				// Copies the patterns field by field; the chain's board object itself is not taken
				// over.
				alleFelder[i].setPattern(neuesSpielfeld.alleFelder[i].getPattern());
			}
			// With a null protocol the change is still made, just not recorded.
			if (protokoll != null) {
				if (protokoll instanceof ProtokollImpl) {
					protokollKind.haengeMichAnProtokollAn((ProtokollImpl) protokoll);
				} else {
					protokoll.addEintragLight(this, Regel.X_KETTE);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Chain search over a graph with one node per field, linking peers. Start fields need 2
	 * candidates (XY), 3 (XYZ), 4 (WXYZ) or more than 4 (VWXYZ). For each target that chains from
	 * every start candidate reach, and each delete index common to all of them, the shortest chain
	 * per candidate is taken; the result counts as a wing if the longest is at most 3, otherwise
	 * as a chain. Over all starts the combination with the smallest total length wins, and its
	 * value is deleted at the target.
	 */
	private boolean findeAuswirkungskette(ProtokollInterface<?> protokoll, NetzKnoten.SuchModus suchModus, boolean isWing) {
		NetzKnoten[] knotenSammlung = erstelleKnotenSammlung();
		int gesamtLaenge = Integer.MAX_VALUE;
		ArrayList<KettenGlied> ergebnis = new ArrayList<KettenGlied>();
		for (NetzKnoten startKnoten : knotenSammlung) {
			// Start fields whose candidate count does not fit the search mode are skipped.
			if (suchModus == NetzKnoten.SuchModus.XY && startKnoten.getFeld().getBitCount() != 2
					|| suchModus == NetzKnoten.SuchModus.XYZ && startKnoten.getFeld().getBitCount() != 3
					|| suchModus == NetzKnoten.SuchModus.WXYZ && startKnoten.getFeld().getBitCount() != 4
					|| suchModus == NetzKnoten.SuchModus.VWXYZ && startKnoten.getFeld().getBitCount() <= 4) {
				continue;
			}
			ArrayList<ArrayList<KettenGlied>> ketten = new ArrayList<ArrayList<KettenGlied>>();
			HashSet<NetzKnoten> schnittMenge = new HashSet<NetzKnoten>();
			// Fills ketten with one chain list per start candidate and schnittMenge with the nodes
			// reached from all of them.
			erzeugeSchnittMenge(startKnoten, schnittMenge, ketten);

			// Only nodes reached from every candidate of the start field are looked at.
			for (NetzKnoten trefferKnoten : schnittMenge) {
				ArrayList<ArrayList<KettenGlied>> gefundeneKetteLang = new ArrayList<ArrayList<KettenGlied>>();
				for (int i = 0; i < ketten.size(); i++) {
					gefundeneKetteLang.add(new ArrayList<KettenGlied>());
				}
				ArrayList<Integer> loeschIndizes = new ArrayList<Integer>();
				// Collects, per candidate, the chains ending at this target and their delete
				// indices.
				for (int i = 0; i < ketten.size(); i++) {
					ArrayList<Integer> neueLoeschIndizes = new ArrayList<Integer>();
					for (KettenGlied dieseKette : ketten.get(i)) {
						if (dieseKette.getLetztes().getKnoten().equals(trefferKnoten)) {
							gefundeneKetteLang.get(i).add(dieseKette);
							neueLoeschIndizes.add(dieseKette.getLetztes().getLoeschIndex());
						}
					}
					// The first candidate's indices seed the list; every further candidate keeps
					// only the shared ones.
					if (i == 0) {
						loeschIndizes.addAll(neueLoeschIndizes);
					} else {
						loeschIndizes.retainAll(neueLoeschIndizes);
					}
				}
				// Each shared index means every candidate of the start forces the same deletion at
				// the target.
				for (int loeschIndex : loeschIndizes) {
					ArrayList<KettenGlied> gefundeneKette = new ArrayList<KettenGlied>();
					int dieseMaxLaenge = 0;
					int dieseGesamtLaenge = 0;
					for (int i = 0; i < gefundeneKetteLang.size(); i++) {
						ArrayList<KettenGlied> gefundeneKetteFilter = new ArrayList<KettenGlied>();
						for (KettenGlied thisGlied : gefundeneKetteLang.get(i)) {
							if (thisGlied.getLetztes().getLoeschIndex() == loeschIndex) {
								gefundeneKetteFilter.add(thisGlied);
							}
						}
						// The index was found in every candidate's list, so each filter holds at
						// least one chain and get(0) exists.
						KettenGlied kuerzesteKette = gefundeneKetteFilter.get(0);

						int kuerzesteLaenge = kuerzesteKette.size();
						for (int j = 1; j < gefundeneKetteFilter.size(); j++) {
							KettenGlied neueKette = gefundeneKetteFilter.get(j);
							int neueLaenge = neueKette.size();
							if (neueLaenge < kuerzesteLaenge) {
								kuerzesteKette = neueKette;
								kuerzesteLaenge = neueLaenge;
							}
						}
						gefundeneKette.add(kuerzesteKette);
						dieseGesamtLaenge += kuerzesteLaenge;
						if (kuerzesteLaenge > dieseMaxLaenge) {
							dieseMaxLaenge = kuerzesteLaenge;
						}
					}
					// && binds tighter than ||: wings need every chain at most 3 long, chains at
					// least one longer than 3.
					if (dieseMaxLaenge <= 3 && isWing || dieseMaxLaenge > 3 && !isWing) {
						// Strictly shorter totals replace the best so far, so on equal length the
						// first one found stays.
						if (dieseGesamtLaenge < gesamtLaenge) {
							ergebnis.clear();
							ergebnis.addAll(gefundeneKette);
							gesamtLaenge = dieseGesamtLaenge;
						}
					}
				}
			}
		}
		if (!ergebnis.isEmpty()) {
			// The copies keep the chain as found; the protocol entry gets them, and the deletion
			// below changes the nodes.
			ArrayList<KettenGlied> ergebnisDeepCopy = new ArrayList<KettenGlied>();
			for (KettenGlied glied : ergebnis) {
				ergebnisDeepCopy.add(glied.getKettenKopieDeepCopy());
			}
			// All chosen chains end at the same target and delete index, so the first one's last
			// link gives both.
			KettenGlied letzter = ergebnis.get(0).getLetztes();
			letzter.getKnoten().loescheWert(letzter.getLoeschWert());
			Regel regel = calcRegel(suchModus, isWing);
			protokolliereChain(protokoll, ergebnis, ergebnisDeepCopy, letzter, regel);
			return true;
		}
		return false;
	}

	/**
	 * One node per field, linked to every other field of its row, column and block. A peer that
	 * shares two groups is offered twice, and addVerkettung decides about duplicates.
	 */
	private NetzKnoten[] erstelleKnotenSammlung() {
		NetzKnoten[] knotenSammlung = new NetzKnoten[81];
		for (int i = 0; i < 81; i++) {
			knotenSammlung[i] = new NetzKnoten(alleFelder[i]);
		}
		for (int i = 0; i < 81; i++) {
			int zeile = i / 9;
			int spalte = i % 9;
			int block = Spielfeld.getGruppenNummerMit81erNummer(i, NeunerGruppe.Typ.BLOCK);

			// For each j the j-th field of the row, the column and the block is linked, skipping
			// the field itself.
			for (int j = 0; j < 9; j++) {
				int neue81erNummer = Spielfeld.get81erNummer(NeunerGruppe.Typ.ZEILE, zeile, j);
				if (neue81erNummer != i) {
					knotenSammlung[i].addVerkettung(knotenSammlung[neue81erNummer]);
				}
				neue81erNummer = Spielfeld.get81erNummer(NeunerGruppe.Typ.SPALTE, spalte, j);
				if (neue81erNummer != i) {
					knotenSammlung[i].addVerkettung(knotenSammlung[neue81erNummer]);
				}
				neue81erNummer = Spielfeld.get81erNummer(NeunerGruppe.Typ.BLOCK, block, j);
				if (neue81erNummer != i) {
					knotenSammlung[i].addVerkettung(knotenSammlung[neue81erNummer]);
				}
			}
		}

		return knotenSammlung;
	}

	/**
	 * Maps search mode and wing flag to the protocol rule; any mode other than XY, XYZ and WXYZ
	 * counts as VWXYZ.
	 */
	private Regel calcRegel(NetzKnoten.SuchModus suchModus, boolean isWing) {
		Regel regel;
		if (isWing) {
			if (suchModus == NetzKnoten.SuchModus.XY) {
				regel = Regel.XY_FLUEGEL;
			} else if (suchModus == NetzKnoten.SuchModus.XYZ) {
				regel = Regel.XYZ_FLUEGEL;
			} else if (suchModus == NetzKnoten.SuchModus.WXYZ) {
				regel = Regel.WXYZ_FLUEGEL;
			} else {
				regel = Regel.VWXYZ_FLUEGEL;
			}
		} else {
			if (suchModus == NetzKnoten.SuchModus.XY) {
				regel = Regel.XY_KETTE;
			} else if (suchModus == NetzKnoten.SuchModus.XYZ) {
				regel = Regel.XYZ_KETTE;
			} else if (suchModus == NetzKnoten.SuchModus.WXYZ) {
				regel = Regel.WXYZ_KETTE;
			} else {
				regel = Regel.VWXYZ_KETTE;
			}
		}
		return regel;
	}

	/**
	 * Records one step: the chain copies, the deleted value at the target, the inner links as
	 * secondary references and the start of the first chain as main reference. Only a
	 * ProtokollImpl receives the markings.
	 */
	private void protokolliereChain(ProtokollInterface<?> protokoll,
			ArrayList<KettenGlied> ergebnis,
			ArrayList<KettenGlied> ergebnisDeepCopy,
			KettenGlied letzter, Regel regel) {
		if (protokoll != null) {
			ProtokollInterface<?> pi = protokoll.addEintragLight(this, regel);
			pi.setKette(ergebnisDeepCopy);
			if (pi instanceof ProtokollImpl) {
				ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
				// letzter is the link whose set value and field mark the deletion.
				neuesProtokoll.addLoeschPattern(getFeldMarkierung(letzter));
				for (KettenGlied diesesErgebnis : ergebnis) {
					// Walks getVor from the link before each chain's stored link and stops before
					// the link that has no predecessor.
					for (KettenGlied mittelGlied = diesesErgebnis.getVor(); mittelGlied.getVor() != null; mittelGlied = mittelGlied
							.getVor()) {
						neuesProtokoll.addReferenz2(getFeldMarkierung(mittelGlied));
					}
				}
				neuesProtokoll.addReferenz(getFeldMarkierung(ergebnis.get(0)));
			}
		}
	}

	/**
	 * Marks the link's field in its row, with the bit of the value the link sets.
	 */
	private FeldMarkierung getFeldMarkierung(KettenGlied letzter) {
		int feldNummer = letzter.getKnoten().getFeldNummer();
		int zeile = feldNummer / 9;
		int spalte = feldNummer % 9;
		int wert = letzter.getSetzWert();
		return new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, 1 << spalte, 1 << wert - 1);
	}

	/**
	 * Checked in this order: any empty field gives UNLOESBAR, any field with several candidates
	 * gives UNGELOEST, and a full board gives the stand of the first group, in alleGruppen order,
	 * that is not solved.
	 */
	public Stand getStand() {
		for (Feld feld : alleFelder) {
			if (feld.getBitCount() == 0) {
				return Stand.UNLOESBAR;
			}
		}
		for (Feld feld : alleFelder) {
			if (feld.getBitCount() > 1) {
				return Stand.UNGELOEST;
			}
		}

		// Every field is decided here, so only a group conflict can keep the board from being
		// solved.
		for (NeunerGruppe gruppe : alleGruppen) {
			Stand stand = gruppe.getStand();
			if (!stand.equals(Stand.GELOEST)) {
				return stand;
			}
		}
		return Stand.GELOEST;
	}

	/**
	 * Counts the decided fields, the same count as getFeldCount.
	 */
	public int getLoesungsCount() {
		int result = 0;
		for (Feld feld : alleFelder) {
			if (feld.getBitCount() == 1) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Write cursor that fills the board in row-major order: each set fixes the next field and
	 * moves on. After 81 calls the row index is 9 and the next call throws.
	 */
	public class Zeiger {
		int zeile = 0;
		int spalte = 0;

		public Zeiger set(int value) {
			// Row 9 means all 81 fields were set.
			if (zeile == 9) {
				throw new ArrayIndexOutOfBoundsException();
			}
			zeilen[zeile].getFeld(spalte).setWert(value);
			spalte++;
			if (spalte == 9) {
				spalte = 0;
				zeile++;
			}
			return this;
		}
	}

	/**
	 * Built from the same three group arrays as equals, so boards that are equal also share a hash
	 * code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(bloecke);
		result = prime * result + Arrays.hashCode(spalten);
		result = prime * result + Arrays.hashCode(zeilen);
		return result;
	}

	/**
	 * Compares the block, column and row arrays element by element through NeunerGruppe.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Spielfeld other = (Spielfeld) obj;
		if (!Arrays.equals(bloecke, other.bloecke)) {
			return false;
		}
		if (!Arrays.equals(spalten, other.spalten)) {
			return false;
		}
		if (!Arrays.equals(zeilen, other.zeilen)) {
			return false;
		}
		return true;
	}

	/**
	 * Tries the direct rule field by field, each on a fresh copy of this board; every copy that
	 * changes is stored with its protocol and replaced by a new copy.
	 */
	public ArrayList<ProtokollImpl> sammleAlleRegelnDirekt(Spielfeld originalSpielfeld) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		Spielfeld aktuellesSpielfeld = new Spielfeld(this);
		ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
		for (int i = 0; i < 81; i++) {
			// stoppNachFund is true, so only the direct reduction of this single field is
			// recorded.
			boolean changed = aktuellesSpielfeld.wendeEineNullRegelAn(protokoll, i, NullRegelCheckTyp.DIREKTREGEL, true);
			if (changed) {
				ergebnisse.add(protokoll);
				aktuellesSpielfeld = new Spielfeld(this);
				protokoll = new ProtokollImpl(aktuellesSpielfeld);
				protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
			}
		}
		return ergebnisse;
	}

	/**
	 * Every group collects its own finds; each gets its index in alleGruppen.
	 */
	public ArrayList<ProtokollImpl> sammleAlleRegelnN(Spielfeld originalSpielfeld, Regel[] regeln) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		for (Regel regel : regeln) {
			for (int i = 0; i < alleGruppen.length; i++) {
				ergebnisse.addAll(alleGruppen[i].sammleGruppeN(regel, this, originalSpielfeld, i));
			}
		}
		return ergebnisse;
	}

	/**
	 * One entry per field where a naked single changes something; the fields are looked at
	 * independently.
	 */
	public ArrayList<ProtokollImpl> sammleAlleRegelnNakedSingle(Spielfeld originalSpielfeld) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		for (int i = 0; i < 81; i++) {
			ProtokollImpl foundRegel = getRegelNakedSingle(originalSpielfeld, i);
			if (foundRegel != null) {
				ergebnisse.add(foundRegel);
			}
		}
		return ergebnisse;
	}

	/**
	 * Builds a wrapper protocol on this board and one EINS_SCHNELL entry, then lets the field's
	 * row, block and column mark the naked single. The wrapper is returned only if at least one
	 * group changed something, otherwise null.
	 */
	public ProtokollImpl getRegelNakedSingle(Spielfeld originalSpielfeld, int nummer81) {
		ProtokollImpl protokoll = new ProtokollImpl(this);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));

		int feldNrBlock = Spielfeld.getFeldNummerMit81erNummer(nummer81, NeunerGruppe.Typ.BLOCK);
		int feldNrSpalte = Spielfeld.getFeldNummerMit81erNummer(nummer81, NeunerGruppe.Typ.SPALTE);
		int feldNrZeile = Spielfeld.getFeldNummerMit81erNummer(nummer81, NeunerGruppe.Typ.ZEILE);
		int gruppenNrZeile = Spielfeld.getGruppenNummerMit81erNummer(nummer81, NeunerGruppe.Typ.ZEILE);
		boolean changed = false;
		// The step entry works on its own board, taken from getAktuellesSpielfeld, and the groups
		// below come from that board.
		ProtokollImpl eintrag = new ProtokollImpl(null, this, Regel.EINS_SCHNELL);
		Spielfeld aktuellesSpielfeld = eintrag.getAktuellesSpielfeld();
		NeunerGruppe gZeile = aktuellesSpielfeld.getGruppeMit81erNummer(nummer81, NeunerGruppe.Typ.ZEILE);
		NeunerGruppe gSpalte = aktuellesSpielfeld.getGruppeMit81erNummer(nummer81, NeunerGruppe.Typ.SPALTE);
		NeunerGruppe gBlock = aktuellesSpielfeld.getGruppeMit81erNummer(nummer81, NeunerGruppe.Typ.BLOCK);
		eintrag.getReferenz().add(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, gruppenNrZeile + 1, 1 << feldNrZeile));
		// The non-short-circuit |= lets all three groups mark, even after the first one reported a
		// change.
		changed |= gZeile.markiereNakedSingle(feldNrZeile, nummer81, eintrag);
		changed |= gBlock.markiereNakedSingle(feldNrBlock, nummer81, eintrag);
		changed |= gSpalte.markiereNakedSingle(feldNrSpalte, nummer81, eintrag);
		if (changed) {
			eintrag.haengeMichAnProtokollAn(protokoll);
			return protokoll;
		}
		return null;
	}


	/**
	 * Same tests as findeBlockLinie, but every hit is recorded on its own fresh copy of this board
	 * instead of stopping at the first.
	 */
	public ArrayList<ProtokollImpl> sammleBlockLinieBlockLinie(Spielfeld originalSpielfeld) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		Spielfeld aktuellesSpielfeld = new Spielfeld(this);
		ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
		for (int zeile = 0; zeile < 9; zeile++) {
			for (int zahl = 1; zahl <= 9; zahl++) {
				final int valuePatternZeile = aktuellesSpielfeld.zeilen[zeile].getValuePattern(zahl);
				for (int zeilenAbschnitt = 0; zeilenAbschnitt < 3; zeilenAbschnitt++) {
					final int maxPatternZeile = 0x7 << 3 * zeilenAbschnitt;
					final int block = zeile / 3 * 3 + zeilenAbschnitt;
					int blockAbschnitt = zeile % 3;
					final int valuePatternBlock = aktuellesSpielfeld.bloecke[block].getValuePattern(zahl);
					final int maxPatternBlock = 0x7 << 3 * blockAbschnitt;
					// Row inside one block segment, while the block still has the value outside
					// this row.
					if ((valuePatternZeile & maxPatternZeile) == valuePatternZeile
							&& (valuePatternBlock & maxPatternBlock) != valuePatternBlock) {
						aktuellesSpielfeld.bloecke[block].removeValuePattern(zahl, ~maxPatternBlock);
						protokoll.addEintrag4(aktuellesSpielfeld, NeunerGruppe.Typ.BLOCK, block + 1,
								valuePatternBlock & ~maxPatternBlock,
								Regel.ZEILE_BLOCK, 1 << zahl - 1, NeunerGruppe.Typ.ZEILE, zeile + 1, valuePatternZeile);
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
					if ((valuePatternZeile & maxPatternZeile) != valuePatternZeile
							&& (valuePatternBlock & maxPatternBlock) == valuePatternBlock) {
						aktuellesSpielfeld.zeilen[zeile].removeValuePattern(zahl, ~maxPatternZeile);
						protokoll.addEintrag4(aktuellesSpielfeld, NeunerGruppe.Typ.ZEILE, zeile + 1,
								valuePatternZeile & ~maxPatternZeile,
								Regel.BLOCK_ZEILE, 1 << zahl - 1, NeunerGruppe.Typ.BLOCK, block + 1, valuePatternBlock);
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
				}
			}
		}
		for (int spalte = 0; spalte < 9; spalte++) {
			for (int zahl = 1; zahl <= 9; zahl++) {
				final int valuePatternSpalte = aktuellesSpielfeld.spalten[spalte].getValuePattern(zahl);
				for (int spaltenAbschnitt = 0; spaltenAbschnitt < 3; spaltenAbschnitt++) {
					final int maxPatternSpalte = 0x7 << 3 * spaltenAbschnitt;
					final int block = spalte / 3 + spaltenAbschnitt * 3;
					final int blockAbschnitt = spalte % 3;
					final int valuePatternBlock = aktuellesSpielfeld.bloecke[block].getValuePattern(zahl);
					final int maxPatternBlock = 0x49 << blockAbschnitt;
					if ((valuePatternSpalte & maxPatternSpalte) == valuePatternSpalte
							&& (valuePatternBlock & maxPatternBlock) != valuePatternBlock) {
						aktuellesSpielfeld.bloecke[block].removeValuePattern(zahl, ~maxPatternBlock);
						protokoll.addEintrag4(aktuellesSpielfeld, NeunerGruppe.Typ.BLOCK, block + 1,
								valuePatternBlock & ~maxPatternBlock,
								Regel.SPALTE_BLOCK, 1 << zahl - 1, NeunerGruppe.Typ.SPALTE, spalte + 1, valuePatternSpalte);
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
					if ((valuePatternSpalte & maxPatternSpalte) != valuePatternSpalte
							&& (valuePatternBlock & maxPatternBlock) == valuePatternBlock) {
						aktuellesSpielfeld.spalten[spalte].removeValuePattern(zahl, ~maxPatternSpalte);
						protokoll.addEintrag4(aktuellesSpielfeld, NeunerGruppe.Typ.SPALTE, spalte + 1,
								valuePatternSpalte & ~maxPatternSpalte,
								Regel.BLOCK_SPALTE, 1 << zahl - 1, NeunerGruppe.Typ.BLOCK, block + 1, valuePatternBlock);
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
				}
			}
		}
		return ergebnisse;
	}

	/**
	 * Same X-wing search as findeKreuzfluegel, with every hit recorded on its own fresh copy.
	 */
	public ArrayList<ProtokollImpl> sammleKreuzfluegel(Spielfeld originalSpielfeld) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		Spielfeld aktuellesSpielfeld = new Spielfeld(this);
		ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
		for (int zeile1 = 0; zeile1 < 8; zeile1++) {
			for (int zeile2 = zeile1 + 1; zeile2 < 9; zeile2++) {
				for (int zahl = 1; zahl <= 9; zahl++) {
					List<Integer> felder = aktuellesSpielfeld.zeilen[zeile1].getFelderMitWert(zahl);
					if (felder.size() != 2) {
						continue;
					}
					if (aktuellesSpielfeld.zeilen[zeile1].getFelderPatternMitWert(zahl) != aktuellesSpielfeld.zeilen[zeile2]
							.getFelderPatternMitWert(zahl)) {
						continue;
					}
					boolean changed = false;
					int spalte1 = felder.get(0) - 1;
					int spalte2 = felder.get(1) - 1;
					int feldPattern1 = 0;
					int feldPattern2 = 0;
					for (int zuAenderndeZeile = 0; zuAenderndeZeile < 9; zuAenderndeZeile++) {
						if (zuAenderndeZeile == zeile1 || zuAenderndeZeile == zeile2) {
							continue;
						}
						if (aktuellesSpielfeld.spalten[spalte1].getFeld(zuAenderndeZeile).removePattern(1 << zahl - 1)) {
							feldPattern1 |= 1 << zuAenderndeZeile;
						}
						if (aktuellesSpielfeld.spalten[spalte2].getFeld(zuAenderndeZeile).removePattern(1 << zahl - 1)) {
							feldPattern2 |= 1 << zuAenderndeZeile;
						}
					}
					if (feldPattern1 != 0 || feldPattern2 != 0) {
						if (protokoll != null) {
							ProtokollInterface<?> pi = protokoll.addEintragLight(aktuellesSpielfeld, Regel.KREUZFLUEGEL);
							if (pi instanceof ProtokollImpl) {
								final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
								int referenzPattern = aktuellesSpielfeld.zeilen[zeile1].getFelderPatternMitWert(zahl);
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile1 + 1, referenzPattern));
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile2 + 1, referenzPattern));
								if (feldPattern1 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte1 + 1, feldPattern1, 1 << zahl - 1));
								}
								if (feldPattern2 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte2 + 1, feldPattern2, 1 << zahl - 1));
								}
							}
						}
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
				}
			}
		}

		for (int spalte1 = 0; spalte1 < 8; spalte1++) {
			for (int spalte2 = spalte1 + 1; spalte2 < 9; spalte2++) {
				for (int zahl = 1; zahl <= 9; zahl++) {
					List<Integer> felder = aktuellesSpielfeld.spalten[spalte1].getFelderMitWert(zahl);
					if (felder.size() != 2) {
						continue;
					}
					if (aktuellesSpielfeld.spalten[spalte1].getFelderPatternMitWert(zahl) != aktuellesSpielfeld.spalten[spalte2]
							.getFelderPatternMitWert(zahl)) {
						continue;
					}
					boolean changed = false;
					int zeile1 = felder.get(0) - 1;
					int zeile2 = felder.get(1) - 1;
					int feldPattern1 = 0;
					int feldPattern2 = 0;
					for (int zuAenderndeSpalte = 0; zuAenderndeSpalte < 9; zuAenderndeSpalte++) {
						if (zuAenderndeSpalte == spalte1 || zuAenderndeSpalte == spalte2) {
							continue;
						}
						if (aktuellesSpielfeld.zeilen[zeile1].getFeld(zuAenderndeSpalte).removePattern(1 << zahl - 1)) {
							feldPattern1 |= 1 << zuAenderndeSpalte;
						}
						if (aktuellesSpielfeld.zeilen[zeile2].getFeld(zuAenderndeSpalte).removePattern(1 << zahl - 1)) {
							feldPattern2 |= 1 << zuAenderndeSpalte;
						}
					}
					if (feldPattern1 != 0 || feldPattern2 != 0) {
						if (protokoll != null) {
							ProtokollInterface<?> pi = protokoll.addEintragLight(aktuellesSpielfeld, Regel.KREUZFLUEGEL);
							if (pi instanceof ProtokollImpl) {
								final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
								int referenzPattern = aktuellesSpielfeld.spalten[spalte1].getFelderPatternMitWert(zahl);
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte1 + 1, referenzPattern));
								neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte2 + 1, referenzPattern));
								if (feldPattern1 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile1 + 1, feldPattern1, 1 << zahl - 1));
								}
								if (feldPattern2 != 0) {
									neuesProtokoll.addLoeschPattern(
											new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile2 + 1, feldPattern2, 1 << zahl - 1));
								}
							}
						}
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
				}
			}
		}
		return ergebnisse;
	}

	/**
	 * Same fish search as findeKreuzfluegelAllgemein, collecting every hit on its own copy. Rows
	 * (and later columns) holding a decided field with the value are left out as base lines.
	 */
	public ArrayList<ProtokollImpl> sammleKreuzfluegelAllgemein(Spielfeld originalSpielfeld, int minTyp, int maxTyp) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		Spielfeld aktuellesSpielfeld = new Spielfeld(this);
		ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
		protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));

		for (int typ = minTyp; typ <= maxTyp; typ++) {
			for (int zahl = 1; zahl <= 9; zahl++) {
				// Bit r is set when row r already holds the value in a decided field.
				int deletePattern = 0;
				for (int zeile = 0; zeile < 9; zeile++) {
					for (int spalte = 0; spalte < 9; spalte++) {
						final Feld feld = aktuellesSpielfeld.zeilen[zeile].getFeld(spalte);
						if (feld.getBitCount() == 1 && feld.getWertMoeglich(zahl)) {
							deletePattern |= 1 << zeile;
						}
					}
				}
				// Row sets that contain such a row are skipped.
				for (int zeilenPattern = 2; zeilenPattern < 0x1FF; zeilenPattern++) {
					if (Integer.bitCount(zeilenPattern) != typ || (zeilenPattern & deletePattern) != 0) {
						continue;
					}
					int spaltenPattern = 0;
					for (int zeile = 0; zeile < 9; zeile++) {
						if ((zeilenPattern & 1 << zeile) != 0) {
							int foundPattern = aktuellesSpielfeld.zeilen[zeile].getFelderPatternMitWert(zahl);
							spaltenPattern |= foundPattern;
						}
					}
					if (Integer.bitCount(spaltenPattern) != typ) {
						continue;
					}
					boolean changed = false;
					int[] feldPattern = new int[typ];
					int arrayPos = 0;
					for (int spalte = 0; spalte < 9; spalte++) {
						if ((spaltenPattern & 1 << spalte) != 0) {
							for (int zeile = 0; zeile < 9; zeile++) {
								if ((zeilenPattern & 1 << zeile) == 0
										&& aktuellesSpielfeld.spalten[spalte].getFeld(zeile).removePattern(1 << zahl - 1)) {
									feldPattern[arrayPos] |= 1 << zeile;
									changed = true;
								}
							}
							arrayPos++;
						}
					}
					if (protokoll != null && changed) {
						ProtokollInterface<?> pi = protokoll.addEintragLight(aktuellesSpielfeld, getKreuzfluegelRegel(typ));
						if (pi instanceof ProtokollImpl) {
							final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
							for (int zeile = 0; zeile < 9; zeile++) {
								if ((zeilenPattern & 1 << zeile) != 0) {
									int referenzPattern = aktuellesSpielfeld.zeilen[zeile].getFelderPatternMitWert(zahl);
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1, referenzPattern));
								}
							}
							arrayPos = 0;
							for (int spalte = 0; spalte < 9; spalte++) {
								if ((spaltenPattern & 1 << spalte) != 0) {
									if (feldPattern[arrayPos] != 0) {
										neuesProtokoll
												.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte + 1,
														feldPattern[arrayPos], 1 << zahl - 1));
									}
									arrayPos++;
								}
							}
						}
					}
					if (changed) {
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
				}
				deletePattern = 0;
				for (int spalte = 0; spalte < 9; spalte++) {
					for (int zeile = 0; zeile < 9; zeile++) {
						final Feld feld = aktuellesSpielfeld.spalten[spalte].getFeld(zeile);
						if (feld.getBitCount() == 1 && feld.getWertMoeglich(zahl)) {
							deletePattern |= 1 << spalte;
						}
					}
				}
				for (int spaltenPattern = 2; spaltenPattern < 0x1FF; spaltenPattern++) {
					if (Integer.bitCount(spaltenPattern) != typ || (spaltenPattern & deletePattern) != 0) {
						continue;
					}
					int zeilenPattern = 0;
					for (int spalte = 0; spalte < 9; spalte++) {
						if ((spaltenPattern & 1 << spalte) != 0) {
							int foundPattern = aktuellesSpielfeld.spalten[spalte].getFelderPatternMitWert(zahl);
							zeilenPattern |= foundPattern;
						}
					}
					if (Integer.bitCount(zeilenPattern) != typ) {
						continue;
					}
					boolean changed = false;
					int[] feldPattern = new int[typ];
					int arrayPos = 0;
					for (int zeile = 0; zeile < 9; zeile++) {
						if ((zeilenPattern & 1 << zeile) != 0) {
							for (int spalte = 0; spalte < 9; spalte++) {
								if ((spaltenPattern & 1 << spalte) == 0
										&& aktuellesSpielfeld.zeilen[zeile].getFeld(spalte).removePattern(1 << zahl - 1)) {
									feldPattern[arrayPos] |= 1 << spalte;
									changed = true;
								}
							}
							arrayPos++;
						}
					}
					if (protokoll != null && changed) {
						ProtokollInterface<?> pi = protokoll.addEintragLight(aktuellesSpielfeld, getKreuzfluegelRegel(typ));
						if (pi instanceof ProtokollImpl) {
							final ProtokollImpl neuesProtokoll = (ProtokollImpl) pi;
							for (int spalte = 0; spalte < 9; spalte++) {
								if ((spaltenPattern & 1 << spalte) != 0) {
									int referenzPattern = aktuellesSpielfeld.spalten[spalte].getFelderPatternMitWert(zahl);
									neuesProtokoll.addReferenz(new FeldMarkierung(NeunerGruppe.Typ.SPALTE, spalte + 1, referenzPattern));
								}
							}
							arrayPos = 0;
							for (int zeile = 0; zeile < 9; zeile++) {
								if ((zeilenPattern & 1 << zeile) != 0) {
									if (feldPattern[arrayPos] != 0) {
										neuesProtokoll.addLoeschPattern(new FeldMarkierung(NeunerGruppe.Typ.ZEILE, zeile + 1,
												feldPattern[arrayPos], 1 << zahl - 1));
									}
									arrayPos++;
								}
							}
						}
					}
					if (changed) {
						ergebnisse.add(protokoll);
						aktuellesSpielfeld = new Spielfeld(this);
						protokoll = new ProtokollImpl(aktuellesSpielfeld);
						protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
					}
				}
			}
		}

		return ergebnisse;
	}


	/**
	 * Each pass starts from a fresh copy and scans in the same order, counting qualifying finds.
	 * It skips as many finds as are already recorded, applies and records the next one, and starts
	 * another pass. The loop ends after a pass with no new find, so each find gets its own entry
	 * and each new entry costs a full rescan.
	 */
	public ArrayList<ProtokollImpl> sammleAuswirkungsKetten(Spielfeld originalSpielfeld, NetzKnoten.SuchModus suchModus,
			boolean isWing) {
		boolean changed = true;
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		while (changed) {
			int count = 0;
			changed = false;

			// A fresh copy per pass keeps earlier deletions from changing later scans.
			Spielfeld aktuellesSpielfeld = new Spielfeld(this);
			ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
			protokoll.setOriginalSpielfeld(new Spielfeld(originalSpielfeld));
			NetzKnoten[] knotenSammlung = aktuellesSpielfeld.erstelleKnotenSammlung();
			for (NetzKnoten startKnoten : knotenSammlung) {
				if (suchModus == NetzKnoten.SuchModus.XY && startKnoten.getFeld().getBitCount() != 2
						|| suchModus == NetzKnoten.SuchModus.XYZ && startKnoten.getFeld().getBitCount() != 3
						|| suchModus == NetzKnoten.SuchModus.WXYZ && startKnoten.getFeld().getBitCount() != 4
						|| suchModus == NetzKnoten.SuchModus.VWXYZ && startKnoten.getFeld().getBitCount() <= 4) {
					continue;
				}
				HashSet<NetzKnoten> schnittMenge = new HashSet<NetzKnoten>();
				ArrayList<ArrayList<KettenGlied>> ketten = new ArrayList<ArrayList<KettenGlied>>();

				erzeugeSchnittMenge(startKnoten, schnittMenge, ketten);

				for (NetzKnoten trefferKnoten : schnittMenge) {
					ArrayList<ArrayList<KettenGlied>> gefundeneKetteLang = new ArrayList<ArrayList<KettenGlied>>();
					for (int i = 0; i < ketten.size(); i++) {
						gefundeneKetteLang.add(new ArrayList<KettenGlied>());
					}
					ArrayList<Integer> loeschIndizes = new ArrayList<Integer>();
					for (int i = 0; i < ketten.size(); i++) {
						ArrayList<Integer> neueLoeschIndizes = new ArrayList<Integer>();
						for (KettenGlied dieseKette : ketten.get(i)) {
							if (dieseKette.getLetztes().getKnoten().equals(trefferKnoten)) {
								gefundeneKetteLang.get(i).add(dieseKette);
								neueLoeschIndizes.add(dieseKette.getLetztes().getLoeschIndex());
							}
						}
						if (i == 0) {
							loeschIndizes.addAll(neueLoeschIndizes);
						} else {
							loeschIndizes.retainAll(neueLoeschIndizes);
						}
					}
					for (int loeschIndex : loeschIndizes) {
						ArrayList<KettenGlied> gefundeneKette = new ArrayList<KettenGlied>();
						int dieseMaxLaenge = 0;
						int dieseGesamtLaenge = 0;
						for (int i = 0; i < gefundeneKetteLang.size(); i++) {
							ArrayList<KettenGlied> gefundeneKetteFilter = new ArrayList<KettenGlied>();
							for (KettenGlied thisGlied : gefundeneKetteLang.get(i)) {
								if (thisGlied.getLetztes().getLoeschIndex() == loeschIndex) {
									gefundeneKetteFilter.add(thisGlied);
								}
							}
							KettenGlied kuerzesteKette = gefundeneKetteFilter.get(0);

							int kuerzesteLaenge = kuerzesteKette.size();
							for (int j = 1; j < gefundeneKetteFilter.size(); j++) {
								KettenGlied neueKette = gefundeneKetteFilter.get(j);
								int neueLaenge = neueKette.size();
								if (neueLaenge < kuerzesteLaenge) {
									kuerzesteKette = neueKette;
									kuerzesteLaenge = neueLaenge;
								}
							}
							gefundeneKette.add(kuerzesteKette);
							dieseGesamtLaenge += kuerzesteLaenge;
							if (kuerzesteLaenge > dieseMaxLaenge) {
								dieseMaxLaenge = kuerzesteLaenge;
							}
						}
						// Same wing/chain split by longest chain length as in
						// findeAuswirkungskette.
						if (dieseMaxLaenge <= 3 && isWing || dieseMaxLaenge > 3 && !isWing) {
							count++;
							// Finds up to the number already recorded were taken in earlier passes
							// and are skipped.
							if (count <= ergebnisse.size()) {
								continue;
							}
							ArrayList<KettenGlied> ergebnisDeepCopy = new ArrayList<KettenGlied>();
							for (KettenGlied diesesGlied : gefundeneKette) {
								ergebnisDeepCopy.add(diesesGlied.getKettenKopieDeepCopy());
							}
							KettenGlied letzter = gefundeneKette.get(0).getLetztes();
							letzter.getKnoten().loescheWert(letzter.getLoeschWert());
							Regel regel = calcRegel(suchModus, isWing);
							aktuellesSpielfeld.protokolliereChain(protokoll, gefundeneKette, ergebnisDeepCopy,
									letzter, regel);
							ergebnisse.add(protokoll);
							changed = true;
							break;
						}
					}
					if (changed) {
						break;
					}
				}
				if (changed) {
					break;
				}
			}
		}
		return ergebnisse;
	}

	/**
	 * Starts one chain walk per start candidate, each with its own chain list and visited set.
	 * schnittMenge ends up holding the nodes visited from every candidate, without the start node.
	 * ketten index i belongs to candidate i.
	 */
	private void erzeugeSchnittMenge(NetzKnoten startKnoten,
			HashSet<NetzKnoten> schnittMenge,
			ArrayList<ArrayList<KettenGlied>> ketten) {
		ArrayList<KettenGlied> glied = new ArrayList<KettenGlied>();
		ArrayList<HashSet<NetzKnotenEntry>> besuchteKnoten = new ArrayList<HashSet<NetzKnotenEntry>>();
		for (int i = 0; i < startKnoten.getFeld().getBitCount(); i++) {
			glied.add(new KettenGlied(i, startKnoten, false));
			ketten.add(new ArrayList<KettenGlied>());
			besuchteKnoten.add(new HashSet<NetzKnotenEntry>());
			glied.get(i).sammleKetten(ketten.get(i), besuchteKnoten.get(i));
		}

		// The first candidate's visited nodes seed the set; the others intersect it.
		for (NetzKnotenEntry entry : besuchteKnoten.get(0)) {
			schnittMenge.add(entry.getNetzKnoten());
		}
		for (int i = 1; i < startKnoten.getFeld().getBitCount(); i++) {
			HashSet<NetzKnoten> neueMenge = new HashSet<NetzKnoten>();
			for (NetzKnotenEntry entry : besuchteKnoten.get(i)) {
				neueMenge.add(entry.getNetzKnoten());
			}
			schnittMenge.retainAll(neueMenge);
		}
		// The start field itself cannot be a target.
		schnittMenge.remove(startKnoten);
	}

	/**
	 * Candidate patterns of all 81 fields in row order.
	 */
	public ArrayList<Integer> getPatternList() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (NeunerGruppe zeile : zeilen) {
			result.addAll(zeile.getPatternList());
		}
		return result;
	}

	/**
	 * True when, field by field, every candidate of other is also a candidate here.
	 */
	public boolean ueberdeckt(Spielfeld other) {
		ArrayList<Integer> thisList = getPatternList();
		ArrayList<Integer> otherList = other.getPatternList();
		for (int i = 0; i < thisList.size(); i++) {
			int thisInt = thisList.get(i);
			int otherInt = otherList.get(i);
			// Bits of other that this field lacks make the result false.
			if ((otherInt & ~thisInt) > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every field has the same candidate pattern in both boards.
	 */
	public boolean identischZu(Spielfeld other) {
		ArrayList<Integer> thisList = getPatternList();
		ArrayList<Integer> otherList = other.getPatternList();
		for (int i = 0; i < thisList.size(); i++) {
			int thisInt = thisList.get(i);
			int otherInt = otherList.get(i);
			if (thisInt != otherInt) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The board's own array, so changes to these fields change the board.
	 */
	public Feld[] getAlleFelder() {
		return alleFelder;
	}

	/**
	 * Counts decided fields; getAbkurzungsLoesungOhneProtokoll uses it to spot nearly empty
	 * boards.
	 */
	public int getFeldCount() {
		int result = 0;
		for (int i = 0; i < 81; i++) {
			if (alleFelder[i].getBitCount() == 1) {
				result++;
			}
		}
		return result;
	}

}
