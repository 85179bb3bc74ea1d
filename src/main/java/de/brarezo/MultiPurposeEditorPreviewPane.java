/*
 * Shows ten one-line rating previews for one cell of the board being edited. For the chosen cell
 * it copies the editor's current Spielfeld ten times, clears the cell in copy 0 and sets values 1
 * to 9 in copies 1 to 9. Each copy goes to its own ErgebnisPreviewThread, which is built with this
 * pane and its index. setBewertungsErgebnis writes a result text for an index on the Swing event
 * thread and colors that row by main category. stoppeBerechnung flags all ten threads to stop, and
 * the width follows the frame's solution and editor panes.
 */
package de.brarezo;

import de.cyridor.BewertungHauptkategorie;
import de.miderix.Feld;
import de.miderix.NeunerGruppe;
import de.miderix.Spielfeld;
import de.obtelix.ErgebnisPreviewThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class MultiPurposeEditorPreviewPane extends JPanel {

	private SpielfeldPane editorPane;
	private SudoFrame sudoFrame;
	/**
	 * Defaults to 0, so calling berechneBewertung() before any cell was chosen previews the first
	 * cell counted along rows.
	 */
	private int feldNummer81 = 0;
	/**
	 * One thread per preset: index 0 for the cleared cell, 1 to 9 for each value; the constructor
	 * fills all ten, and every loop relies on that.
	 */
	private ErgebnisPreviewThread[] previewThreads;
	private SizeConfigs fontSizes;
	private JTextField[] label;
	/**
	 * The GREEN start value is replaced in the constructor by the text fields' default background,
	 * which setHauptkategorieFarbe later uses to reset rows.
	 */
	private Color backgroundColor = Color.GREEN;

	/**
	 * Counts only threads that report isRunning; returns 0 if the array was never created.
	 */
	public int getNumberOfRunningThreads() {
		int result = 0;
		if (previewThreads != null) {
			for (int i = 0; i < previewThreads.length; i++) {
				if (previewThreads[i] != null) {
					result += previewThreads[i].isRunning() ? 1 : 0;
				}
			}

			return result;
		} else
			return result;
	}

	public MultiPurposeEditorPreviewPane(SpielfeldPane editorPane,
			SizeConfigs fontSizes, SudoFrame frame) {

		this.sudoFrame = frame;
		this.editorPane = editorPane;
		this.fontSizes = fontSizes;


		// Ten rows, one per preset; placed NORTH so the rows keep their preferred height instead
		// of stretching over the whole pane.
		JPanel middlePane = new JPanel(new GridLayout(10, 1));
		this.setLayout(new BorderLayout());
		add(middlePane, BorderLayout.NORTH);

		previewThreads = new ErgebnisPreviewThread[10];
		label = new JTextField[10];

		for (int i = 0; i < 10; i++) {

			previewThreads[i] = new ErgebnisPreviewThread(this, i,
					frame.getThreadZentrale());

			label[i] = new JTextField("-");
			label[i].setBorder(new EmptyBorder(0, 5, 0, 2));
			label[i].setEditable(false);
			// Overwritten on every pass, so the last field's default background is the one kept.
			backgroundColor = label[i].getBackground();

			middlePane.add(label[i]);
		}
	}

	public void setFonts() {
		for (int i = 0; i < 10; i++) {
			label[i].setFont(fontSizes.getButtonText());
		}

	}

	public void berechneBewertung(int feldNummer81) {
		this.feldNummer81 = feldNummer81;
		berechneBewertung();
	}


	public void berechneBewertung() {

		// Each preset gets its own copy of this board, so the ten threads never share one
		// Spielfeld; preset 3, for example, receives a copy whose chosen cell holds 3.
		Spielfeld spielfeld = editorPane.getAktuellerInhalt();

		for (int i = 0; i < 10; i++) {

			Spielfeld neuesSpielfeld = new Spielfeld(spielfeld);
			// The cell is looked up by its 0..80 index counted row by row (ZEILE).
			Feld feld = neuesSpielfeld.getFeldMit81erNummer(feldNummer81,
					NeunerGruppe.Typ.ZEILE);
			if (i == 0) {


				feld.clear();

			} else {
				feld.setWert(i);
			}
			previewThreads[i].calculate(neuesSpielfeld);

		}

	}

	public void stoppeBerechnung() {
		for (int i = 0; i < 10; i++) {
			previewThreads[i].setThreadStopped(true);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Preferred size equals minimum, so this pane never asks for more room than its content
		// strictly needs.
		return getMinimumSize();
	}

	@Override
	public Dimension getMaximumSize() {

		SpielfeldPane loesungsPane = sudoFrame.getLoesungsPane();
		SpielfeldPane editorPane = sudoFrame.getEditorPane();

		if (loesungsPane != null && editorPane != null) {
			// Fills the gap between the solution pane and the editor pane, less 6 pixels; e.g. 600
			// - 400 - 6 gives a width of 194.
			return new Dimension(loesungsPane.getPreferredSize().width
					- editorPane.getPreferredSize().width - 6,
					super.getMaximumSize().height);
		} else {
			return super.getMaximumSize();
		}
	}

	public void setBewertungsErgebnis(final int presetNumber, final String wert,
			final BewertungHauptkategorie hk) {

		// Deferred with invokeLater so the text field is only changed on the event thread,
		// whichever thread calls this.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// Preset 0 is the cleared cell and is shown as "X: "; preset 4 with text w becomes
				// "4: w".
				String labelString = presetNumber == 0 ? "X: " : presetNumber
						+ ": ";

				label[presetNumber]
						.setText(labelString
								+ wert);
				setHauptkategorieFarbe(hk, label[presetNumber], backgroundColor);
			}
		});
	}

	/**
	 * Null and UNBEKANNT restore black on the given default background; a constant not listed
	 * below leaves both colors unchanged.
	 */
	public static void setHauptkategorieFarbe(BewertungHauptkategorie hk,
			Component label, Color backgroundColor) {
		if (hk == null) {
			label.setForeground(Color.black);
			label.setBackground(backgroundColor);
		} else {
			switch (hk) {
			case UNBEKANNT: {
				label.setForeground(Color.black);
				label.setBackground(backgroundColor);

				break;
			}
			case UNLOESBAR:
			case FEHLERHAFT: {
				label.setForeground(Color.red);
				label.setBackground(backgroundColor);
				break;
			}
			case NICHT_EINDEUTIG: {
				label.setForeground(Color.blue);
				label.setBackground(Color.white);
				break;
			}
			case GELOEST:
			case EINFACH:
			case MITTEL:
			case SCHWIERIG:
			case SEHR_SCHWIERIG:
			case EXTREM_SCHWIERIG: {
				// Dark green on white for every solved or rated category.
				label.setForeground(new Color(0, 128, 0));
				label.setBackground(Color.white);
				break;

			}

			default: {

				break;
			}

			}

		}
	}

	public enum ColorEnum {
		RED, BLACK, GREEN, BLUE;
	}

}
