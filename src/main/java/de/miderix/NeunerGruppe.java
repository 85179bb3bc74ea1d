package de.miderix;

import de.brarezo.Resource;
import de.cyridor.FeldMarkierung;
import de.cyridor.ProtokollImpl;
import de.cyridor.ProtokollInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Eine Gruppe von neun Feldern (Zeile, Spalte oder Block), die sich die Feld-Objekte
 * mit den anderen Gruppen des Spielfelds teilt.<br>
 * Regel N: N Felder der Gruppe haben zusammen genau N moegliche Werte, diese Werte
 * werden aus den uebrigen Feldern der Gruppe gestrichen.
 */
public class NeunerGruppe {
	public enum Typ {
		ZEILE, SPALTE, BLOCK;

		@Override
		public String toString() {
			return Resource.get(name());
		}

		public String toStringShort() {
			return Resource.get(name() + "_SHORT");
		}

		// z.B. "der Zeile" oder "des Blocks"
		public String getStringMitArtikel() {
			return this == BLOCK ? Resource.get("DES_BLOCKS") : Resource.get("DER_MARKIERUNG") + " " + this;
		}
	}

	public static final String FELD = Resource.get("FELD");
	public static final String FELD_SHORT = Resource.get("FELD_SHORT");

	// Feldmuster (Bit i fuer Feld i) je Anzahl gesetzter Bits
	private static final int[][] TEILMENGEN = new int[10][];

	static {
		for (int anzahl = 0; anzahl <= 9; anzahl++) {
			ArrayList<Integer> liste = new ArrayList<Integer>();
			for (int muster = 0; muster < 512; muster++) {
				if (Integer.bitCount(muster) == anzahl) {
					liste.add(muster);
				}
			}
			TEILMENGEN[anzahl] = liste.stream().mapToInt(Integer::intValue).toArray();
		}
	}

	private Typ typ;
	private int nummer; // 1-9
	private Spielfeld spielfeld;
	private Feld[] felder = new Feld[9];

	public NeunerGruppe(Typ typ, int nummer, Spielfeld spielfeld) {
		this.typ = typ;
		this.nummer = nummer;
		this.spielfeld = spielfeld;
		for (int i = 0; i < 9; i++) {
			felder[i] = new Feld(Spielfeld.get81erNummer(typ, nummer - 1, i));
		}
	}

	public NeunerGruppe(NeunerGruppe andereGruppe, Spielfeld spielfeld) {
		this.typ = andereGruppe.typ;
		this.nummer = andereGruppe.nummer;
		this.spielfeld = spielfeld;
		for (int i = 0; i < 9; i++) {
			felder[i] = new Feld(andereGruppe.felder[i]);
		}
	}

	public Feld getFeld(int i) {
		return felder[i];
	}

	public Feld[] getFelder() {
		return felder;
	}

	public void setFeld(Feld feld, int i) {
		felder[i] = feld;
	}

	public Typ getTyp() {
		return typ;
	}

