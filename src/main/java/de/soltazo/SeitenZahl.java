package de.soltazo;

/**
 * Gesammelt wird die akkumulierte Anzahl der Seiten.
 *
 */
public class SeitenZahl {
	int seite;
	public int getSeite() {
		return seite;
	}
	public void setSeite(int seite) {
		this.seite = seite;
	}
	
	/**
	 * seite starts at 0 and sums every count passed in.
	 */
	public void add(int seiten) {
		seite += seiten;
	}
	
	
}
