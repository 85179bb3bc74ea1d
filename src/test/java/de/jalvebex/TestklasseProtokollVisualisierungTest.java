package de.jalvebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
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
		assertEquals(4, neu.size());
		SwingUtilities.invokeAndWait(() -> {
			for (JFrame f : neu) {
				JComponent inhalt = (JComponent) f.getContentPane();
				// malt ueber den RepaintManager wie das Fenster selbst
				RepaintManager.currentManager(inhalt).markCompletelyDirty(inhalt);
				RepaintManager.currentManager(inhalt).paintDirtyRegions();
				f.dispose();
			}
		});
	}
}
