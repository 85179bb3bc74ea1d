package de.miderix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * KettenGlieder repraesentieren einen spezifischen Pfad ausgehend von einem Ausgangs-NetzKnoten
 *
 */
public class KettenGlied 
{

	private NetzKnoten knoten;
	
	/**
	 * vor leads toward the end of the chain and is followed by getLetztes and size. zurueck leads
	 * back to the start link at depth 0.
	 */
	private KettenGlied vor;
	private KettenGlied zurueck;
	
	/**
	 * Index der Kante, die gehalten werden soll.
	 */
	private int setzWertIndex;
	/**
	 * Index des Wertes, der gelöscht werden soll.
	 */
	private int loeschIndex;
	
	/**
	 * konkreter Wert, der gesetzt werden soll
	 */
	private int setzWert;
	/**
	 * Der loeschWert ist der Wert, der beim uebergang zu dem Folgeknoten weggenommen wird.
	 */
	private int loeschWert;
	
	/**
	 * 
	 * @param loeschIndex ist der eindeutige Index einer Kante, der geloescht werden soll
	 * @param knoten Start-Knoten
	 */
	public KettenGlied(int loeschIndex, NetzKnoten knoten)
	{
		this(loeschIndex,knoten,true);
	}
	
	/**
	 * 
	 * @param loeschIndexOderSetzIndex je nach isLoeschIndex, wird der Index einer Kante uebergeben, der geloescht werden kann (ggf. wird ein anderer auf halten gesetzt)
	 * @param knoten
	 * @param isLoeschIndex
	 */
	public KettenGlied(int loeschIndexOderSetzIndex, NetzKnoten knoten, boolean isLoeschIndex)
	{
		this.knoten=knoten;
		
		if (isLoeschIndex)
		{
			this.loeschIndex=loeschIndexOderSetzIndex;
			// With exactly two candidates, the other index is derived: 0 gives 1 and 1 gives 0.
			// Any other count leaves -1, meaning there is no counterpart.
			if (knoten.getFeld().getWerteListe().size()==2)
			{
				this.setzWertIndex=(loeschIndexOderSetzIndex==0)?1:0;
			} else
			{
				this.setzWertIndex=-1;
			}
		} else
		{
			this.setzWertIndex=loeschIndexOderSetzIndex;
			if (knoten.getFeld().getWerteListe().size()==2)
			{
				this.loeschIndex=(loeschIndexOderSetzIndex==0)?1:0;
			} else
			{
				this.loeschIndex=-1;
			}
		}
		
		// Both values are fixed here from the current candidate list. Later changes to the node's
		// Feld do not update them.
		this.setzWert=berechneSetzWert();
		this.loeschWert=berechneLoeschWert();
	}
	
	/**
	 * 
	 * @return das Glied der Kette, das kein vor Feld hat
	 */
	public KettenGlied getLetztes()
	{
		// getLetztes and size recurse once per link, so stack depth grows with chain length.
		if (vor==null) {return(this);}
		return(vor.getLetztes());
	}
	
	/**
	 * 
	 * @return Anzahl der Glieder in der Kette
	 */
	public int size()
	{
		if (vor==null) {return(1);}
		return(vor.size()+1);
	}
	
	/**
	 * 
	 * @return liefert den Knoten dieses Gliedes zurueck
	 */
	public NetzKnoten getKnoten()
	{
		return(knoten);
	}
	