	public ArrayList<Integer> getPatternList() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Feld feld : felder) {
			result.add(feld.getPattern());
		}
		return result;
	}

	public List<String> toStringLines() {
		List<String> result = new ArrayList<String>();
		for (int zeile = 0; zeile < 3; zeile++) {
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < 9; i++) {
				if (i > 0) {
					buff.append(i % 3 == 0 ? "#" : "|");
				}
				buff.append(felder[i].getToStringLines().get(zeile));
			}
			result.add(buff.toString());
		}
		return result;
	}

	/**
	 * @return Feldnummern (1-9) der Felder, in denen der Wert moeglich ist
	 */
	public List<Integer> getFelderMitWert(int wert) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < 9; i++) {
			if (felder[i].getWertMoeglich(wert)) {
				result.add(i + 1);
			}
		}
		return result;
	}

	/**
	 * @return Bit i ist gesetzt, wenn der Wert im Feld i moeglich ist
	 */
	public int getFelderPatternMitWert(int wert) {
		int result = 0;
		for (int i = 0; i < 9; i++) {
			if (felder[i].getWertMoeglich(wert)) {
				result |= 1 << i;
			}
		}
		return result;
	}

	public int getValuePattern(int wert) {
		return getFelderPatternMitWert(wert);
	}

	public int getFeldAnzahlMitWert(int wert) {
		return Integer.bitCount(getFelderPatternMitWert(wert));
	}

	public int[] getFelder81ArrayMitWert(int wert) {
		return getFelderMitWert(wert).stream().mapToInt(i -> felder[i - 1].getFeldNummer()).toArray();
	}

	/**
	 * entfernt den Wert aus allen Feldern, deren Bit in feldPattern gesetzt ist
	 */
	public void removeValuePattern(int wert, int feldPattern) {
		for (int i = 0; i < 9; i++) {
			if ((feldPattern & 1 << i) != 0) {
				felder[i].setFalse(wert);
			}
		}
	}

	public Spielfeld.Stand getStand() {
		if (isFehlerhaft()) {
			return Spielfeld.Stand.UNLOESBAR;
		}
		for (Feld feld : felder) {
			if (feld.getBitCount() > 1) {
				return Spielfeld.Stand.UNGELOEST;
			}
		}
		return Spielfeld.Stand.GELOEST;
	}

	/**
	 * @return true, wenn ein Wert doppelt geloest ist, ein Feld keinen Wert mehr hat
	 *         oder ein Wert in keinem Feld mehr moeglich ist
	 */
	public boolean isFehlerhaft() {
		int geloest = 0;
		int moeglich = 0;
		for (Feld feld : felder) {
			if (feld.getBitCount() == 0) {
				return true;
			}
			if (feld.getBitCount() == 1) {
				if ((geloest & feld.getPattern()) != 0) {
					return true;
				}
				geloest |= feld.getPattern();
			}
			moeglich |= feld.getPattern();
		}
		return moeglich != 511;
	}

	/**
	 * Wendet die Regel N auf die Gruppe an.
	 *
	 * @param einzeln nach der ersten Anwendung aufhoeren
	 * @param feldNummer nur aus diesem Feld (0-8) streichen, -1 fuer alle Felder
	 * @return true, wenn sich ein Feld geaendert hat
	 */
	public boolean findeGruppeN(Regel regel, boolean einzeln, ProtokollInterface<?> protokoll, int feldNummer,
			boolean stoppNachFund) {
		boolean changed = false;
		for (int referenzPattern : TEILMENGEN[regel.getRegelZahl()]) {
			int wertePattern = getWertePattern(referenzPattern);
			if (Integer.bitCount(wertePattern) == regel.getRegelZahl() && istReferenzErlaubt(regel, referenzPattern)
					&& streiche(regel, protokoll, null, wertePattern, referenzPattern, zielPattern(referenzPattern, feldNummer))) {
				changed = true;
				if (einzeln || stoppNachFund) {
					return true;
				}
			}
		}
		return changed;
	}

	/**
	 * Streicht die vorgegebenen Werte aus den Feldern, die auch andere Werte haben, wenn
	 * mindestens so viele Felder nur diese Werte haben, wie es Werte sind.
	 */
	public boolean findeGruppeNKernel(Regel regel, boolean einzeln, ProtokollInterface<?> protokoll, ProtokollImpl eintrag,
			int wertePattern, int feldNummer) {
		wertePattern &= 511;
		int referenzPattern = 0;
		for (int i = 0; i < 9; i++) {
			if ((felder[i].getPattern() & ~wertePattern) == 0) {
				referenzPattern |= 1 << i;
			}
		}
		if (Integer.bitCount(referenzPattern) < Integer.bitCount(wertePattern)) {
			return false;
		}
		return streiche(regel, protokoll, eintrag, wertePattern, referenzPattern, zielPattern(referenzPattern, feldNummer));
	}

	/**
	 * Sammelt jede Anwendung der Regel auf diese Gruppe als eigenes Protokoll auf einer Kopie des Spielfelds.
	 *
	 * @param index Position dieser Gruppe in spielfeld.getAlleGruppen()
	 */
	public ArrayList<ProtokollImpl> sammleGruppeN(Regel regel, Spielfeld spielfeld, Spielfeld original, int index) {
		ArrayList<ProtokollImpl> ergebnisse = new ArrayList<ProtokollImpl>();
		for (int referenzPattern : TEILMENGEN[regel.getRegelZahl()]) {
			int wertePattern = getWertePattern(referenzPattern);
			if (Integer.bitCount(wertePattern) != regel.getRegelZahl() || !istReferenzErlaubt(regel, referenzPattern)
					|| (getWertePattern(zielPattern(referenzPattern, -1)) & wertePattern) == 0) {
				continue;
			}
			Spielfeld aktuellesSpielfeld = new Spielfeld(spielfeld);
			ProtokollImpl protokoll = new ProtokollImpl(aktuellesSpielfeld);
			protokoll.setOriginalSpielfeld(new Spielfeld(original));
			if (aktuellesSpielfeld.getAlleGruppen()[index].streiche(regel, protokoll, null, wertePattern, referenzPattern,
					zielPattern(referenzPattern, -1))) {
				ergebnisse.add(protokoll);
			}
		}
		return ergebnisse;
	}

	/**
	 * Der geloeste Wert im Feld feldNummer wird aus den anderen Feldern der Gruppe gestrichen,
	 * die Streichung wird im Eintrag vermerkt.
	 */
	public boolean markiereNakedSingle(int feldNummer, int nummer81, ProtokollImpl eintrag) {
		Feld feld = felder[feldNummer];
		if (feld.getBitCount() != 1) {
			return false;
		}
		return streiche(Regel.EINS_SCHNELL, null, eintrag, feld.getPattern(), 1 << feldNummer, 511 & ~(1 << feldNummer));
	}

	// Regel 2 bis 4 (nackte Paare, Dreier, Vierer) nur aus ungeloesten Feldern
	private boolean istReferenzErlaubt(Regel regel, int referenzPattern) {
		if (regel.getRegelZahl() < 2 || regel.getRegelZahl() > 4) {
			return true;
		}
		for (int i = 0; i < 9; i++) {
			if ((referenzPattern & 1 << i) != 0 && felder[i].getBitCount() < 2) {
				return false;
			}
		}
		return true;
	}

	// Vereinigung der moeglichen Werte der Felder im Feldmuster
	private int getWertePattern(int feldPattern) {
		int result = 0;
		for (int i = 0; i < 9; i++) {
			if ((feldPattern & 1 << i) != 0) {
				result |= felder[i].getPattern();
			}
		}
		return result;
	}

	private static int zielPattern(int referenzPattern, int feldNummer) {
		return (feldNummer >= 0 ? 1 << feldNummer : 511) & ~referenzPattern;
	}

	private boolean streiche(Regel regel, ProtokollInterface<?> protokoll, ProtokollImpl eintrag, int wertePattern,
			int referenzPattern, int zielPattern) {
		int geaendert = 0;
		for (int i = 0; i < 9; i++) {
			if ((zielPattern & 1 << i) != 0 && felder[i].removePattern(wertePattern)) {
				geaendert |= 1 << i;
			}
		}
		if (geaendert == 0) {
			return false;
		}
		if (eintrag != null) {
			eintrag.addLoeschPattern(new FeldMarkierung(typ, nummer, geaendert, wertePattern));
		} else if (protokoll != null) {
			protokoll.addEintrag4(spielfeld, typ, nummer, geaendert, regel, wertePattern, typ, nummer, referenzPattern);
		}
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(felder);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Arrays.equals(felder, ((NeunerGruppe) obj).felder);
	}
}
