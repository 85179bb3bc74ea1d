/*
 * Displays one 3x3 block of a board as nine FeldPanes, placed by GroupLayout into three columns
 * and three rows without gaps. Local index i sits in row i/3, column i%3. The pane keeps three
 * versions of its group (original, current, previous) and passes each cell's three versions plus
 * the change and reference lists to the matching FeldPane. Type, editability, color and global
 * cell lookup are delegated to the owning SpielfeldPane. Size, listener and lock changes go out to
 * all nine cells.
 */
package de.brarezo;

import de.miderix.NeunerGruppe;

import java.awt.Color;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class NeunerPane extends JPanel {

	/**
	 * Fixed at nine and filled in initLayout, so every loop here assumes no null entries.
	 */
	private FeldPane[] feldPanes = new FeldPane[9];
	private NeunerGruppe originalInhalt;
	private NeunerGruppe aktuellerInhalt;
	private NeunerGruppe vorherigerInhalt;
	private SpielfeldPane.MouseEnteredListener mouseEntered;
	private SpielfeldPane spielfeldPane;
	private int neunerPaneNummer;

	public SpielfeldPane.Type getType() {
		return spielfeldPane.getType();
	}

	public boolean isEditable() {
		return spielfeldPane.isEditierbar();
	}

	public void refreshColor() {
		spielfeldPane.refreshColor();
	}

	public boolean hasRefPane() {
		return spielfeldPane.hasRefPane();
	}

	public NeunerPane(final SpielfeldPane spielfeldPane, int neunerPaneNummer,
			SpielfeldPane.MouseEnteredListener mouseEntered) {
		this.spielfeldPane = spielfeldPane;
		this.neunerPaneNummer = neunerPaneNummer;
		this.mouseEntered = mouseEntered;
		initLayout();
	}

	private void initLayout() {
		this.setFocusable(false);
		setBackground(Color.white);
		// The panes must exist before the layout groups below refer to them.
		for (int i = 0; i < 9; i++) {
			feldPanes[i] = new FeldPane(this, i, mouseEntered);

		}

		GroupLayout layout = new GroupLayout(this);

		this.setLayout(layout);
		layout.setAutoCreateGaps(false);
		layout.setAutoCreateContainerGaps(false);

		// Three parallel columns side by side; column 0 holds 0, 3 and 6, so index 5 lands in
		// column 2, row 1.
		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addGroup(
						layout.createParallelGroup().addComponent(feldPanes[0])
								.addComponent(feldPanes[3])
								.addComponent(feldPanes[6])
				).addGroup(
						layout.createParallelGroup().addComponent(feldPanes[1])
								.addComponent(feldPanes[4])
								.addComponent(feldPanes[7])
				).addGroup(
						layout.createParallelGroup().addComponent(feldPanes[2])
								.addComponent(feldPanes[5])
								.addComponent(feldPanes[8])
				));

		// Mirrors the horizontal groups so each column is stacked top to bottom in the same order.
		layout.setVerticalGroup(layout
				.createParallelGroup()
				.addGroup(
						layout.createSequentialGroup().addComponent(feldPanes[0])
								.addComponent(feldPanes[3])
								.addComponent(feldPanes[6])
				).addGroup(
						layout.createSequentialGroup()
								.addComponent(feldPanes[1])
								.addComponent(feldPanes[4])
								.addComponent(feldPanes[7])
				).addGroup(
						layout.createSequentialGroup()
								.addComponent(feldPanes[2])
								.addComponent(feldPanes[5])
								.addComponent(feldPanes[8])
				));

	}


	/**
	 * Until this runs, getAktuellerInhalt returns null; all three groups must be non-null because
	 * every cell reads getFeld(i) from each.
	 */
	public void setGruppen(NeunerGruppe originalInhalt,
			NeunerGruppe aktuellerInhalt, NeunerGruppe vorherigerInhalt,
			List<Integer> geaendertefelder, List<Integer> referenzFelder,
			List<Integer> referenzFelder2, boolean removeLock) {

		this.originalInhalt = originalInhalt;
		this.aktuellerInhalt = aktuellerInhalt;
		this.vorherigerInhalt = vorherigerInhalt;

		initFelder(geaendertefelder, referenzFelder, referenzFelder2,
				removeLock);
	}


	private void initFelder(List<Integer> geaenderteFelder,
			List<Integer> referenzFelder, List<Integer> referenzFelder2,
			boolean removeLock) {

		for (int i = 0; i < 9; i++) {
			// The change and reference lists are passed whole to every cell, not split per cell.
			feldPanes[i].setFelder(originalInhalt.getFeld(i),
					aktuellerInhalt.getFeld(i),
					vorherigerInhalt.getFeld(i),
					geaenderteFelder, referenzFelder, referenzFelder2,
					removeLock);
		}
	}






	public FeldPane getFeldPaneLocal(int i) {
		return feldPanes[i];
	}

	public FeldPane getFeldPaneGlobal(int i) {
		return spielfeldPane.getFeldPaneGlobal(i);
	}

	/**
	 * i selects a block of the owning board, j the cell inside that block.
	 */
	public FeldPane getFeldPaneGlobal(int i, int j) {
		return spielfeldPane.getNeunerPane(i).getFeldPaneLocal(j);
	}

	 public int getNeunerPaneNummer() {
	 return neunerPaneNummer;
	 }

	public SpielfeldPane getSpielfeldPane() {
		return spielfeldPane;
	}

	public NeunerGruppe getAktuellerInhalt() {
		return aktuellerInhalt;
	}




	public void setSizes(SizeConfigs fontSizes) {
		for (FeldPane feldPane : feldPanes) {
			feldPane.setSizes(fontSizes);
		}
	}

	public void setFeldAenderungsListener(
			FeldAenderungsListener feldAenderungsListener) {
		for (FeldPane feldPane : feldPanes) {
			feldPane.setFeldAenderungsListener(feldAenderungsListener);
		}
	}

	/**
	 * Unlocks all nine cells in this block.
	 */
	public void removeLocks() {
		for (FeldPane feldPane : feldPanes) {
			feldPane.setLocked(false);
		}
	}

}
