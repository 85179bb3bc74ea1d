/*
 * Runs two standalone programs and checks their console output: Testklasse.main runs in this JVM
 * with System.out sent to a buffer, and CustomEventQueue runs as its own headless Java process
 * whose first three lines are read and parsed.
 */
package de.belsanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ProgrammeTest {

	@Test
	void tabelleDerMittlerenHaeufigkeit() {
		PrintStream alt = System.out;
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		// The real stream is put back in the finally block, so a failing run still leaves the
		// console in place.
		System.setOut(new PrintStream(ausgabe, true));
		try {
			Testklasse.main(new String[0]);
		} finally {
			System.setOut(alt);
		}
		String text = ausgabe.toString();
		// Counts "Gut: " by splitting; split drops trailing empty strings, so a marker at the very
		// end of the text would not be counted.
		assertEquals(200, text.split("Gut: ").length - 1);
		assertTrue(text.contains("Gut: 1 schlecht: 2 Mittl. H\ufffdufigkeit A:2.0"));
		assertTrue(text.contains("Gut: 1 schlecht: 2 Mittl. H\ufffdufigkeit B:2.0"));
	}

	// ohne Anzeige ist das Toolkit selbst kein Runnable: gezaehlt werden die InvocationEvents
	@Test
	void ereignisMonitorSchreibtJedeSekunde() throws Exception {
		// Uses the java binary and class path of this JVM; with stderr merged, an exception trace
		// in place of a line fails the pattern match.
		Process programm = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), CustomEventQueue.class.getName())
				.redirectErrorStream(true).start();
		try (BufferedReader zeilen = new BufferedReader(new InputStreamReader(programm.getInputStream()))) {
			long start = System.currentTimeMillis();
			// der Timer des Monitors stellt jede Sekunde eine Aufgabe ein: jede Zeile zaehlt eine neue,
			// die Summe waechst um eins
			Pattern muster = Pattern.compile("Number of pending invokeLater tasks: \\d+ eventCount (\\d+) Neu: 1 .*");
			int vorher = -1;
			for (int i = 0; i < 3; i++) {
				String zeile = zeilen.readLine();
				Matcher zahlen = muster.matcher(String.valueOf(zeile));
				assertTrue(zahlen.matches(), zeile);
				int eventCount = Integer.parseInt(zahlen.group(1));
				assertTrue(vorher < 0 || eventCount == vorher + 1, zeile);
				vorher = eventCount;
			}
			// Three lines, one per second, span at least two intervals of about 1000 ms, hence the
			// lower bound of 1900.
			assertTrue(System.currentTimeMillis() - start >= 1900);
		} finally {
			programm.destroy();
		}
	}
}
