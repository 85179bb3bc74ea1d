/*
 * Exercises the editor board through simulated clicks and keys: the context menu, the per-digit
 * preview and field colouring, the colour thread restarting after a quick change, the list of all
 * applicable rules with its chain drawn on the glass pane, and the puzzle finder with a locked
 * digit and ZIP export. Components and private fields are found by name, and their state is read
 * back through aufEdt.
 */
package de.brarezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyridor.ProtokollImpl;
import de.miderix.Regel;
import de.miderix.Spielfeld;
import de.obtelix.EditorPaneColorThread;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SudoFrameEditorTest extends SudoFrameTestBasis {

	@TempDir
	Path ordner;

	JMenuItem menuEintrag(String textAnfang) {
		// Popup menu items are searched in the layered pane; isShowing skips items of popups that
		// are no longer on screen.
		return aufEdt(() -> (JMenuItem) suche(frame.getLayeredPane(),
				c -> c instanceof JMenuItem && c.isShowing() && ((JMenuItem) c).getText().startsWith(textAnfang)));
	}

	@Test
	void kontextmenuTauschtZiffernUndLoeschtAlles() {
		ladeImEditor(EINFACH);
		// Field 0 and then field 1 are selected before the right click on field 1; the swap is
		// checked on the first two characters of the persistence string.
		klick(hauptFeld(frame.getEditorPane(), 0), MouseEvent.BUTTON1, 1);
		klick(hauptFeld(frame.getEditorPane(), 1), MouseEvent.BUTTON1, 1);
		klick(hauptFeld(frame.getEditorPane(), 1), MouseEvent.BUTTON3, 1);
		aufEdt(() -> {
			menuEintrag(Resource.get("SWAP")).doClick();
			return null;
		});
		assertEquals("35", aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString().substring(0, 2)));
		klick(hauptFeld(frame.getEditorPane(), 1), MouseEvent.BUTTON3, 1);
		aufEdt(() -> {
			menuEintrag(Resource.get("DELETE_ALL")).doClick();
			return null;
		});
		assertEquals(0, (int) aufEdt(() -> frame.getEditorSpielfeld().getFeldCount()));
	}

	@Test
	void vorschauBewertetJedeZifferUndFaerbtDieFelder() {
		ladeImEditor(EINFACH);
		klick(hauptFeld(frame.getEditorPane(), 2), MouseEvent.BUTTON1, 1);
		// The rows are checked by the prefixes "4: " and "1: ", so row n holds the result for
		// digit n of the selected field 2.
		JTextField[] zeilen = (JTextField[]) feld(feld(frame, "editorPreviewPane"), "label");
		warte("Vorschau", () -> zeilen[4].getText().startsWith("4: " + Resource.get("EINFACH"))
				&& zeilen[1].getText().startsWith("1: " + Resource.get("UNLOESBAR")), 30000);
		warte("Feldfarben", () -> frame.getEditorPane().getFeldPane81erNummer(2).getPreview() != SpielfeldPane.CalculationPreview.UNBEKANNT, 30000);
	}

	// die naechste Aenderung kommt, bevor der Farb-Thread sein Raetsel nimmt
	@Test
	void schnelleAenderungenLassenFeldfarbenUndFinderLaufen() {
		ladeImEditor(EINFACH);
		EditorPaneColorThread farben = (EditorPaneColorThread) feld(frame.getEditorPane(), "thread");
		// Waits until the colour thread has finished the loaded puzzle, so the next steps are not
		// mixed with that run.
		warte("Farben fertig", () -> !frame.getThreadZentrale().isEditorPaneColorThread(), 60000);
		aufEdt(() -> {
			// Both calls hold the monitor of farben, so no code synchronized on farben runs
			// between handing over the board and setting the stop flag.
			synchronized (farben) {
				farben.calculate(frame.getEditorSpielfeld());
				farben.setThreadStopped(true);
			}
			return null;
		});
		warte("Farb-Thread beendet", () -> frame.getThreadZentrale().getThreadCountOhneSudokuFinder() == 0, 10000);
		klick(hauptFeld(frame.getEditorPane(), 2), MouseEvent.BUTTON1, 1);
		tippe(hauptFeld(frame.getEditorPane(), 2), '4');
		// Field 3 gets a preview only from a colour run started after the stopped one.
		warte("Feldfarben", () -> frame.getEditorPane().getFeldPane81erNummer(3).getPreview() != SpielfeldPane.CalculationPreview.UNBEKANNT, 30000);
	}

	@Test
	void alleRegelnListeZeigtGewaehlteRegelImSpielfeld() throws InterruptedException {
		ladeImEditor("_5___7__9__6___4___419____8____4____21_8___________3_7__2_8__1__6_________41__2_3");
		init();
		// langer Klick: Regel 1 und 8 bis zum Ende
		JButton regelEins = button("REGEL_EINS_BUTTON");
		aufEdt(() -> {
			// Press and release are sent as separate events 600 ms apart to give the long click.
			regelEins.dispatchEvent(new MouseEvent(regelEins, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		Thread.sleep(600);
		aufEdt(() -> {
			regelEins.dispatchEvent(new MouseEvent(regelEins, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		klick(button("REGEL_ALLES_BUTTON"), MouseEvent.BUTTON1, 1);
		assertEquals(MultiPurposePaneContainer.ContentType.ALLEREGELN_PANE, aufEdt(() -> frame.getMultiPurposePane().getAktuell()));
		javax.swing.JTree baum = (javax.swing.JTree) feld(frame.getAlleRegelnPane(), "tree");
		// Row of the first entry with Regel.X_KETTE, or -1 if there is none.
		int kette = aufEdt(() -> {
			for (int i = 0; i < baum.getRowCount(); i++) {
				ProtokollImpl p = ((AlleRegelnTreeNode) baum.getPathForRow(i).getLastPathComponent()).getProtokollEintrag();
				if (p.getRegel() == Regel.X_KETTE) {
					return i;
				}
			}
			return -1;
		});
		assertTrue(kette >= 0);
		aufEdt(() -> {
			baum.setSelectionRow(kette);
			return null;
		});
		ProtokollImpl regel = aufEdt(() -> frame.getAlleRegelnPane().getLastSelectedPath().getProtokollEintrag());
		// Selecting a row shows that entry's board in the solution pane.
		assertEquals(regel.getAktuellesSpielfeld(), aufEdt(() -> frame.getLoesungsPane().getAktuellerInhalt()));
		int mitKette = gemaltePunkte();
		aufEdt(() -> {
			// Selects another row (1 when the chain sits in row 0); the chain must have painted
			// more than 50 pixels beyond that row's drawing.
			baum.setSelectionRow(kette == 0 ? 1 : 0);
			return null;
		});
		assertTrue(mitKette > gemaltePunkte() + 50);
	}

	// Punkte, die die Glasspane ueber das Fenster malt
	int gemaltePunkte() {
		BufferedImage bild = aufEdt(() -> {
			// A new TYPE_INT_ARGB image starts with every pixel 0, fully transparent, so any pixel
			// with another value was painted by the glass pane.
			BufferedImage b = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
			frame.getGlassPane().paint(b.getGraphics());
			return b;
		});
		int gemalt = 0;
		for (int x = 0; x < bild.getWidth(); x++) {
			for (int y = 0; y < bild.getHeight(); y++) {
				gemalt += bild.getRGB(x, y) != 0 ? 1 : 0;
			}
		}
		return gemalt;
	}

	@Test
	void finderFindetRaetselMitGesperrtenZiffernZeigtUndSpeichertSie() throws Exception {
		ladeImEditor(EINFACH);
		klick(hauptFeld(frame.getEditorPane(), 0), MouseEvent.BUTTON1, 2);
		assertTrue(aufEdt(() -> frame.getEditorPane().getLocked()[0]));
		RightPaneSudokuFinderPane finder = frame.getSudoFinderResultPane();
		warte("Treffer", () -> finder.getFinderThread().getAnzahlErgebnisse() > 0, 90000);
		// First main category 1 to 5 and subcategory 1 to 12 that has solutions; the cell matrix
		// below is indexed from 0, hence the minus one.
		int[] kategorie = aufEdt(() -> {
			for (int hk = 1; hk <= 5; hk++) {
				for (int uk = 1; uk <= 12; uk++) {
					if (!finder.getFinderThread().getLoesungen(hk, uk).isEmpty()) {
						return new int[] { hk, uk };
					}
				}
			}
			return null;
		});
		NumberPane2 zelle = ((NumberPane2[][]) feld(finder, "field"))[kategorie[0] - 1][kategorie[1] - 1];
		// ein neuer Text wird neu gemalt
		assertTrue(aufEdt(() -> {
			javax.swing.RepaintManager maler = javax.swing.RepaintManager.currentManager(zelle);
			// Pending regions are painted and cleared first, so a dirty region afterwards comes
			// only from setText, although the text equals its cached value.
			maler.paintDirtyRegions();
			zelle.setText(zelle.contentStringCache);
			return !maler.getDirtyRegion(zelle).isEmpty();
		}));
		klick(zelle, MouseEvent.BUTTON1, 1);
		warte("Raetselknoepfe", () -> ((javax.swing.JPanel) feld(finder, "mainPanel")).getComponentCount() > 0, 10000);
		SudokuSpielfeldButton knopf = aufEdt(() -> (SudokuSpielfeldButton) ((javax.swing.JPanel) feld(finder, "mainPanel")).getComponent(0));
		klick(knopf, MouseEvent.BUTTON1, 1);
		Spielfeld gezeigt = aufEdt(() -> frame.getEditorSpielfeld());
		// The digit locked in field 0 shows up as '5' at the start of the shown puzzle, which must
		// equal the board held by the clicked button.
		assertEquals('5', gezeigt.getPersistenzString().charAt(0));
		assertEquals(feld(knopf, "spielfeld"), gezeigt);

		File zip = ordner.resolve("gefunden.zip").toFile();
		SudoFrameDateiTest.waehleImDialog(zip);
		aufEdt(() -> {
			((JButton) suche(finder, c -> c instanceof JButton && Resource.get("SPEICHERN").equals(((JButton) c).getToolTipText()))).doClick();
			return null;
		});
		warte("ZIP geschrieben", () -> zip.length() > 0, 30000);
		try (ZipFile dateien = new ZipFile(zip)) {
			assertTrue(dateien.entries().nextElement().getName().startsWith("Sudoku_001_"));
		}
	}
}
