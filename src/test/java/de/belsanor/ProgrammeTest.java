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
		System.setOut(new PrintStream(ausgabe, true));
		try {
			Testklasse.main(new String[0]);
		} finally {
			System.setOut(alt);
		}
		String text = ausgabe.toString();
		assertEquals(200, text.split("Gut: ").length - 1);
		assertTrue(text.contains("Gut: 1 schlecht: 2 Mittl. H\ufffdufigkeit A:2.0"));
		assertTrue(text.contains("Gut: 1 schlecht: 2 Mittl. H\ufffdufigkeit B:2.0"));
	}

	// ohne Anzeige ist das Toolkit selbst kein Runnable: gezaehlt werden die InvocationEvents
	@Test
	void ereignisMonitorSchreibtJedeSekunde() throws Exception {
		Process programm = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), CustomEventQueue.class.getName())
				.redirectErrorStream(true).start();
		try (BufferedReader zeilen = new BufferedReader(new InputStreamReader(programm.getInputStream()))) {
			long start = System.currentTimeMillis();
			assertTrue(zeilen.readLine().startsWith("Number of pending invokeLater tasks"));
			String zweite = zeilen.readLine();
			assertTrue(zweite.startsWith("Number of pending invokeLater tasks"));
			assertTrue(System.currentTimeMillis() - start >= 900);
			// der Timer des Monitors stellt jede Sekunde eine Aufgabe ein; gezaehlt wird sie erst nach dem
			// Einstellen, je nach Lauf vor oder nach dem Zuruecksetzen: jede Sekunde zaehlt neu, die Summe waechst
			String dritte = zeilen.readLine();
			Matcher zahlen = Pattern.compile(".* eventCount (\\d+) Neu: (\\d+) .*").matcher(dritte);
			assertTrue(zahlen.matches(), dritte);
			int neu = Integer.parseInt(zahlen.group(2));
			assertTrue(neu >= 1 && neu < Integer.parseInt(zahlen.group(1)), dritte);
		} finally {
			programm.destroy();
		}
	}
}
