/*
 * Drives the file dialogs of the running frame from a background thread to save and open puzzles
 * as text and PNG, writes a screenshot by right-clicking the background, and checks that a larger
 * window raises the size stage. waehleImDialog has to be started before the click that opens the
 * dialog.
 */
package de.brarezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.miderix.Spielfeld;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SudoFrameDateiTest extends SudoFrameTestBasis {

	@TempDir
	Path ordner;

	// waehlt im naechsten Dateidialog die Datei aus
	static void waehleImDialog(File datei) {
		// Waits up to 10 s for an open dialog holding a JFileChooser, then selects and approves
		// the file; the tests read the file right after the click, so they rely on the click
		// returning only once the dialog has been answered.
		Thread helfer = new Thread(() -> {
			warte("Dateidialog", () -> dateiDialog() != null, 10000);
			aufEdt(() -> {
				JFileChooser auswahl = dateiDialog();
				auswahl.setSelectedFile(datei);
				auswahl.approveSelection();
				return null;
			});
		});
		// As a daemon, a helper that never sees a dialog does not keep the JVM alive.
		helfer.setDaemon(true);
		helfer.start();
	}

	static JFileChooser dateiDialog() {
		Window dialog = offenerDialog();
		return dialog == null ? null : (JFileChooser) suche(dialog, c -> c instanceof JFileChooser);
	}

	@Test
	void speichernAlsTxtUndPng() throws Exception {
		ladeImEditor(EINFACH);
		File txt = ordner.resolve("raetsel.txt").toFile();
		waehleImDialog(txt);
		aufEdt(() -> {
			button("SPEICHERN").doClick();
			return null;
		});
		assertEquals(EINFACH, Files.readString(txt.toPath()));
		// Saved without an extension, the file is expected as raetsel.png and written in the
		// background, hence the wait of up to 20 s before reading it back.
		File png = ordner.resolve("raetsel").toFile();
		waehleImDialog(png);
		aufEdt(() -> {
			button("SPEICHERN").doClick();
			return null;
		});
		File geschrieben = ordner.resolve("raetsel.png").toFile();
		warte("PNG geschrieben", () -> geschrieben.length() > 0, 20000);
		assertEquals(EINFACH, ImageFileWriter.loadSpielfeldFromPNG(geschrieben).getPersistenzString());
	}

	@Test
	void oeffnenVonTxtUndPng() throws Exception {
		File txt = ordner.resolve("a.txt").toFile();
		Files.writeString(txt.toPath(), EINFACH);
		waehleImDialog(txt);
		aufEdt(() -> {
			button("OEFFNEN").doClick();
			return null;
		});
		assertEquals(EINFACH, aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString()));
		// 40 characters of the solution plus 41 dots give the 81 characters of a partly filled
		// board.
		String zweites = EINFACH_LOESUNG.substring(0, 40) + ".".repeat(41);
		File png = ordner.resolve("b.png").toFile();
		aufEdt(() -> {
			ImageFileWriter.writePngFile(png, new Spielfeld(zweites));
			return null;
		});
		waehleImDialog(png);
		aufEdt(() -> {
			button("OEFFNEN").doClick();
			return null;
		});
		assertEquals(zweites, aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString()));
	}

	@Test
	void rechtsklickAufDenHintergrundSchreibtScreenshot() throws Exception {
		int nummer = 1;
		// Takes the first unused ScreenshotN.png in the working directory, so an existing file is
		// neither taken as the result nor deleted.
		while (new File("Screenshot" + nummer + ".png").exists()) {
			nummer++;
		}
		File screenshot = new File("Screenshot" + nummer + ".png");
		try {
			klick(frame.getMainPanel(), MouseEvent.BUTTON3, 1);
			assertTrue(screenshot.exists());
			assertEquals(aufEdt(() -> frame.getContentPane().getWidth()), javax.imageio.ImageIO.read(screenshot).getWidth());
		} finally {
			screenshot.delete();
		}
	}

	@Test
	void groesseresFensterGibtGroessereSchriften() {
		int vorher = aufEdt(() -> frame.getFontSizes().getButtonText().getSize());
		aufEdt(() -> {
			// In SizeConfigs a height of 1350 stays below the 1503 of stage 2; if the main panel
			// reaches 1625 by 1164, stage 1 applies: icon 24 and button font round(12 * 1.5) = 18
			// instead of 12.
			frame.setSize(2300, 1350);
			return null;
		});
		warte("groessere Schrift", () -> frame.getFontSizes().getButtonText().getSize() > vorher
				&& button("LOESUNG").getIcon().getIconWidth() == frame.getFontSizes().getIconSize()
				&& frame.getFontSizes().getIconSize() > 16, 5000);
		// das ganze Loesungsfeld samt Textzeile liegt im Fenster
		warte("Loesungsfeld im Fenster", () -> {
			java.awt.Rectangle feld = javax.swing.SwingUtilities.convertRectangle(frame.getLoesungsPane().getParent(),
					frame.getLoesungsPane().getBounds(), frame.getContentPane());
			return new java.awt.Rectangle(frame.getContentPane().getSize()).contains(feld);
		}, 5000);
	}
}