	/**
	 * 
	 * @param knoten Knoten des Folgeglieds
	 * @param wertNr wird gespeichert, damit man dann sehen kann, was der Pfad ist. Man muss aber den loeschWert uebergeben, da er nur bei diesem Glied bekannt ist und nicht beim naechsten
	 * @param loeschWert wird gespeichert, damit man dann sehen kann, was der Pfad ist. 
	 */
	public boolean setFolgeGlied(NetzKnoten knoten, int wertNr, int loeschWert)
	{
	    //verhindert Zyklen ueber bereits in der Kette enthaltene Felder
	    NetzKnoten sammelKnoten=knoten.deepCopy();
	    int feldNummer=knoten.getFeldNummer();
	    // The copy of the next node loses loeschWert. Then the walk back over earlier links at the
	    // same field removes their setzWert.
	    sammelKnoten.loescheWert(loeschWert);
	    
	    KettenGlied aktuellesGlied=this;
	    boolean zyklus=false;
	    
	    while (!zyklus && aktuellesGlied!=null)
	    {
	        if (aktuellesGlied.getKnoten().getFeldNummer()==feldNummer)
	        {
	            if (!sammelKnoten.getFeld().getWertMoeglich(loeschWert))
	            {
	                // A link at the same field makes this a cycle when loeschWert is already gone
	                // from the copy.
	                zyklus=true;
	            } else
	            {
	                sammelKnoten.loescheWert(aktuellesGlied.getSetzWert());
	            }
	        }
	        aktuellesGlied=aktuellesGlied.zurueck;
	    }
	    
	    // The link is refused on a cycle or when no candidate would remain.
	    if (zyklus || sammelKnoten.getFeld().getPattern()==0)
	    {
	        return(false);
	    }
	    
		// This replaces any earlier vor, so the chain holds only the latest branch. Results must
		// be copied before the next candidate is tried.
		vor=new KettenGlied(wertNr, knoten);
		vor.zurueck=this;
		return(true);
	}
	
