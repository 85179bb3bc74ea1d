/*
 * Builds the puzzle, solution and step pages for an easy puzzle through SudoFramePrint with no
 * frame, and wraps them in MyPrintable. Each page is printed into an image the size of the page
 * spec and must report PAGE_EXISTS and show enough dark pixels. Asking for one page past the end
 * must give NO_SUCH_PAGE. Everything runs inside one invokeAndWait block, so creating and painting
 * the components happens on the event thread.
 */
package de.soltazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brarezo.SudoFrame;
import de.cyridor.ProtokollImpl;
import de.miderix.Spielfeld;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SudoFramePrintTest {

	static final String RAETSEL = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";

	@Test
	void raetselLoesungsseiteUndSchritteWerdenGedruckt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				Spielfeld original = new Spielfeld(RAETSEL);
				Spielfeld loesung = original.kompletteLoesungMitBewertung(2).getLoesungen().get(0);
				ProtokollImpl protokoll = original.kompletteLoesungMitProtokoll(2).getEintrag();
				// The same argument 2 is passed to the spec and to its printable height and width.
				SeitenSpec spec = new SeitenSpec(2);
				ArrayList<Component> seiten = new SudoFramePrint((SudoFrame) null).getAllPages(loesung, original, protokoll,
						spec.getPrintableHeight(2), spec.getPrintableWidth(2), true, true, true, "Sudoku \"Test\"");
				assertTrue(seiten.size() > 3);
				MyPrintable druck = new MyPrintable(seiten, spec);
				assertEquals(seiten.size(), druck.getNumberOfPages());
				for (int seite = 0; seite < seiten.size(); seite++) {
					PageFormat format = druck.getPageFormat(seite);
					BufferedImage bild = new BufferedImage(spec.getWidthInt(), spec.getHeightInt(), BufferedImage.TYPE_INT_RGB);
					Graphics2D g = bild.createGraphics();
					// The image is filled white first, so dunklePunkte counts only what the page
					// drew.
					g.setColor(Color.white);
					g.fillRect(0, 0, bild.getWidth(), bild.getHeight());
					assertEquals(Printable.PAGE_EXISTS, druck.getPrintable(seite).print(g, format, seite));
					// More than 1000 dark pixels shows the page drew content rather than staying
					// blank.
					assertTrue(dunklePunkte(bild) > 1000, "Seite " + seite);
				}
				// A 1x1 image of type 1 (TYPE_INT_RGB) is enough here, since the page index equals
				// the page count and lies past the end.
				assertEquals(Printable.NO_SUCH_PAGE, druck.print(new BufferedImage(1, 1, 1).createGraphics(), druck.getPageFormat(0), seiten.size()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Counts pixels whose lowest byte, the blue channel, is below 128; for black and grey drawing
	 * on white, these are the dark pixels.
	 */
	static int dunklePunkte(BufferedImage bild) {
		int anzahl = 0;
		for (int x = 0; x < bild.getWidth(); x++) {
			for (int y = 0; y < bild.getHeight(); y++) {
				anzahl += (bild.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
			}
		}
		return anzahl;
	}
}
