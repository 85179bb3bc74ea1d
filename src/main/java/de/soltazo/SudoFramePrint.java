/*
 * Lets the user choose which Sudoku pages to print and sends them to a printer. A confirm dialog
 * lets the user pick the source grid (editor or game field), a title, and any mix of puzzle page,
 * one-page solution and step-by-step protocol pages. The automatic title tracks the chosen source.
 * getAllPages then builds one Swing component per page: makePrintPanel for the single-grid pages,
 * and getLoesung with getBundelPanes for the protocol pages. A shared SeitenZahl counter runs
 * through these calls, and the total page count is fixed before the protocol footers are written.
 * The page list goes to a PrinterJob through MyPrintable. The solution-field title is cached in a
 * field that each print action clears.
 */
package de.soltazo;

import de.brarezo.FontSizeUpdateInterface;
import de.brarezo.ProtokollTreeNode;
import de.brarezo.Resource;
import de.brarezo.SizeConfigs;
import de.brarezo.SpielfeldPane;
import de.brarezo.SudoFrame;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.cyridor.ProtokollImpl;
import de.jalvebex.ProtokollBundel;
import de.jalvebex.ProtokollBundelPane;
import de.jalvebex.ProtokollSeitenPane;
import de.miderix.Spielfeld;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Druckfunktion
 *
 */
public class SudoFramePrint implements ActionListener {

	/**
	 * Supplies the editor, solution and protocol panes that are read when printing. It is also the
	 * parent of the dialogs and carries the wait cursor.
	 */
	private SudoFrame frame;
	
	public SudoFramePrint(SudoFrame frame) {
		this.frame = frame;
	}
	
	/* --- Drucken -------------- */
	
