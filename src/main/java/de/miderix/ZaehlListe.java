package de.miderix;

import java.util.AbstractList;

/**
 * List that only counts added elements and stores nothing.
 */
public class ZaehlListe<E> extends AbstractList<E>{

	int count = 0;
	
	@Override
	public E get(int index) {
		// Nothing is stored, so every index returns null, even past size().
		return null;
	}

	@Override
	public int size() {
		return count ;
	}
	
	@Override
	public boolean add(E e) {
		count++;
		return true;
	}

	
	public void setCount(int count) {
		this.count = count;
	}
}
