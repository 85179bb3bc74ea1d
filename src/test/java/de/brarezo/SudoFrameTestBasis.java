/*
 * Builds a fresh SudoFrame on the Swing event thread before each test and disposes it after, and
 * gives subclasses helpers for the rest of the test. The helpers run work on that thread, poll a
 * condition with a timeout, find components by tooltip or predicate, fake mouse clicks and typed
 * keys, and read private fields by reflection. Nearly every helper goes through aufEdt, so Swing
 * state is touched on the event thread even when the test itself runs on another thread. Instance
 * helpers such as button, hinweis and init rely on starte having set frame first.
 */
package de.brarezo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.miderix.Spielfeld;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Startet den SudoFrame wie das Programm und bietet Klicks, Tastendruecke und Warten.
 */
public abstract class SudoFrameTestBasis {

	// braucht nur Regel 1 und 8
	static final String EINFACH = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
	static final String EINFACH_LOESUNG = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	/**
	 * The frame under test, replaced before each test and disposed after; button, hinweis,
	 * ladeImEditor and init all read it.
	 */
	protected SudoFrame frame;

	@BeforeEach
	void starte() {
		frame = aufEdt(() -> new SudoFrame(new Spielfeld(), false));
	}

	@AfterEach
	void beende() {
		// Turns off the editor focus handling and sets the finder pane's stop flag before dispose,
		// all in one event-thread call.
		aufEdt(() -> {
			frame.getThreadZentrale().setFocusEditor(false);
			frame.getSudoFinderResultPane().setThreadStopped(true);
			frame.dispose();
			return null;
		});
	}

	/**
	 * Runs the task directly when already on the event thread, because invokeAndWait called from
	 * that thread throws; otherwise it blocks until the event thread has run the task. Checked
	 * exceptions become RuntimeException. On the invokeAndWait path, that wrapper reaches the
	 * caller inside an InvocationTargetException and is wrapped once more below.
	 */
	static <T> T aufEdt(Callable<T> aufgabe) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return aufgabe.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// Carries the result from the event thread back to the caller; it stays null for tasks
		// that return null.
		AtomicReference<T> ergebnis = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					ergebnis.set(aufgabe.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ergebnis.get();
	}

	/**
	 * Evaluates the condition on the event thread, then sleeps 50 ms between polls and fails the
	 * test once more than millis have passed. A condition that is already true returns at once
	 * without sleeping.
	 */
	static void warte(String was, BooleanSupplier bedingung, long millis) {
		long ende = System.currentTimeMillis() + millis;
		while (!aufEdt(bedingung::getAsBoolean)) {
			if (System.currentTimeMillis() > ende) {
				fail("nicht erreicht: " + was);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Finds the first AbstractButton in the frame's tree whose tooltip equals the resource text
	 * for the key. The cast throws ClassCastException if that button is not a JButton, and null
	 * comes back when nothing matches.
	 */
	JButton button(String tooltipKey) {
		return aufEdt(() -> (JButton) suche(frame, c -> c instanceof AbstractButton
				&& Resource.get(tooltipKey).equals(((AbstractButton) c).getToolTipText())));
	}

	/**
	 * Depth-first search in component order: each child is tested before its own children, so the
	 * first match wins. The root itself is never tested, and null means no match.
	 */
	public static Component suche(Container wurzel, java.util.function.Predicate<Component> passt) {
		for (Component c : wurzel.getComponents()) {
			if (passt.test(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component gefunden = suche((Container) c, passt);
				if (gefunden != null) {
					return gefunden;
				}
			}
		}
		return null;
	}

	// Druecken, Loslassen und Klick, wie eine Maus
	static void klick(Component c, int taste, int anzahl) {
		aufEdt(() -> {
			// The press carries the down mask of BUTTON1; any other button gets the BUTTON3 mask.
			int maske = taste == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
			long zeit = System.currentTimeMillis();
			// Sends press, release and click anzahl times at point (2,2), with click counts 1, 2,
			// …, so the last round has count anzahl. Only the release of BUTTON3 sets the
			// popup-trigger flag.
			for (int i = 1; i <= anzahl; i++) {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, zeit, maske, 2, 2, i, false, taste));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, zeit, 0, 2, 2, i, taste == MouseEvent.BUTTON3, taste));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, zeit, 0, 2, 2, i, false, taste));
			}
			return null;
		});
	}

	static void tippe(Component c, char zeichen) {
		aufEdt(() -> {
			// Sends only a KEY_TYPED event carrying the character, with no pressed or released
			// events, so only listeners for typed keys see it.
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, zeichen));
			return null;
		});
	}

	// Hauptziffer eines Feldes (81er Nummer) der Pane
	static NumberPane hauptFeld(SpielfeldPane pane, int feld81) {
		// Reads the private mainField of the field pane at that 81-based number.
		return (NumberPane) feld(pane.getFeldPane81erNummer(feld81), "mainField");
	}

	/**
	 * Only looks at fields declared by the object's own runtime class, not inherited ones; a
	 * missing name or an access failure becomes a RuntimeException.
	 */
	public static Object feld(Object objekt, String name) {
		try {
			Field f = objekt.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(objekt);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first showing dialog among all the application's windows, or null if none is
	 * showing.
	 */
	static Window offenerDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing()) {
				return w;
			}
		}
		return null;
	}

	String hinweis() {
		return aufEdt(() -> (String) feld(frame.getGlassPane(), "hinweisText"));
	}

	void ladeImEditor(String raetsel) {
		aufEdt(() -> {
			frame.getEditorPane().setSpielfeld(new Spielfeld(raetsel));
			return null;
		});
	}

	/**
	 * Clicks INIT, then checks that the solution pane's current content equals the editor board by
	 * persistence string; each side is read in its own event-thread call.
	 */
	void init() {
		aufEdt(() -> {
			button("INIT").doClick();
			return null;
		});
		assertTrue(aufEdt(() -> frame.getLoesungsPane().getAktuellerInhalt().getPersistenzString())
				.equals(aufEdt(() -> frame.getEditorSpielfeld().getPersistenzString())));
	}
}
