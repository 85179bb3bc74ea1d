package de.brarezo;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Schriften, Icongroesse und Liniendicken des Fensters. Sie wachsen in Stufen mit der
 * Fenstergroesse; nach jeder Aenderung wird updateSizes() aufgerufen.
 */
public class SizeConfigs {

	// Icons gibt es in diesen Groessen, die Stufe 0 ist die kleinste
	private static final int[] ICON_GROESSEN = { 16, 24, 32, 48 };
	// Groesse des Hauptpanels, in die das Layout der jeweiligen Stufe passt (bevorzugte Groesse,
	// gemessen mit sichtbarer Bewertungszeile des Spielstands)
	private static final int[] MIN_BREITE = { 0, 1625, 2009, 3039 };
	private static final int[] MIN_HOEHE = { 0, 1164, 1503, 2222 };
	private static final int STUFE_PNG = 1;
	private static final int STUFE_DRUCK = 2;

	private FontSizeUpdateInterface fontUpdate;
	private int stufe = 0;

	public SizeConfigs(FontSizeUpdateInterface fontUpdate) {
		this.fontUpdate = fontUpdate;
	}

	public void setSize(Dimension groesse) {
		int neueStufe = 0;
		for (int i = 1; i < ICON_GROESSEN.length; i++) {
			if (groesse.width >= MIN_BREITE[i] && groesse.height >= MIN_HOEHE[i]) {
				neueStufe = i;
			}
		}
		setStufe(neueStufe);
	}

	public void setSizePng() {
		setStufe(STUFE_PNG);
	}

	public void setSizePrint() {
		setStufe(STUFE_DRUCK);
	}

	private void setStufe(int stufe) {
		this.stufe = stufe;
		fontUpdate.updateSizes();
	}

	private static double getFaktor(int stufe) {
		return ICON_GROESSEN[stufe] / 16.0;
	}

	private int skaliere(int wert) {
		return (int) Math.round(wert * getFaktor(stufe));
	}

	// Grundschriftgroesse der Stufe
	public int getSize() {
		return skaliere(12);
	}

	public int getIconSize() {
		return ICON_GROESSEN[stufe];
	}

	public Font getButtonText() {
		return new Font("SansSerif", Font.PLAIN, getSize());
	}

	public Font getListText() {
		return getListText(0);
	}

	// je hoeher die Nummer, desto kleiner die Schrift
	public Font getListText(int nummer) {
		return new Font("SansSerif", Font.PLAIN, skaliere(12 - nummer));
	}

	public Font getFingerprintField() {
		return new Font("Monospaced", Font.PLAIN, getSize());
	}

	public Font getNumberFieldBlack() {
		return new Font("SansSerif", Font.PLAIN, skaliere(9));
	}

	// Hauptziffer im Loesungs- und Druckspielfeld
	public Font getMainFieldBlack1() {
		return new Font("SansSerif", Font.BOLD, skaliere(22));
	}

	// Hauptziffer im Editor
	public Font getMainFieldBlack2() {
		return new Font("SansSerif", Font.BOLD, skaliere(18));
	}

	public int getFeldMarkiertDicke() {
		return skaliere(2);
	}

	public int getNeunZiffernLuecke() {
		return skaliere(1);
	}

	public int getAussenLinienDicke() {
		return skaliere(3);
	}

	public int getInnenLinienDicke() {
		return skaliere(1);
	}
}
