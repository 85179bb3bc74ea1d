package de.brarezo;

/**
 * Callback der Spielfeld- und Feld-Panes bei Aenderungen durch den Benutzer.
 */
public interface FeldAenderungsListener {

	// true: das Feld aendert sich nicht selbst, die Aenderung macht der Listener
	boolean isExclusiv();

	void entferneInhalt(int feldNummer);

	void setzeInhalt(int feldNummer, int inhalt);

	void aendereMarkierung(int feldNummer, int inhalt);

	void berechneBewertung();

	void setzeLocked(int feldNummer, boolean lock);

	void mousePressed(int feldNummer, int wert);

	void doubleClick(int feldNummer);
}
