/*
 * Holds an unordered pair of cell numbers plus the group type they share, usable as a hash key and
 * as display text. Equality and hashing compare the ascending copy from getNormFeld, so (5,12)
 * equals (12,5). doMatch may swap the numbers in place, which leaves hashCode unchanged.
 */
package de.miderix;

import de.brarezo.Resource;
import de.cyridor.PaintObject;

import java.util.Objects;

public class FeldTuple 
{
	private int feld1=0;
	private int feld2=0;
	private NeunerGruppe.Typ typ=null;
	
	/**
	 * Only the first two entries of felder are read; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FeldTuple(int[] felder, NeunerGruppe.Typ typ) 
	{
		this.feld1=felder[0];
		this.feld2=felder[1]; 
		this.typ=typ;
	}
	
	public FeldTuple(FeldTuple other) 
	{
		this.feld1=other.feld1;
		this.feld2=other.feld2; 
		this.typ=other.typ;
	}
	
	/**
	 * Swaps in place and returns this, so getNormFeld applies it only to a fresh copy.
	 */
	private FeldTuple doSwitch()
	{
		  int feld3=feld1;
		  this.feld1=this.feld2;
		  this.feld2=feld3;
		  return(this);
	}

	public FeldTuple getNormFeld()
	{
		if (feld1<feld2)
		{
		  return(new FeldTuple(this));
		} else 
		{
		  return(new FeldTuple(this).doSwitch());
		}
	}
	
	/**
	 * Returns true when the pairs share a number; on a cross match it swaps this tuple so the
	 * shared number lines up with other, e.g. (3,7) against (7,9) becomes (7,3).
	 */
	public boolean doMatch(FeldTuple other)
	{
		if (feld1==other.feld1 || feld2==other.feld2) 
		{
			return(true);
		}
		if (feld1==other.feld2 || feld2==other.feld1) 
		{
			doSwitch();
			return(true);
		}
		return(false);
	}

	public int getFeld1Nummer()
	{
		return(feld1);
	}
	
	public int getFeld2Nummer() 
	{
		return(feld2);
	}

	@Override
	public String toString() {
		return "FeldTuple [feld1=" + feld1 + ", feld2=" + feld2 + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		return(getNormFeld().hashCodeInternal());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FeldTuple other = (FeldTuple) obj;
		return(getNormFeld().equalsInternal(other.getNormFeld()));
	}

	public int hashCodeInternal() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + Objects.hash(feld1, feld2);
		return result;
	}

	public boolean equalsInternal(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FeldTuple other = (FeldTuple) obj;
		if ((feld1 == other.feld1) && (feld2 == other.feld2))
			return true;
		return false;
	}

	public PaintObject getPaintObject(int wert) 
	{
	  return(new PaintObject(feld1, wert, feld2, wert, 1));
	}
	
	public String getShortText()
	{
		return("("+getShortText(feld1,typ)+", "+getShortText(feld2,typ)+")");
	}

	public static String getShortText(int nummer81, NeunerGruppe.Typ typ)
	{
	    String cellShort=Resource.get("FELD_SHORT");
	    // Group and cell numbers are both raised by one before they are shown.
	    int gruppenNummer=Spielfeld.getGruppenNummerMit81erNummer(nummer81,typ)+1;
	    int feldNummer=Spielfeld.getFeldNummerMit81erNummer(nummer81,typ)+1;
	    
	    String gruppeShort;
	    // Any typ other than ZEILE or SPALTE gets the block label.
	    switch (typ)
	    {
	    case ZEILE: gruppeShort=Resource.get("ZEILE_SHORT");break;
	    case SPALTE: gruppeShort=Resource.get("SPALTE_SHORT");break;
	    default : ;gruppeShort=Resource.get("BLOCK_SHORT");
	    }
	    
	    return(gruppeShort+gruppenNummer+" "+cellShort+feldNummer);
	}	
}