	/**
	 * sammelt die Ketten mit zunehmender Tiefe, solange neue gefunden werden
	 * @param result sammelt die Ketten Enden auf, weill nicht garantiert werden kann, dass mach jeder Tiefe wirklich etwas gefunden wird. Das ist mit einem Schleifen-Fall nicht möglich, weil sich die Enden und Folge-Enden unterscheiden und so zu viele Tiefen-Schleifen drehen müssen.
	 */
	public void sammleKetten(ArrayList<KettenGlied> result, HashSet<NetzKnotenEntry> besuchteKnoten)
	{
	    int origSize=result.size();
	    int tiefe=1;
	    int newSize=origSize;
	    do
	    {
	        origSize=newSize;
	        // The depth grows while the last round added chains, and stops at the first depth that
	        // adds none.
	        sammleKetten(result, besuchteKnoten, tiefe,true);
	        newSize=result.size();
	        tiefe++;
	    } while (newSize>origSize);
	}
 
	
	/**
	 * sammelt die Ketten der angegebenen Tiefe
	 * @param result sammelt die Ketten Enden auf, weill nicht garantiert werden kann, dass mach jeder Tiefe wirklich etwas gefunden wird. Das ist mit einem Schleifen-Fall nicht möglich, weil sich die Enden und Folge-Enden unterscheiden und so zu viele Tiefen-Schleifen drehen müssen.
	 *
	 */
	public void sammleKetten(ArrayList<KettenGlied> result, HashSet<NetzKnotenEntry> besuchteKnoten, int tiefe, boolean start)
	{
	    boolean knotenErfolgreich;
	    
	    if (tiefe==1 && setzWertIndex!=-1)
{	    	
	        for (Map.Entry<NetzKnoten,Integer> entry:knoten.getFolgeLfdNr(setzWertIndex).entrySet())
	        {
	            // besuchteKnoten is checked and filled only at depth 1. Deeper levels do not
	            // consult it.
	            if (!besuchteKnoten.contains(new NetzKnotenEntry(entry)))
	            {
	                besuchteKnoten.add(new NetzKnotenEntry(entry));
	            
	                knotenErfolgreich=setFolgeGlied(entry.getKey(),entry.getValue(),knoten.getFolgeLoeschwert(setzWertIndex).get(entry.getKey()));
	    	        if (knotenErfolgreich)
	        	    {
	    	            result.add(vor.getKettenKopie());
	        	    }
	            }
	        }
	    }
	    
	    if (tiefe>1 && setzWertIndex!=-1)
	    {
	    	// Below the start, search continues only through nodes for which isEcht holds.
	    	if (start || getKnoten().isEcht())
	    	{
		        for (Map.Entry<NetzKnoten,Integer> entry:knoten.getFolgeLfdNr(setzWertIndex).entrySet())
		        {
		            knotenErfolgreich=setFolgeGlied(entry.getKey(),entry.getValue(),knoten.getFolgeLoeschwert(setzWertIndex).get(entry.getKey()));
		            if (knotenErfolgreich)
		            {
		                vor.sammleKetten(result, besuchteKnoten, tiefe-1,false);
		            }
		        }
	    	}
	        return;
	    }
	}

	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("Kette:\n");
		return(toString(buff));
	}
	
	private String toString(StringBuffer buff)
	{
		buff.append("KettenGlied: "+knoten.toStringKurz()+" LöschIndex: "+loeschIndex+" WertIndex: "+setzWertIndex+" Lösch-Wert:"+getLoeschWert()+" Setz-Wert:"+getSetzWert()+"\n");
		if (vor==null) {return(buff.toString());}
		return(vor.toString(buff));
	}

	/**
	 * 
	 * @return hat das erste Glied Tiefe 0
	 */
	public int getTiefe()
	{
		if (zurueck==null) {return(0);}
		return(zurueck.getTiefe()+1);
	}
	
	
	/**
	 * liefert eine Kopie dieser Kette zurueck
	 */
	public KettenGlied getKettenKopieDeepCopy()
	{
		KettenGlied glied=getKettenKopie();
		glied.convertToDeepCopy();
		return(glied);
	}
	
	/**
	 * erstellt einen deepCopy der Knoten
	 */
	private void convertToDeepCopy()
	{
		this.knoten=knoten.deepCopy();
		if (vor!=null)
		{
			vor.convertToDeepCopy();
		}
	}
		
	/**
	 * bekanntes Problem: die Knoten sind identisch, auch wenn sie woanders verwendet werden
	 */
	public KettenGlied getKettenKopie()
	{
		KettenGlied letztes=getLetztes();
		// The end link is rebuilt through the loeschIndex constructor, whatever index it held
		// before.
		KettenGlied endPunkt=new KettenGlied(letztes.getLoeschIndex(), letztes.getKnoten());
		if (letztes.getZurueck()==null) {return(endPunkt);}
		return(letztes.getZurueck().getKettenKopie(endPunkt));
	}
	
	private KettenGlied getKettenKopie(KettenGlied nachfolger)
	{
		KettenGlied endPunkt;
		// The copy rebuilds each link from its index. Values are recomputed from the node's
		// current candidates, and the nodes themselves are shared.
		if (this.loeschIndex!=-1)
		{
			endPunkt=new KettenGlied(loeschIndex, knoten);
		} else
		{
			endPunkt=new KettenGlied(setzWertIndex, knoten,false);
		}
		// The copy is built from the end backwards, linking vor and zurueck in both directions.
		endPunkt.vor=nachfolger;
		nachfolger.zurueck=endPunkt;
		if (zurueck==null) {return(endPunkt);}
		
		return(zurueck.getKettenKopie(endPunkt));
	}

	public int getSetzWertIndex() 
	{
		return setzWertIndex;
	}

	public int getLoeschIndex()
	{
		return loeschIndex;
	}

	public KettenGlied getVor() 
	{
		return vor;
	}

	public KettenGlied getZurueck() 
	{
		return zurueck;
	}

	/**
	 * 
	 * @return Wert, der sich an der Stelle setzWertIndex befindet oder 0 
	 */
	public int getSetzWert() 
	{
		return setzWert;
	}
	private int berechneSetzWert()
	{
		// An index of -1 or one beyond the list gives 0. berechneLoeschWert gives -1 instead.
		if (setzWertIndex>=0 && knoten.getFeld()!=null && knoten.getFeld().getWerteListe()!=null && knoten.getFeld().getWerteListe().size()>setzWertIndex)
		{
			return(knoten.getFeld().getWerteListe().get(setzWertIndex));
		}
		return(0);
	}

	/**
	 * 
	 * @return Wert, der sich an der Stelle loeschIndex befindet oder -1
	 */
	public int getLoeschWert() 
	{
		return loeschWert;
	}

	private int berechneLoeschWert()
	{
		if (loeschIndex>=0 && knoten.getFeld()!=null && knoten.getFeld().getWerteListe()!=null && knoten.getFeld().getWerteListe().size()>loeschIndex)
		{
			return(knoten.getFeld().getWerteListe().get(loeschIndex));
		}
		return(-1);
	}

}
