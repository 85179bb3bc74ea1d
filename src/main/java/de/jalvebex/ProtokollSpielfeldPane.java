/*
 * Builds a Swing panel that shows a Spielfeld as a 3×3 grid of ProtokollNeunerPane, one per block.
 * Each block pane gets the block with the same index from the current, preceding and original
 * field. The grid sits in an inner GroupLayout panel, which FlowLayout centers inside the outer
 * bordered panel. setColor and setDruckeStreicher pass their calls on to the nine block panes.
 */
package de.jalvebex;

import de.miderix.NeunerGruppe;
import de.miderix.NeunerGruppe.Typ;
import de.miderix.Spielfeld;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ProtokollSpielfeldPane extends JPanel{

	/**
	 * Used as the color of the outer border. ProtokollBundelPane.OUTER_BORDER sets its thickness.
	 */
	private static Color BACKGROUND_COLOR = Color.black;
	private Spielfeld spielfeld;
	ProtokollNeunerPane[] neunerPanes;

    /**
     * Layouts that honour the maximum size cannot stretch this panel past its preferred size.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    /**
     * Erzeugt ein JPanel, dass ein Spielfeld visualisiert.
     * @param original 
     * @param spielfeld 
     */
	public ProtokollSpielfeldPane(final Spielfeld spielfeld, Spielfeld vorgaenger, Spielfeld original) {
		this.spielfeld = spielfeld;
		setBorder(new LineBorder(BACKGROUND_COLOR,ProtokollBundelPane.OUTER_BORDER));
		// The array index is the block number. It decides both the grid position and which pane
		// setColor reaches.
		neunerPanes = new ProtokollNeunerPane[9];		
		//Panes für den neuen Layout-Manager
		for(int i = 0;i<9;i++){
			// vorgaenger and original are dereferenced for every block, so all three fields must
			// be non-null.
			NeunerGruppe gruppe = spielfeld.getGruppeMit9erNummer(i, NeunerGruppe.Typ.BLOCK);
			NeunerGruppe vorgaengerGruppe = vorgaenger.getGruppeMit9erNummer(i, NeunerGruppe.Typ.BLOCK);
			NeunerGruppe originalGruppe = original.getGruppeMit9erNummer(i, NeunerGruppe.Typ.BLOCK);
			neunerPanes[i] = new ProtokollNeunerPane(gruppe, vorgaengerGruppe, originalGruppe, i);
		}
		
	    JPanel spielfeldPane = new JPanel();
	    GroupLayout layout = new GroupLayout(spielfeldPane);
	    spielfeldPane.setLayout(layout);
        this.setLayout(
        		new FlowLayout(FlowLayout.CENTER, 0, 0));
        add(spielfeldPane);
        // Erzeuge horizontale Gruppe
        ParallelGroup spaltenGruppeLinks = layout.createParallelGroup();
        spaltenGruppeLinks.addComponent(neunerPanes[0]);
        spaltenGruppeLinks.addComponent(neunerPanes[3]);
        spaltenGruppeLinks.addComponent(neunerPanes[6]);
        ParallelGroup spaltenGruppeMitte = layout.createParallelGroup();
        spaltenGruppeMitte.addComponent(neunerPanes[1]);
        spaltenGruppeMitte.addComponent(neunerPanes[4]);
        spaltenGruppeMitte.addComponent(neunerPanes[7]);
        ParallelGroup spaltenGruppeRechts = layout.createParallelGroup();
        spaltenGruppeRechts.addComponent(neunerPanes[2]);
        spaltenGruppeRechts.addComponent(neunerPanes[5]);
        spaltenGruppeRechts.addComponent(neunerPanes[8]);
        
        SequentialGroup horizontalGroup = layout.createSequentialGroup();
        horizontalGroup.addGroup(spaltenGruppeLinks);
        horizontalGroup.addGroup(spaltenGruppeMitte);
        horizontalGroup.addGroup(spaltenGruppeRechts);
        layout.setHorizontalGroup(horizontalGroup);
        // With automatic gaps turned off, the blocks touch each other directly.
        layout.setAutoCreateGaps(false);
        layout.setAutoCreateContainerGaps(false);
        // Erzeuge vertikale Gruppe
        ParallelGroup verticalGr1 = layout.createParallelGroup();
        verticalGr1.addGroup(layout.createSequentialGroup().addComponent(neunerPanes[0]).addComponent(neunerPanes[3]).addComponent(neunerPanes[6]));
        verticalGr1.addGroup(layout.createSequentialGroup().addComponent(neunerPanes[1]).addComponent(neunerPanes[4]).addComponent(neunerPanes[7]));
        verticalGr1.addGroup(layout.createSequentialGroup().addComponent(neunerPanes[2]).addComponent(neunerPanes[5]).addComponent(neunerPanes[8]));

        layout.setVerticalGroup(verticalGr1);
	}
	

	    public void setColor(int position, int farbe){
	    	// -1 means there is no position, so nothing is colored.
	    	if(position == -1){
	    		return;
	    	}
	    	// This converts a 0–80 field position into the number of its block and the field's
	    	// index inside that block.
	    	int gruppenNr = Spielfeld.getGruppenNummerMit81erNummer(position, Typ.BLOCK);
	        int feldNr = Spielfeld.getFeldNummerMit81erNummer(position, Typ.BLOCK);
	        neunerPanes[gruppenNr].setColor(feldNr, farbe);
	    }


		public void setDruckeStreicher(boolean b) {
			// The flag is applied to all nine block panes.
			for(ProtokollNeunerPane pane : neunerPanes){
				pane.setDruckeStreicher(b);
			}
		}
	
}
