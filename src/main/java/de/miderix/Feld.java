package de.miderix;

import java.util.ArrayList;
import java.util.List;

/**
 * Gibt an, welche Zahlen in einem Sudoku-Spielfeld moeglich sind.<br>
 *
 */
public class Feld 
{
	/**
	 * Hold the pattern by storing its bits
	 * - each bit represents there option (if its not set it is not an option) 
	 * - Bit 0 steht fuer die Zahl 1, Bit 8 fuer die Zahl 9
	 */
    int pattern=512-1;
	int feldNummer;
    
    public Feld(int feldNummer)
    {
    	this.feldNummer=feldNummer;
    }
    
    /**
     * 
     * @param initValue verwendet die untersten 9 Bits. Die untersten 9 Bits entsprechen den Zaheln von 1 bis 9, wenn das Bit 1 ist
     */
	public Feld(int initValue, int feldNummer)
	{
		this.pattern = initValue & 511;
		this.feldNummer=feldNummer;
	}
	
    /**
     * 
     * @param anderesFeld from which pattern and feldNummer are copied
     */
	public Feld(Feld anderesFeld)
	{
		this.pattern = anderesFeld.pattern;
		this.feldNummer=anderesFeld.feldNummer;
	}
	
    public int getZeile()
    {
    	// feldNummer counts cells row by row, nine per row. For example, 10 gives Zeile 2 and
    	// Spalte 2, both counted from 1.
    	return feldNummer/9+1;
    }
    
    public int getSpalte()
    {
    	return feldNummer%9+1;
    }
    
	public List<String> getToStringLines()
	{
		List<String> result = new ArrayList<String>();
    	String line1=' '+getValue(1)+' '+getValue(2)+' '+getValue(3)+' ';
    	result.add(line1);
    	String line2=' '+getValue(4)+' '+getValue(5)+' '+getValue(6)+' ';
    	result.add(line2);
    	String line3=' '+getValue(7)+' '+getValue(8)+' '+getValue(9)+' ';
    	result.add(line3);
		return(result);
	}
	
	private String getValue(int wert)
	{
		// Excluded values print as a dot, so every line keeps the same width.
		return(getWertMoeglich(wert)?wert+"":"·");
	}
	
	public void setValue(int wert, boolean value)
	{
		if (value==true)
		{
			setTrue(wert); //moegliche Zahl auf true
		} 
		else 
		{
			setFalse(wert); //Zahl ist nicht moeglich
		}
	}
	
	public void setFalse(int wert) //Zahl ist nicht moeglich
	{
		// The shift binds looser than the minus, so this clears bit wert-1. For example, wert 1
		// clears bit 0.
		pattern &= ~(1 << wert-1);
	}
	
	public void setTrue(int wert)
	{
		pattern |=1 << wert-1;
	}
	
	public boolean getWertMoeglich(int wert) 
	{
		if ((pattern & (1 << wert-1)) !=0)
		{
			return(true);		
		}
		return(false);
	}
	
	public void setWert(int value)
	{
		if (value>0)
		{
			// A value of 0 changes nothing and does not throw.
			pattern = 1 << value-1; //shift eine 1 value mal nach links
		}
		
		if (value<0 || value>9) {throw new IndexOutOfBoundsException();}
	}
	
	/**
	 * loescht alle Werte. Alle bits werden auf 1 gesetzt
	 */
	public void clear()
	{
		pattern=512-1;
	}
	
	/**
	 * Anzahl gesetzter Bits== Anzahl moeglicher Werte
	 */
	public int getBitCount()
	{	
		return(getNumberOfSetBits(pattern));	
	}
	
	public static int getNumberOfSetBits(int pattern) 
	{
		// Only the nine low bits are counted, so higher bits set through setPattern or oderPattern
		// are ignored.
		return(Integer.bitCount(pattern & 511));
	}

	public int getPattern() 
	{
		return pattern;
	}
	
	/**
	 * entfernt aus dem eigenen pattern, alle wahr stehen Bits von anderesFeld.pattern
	 * @param anderesFeld
	 * @return true, wenn durch das entfernen des pattern sich das eigenen Feld aenderte
	 */
	public boolean removePattern(Feld anderesFeld)
	{
		return(removePattern(anderesFeld.pattern));
	}
	
	/**
	 * entfernt aus dem eigenen pattern, alle wahr stehen Bits von anderesPattern
	 * @param anderesPattern
	 * @return true, wenn durch das entfernen des pattern sich das eigenen Feld aenderte
	 */
	public boolean removePattern(int anderesPattern)
	{
		int oldPattern=pattern;
		pattern = pattern & ~anderesPattern; //alle wahre Bits werden 0
		// This is true only if at least one bit was set in both patterns.
		if (oldPattern!=pattern)
		{
			return true;
		}
		return false;
	}
	
	/** 
	 * oder Verknuepfung mit this.pattern and anderesPattern
	 * @param anderesPattern
	 */
	public void oderPattern(int anderesPattern)
	{
		pattern=pattern | anderesPattern;
	}
	
	public void setPattern(int pattern) 
	{
		this.pattern = pattern;
	}
	
	/**
	 * 
	 * @return moegliche Werte, unter Beruecksichtigung bereits eingetragener Werte
	 */
	public ArrayList<Integer> getWerteListe()
	{
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i=1;i<=9;i++)
		{
			if (getWertMoeglich(i))
			{
				result.add(i);
			}
		}
		return(result);
	}

	/**
	 * Diese Funktion liefert den Bit-String des pattern
	 */
	public String getBitString()
	{
		StringBuffer buff = new StringBuffer();
		for (int i=1;i<=9;i++)
		{
			if (getWertMoeglich(i))
			{
				// Value 1 is written leftmost, so a field where only 1 is possible gives
				// "100000000".
				buff.append("1");
			} else
			{
				buff.append("0");
			}
		}
		return(buff.toString());
	}
	
	/**
	 * 
	 * @return liefert den einzigen moeglichen Wert oder 0, wenn es nicht nur eine moegliche Zahl gibt
	 */
	public int getWert()
	{
		// This returns 0 both when no value is possible and when several are.
		if (getBitCount()!=1) {return 0;}
		
		for (int i=1;i<=9;i++)
		{
			if (getWertMoeglich(i))
			{
				return(i);
			}
		}
		return 0;
	}
	
	public String toString()
	{
		return(getWerteListe().toString());
	}

	public int getFeldNummer() 
	{
		return feldNummer;
	}

	    @Override
    public int hashCode() 
	{
        final int prime = 31;
        int result = 1;
        // hashCode and equals use only pattern, so fields at different positions with the same
        // candidates are equal.
        result = prime * result + pattern;
        return result;
    }

    @Override
    public boolean equals(Object obj) 
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Feld other = (Feld) obj;
        if (pattern != other.pattern)
            return false;
        return true;
    }
}
