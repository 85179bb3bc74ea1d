/*
 * Starts the protocol visualization on the event thread and collects the frames it opened. It then
 * paints them through the RepaintManager and compares a full paint of one field with a paint
 * clipped to that field's right half. A second test follows a ProtokollBundel chain for a puzzle
 * that needs nested guessing and checks where the chain ends.
 */
package de.jalvebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.brarezo.SudoFrameTestBasis;
import de.cyridor.ProtokollImpl;
import de.miderix.Regel;
import de.miderix.Spielfeld;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TestklasseProtokollVisualisierungTest {

	@Test
	void oeffnetFensterMitDenErstenProtokollbuendelnUndMaltSie() throws Exception {
		// Snapshot of the frames that already exist, so only showing windows opened by start count
		// as new.
		List<Frame> vorher = List.of(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> {
			try {
				new TestklasseProtokollVisualisierung().start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		List<JFrame> neu = new ArrayList<>();
		for (Frame f : Frame.getFrames()) {
			if (!vorher.contains(f) && f.isShowing()) {
				neu.add((JFrame) f);
			}
		}
		assertEquals(3, neu.size());
		SwingUtilities.invokeAndWait(() -> {
			for (JFrame f : neu) {
				JComponent inhalt = (JComponent) f.getContentPane();
				// malt ueber den RepaintManager wie das Fenster selbst
				RepaintManager.currentManager(inhalt).markCompletelyDirty(inhalt);
				RepaintManager.currentManager(inhalt).paintDirtyRegions();
			}
			// ein Feld, nur zur rechten Haelfte neu gemalt, sieht dort aus wie ganz gemalt
			Container spielfeld = (Container) SudoFrameTestBasis.feld(SudoFrameTestBasis.suche(neu.get(0), KomponentenVerkleinerer.class::isInstance), "innerComp");
			Component feld = ((Container) ((Container) SudoFrameTestBasis.suche(spielfeld, ProtokollFeldPane.class::isInstance)).getComponent(0)).getComponent(0);
			// The right half starts at width/2 and takes the rest, so an odd width of 31 gives x
			// from 15 with width 16, which still covers the last column.
			Rectangle rechts = new Rectangle(feld.getWidth() / 2, 0, feld.getWidth() - feld.getWidth() / 2, feld.getHeight());
			BufferedImage ganz = male(feld, null);
			BufferedImage teil = male(feld, rechts);
			// Only pixels inside the clip are compared; outside it, the clipped image keeps the
			// initial black of a new RGB image.
			for (int x = rechts.x; x < feld.getWidth(); x++) {
				for (int y = 0; y < feld.getHeight(); y++) {
					assertEquals(ganz.getRGB(x, y), teil.getRGB(x, y), x + "," + y);
				}
			}
			for (JFrame f : neu) {
				f.dispose();
			}
		});
	}

	/**
	 * Paints the component into a new RGB image of its own size, limited to the clip rectangle
	 * when one is given.
	 */
	static BufferedImage male(Component c, Rectangle clip) {
		BufferedImage bild = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bild.createGraphics();
		if (clip != null) {
			g.setClip(clip);
		}
		c.paint(g);
		g.dispose();
		return bild;
	}

	// zwei Loesungen, die zweite nach verschachteltem Raten: die Buendel enden mit dem Abbruch
	@Test
	void buendelNachVerschachteltemRatenEnden() {
		Spielfeld spielfeld = new Spielfeld("53..7....6..195....9.....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79");
		ProtokollImpl protokoll = spielfeld.kompletteLoesungMitProtokoll(2).getEintrag();
		ProtokollBundel bundel = new ProtokollBundel(protokoll);
		// Each new bundle is built from the previous one. The loop stops when there is no
		// successor or after 1000 steps, so a chain that never ends fails the assertion below
		// instead of hanging.
		for (int i = 0; i < 1000 && bundel.getNachfolge() != null; i++) {
			bundel = new ProtokollBundel(bundel);
		}
		assertNull(bundel.getNachfolge());
		assertEquals(Regel.ABBRUCH, bundel.getStart().getRegel());
		assertEquals("1a) 2b) 3a)", bundel.getRateTiefeString());
	}
}
