/*
 * Callbacks through which a solving run checks for a stop and reports progress and its main
 * category.
 */
package de.obtelix;

import de.cyridor.BewertungHauptkategorie;

public interface Stoppable
{
	public boolean doStop();

	public void setZwischenstand(int anzahlLoesungen);

	public void setHauptkategorie(BewertungHauptkategorie hauptKategorie);
}
