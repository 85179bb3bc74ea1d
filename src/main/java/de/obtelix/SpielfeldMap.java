/*
 * Collects distinct solution boards grouped by search key, with a per-key limit and a running
 * total across all keys. All methods lock on this object, so several threads can add and read at
 * once.
 */
package de.obtelix;

import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class SpielfeldMap
{
	private HashMap<SudokuFinderThread.Key, HashSet<Spielfeld>> spielfeldMap = new HashMap<SudokuFinderThread.Key, HashSet<Spielfeld>>();
	/**
	 * Incremented only when a board is actually added, so duplicates and rejected boards are not
	 * counted.
	 */
	private int size = 0; // Anzahl der einzelnen Loesungen

	public synchronized void clear()
	{
		spielfeldMap.clear();
		size = 0;
	}

	public synchronized int getSize()
	{
		return size;
	}

	public synchronized ArrayList<SpielfeldKeyTuple> getSpielfeldMap()
	{
		ArrayList<SpielfeldKeyTuple> result = new ArrayList<SpielfeldKeyTuple>();
		ArrayList<SudokuFinderThread.Key> keyList = new ArrayList<SudokuFinderThread.Key>(spielfeldMap.keySet());

		// Requires keys to be comparable; the tuples come out grouped by key in sorted order.
		Collections.sort(keyList);
		for (SudokuFinderThread.Key key : keyList)
			for (Spielfeld spielfeld : spielfeldMap.get(key))
				result.add(new SpielfeldKeyTuple(key, spielfeld));

		return result;
	}

	private synchronized HashSet<Spielfeld> getLoesungenInternal(SudokuFinderThread.Key key)
	{
		HashSet<Spielfeld> result = spielfeldMap.get(key);
		if (result == null)
			result = new HashSet<Spielfeld>();
		// Stores an empty set even for a lookup, so getLoesungen on an unknown key leaves an empty
		// entry behind.
		spielfeldMap.put(key, result);

		return result;
	}

	public synchronized int addLoesung(SudokuFinderThread.Key key, Spielfeld loesung, int maxLoesungen)
	{
		HashSet<Spielfeld> result = getLoesungenInternal(key);
		// Returns the set's new size, or -1 when the set already holds maxLoesungen boards or the
		// board is a duplicate: with maxLoesungen 2 and two boards stored, the result is -1.
		if (result.size() < maxLoesungen)
			if (result.add(loesung))
			{
				size++;
				return result.size();
			}
		return -1;
	}

	public synchronized ArrayList<Spielfeld> getLoesungen(SudokuFinderThread.Key key)
	{
		return new ArrayList<Spielfeld>(getLoesungenInternal(key));
	}
}
