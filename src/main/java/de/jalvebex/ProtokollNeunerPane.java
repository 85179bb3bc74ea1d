/*
 * Builds one 3x3 block of the protocol sheet from a NeunerGruppe by creating nine
 * ProtokollFeldPane cells. It places them with a GroupLayout of three parallel columns (0,3,6 /
 * 1,4,7 / 2,5,8), so cell i sits in row i/3 and column i%3. The block's own empty border on the
 * right and bottom depends on its position among the blocks, and that border shows the black
 * background. Marker and color changes are passed through to the cells.
 */
package de.jalvebex;

import de.miderix.NeunerGruppe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Eine JComponente, die das Aussehen eines der Bloecke des Protokollbogens beschreibt.
 *
 */
public class ProtokollNeunerPane extends JPanel {
	
	private static int OUTER_BORDER = 1 * ProtokollBundelPane.GESAMT_FAKTOR;
	
	//Farbe fuer den Blockrand
	private static Color BACKGROUND_COLOR = Color.black;
	
	//Gruppe, die dargestellt werden soll
	private NeunerGruppe neunerGruppe;
	/**
	 * Indexed by cell position 0 to 8, in the same row-major order the cells use for their own
	 * borders.
	 */
	ProtokollFeldPane[] feldPanes;
	private int pos;

	public ProtokollNeunerPane(NeunerGruppe neunerGruppe, NeunerGruppe vorgaengerGruppe, NeunerGruppe originalGruppe, int pos) {
		this.neunerGruppe  = neunerGruppe;
		this.pos = pos;
		feldPanes = new ProtokollFeldPane[9];
		
		JPanel jPanel = new JPanel();

		//Feld-Panes vorbereiten
		for (int i = 0; i < 9; i++) {
			// When there is no vorgaengerGruppe, each cell is compared with itself, so nothing is
			// shown as removed. A cell is bold only when the original group's field holds exactly
			// one value and it equals the current value. originalGruppe must not be null.
			feldPanes[i] = new ProtokollFeldPane(neunerGruppe.getFeld(i), vorgaengerGruppe == null ? neunerGruppe.getFeld(i): vorgaengerGruppe.getFeld(i), i, originalGruppe.getFeld(i).getBitCount() == 1 && originalGruppe.getFeld(i).getWert() == neunerGruppe.getFeld(i).getWert());
		}
		
		GroupLayout layout = new GroupLayout(jPanel);
		setBackground(BACKGROUND_COLOR);

		jPanel.setLayout(layout);
		// A FlowLayout with zero gaps keeps the inner grid at its preferred size, centred, instead
		// of stretching it.
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0 ));
		add(jPanel);
		setBorder(new EmptyBorder(0, 0, outerBorderBottom(), outerBorderRight()));
	
		// Without automatic gaps, cells touch directly, and the only separation is each cell's own
		// outer border.
		layout.setAutoCreateGaps(false);
	    layout.setAutoCreateContainerGaps(false);

	    layout.setHorizontalGroup(
	    		layout.createSequentialGroup()
	    			.addGroup(layout.createParallelGroup()
	                    .addComponent(feldPanes[0])
	                    .addComponent(feldPanes[3])
	                    .addComponent(feldPanes[6]))
	    			.addGroup(layout.createParallelGroup()
	                        .addComponent(feldPanes[1])
	                        .addComponent(feldPanes[4])
	                        .addComponent(feldPanes[7]))
	    			.addGroup(layout.createParallelGroup()
	                        .addComponent(feldPanes[2])
	                        .addComponent(feldPanes[5])
	                        .addComponent(feldPanes[8])));

	    layout.setVerticalGroup(
	    		layout.createParallelGroup()
	                    .addGroup(layout.createSequentialGroup()
	                              .addComponent(feldPanes[0])
	                              .addComponent(feldPanes[3])
	                              .addComponent(feldPanes[6]))
	                    .addGroup(layout.createSequentialGroup()
	                            .addComponent(feldPanes[1])
	                            .addComponent(feldPanes[4])
	                            .addComponent(feldPanes[7]))
	                    .addGroup(layout.createSequentialGroup()
	                            .addComponent(feldPanes[2])
	                            .addComponent(feldPanes[5])
	                            .addComponent(feldPanes[8]))
	                    );
	}

	/**
	 * Passes the setting to all nine cells; it takes effect on their next repaint.
	 */
	public void setDruckeStreicher(boolean pDruckeStreicher) {
		for (ProtokollFeldPane fp : feldPanes) {
			fp.setDruckeStreicher(pDruckeStreicher);
		}
	}
	
	@Override
	public Dimension getMaximumSize() { 
		// Capping the maximum at the preferred size stops enclosing layouts from enlarging the
		// block.
		return getPreferredSize();
	}
	
	public int outerBorderRight() {
		if (pos == 2 || pos == 5 || pos == 8) {
			return 0;
		}
		return OUTER_BORDER;
	}
	
	public int outerBorderBottom() {
		if (pos >= 6) {
			return 0;
		}
		return OUTER_BORDER;
	}
	
    /**
     * Here pos is a cell index 0 to 8 and hides the block's own pos field; farbIndex must be 0 to
     * 3.
     */
    public void setColor(int pos, int farbIndex) {
    	feldPanes[pos].setColor(farbIndex);
    }
}
