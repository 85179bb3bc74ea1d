/*
 * Read-only pairing of a search key with a board, produced when SpielfeldMap flattens its
 * contents.
 */
package de.obtelix;

import de.miderix.Spielfeld;

public class SpielfeldKeyTuple
{
	private SudokuFinderThread.Key key;
	private Spielfeld spielfeld;

	public SpielfeldKeyTuple(SudokuFinderThread.Key key, Spielfeld spielfeld)
	{
		this.key = key;
		this.spielfeld = spielfeld;
	}

	public SudokuFinderThread.Key getKey()
	{
		return key;
	}

	public Spielfeld getSpielfeld()
	{
		return spielfeld;
	}
}
