/*
 * Shows the rating of the source pane's current content in a single read-only text field.
 * berechneBewertung hands that content to an ErgebnisThread, which receives this pane and reports
 * back through setBewertungsErgebnis. The text and the category colour are then applied on the
 * Swing event thread. The line takes its width from the solution pane's preferred width, so both
 * line up.
 */
package de.brarezo;

import de.cyridor.BewertungHauptkategorie;
import de.obtelix.ErgebnisThread;
import de.obtelix.ThreadZentrale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Zeile mit der Bewertung des Spielfelds der Quell-Pane, so breit wie die Loesungs-Pane.
 */
public class ErgebnisZeilePane extends JPanel {

	public enum Typ {
		BEWERTUNG_EDITOR, BEWERTUNG_GAME
	}

	private SpielfeldPane loesungsPane;
	private SpielfeldPane quelle;
	private SizeConfigs fontSizes;
	private ErgebnisThread ergebnisThread;
	private JTextField textFeld = new JTextField("-");
	private Color backgroundColor;

	public ErgebnisZeilePane(SpielfeldPane loesungsPane, SpielfeldPane quelle, SizeConfigs fontSizes, Typ typ,
			ThreadZentrale threadZentrale) {
		this.loesungsPane = loesungsPane;
		this.quelle = quelle;
		this.fontSizes = fontSizes;
		ergebnisThread = new ErgebnisThread(this, threadZentrale, typ);
		textFeld.setEditable(false);
		textFeld.setBorder(new EmptyBorder(2, 5, 2, 5));
		// The field's default background is kept and passed to setHauptkategorieFarbe with each
		// result, so the colouring has a base colour to fall back on.
		backgroundColor = textFeld.getBackground();
		setLayout(new BorderLayout());
		add(textFeld, BorderLayout.CENTER);
	}

	public void berechneBewertung() {
		ergebnisThread.calculate(quelle.getAktuellerInhalt());
	}

	public void setBewertungsErgebnis(String text, BewertungHauptkategorie hk) {
		// This can be called from the worker thread, so the Swing field is updated later on the
		// event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			textFeld.setText(text);
			MultiPurposeEditorPreviewPane.setHauptkategorieFarbe(hk, textFeld, backgroundColor);
		});
	}

	public void stoppeBerechnung() {
		ergebnisThread.setThreadStopped(true);
	}

	public boolean isThreadRunning() {
		return ergebnisThread.isRunning();
	}

	public void setFonts() {
		textFeld.setFont(fontSizes.getButtonText());
	}

	@Override
	public Dimension getPreferredSize() {
		// The width comes from loesungsPane and the height from this panel's own layout.
		return new Dimension(loesungsPane.getPreferredSize().width, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMaximumSize() {
		// The maximum size equals the preferred size, so layouts that honour maximum sizes cannot
		// stretch the line wider than the solution pane.
		return getPreferredSize();
	}
}
