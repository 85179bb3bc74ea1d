/*
 * Lays out up to three ProtokollBundelPane objects side by side in one row, with widths counted in
 * sixths of the row. add fills the slots from left to right as long as the recorded sixths stay at
 * most 6. getPanes, which paint calls, first runs verteileBreiten to reassign each pane's width
 * factor, so the widths are worked out again whenever the panes are fetched. getSize adds up the
 * panes' preferred widths and takes the tallest height.
 */
package de.jalvebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ProtokollSeitenPaneZeile extends Component{
	ProtokollBundelPane pane1;
	ProtokollBundelPane pane2;
	ProtokollBundelPane pane3;
	
	/**
	 * These hold each pane's factor at the time add ran. verteileBreiten reads these values, not
	 * the panes' current factors, so its own setBreitenFaktorSechstel calls do not change them.
	 */
	int sechstel1,sechstel2,sechstel3;//anzahl der Sechstel in den panes
	
	boolean initialisiert = false;
	
	@Override
	public Dimension getSize() {
		int breite = 0;
		int hoehe = 0;
		if(pane1 != null){
			breite = pane1.getPreferredSize().width;
			hoehe = Math.max(hoehe, pane1.getPreferredSize().height);
		}
		if(pane2 != null){
			breite += pane2.getPreferredSize().width;
			hoehe = Math.max(hoehe, pane2.getPreferredSize().height);
		}
		if(pane3 != null){
			breite += pane3.getPreferredSize().width;
			hoehe = Math.max(hoehe, pane3.getPreferredSize().height);
		}
		return new Dimension(breite, hoehe);
	}
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		if(!isEmpty()){
			int ausgangsPosX = 0;
			int abstand = 0;
			// Each pane is drawn at the current origin, and then the origin moves right by that
			// pane's width, so the next pane draws beside it.
			for(ProtokollBundelPane pane : getPanes()){
				pane.paint(g2d);
				ausgangsPosX += pane.getPreferredSize().width;
				g2d.translate(pane.getPreferredSize().width+abstand, 0);
			}
			// abstand is 0, so the shifts add up to ausgangsPosX. Translating back returns the
			// caller's Graphics to its original origin.
			g2d.translate(-ausgangsPosX, 0);
		}
	}
	
	public ProtokollSeitenPaneZeile() {
		super();
	}
	/**
	 * Gibt an, ob die Zeile leer ist
	 * @return
	 */
	public boolean isEmpty(){
		// add always fills pane1 first, so a row without pane1 has no panes at all.
		if(pane1 == null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Fügt das bundelPane rechts zur aktuellen Zeile hinzu
	 * @param bundelPane
	 * @return true bei Erfolg
	 */
	public boolean add(ProtokollBundelPane bundelPane){
		if(pane3!=null){
			//Zeile voll
			return false;
		}
		// This is the capacity check. For example, with 3 and 2 already stored, adding a pane with
		// factor 2 gives 7, which is more than 6, so it is rejected and nothing changes.
		if(bundelPane.getBreitenFaktorSechstel()+sechstel1+sechstel2 > 6){
			return false;
		}else{
			if(pane1 == null){
				pane1 = bundelPane;
				sechstel1 = bundelPane.getBreitenFaktorSechstel();
				initialisiert = (sechstel1 == 6);
			}else{
				if(pane2 == null){
					pane2 = bundelPane;
					sechstel2 = bundelPane.getBreitenFaktorSechstel();
				}else{
					pane3 = bundelPane;
					sechstel3 = bundelPane.getBreitenFaktorSechstel();
				}
			}
			initialisiert = false;
			return true;
		}
	}
	
	
	public ProtokollBundelPane[] getPanes(){
		verteileBreiten();
		// The returned array holds only the filled slots, in left-to-right order, so its length is
		// the pane count.
		if(pane1 == null){
			return new ProtokollBundelPane[0];
		}else
		if(pane2 == null){
			return new ProtokollBundelPane[]{pane1};
		}else
		if(pane3 == null){
			return new ProtokollBundelPane[]{pane1,pane2};
		}
		return new ProtokollBundelPane[]{pane1,pane2,pane3};
	}
	
	/**
	 * Three panes are accepted only as 2/2/2. Two panes whose factors add up to 6 keep them. A
	 * pair adding up to less than 6 is tried at other splits, and the split with the lowest row
	 * height wins. A single pane gets the full row.
	 */
	public void verteileBreiten(){
		if(sechstel1+sechstel2+sechstel3 == 0){
			return;
		}else
		if(sechstel3>0){
			if(sechstel1 == 2 && sechstel2 == 2 && sechstel3 ==2){
				pane1.setBreitenFaktorSechstel(2);
				pane2.setBreitenFaktorSechstel(2);
				pane2.setBreitenFaktorSechstel(2);
			}else{
				throw new RuntimeException("Breitenfehler in ProtokollSEitenPane");
			}
		}else
		if(sechstel2>0){
			if(sechstel1+sechstel2 == 6){
				pane1.setBreitenFaktorSechstel(sechstel1);
				pane2.setBreitenFaktorSechstel(sechstel2);
			}else
			if(sechstel1 == 4 || sechstel2 == 4){
				throw new RuntimeException("Hier werden Werte zwischen 2 und 3 erwartet");
			}else{
				//Kombi aus 3 und 2
				//Verteilung für beide kombis errechen
				int p1_k2_h = Integer.MAX_VALUE;//kombi2
				int p1_k3_h = 0;//kombi3
				int p1_k4_h = Integer.MAX_VALUE;
				int p2_k2_h = Integer.MAX_VALUE;//kombi2
				int p2_k3_h = 0;//kombi3
				int p2_k4_h = Integer.MAX_VALUE;
				if(sechstel1 == 2){
					p1_k2_h = pane1.getPreferredSize().height;
				}else{
					p1_k3_h = pane1.getPreferredSize().height;
				}
				if(sechstel2 == 2){
					p2_k2_h = pane2.getPreferredSize().height;
				}else{
					p2_k3_h = pane2.getPreferredSize().height;
				}
				// In the 3+2 case, 2/4 is never measured, so kombi24 stays MAX_VALUE and only 4/2
				// and 3/3 compete.
				if(sechstel1 == 3){
					if(sechstel2 == 2){
						pane1.setBreitenFaktorSechstel(4);
						p1_k4_h = pane1.getPreferredSize().height;
						pane2.setBreitenFaktorSechstel(3);
						p2_k3_h = pane2.getPreferredSize().height;
					}else{
						throw new RuntimeException("Muss zwei sein!");
					}
				}else
				if(sechstel2 == 3 || sechstel2 == 2){
					pane1.setBreitenFaktorSechstel(3);
					p1_k3_h = pane1.getPreferredSize().height;
					pane2.setBreitenFaktorSechstel(3);
					p2_k3_h = pane2.getPreferredSize().height;
					pane2.setBreitenFaktorSechstel(4);
					p2_k4_h = pane2.getPreferredSize().height;				
				}else{
					throw new RuntimeException("Werte müssen zwei und drei sein!");
				}
				//Maximale Höhe je Kombination berechnen
				int kombi24 = Math.max(p1_k2_h, p2_k4_h);
				int kombi33 = Math.max(p1_k3_h, p2_k3_h);
				int kombi42 = Math.max(p1_k4_h, p2_k2_h);
				// The split chosen is the one whose taller pane is shortest. For example, with
				// kombi24=300, kombi33=250 and kombi42=MAX, both tests fail, so 3/3 is used. Ties
				// also fall through to 3/3.
				if(kombi24 < kombi33){
					if(kombi24 < kombi42){
						pane1.setBreitenFaktorSechstel(2);
						pane2.setBreitenFaktorSechstel(4);
					}else{
						pane1.setBreitenFaktorSechstel(4);
						pane2.setBreitenFaktorSechstel(2);
					}
				}else
				if(kombi42 < kombi33){
					if(kombi42 < kombi24){
						pane1.setBreitenFaktorSechstel(4);
						pane2.setBreitenFaktorSechstel(2);
					}else{
						pane1.setBreitenFaktorSechstel(2);
						pane2.setBreitenFaktorSechstel(4);
					}
				}else{
					pane1.setBreitenFaktorSechstel(3);
					pane2.setBreitenFaktorSechstel(3);
				}
			}
		}else{
			// A lone pane spans the full row.
			pane1.setBreitenFaktorSechstel(6);
		}
	}
	

}
