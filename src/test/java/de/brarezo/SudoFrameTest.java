/*
 * Checks the main window end to end through simulated input: start via SudoFrame.main, typing a
 * puzzle, init and solving with protocol and result tree, single rule steps with the hint when
 * none applies, deleting protocol steps, playing in the solution board, the rating row, the web
 * pane without a reachable page, and fingerprint input. Background work such as rating and
 * fingerprints is awaited with warte.
 */
package de.brarezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class SudoFrameTest extends SudoFrameTestBasis {

	@Test
	void startZeigtEditorSpielfeldUndProtokoll() throws Exception {
		SudoFrame.main(new String[0]);
		// SudoFrame.main opens a window besides the shared frame, so the test waits for more than
		// one frame and takes the last.
		warte("zweites Fenster", () -> Frame.getFrames().length > 1 && Frame.getFrames()[Frame.getFrames().length - 1].isShowing(), 10000);
		SudoFrame gestartet = (SudoFrame) Frame.getFrames()[Frame.getFrames().length - 1];
		try {
			assertTrue(aufEdt(() -> gestartet.getEditorPane().isShowing() && gestartet.getLoesungsPane().isShowing()
					&& gestartet.getProtokollPane().isShowing()));
			assertEquals(Regel.AUSGANGSLAGE, aufEdt(() -> gestartet.getProtokollPane().getErsterEintrag().getProtokollEintrag().getRegel()));
		} finally {
			aufEdt(() -> {
				// The started window is disposed in finally so it does not stay open for later
				// tests.
				gestartet.getThreadZentrale().setFocusEditor(false);
				gestartet.dispose();
				return null;
			});
		}
	}

	@Test
	void eingabeImEditorAktualisiertBewertungUndFingerprint() {
		for (int i = 0; i < 81; i++) {
			char ziffer = EINFACH.charAt(i);
			// Dots are empty fields and are skipped; every other character is typed into its
			// field, 0 to 80.
			if (ziffer != '.') {
				tippe(hauptFeld(frame.getEditorPane(), i), ziffer);
			}
		}
		assertEquals(EINFACH, aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString()));
		warte("Fingerprint", () -> EINFACH.equals(((javax.swing.JTextField) feld(frame, "fingerPrintField2")).getText()), 10000);
		warte("Bewertung", () -> bewertungsText(frame.getEditorErgebnisZeilePane()).startsWith(Resource.get("EINFACH")), 20000);
		// A space clears field 0, which then holds all nine candidates again.
		tippe(hauptFeld(frame.getEditorPane(), 0), ' ');
		assertEquals(9, aufEdt(() -> frame.getEditorSpielfeld().getAlleFelder()[0].getBitCount()));
	}

	static String bewertungsText(ErgebnisZeilePane pane) {
		return ((javax.swing.JTextField) feld(pane, "textFeld")).getText();
	}

	@Test
	void initUndLoesenFuelltProtokollUndErgebnis() {
		ladeImEditor(EINFACH);
		init();
		klick(button("LOESUNG"), MouseEvent.BUTTON1, 1);
		assertEquals(EINFACH_LOESUNG, aufEdt(() -> {
			// Selects the last protocol node first, so the solution pane shows the final board.
			frame.getProtokollPane().selectLastNode();
			return frame.getLoesungsPane().getAktuellerInhalt().getPersistenzString();
		}));
		assertEquals(Regel.LOESUNG, aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().getRegel()));
		// die Loesung ist auch in der Ergebnisliste gewaehlt
		ErgebnisTreeNode ergebnis = aufEdt(() -> (ErgebnisTreeNode) ((javax.swing.JTree) feld(feld(frame, "ergebnisPane"), "tree")).getLastSelectedPathComponent());
		// The selected result node leads back, over two getProtokollTreeNode calls, to the current
		// protocol node.
		assertEquals(aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten()), ergebnis.getProtokollTreeNode().getProtokollTreeNode());
		assertTrue(aufEdt(() -> frame.getProtokollPane().getRootNode().getChildCount()) > 10);
		assertTrue(aufEdt(() -> ((MultiPurposeErgebnisPane) feld(frame, "ergebnisPane")).toString()).contains(Regel.LOESUNG.getStringShortValue()));

		// die Sicherheitsabfrage von Init ueber ihren Schliessknopf beendet: das Protokoll bleibt
		Thread helfer = new Thread(() -> {
			warte("Sicherheitsabfrage", () -> offenerDialog() != null, 10000);
			aufEdt(() -> {
				offenerDialog().dispatchEvent(new WindowEvent(offenerDialog(), WindowEvent.WINDOW_CLOSING));
				return null;
			});
		});
		helfer.setDaemon(true);
		helfer.start();
		aufEdt(() -> {
			button("INIT").doClick();
			return null;
		});
		assertTrue(aufEdt(() -> frame.getProtokollPane().getRootNode().getChildCount()) > 10);
	}

	@Test
	void einzelschritteUndHinweisWennKeineRegelMehr() {
		init();
		// On the starting board rule 1 finds nothing, so a hint appears on the glass pane and is
		// gone within 6 s.
		klick(button("REGEL_EINS_BUTTON"), MouseEvent.BUTTON1, 1);
		assertEquals(Resource.get("HINWEIS_KEINE_REGEL_EINS"), hinweis());
		warte("Hinweis ausgeblendet", () -> feld(frame.getGlassPane(), "hinweisText") == null, 6000);
		ladeImEditor(EINFACH);
		init();
		klick(button("REGEL_EINS_BUTTON"), MouseEvent.BUTTON1, 1);
		// Two children: the initial position and the DIREKT step just added; NAECHSTE_REGEL adds
		// exactly one more.
		assertEquals(2, (int) aufEdt(() -> frame.getProtokollPane().getRootNode().getChildCount()));
		assertEquals(Regel.DIREKT, aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().getRegel()));
		klick(button("NAECHSTE_REGEL_BUTTON"), MouseEvent.BUTTON1, 1);
		assertEquals(3, (int) aufEdt(() -> frame.getProtokollPane().getRootNode().getChildCount()));
	}

	@Test
	void protokollschrittZeigenUndAbDortLoeschen() {
		ladeImEditor(EINFACH);
		init();
		klick(button("LOESUNG"), MouseEvent.BUTTON1, 1);
		aufEdt(() -> {
			frame.getProtokollPane().selectRootNode(2);
			return null;
		});
		String text = aufEdt(() -> ((javax.swing.JTextArea) feld(frame.getLoesungsPane(), "textArea")).getText());
		assertEquals(aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().calcText()), text);
		aufEdt(() -> {
			button("LOESCHEN").doClick();
			return null;
		});
		// LOESCHEN keeps the selected step: with index 2 selected, children 0 to 2 remain, giving
		// 3.
		assertEquals(3, (int) aufEdt(() -> frame.getProtokollPane().getRootNode().getChildCount()));
		// alles loeschen: es bleibt die Ausgangslage, und sie ist gewaehlt
		aufEdt(() -> {
			frame.getProtokollPane().loescheAlles();
			return null;
		});
		assertEquals(1, (int) aufEdt(() -> frame.getProtokollPane().getRootNode().getChildCount()));
		assertEquals(Regel.AUSGANGSLAGE, aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().getRegel()));
	}

	@Test
	void spielenImLoesungsfeldWirdProtokolliert() {
		ladeImEditor(EINFACH);
		init();
		tippe(hauptFeld(frame.getLoesungsPane(), 2), '4');
		assertEquals(Regel.WERT_SETZEN, aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().getRegel()));
		assertEquals(4, (int) aufEdt(() -> frame.getLoesungsPane().getAktuellerInhalt().getAlleFelder()[2].getWert()));
		// Clicking the first candidate digit of field 3 removes that mark.
		klick(frame.getLoesungsPane().getFeldPane81erNummer(3).getNumberField()[0], MouseEvent.BUTTON1, 1);
		assertEquals(Regel.MARKIERUNG_ENTFERNEN, aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().getRegel()));
		// A double click on field 0 is logged with Regel.EINS_SCHNELL, the rule
		// NeunerGruppe.markiereNakedSingle also passes to streiche.
		klick(hauptFeld(frame.getLoesungsPane(), 0), MouseEvent.BUTTON1, 2);
		assertEquals(Regel.EINS_SCHNELL, aufEdt(() -> frame.getProtokollPane().getAktuellenKnoten().getProtokollEintrag().getRegel()));
	}

	@Test
	void bewertungsbuttonSchaltetSpielstandBewertung() {
		ErgebnisZeilePane spielstand = (ErgebnisZeilePane) feld(frame, "spielstandErgebnisZeilePane");
		assertTrue(!aufEdt(spielstand::isVisible));
		aufEdt(() -> {
			button("RATING_BUTTON").doClick();
			return null;
		});
		assertTrue(aufEdt(spielstand::isVisible));
		// The starting board of the shared frame is rated as not unique.
		warte("Spielstand bewertet", () -> bewertungsText(spielstand).startsWith(Resource.get("NICHT_EINDEUTIG")), 20000);
	}

	// hier laeuft keine Raetselseite
	@Test
	void ohneRaetselseiteZeigtDieWebPaneDenFehler() {
		klick(button("WWW"), MouseEvent.BUTTON1, 1);
		javax.swing.JEditorPane html = (javax.swing.JEditorPane) feld(feld(frame, "webPane"), "seite");
		// RightPaneWebPane loads its page when first shown and opens the stream itself before
		// setPage, so a refused connection ends up as text containing ConnectException.
		warte("Fehlertext", () -> html.isShowing() && html.getText().contains("ConnectException"), 10000);
	}

	// tippt den Text ins Feld und verlaesst es
	static void gibEin(javax.swing.JTextField feld, String text) {
		aufEdt(() -> {
			// Both focus events go straight to the field within one aufEdt call, so the text is
			// already set when FOCUS_LOST is handled.
			feld.dispatchEvent(new java.awt.event.FocusEvent(feld, java.awt.event.FocusEvent.FOCUS_GAINED));
			feld.setText(text);
			feld.dispatchEvent(new java.awt.event.FocusEvent(feld, java.awt.event.FocusEvent.FOCUS_LOST));
			return null;
		});
	}

	@Test
	void fingerprintEingabeLaedtRaetselUndFalscheWirdRot() {
		javax.swing.JTextField kompakt = (javax.swing.JTextField) feld(frame, "fingerPrintField");
		javax.swing.JTextField lang = (javax.swing.JTextField) feld(frame, "fingerPrintField2");
		String fingerprint = new Spielfeld(EINFACH).getPersistenzStringKompakt();
		gibEin(kompakt, fingerprint);
		assertEquals(EINFACH, aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString()));
		warte("Fingerprint berechnet", () -> fingerprint.equals(kompakt.getText()) && kompakt.isEditable(), 10000);
		gibEin(kompakt, "!!");
		// Text that is not a fingerprint turns the field red.
		assertEquals(java.awt.Color.red, aufEdt(kompakt::getForeground));
		// The first nine solution characters with 4 replaced by 0 load as 53.678912: the 0 becomes
		// an empty field, and the other 72 fields stay empty.
		gibEin(lang, EINFACH_LOESUNG.substring(0, 9).replace('4', '0'));
		assertEquals("53.678912" + ".".repeat(72), aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString()));
		warte("Fingerprint berechnet", () -> lang.isEditable(), 10000);
		gibEin(lang, "53x");
		assertEquals(java.awt.Color.red, aufEdt(lang::getForeground));
	}
}