	/** Merken für Vorbelegung in Druckdialog: Wird bei jedem Aufruf von "Drucken" neu aus aktuellem Loesungsfeld erzeugt */
	private String titelLoesungFeldAutomatisch = null;
	/**
	 * Computes the automatic title for the game-field puzzle lazily and caches it until the next
	 * actionPerformed clears it. The expensive rating therefore runs at most once per print
	 * dialog, and only if the user switches to the game-field source. The event is used only to
	 * find the window that gets the wait cursor; a null event skips the cursor change.
	 */
	public String getTitelLoesungsFeldAutomatisch(Spielfeld loesungsSpielfeldOriginal, ActionEvent e) {
		if (titelLoesungFeldAutomatisch == null) {
			Window window = null;
			if (e != null) {
				Object obj = e.getSource();
				// Walks up from the source's parent to the nearest enclosing Window, for example
				// the option dialog that holds the clicked checkbox.
				if (obj instanceof Container) {
					Container cont = ((Component) obj).getParent();
					while (cont != null && ! (cont instanceof Window)) {
						cont = cont.getParent();
					}
					if (cont instanceof Window) {
						window = (Window) cont;
					}
				}
			}
			if (window != null) {
				window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
	        // Rates the original game-field puzzle; the wait cursor covers this possibly slow
	        // call.
	        Ergebnis<BewertungsContainer> resultLoesungsFeld = loesungsSpielfeldOriginal.kompletteLoesungMitBewertung(2);
	        titelLoesungFeldAutomatisch = SudoFramePrint.getTitelAutomatisch(resultLoesungsFeld);
			if (window != null) {
				window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
        return titelLoesungFeldAutomatisch;
	}
	
	/**
	 * Frage ab, was gedruckt werden soll:
	 * - Aktuelles Rätsel
	 * - Lösungsseite
	 * - Schritt-für-Schritt-Seiten
	 * 
	 * Das Drucken läuft über einen MyPrintable-Printer. Alle zu druckenden Inhalte sind in einer ArrayList vorberechnet,
	 * dann ist die Genauigkeit von Seitennummer und Gesamtseitenzahl korrekt.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The matching reset is in the finally block, so the cursor is restored on every exit,
		// including the early return on cancel.
		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		try {
			
			PrinterJob job = PrinterJob.getPrinterJob();
			// The same attribute set goes to printDialog and to print, so the settings made in the
			// dialog apply to the job.
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	
			// Zunaechst wird ein (PopUp-)Panel gefuellt... 

			Spielfeld editorSpielfeldOriginal = new Spielfeld(frame.getEditorPane().getOriginalInhalt());
			// The editor rating is computed up front because the editor is the preselected source
			// and its title fills the text field at once.
			Ergebnis<BewertungsContainer> resultEditorFeld = editorSpielfeldOriginal.kompletteLoesungMitBewertung(2);
	        final String titelEditorFeldAutomatisch = SudoFramePrint.getTitelAutomatisch(resultEditorFeld);
	        
			Spielfeld loesungsSpielfeldAktuell = new Spielfeld(frame.getLoesungsPane().getAktuellerInhalt());
			Spielfeld loesungsSpielfeldOriginal = new Spielfeld(frame.getLoesungsPane().getOriginalInhalt());
			// Cleared so that a title cached by an earlier print action is not reused after the
			// game field has changed.
			titelLoesungFeldAutomatisch = null; // ProtokollTitelAutomatisch wird bei Bedarf korrekt befuellt
			
			final JCheckBox sudokuRaetselBox   = new JCheckBox(Resource.get("SUDOKU_RAETSEL"));
			final JCheckBox customNameBox = new JCheckBox(Resource.get("CUSTOM_NAME"));
	        final JTextField customNameField = new JTextField(20);
	        // The field stays read-only and shows the automatic title until the custom-name box is
	        // ticked.
	        customNameField.setEditable(false);
	        final JPanel customNamePanel = new JPanel(); 
	        customNamePanel.setBorder(null);
	        customNamePanel.setLayout(new BorderLayout());
	        customNamePanel.add(customNameBox, BorderLayout.WEST);
	        customNamePanel.add(customNameField, BorderLayout.CENTER);
	        final JCheckBox loesungsSeiteBox   = new JCheckBox(Resource.get("SUDOKU_LOESUNGSSEITE"));
	        final JCheckBox schrittFuerSchrittBox = new JCheckBox(Resource.get("SCHRITT_FUER_SCHRITT"));
	        final JCheckBox fromEditorBox = new JCheckBox(Resource.get("SUDOKU_RAETSEL_EDITOR"));
	        final JCheckBox fromGameFieldBox = new JCheckBox(Resource.get("SUDOKU_RAETSEL_GAMEFIELD"));
	        final JPanel quellPanel = new JPanel(new BorderLayout());
	        quellPanel.add(fromEditorBox, BorderLayout.WEST);
	        quellPanel.add(fromGameFieldBox, BorderLayout.EAST);
	        fromEditorBox.setSelected(true);
	        
	        customNameField.setText(titelEditorFeldAutomatisch);
	        
	        // Eine Aenderung von "benutzerspezifischer Bezeichnung" aktiviert das Textfeld
			customNameBox.addActionListener(evt -> {
				// Unticking the box makes the field read-only again and discards typed text in
				// favour of the automatic title of the current source.
				customNameField.setEditable(customNameBox.isSelected());
				if (! customNameBox.isSelected()) {
					if (fromEditorBox.isSelected()) {
						customNameField.setText(titelEditorFeldAutomatisch);
					}
					else {
				        customNameField.setText(SudoFramePrint.this.getTitelLoesungsFeldAutomatisch(loesungsSpielfeldOriginal, evt));
					}
				}
			});

			// bei "Raetsel aus Editor" werden die Beschriftungen und ggf. der Titel neu gesetzt
			fromEditorBox.addActionListener(evt -> {
				// The two source boxes act as a radio pair, because each listener sets the other
				// box to the inverse. Exactly one stays selected, and unticking the selected one
				// switches the source. The labels ending in 2 name the pages for the game-field
				// source.
				fromGameFieldBox.setSelected(! fromEditorBox.isSelected());
				if (fromEditorBox.isSelected()) {
					loesungsSeiteBox.setText(Resource.get("SUDOKU_LOESUNGSSEITE"));
					schrittFuerSchrittBox.setText(Resource.get("SCHRITT_FUER_SCHRITT"));
				}
				else {
					loesungsSeiteBox.setText(Resource.get("SUDOKU_LOESUNGSSEITE2"));
					schrittFuerSchrittBox.setText(Resource.get("SCHRITT_FUER_SCHRITT2"));
				}
				// The title follows the source only while no custom name is in use.
				if (! customNameBox.isSelected()) {
					if (fromEditorBox.isSelected()) {
						customNameField.setText(titelEditorFeldAutomatisch);
					}
					else {
				        customNameField.setText(SudoFramePrint.this.getTitelLoesungsFeldAutomatisch(loesungsSpielfeldOriginal, evt));
					}
				}
			});
			// bei "Raetsel aus Spielfeld" werden die Beschriftungen und ggf. der Titel neu gesetzt
			fromGameFieldBox.addActionListener(evt -> {
				// Mirror of the editor-box listener, with the branches swapped.
				fromEditorBox.setSelected(! fromGameFieldBox.isSelected());
				if (fromGameFieldBox.isSelected()) {
					loesungsSeiteBox.setText(Resource.get("SUDOKU_LOESUNGSSEITE2"));
					schrittFuerSchrittBox.setText(Resource.get("SCHRITT_FUER_SCHRITT2"));
				}
				else {
					loesungsSeiteBox.setText(Resource.get("SUDOKU_LOESUNGSSEITE"));
					schrittFuerSchrittBox.setText(Resource.get("SCHRITT_FUER_SCHRITT"));
				}
				if (! customNameBox.isSelected()) {
					if (fromEditorBox.isSelected()) {
						customNameField.setText(titelEditorFeldAutomatisch);
					}
					else {
				        customNameField.setText(SudoFramePrint.this.getTitelLoesungsFeldAutomatisch(loesungsSpielfeldOriginal, evt));
					}
				}
			});
			sudokuRaetselBox.addActionListener(evt -> {
				// Keeps at least one content box selected: unticking the last one ticks another.
				// setSelected fires no ActionListener, so these listeners do not trigger each
				// other.
				if (! sudokuRaetselBox.isSelected() && ! loesungsSeiteBox.isSelected() && ! schrittFuerSchrittBox.isSelected()) {
					loesungsSeiteBox.setSelected(true);
				}
			});
			loesungsSeiteBox.addActionListener(evt -> {
				if (! sudokuRaetselBox.isSelected() && ! loesungsSeiteBox.isSelected() && ! schrittFuerSchrittBox.isSelected()) {
					sudokuRaetselBox.setSelected(true);
				}
			});
	        schrittFuerSchrittBox.addActionListener(evt -> {
	    		if (! sudokuRaetselBox.isSelected() && ! loesungsSeiteBox.isSelected() && ! schrittFuerSchrittBox.isSelected()) {
	    			sudokuRaetselBox.setSelected(true);
	    		}
	    	});
	        
	        // Voreinstellung: aktuelles Rätsel
			sudokuRaetselBox.setSelected(true);
	        
			// JOptionPane stacks these entries vertically. It shows the string as a label and the
			// panels and checkboxes as live components.
			Object[] possibilities = {Resource.get("BITTE_WAEHLE_AUS_DRUCK"), quellPanel, customNamePanel, sudokuRaetselBox, loesungsSeiteBox, schrittFuerSchrittBox};
	
			// Only OK continues; cancel and closing the window leave without printing.
			int antwort = JOptionPane.showConfirmDialog(frame, possibilities, Resource.get("DRUCKDIALOG"), JOptionPane.OK_CANCEL_OPTION);
			
			// Ueber den Antwort-Code und den Zustand der Auswahlboxen wird die weitere Verarbeitung gesteuert.
			if ( antwort == JOptionPane.CANCEL_OPTION || antwort == JOptionPane.CLOSED_OPTION ) {
				return;
			}
			
			/* --- Dateiname und Ueberschrift zusammensetzen ---------------------------------
			 */
			
			Spielfeld spielfeld = null; // Aktuell zu druckendes Spielfeld
			Spielfeld originalSpielfeld = null; // Zugehöriges Original-Spielfeld
			ProtokollImpl pImpl = null; // Zugehöriges Protokoll
			// Defaults to the editor rating and is replaced for the game-field source. It feeds
			// the job name.
			Ergebnis<BewertungsContainer> resultDruckFeld = resultEditorFeld; // Bewertung des gedruckten Rätsels
			if (fromEditorBox.isSelected()) { // Editorfelder als Basis
				originalSpielfeld = editorSpielfeldOriginal;
				// For the editor source, the solution page shows the first solution from the
				// rating run.
				if (resultEditorFeld.getLoesungen().size() > 0) {
					spielfeld = resultEditorFeld.getLoesungen().get(0);
				} else {
					// Sollte eigentlich nicht passieren, aber wenn kein Spielfeld zurückkommt, wird einfach das unveränderte Editor-Feld gedruckt.
					spielfeld = originalSpielfeld;
				}
				// Solves the editor puzzle again, this time recording the protocol for the
				// step-by-step pages.
				Ergebnis<ProtokollImpl> ergebnisMitProtokoll = originalSpielfeld.kompletteLoesungMitProtokoll(2);
				pImpl = ergebnisMitProtokoll.getEintrag();
			}
			else { // Rätselfeld als Basis
				originalSpielfeld = loesungsSpielfeldOriginal;
				// For the game-field source, the solution page shows the pane's current state, not
				// a computed solution, and the rating is recomputed here regardless of the title
				// cache.
				resultDruckFeld = originalSpielfeld.kompletteLoesungMitBewertung(2);
				spielfeld = loesungsSpielfeldAktuell;
				// Takes the protocol of the first child under the protocol pane's root node.
				ProtokollTreeNode treeNode = (ProtokollTreeNode) frame.getProtokollPane().getRootNode().getChildAt(0);
				pImpl = treeNode.getProtokollEintrag();
			}
			/* --- Zu druckende Seiten bzw. Panes werden je Seite in ArrayList gespeichert. ---------- */
			/* --- Druckoptionen je nach Auswahl vorbereiten.                               ---------- */

			final boolean mitRaetsel      = sudokuRaetselBox.isSelected(); // Zeige das mitgebrachte Raetselfeld erst mal vorbereitet mit an
			// Holds either the custom text or the automatic title; both are printed as the title.
			String titelIndividuell = customNameField.getText();	// Titel aus dem Textfeld
			if (titelIndividuell != null) {
				titelIndividuell = titelIndividuell.trim();
			}
			final boolean mitLoesungEineSeite = loesungsSeiteBox.isSelected();
			final boolean mitLoesung      = schrittFuerSchrittBox.isSelected(); // Schritt-für-Schritt-Lösung aus dem Protokoll drucken
			
			String nameStart = printFilenameStart(mitRaetsel, mitLoesung);
			// Counts the single-grid pages that come before the protocol pages (0 to 2), for
			// example 2 when both puzzle and solution page are ticked. SeitenSpec is built from
			// this count.
			int ersteSeitenAnders = 0;
			if (mitRaetsel) { 
				ersteSeitenAnders++; 
			}
			if (mitLoesungEineSeite) {
				ersteSeitenAnders++;
			}
	        SeitenSpec spec = new SeitenSpec(ersteSeitenAnders);

			// Protocol pages are laid out using the printable height and width that spec reports
			// for index 1.
			ArrayList<Component> pages = getAllPages(spielfeld, originalSpielfeld, pImpl, spec.getPrintableHeight(1), spec.getPrintableWidth(1), mitRaetsel, mitLoesungEineSeite, mitLoesung, titelIndividuell);
			
			/* --- Nun Druckauftrag ausloesen ------------------------------ */
			String name = nameStart + SudoFrame.firstUppercase(resultDruckFeld.getEintrag().getBewertung(null).toString()) + "_Fingerprint_" + originalSpielfeld.getPersistenzStringKompakt();

			// Makes the job name one token; for example "a b/c" becomes "a_b_c". The name is built
			// from the prefix, the capitalised rating and the puzzle's compact persistence string.
			name = name.replaceAll(" ", "_");
			name = name.replaceAll("/", "_");


			job.setJobName(name);
			
			// MyPrintable receives the complete, prebuilt page list, so the page numbers and
			// totals already drawn in the footers match the printed sequence.
			job.setPageable(new MyPrintable(pages, spec));

			// printDialog returns false when the user cancels, and then nothing is printed.
			boolean ok = job.printDialog(aset);
			/* --- Standard-Druckdialog ----------------------------------------------------- */
			if (ok) {
				try {
					// The two specific printer exceptions are subclasses of PrinterException, so
					// they must be caught first to get their own messages. Other exceptions
					// propagate, and the cursor is still reset.
					job.print(aset);
				} catch (PrinterAbortException ex) {
					// Fehlermeldung-Popup:
					JOptionPane.showMessageDialog(frame, 
							Resource.get("DRUCK_ABBRUCH_DURCH_NUTZER"), 
							Resource.get("DRUCK_FEHLER_BEIM_DRUCKEN"), JOptionPane.ERROR_MESSAGE);
				} catch (PrinterIOException ex) {
					// Fehlermeldung-Popup:
					JOptionPane.showMessageDialog(frame, 
							Resource.get("DRUCK_IO_EXCEPTION"), 
							Resource.get("DRUCK_FEHLER_BEIM_DRUCKEN"), JOptionPane.ERROR_MESSAGE);
				} catch (PrinterException ex) {
					// Fehlermeldung-Popup:
					JOptionPane.showMessageDialog(frame, 
							Resource.get("DRUCK_FEHLER_ALLGEMEIN"), 
							Resource.get("DRUCK_FEHLER_BEIM_DRUCKEN"), JOptionPane.ERROR_MESSAGE);
				}
			}
			
		} finally {
			frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Builds the job-name prefix: SUDOKU_FILENAME, then RAETSEL_FILENAME if the puzzle is printed,
	 * then LOESUNG_FILENAME if the steps are printed, then an underscore. The one-page solution
	 * does not appear in the prefix.
	 */
	public static String printFilenameStart(boolean mitRaetsel, boolean mitLoesung) {
		String nameStart = Resource.get("SUDOKU_FILENAME");
		if (mitRaetsel) { 
			nameStart += Resource.get("RAETSEL_FILENAME");
		}
		if (mitLoesung) {
			nameStart += Resource.get("LOESUNG_FILENAME");
		}
		nameStart += "_";
		return nameStart;
	}

	/**
	 * Returns the pages in print order: puzzle page, solution page, then protocol pages. Height
	 * and width are used only for the protocol pages, and the counter created here numbers all of
	 * them.
	 */
	public ArrayList<Component> getAllPages(Spielfeld spielfeld, Spielfeld originalSpielfeld, ProtokollImpl pImpl, double hoehe, double breite, boolean mitRaetsel, boolean mitLoesungEineSeite, boolean mitLoesung, String titelIndividuell) {
		ArrayList<Component> pages = new ArrayList<>();


		SeitenZahl seitenZahl = new SeitenZahl(); // je gedruckter Seite um 1 erhoehen

		if (mitRaetsel) {
			// The puzzle page passes the original grid twice, so it shows only the givens.
			pages.add(makePrintPanel(originalSpielfeld, originalSpielfeld, seitenZahl, titelIndividuell));
		}
		
		if (mitLoesungEineSeite) {
			pages.add(makePrintPanel(spielfeld, originalSpielfeld, seitenZahl, titelIndividuell));
		}

		
		List<ProtokollSeitenPane> anleitungsZeilen = null;
		List<ProtokollSeitenPane> loesungsZeilen = null;
		if (mitLoesung) {
			// getLoesung only distributes the steps; it leaves the counter unchanged.
			loesungsZeilen = getLoesung(pImpl, hoehe, breite, seitenZahl);
		}
		
		// Berechne, wie viele Protokollseiten es insgesamt gibt. (Seitenzahl muss fuer alle Seiten gleich sein, muss eindeutig stimmen!)
		int gesamtAnzahl;
		// The total is the pages counted so far plus the protocol pages. For example, with the
		// counter at 2 after puzzle and solution page, five protocol pages give 7, so the first
		// protocol footer reads 3/7.
		gesamtAnzahl = seitenZahl.getSeite() + ((anleitungsZeilen==null)?0:anleitungsZeilen.size()) + ((loesungsZeilen==null)?0:loesungsZeilen.size());
		if (mitLoesung) {
			// Footers can be written only now, because each one needs the final total. Numbering
			// continues from the single-grid pages.
			addFusszeilenZurLoesung(originalSpielfeld, seitenZahl, loesungsZeilen, gesamtAnzahl, titelIndividuell);
		}
		
		if (mitLoesung) {
			for (Component bundelPane : loesungsZeilen) {
				pages.add(bundelPane);
			}
			return pages;
		} else { 
			return pages;
		}
	}

	// ***************************************************************************************************************************
	// ******  Für jede Seite ein neues ProtokollSeitenPane
	// ***************************************************************************************************************************
	/**
	 * Verteilt die Lösungsschritte auf Seiten und gibt die Seiten zurueck.<br> 
	 */
	public static List<ProtokollSeitenPane> getLoesung(ProtokollImpl pImpl, double hoehe, double breite, SeitenZahl seitenZahl) {
		// Builds one pane per protocol bundle, with a scale factor of 0.7 and a font factor of
		// 1.0.
		List<ProtokollBundelPane> bundelPanes = SudoFramePrint.getBundelPanes(pImpl, 0.7d, 1.0);

		List<ProtokollSeitenPane> seitenPanes  = new ArrayList<ProtokollSeitenPane>();
		// The first page starts empty (null); later pages start with the component that overflowed
		// the previous page.
		ProtokollSeitenPane pane = new ProtokollSeitenPane(hoehe, breite, null);
		
		// Loesungsschritte => auf die Seiten verteilen
		for (ProtokollBundelPane bundelPane : bundelPanes) {
			// A non-null result is the part that did not fit. The current page is then closed, and
			// a new page starts with that part, so no step is lost.
			Component result = pane.addProtokollBundelPane(bundelPane);
			if (result != null) {
				seitenPanes.add(pane);
				pane = new ProtokollSeitenPane(hoehe, breite, result);
			}
		}
		// Drops a trailing page that received nothing.
		if (! pane.isEmpty()) {
			seitenPanes.add(pane);
		}

		return seitenPanes;
	}

	/**
	 * Writes the footer of each protocol page. The counter advances once per page, and the footer
	 * shows that number against the fixed total.
	 */
	private static void addFusszeilenZurLoesung(Spielfeld spielfeld, SeitenZahl seitenZahl, List<ProtokollSeitenPane> seitenPanes, int seitenAnzahl, String titelIndividuell) {
		for (ProtokollSeitenPane seitenPane : seitenPanes) {
			seitenZahl.add(1);
			
			String bottomLine1 = getBottomLine1(seitenZahl.getSeite(), seitenAnzahl);
			String bottomLine2 = titelIndividuell;
			String bottomLine3 = getBottomLine3(spielfeld);
			
			// Even and odd pages get the same four footer entries in mirrored order. The page
			// number is the last entry on even pages and the first on odd pages.
			if (seitenZahl.getSeite() % 2 == 0) {
				seitenPane.setBottomLine(bottomLine3, bottomLine2, "https://sudoku-site.example", bottomLine1);
			} else {
				seitenPane.setBottomLine(bottomLine1, "https://sudoku-site.example", bottomLine2, bottomLine3);
			}
		}
	}

	/**
	 * Builds one printable page: the grid in print mode in the centre, the title on top and an
	 * explanation text below. The page is sized to its preferred size without being shown on
	 * screen, and it advances the page counter by one.
	 */
	public static JPanel makePrintPanel(Spielfeld spielfeld, Spielfeld originalSpielfeld, SeitenZahl seitenZahl, String titelIndividuell) {
        seitenZahl.add(1);

        JPanel pane = new JPanel(new BorderLayout(5,5));
        pane.setBackground(Color.white);
        
        SpielfeldPane spielfeldPane = new SpielfeldPane();
        pane.add(spielfeldPane, BorderLayout.CENTER);
        
        // Font updates redraw the grid's fonts; the request to show the result line is ignored for
        // print pages.
        FontSizeUpdateInterface fontUpdate = new FontSizeUpdateInterface() {
			@Override
			public void updateSizes() {
				spielfeldPane.setFonts();
			}
			@Override
			public void setSpielstandErgebnisZeileSichtbar(boolean spielstandErgebnisZeileSichtbar) {			}
        };
        
        SizeConfigs fontSizes = new SizeConfigs(fontUpdate);
        spielfeldPane.init(SpielfeldPane.Type.DRUCK, fontSizes, null, null);
        // Shows the original grid with the given grid as its current state. The three lists are
        // empty, and the fingerprint label uses the original's compact persistence string.
        spielfeldPane.setSpielfelder(originalSpielfeld, spielfeld, spielfeld, 
        		new ArrayList(), new ArrayList(), new ArrayList(), 
        		"Fingerprint: " + originalSpielfeld.getPersistenzStringKompakt());

        // The label starts out blank, so the reference width taken below is the page width without
        // the title.
        JLabel topLabel = new JLabel(" ");
        topLabel.setFont(new Font("SansSerif", Font.PLAIN, 25));
        topLabel.setBorder(new EmptyBorder(0,0,8,0));
        topLabel.setBackground(Color.white);
        pane.add(topLabel, BorderLayout.NORTH);

        String erklaerungsText = Resource.get("ERKLAERUNGS_TEXT", SudoFrame.VERSION, SudoFrame.RATING_VERSION).trim() + "\n" + 
				"https://sudoku-site.example - info@sudoku-site.example";
        JTextArea bottomArea = new JTextArea(2, 20);
        bottomArea.setFont(new Font("Serif", Font.PLAIN, 8));
        bottomArea.setText(erklaerungsText);
        bottomArea.setBorder(new EmptyBorder(4,0,0,0));
        pane.add(bottomArea, BorderLayout.SOUTH);

        fontSizes.setSizePrint();
        // addNotify makes the panel displayable off screen, so preferred sizes and font metrics
        // can be measured before printing.
        pane.addNotify();
        pane.setSize(pane.getPreferredSize());
        int width = pane.getPreferredSize().width;

        // Titel zuerst per kleinerer Schrift, dann per Kuerzen auf die Breite bringen
        int fontSize = 25;
        topLabel.setText(titelIndividuell);
        // Shrinks the title one point at a time from 25 while the page is wider than the
        // reference. The loop can end at 9 points, because a size of 10 still passes the check and
        // is then decremented.
        while (fontSize >= 10 && pane.getPreferredSize().width > width) {
        	fontSize--;
        	topLabel.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
        }
        // If the smallest font is still too wide, trims one character at a time, but never below
        // 10 characters.
        while (titelIndividuell.length() > 10 && pane.getPreferredSize().width > width) {
        	titelIndividuell = titelIndividuell.substring(0, titelIndividuell.length()-1);
        	topLabel.setText(titelIndividuell);
        }
        
        // Resizes to the final preferred size and validates, so the children are laid out before
        // printing.
        pane.setSize(pane.getPreferredSize());
        pane.validate();
        
        return pane;
    }

	private static String getBottomLine1(int seitenNummer, int seitenAnzahl) {
		// For example, page 3 of 7 gives the SEITE text followed by " 3/7".
		return Resource.get("SEITE") + " " + seitenNummer + "/" + seitenAnzahl;
	}

	private static String getBottomLine3(Spielfeld spielfeld) {
		return spielfeld.getPersistenzStringKompakt();
	}
	
	private static String getSudokuTitle(String titelIndividuell) {
		return "Sudoku \"" + titelIndividuell + "\"";
	}

	private static String getTitelAutomatisch(Ergebnis<BewertungsContainer> result) {
		// Wraps the capitalised rating in quotes after "Sudoku".
		return getSudokuTitle(SudoFrame.firstUppercase(result.getEintrag().getBewertung(null).toString()));
	}

	/**
	 * Chains the protocol into bundles. The first bundle is built from the protocol, and each
	 * later one from its predecessor until getNachfolge is null. The list keeps protocol order and
	 * always holds at least one pane.
	 */
	public static List<ProtokollBundelPane> getBundelPanes(ProtokollImpl pImpl, double verkleinerungsFaktor, double fontVergroesserung) {
		ArrayList<ProtokollBundelPane> result = new ArrayList<ProtokollBundelPane>();

		ProtokollBundel bundel = new ProtokollBundel(pImpl);
		result.add(new ProtokollBundelPane(bundel, verkleinerungsFaktor, fontVergroesserung));
		while (bundel.getNachfolge() != null) {
			bundel = new ProtokollBundel(bundel);
			ProtokollBundelPane pane = new ProtokollBundelPane(bundel, verkleinerungsFaktor, fontVergroesserung);
			result.add(pane);
		}
		
		return result;
	}
}
