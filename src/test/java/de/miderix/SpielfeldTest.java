/*
 * Tests Spielfeld's solving on fixed puzzles: a full solution with protocol; the single rules
 * ZWEI, SIEBEN and the naked single on hand-set candidates; unsolvable and ambiguous puzzles;
 * difficulty rating; and the compact persistence round trip. Candidates are bit patterns where bit
 * k stands for digit k+1, so 0b11 means digits 1 and 2 and 1 << 4 means digit 5. Protocol entries
 * form a chain walked through getNachfolger, and each finding's successor carries the actual rule
 * entry.
 */
package de.miderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyridor.BewertungHauptkategorie;
import de.cyridor.BewertungUnterkategorie;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.cyridor.ProtokollImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SpielfeldTest {

	static final String EINFACH = "53..7....6..195....98....6.8...6...34..8.3..17...2...6.6....28....419..5....8..79";
	static final String EINFACH_LOESUNG = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
	// braucht Raten
	static final String EXTREM = "8..........36......7..9.2...5...7.......457.....1...3...1....68..85...1..9....4..";

	/**
	 * Collects the rule of each entry from the given one along the successor chain, in order; a
	 * null start gives an empty list.
	 */
	static List<Regel> regeln(ProtokollImpl eintrag) {
		List<Regel> result = new ArrayList<>();
		for (ProtokollImpl p = eintrag; p != null; p = p.getNachfolger()) {
			result.add(p.getRegel());
		}
		return result;
	}

	@Test
	void einfachesRaetselWirdMitProtokollGeloest() {
		Ergebnis<ProtokollImpl> ergebnis = new Spielfeld(EINFACH).kompletteLoesungMitProtokoll(2);
		assertEquals(1, ergebnis.getLoesungen().size());
		assertEquals(EINFACH_LOESUNG, ergebnis.getLoesungen().get(0).getPersistenzString());
		List<Regel> regeln = regeln(ergebnis.getEintrag());
		assertEquals(Regel.LOESUNG, regeln.get(regeln.size() - 1));
		// Accepts either rule, so the test does not depend on which of the two the solver records.
		assertTrue(regeln.contains(Regel.EINS_SCHNELL) || regeln.contains(Regel.DIREKT));

		// nur Regel 1 mit Protokoll: jeder Durchlauf zaehlt, der irgendein Feld aendert
		Spielfeld spielfeld = new Spielfeld(EINFACH);
		// Even with EINS_SCHNELL as the only rule, bereinige reaches the full solution for this
		// puzzle.
		spielfeld.bereinige(new ProtokollImpl(spielfeld), new Regel[] { Regel.EINS_SCHNELL });
		assertEquals(EINFACH_LOESUNG, spielfeld.getPersistenzString());
	}

	// Zeile 1: Felder 1 und 2 nur 1 oder 2, die uebrigen Felder 1 bis 9
	@Test
	void nacktesPaarStreichtNurSeineWerteAusDenAnderenFeldern() {
		Spielfeld spielfeld = new Spielfeld();
		// Only these two fields are set; all others keep the full pattern 0b111111111.
		spielfeld.getAlleFelder()[0].setPattern(0b11);
		spielfeld.getAlleFelder()[1].setPattern(0b11);
		List<ProtokollImpl> gefunden = spielfeld.sammleAlleRegelnN(spielfeld, new Regel[] { Regel.ZWEI });
		assertEquals(2, gefunden.size()); // Zeile 1 und Block 1
		// Index 1 holds the row finding, as its field list 3 to 9 shows.
		ProtokollImpl zeile = gefunden.get(1).getNachfolger();
		assertEquals(Regel.ZWEI, zeile.getRegel());
		// Field numbers in the delete pattern are 1-based, while berechneReferenzFelder gives
		// 0-based indices.
		assertEquals(List.of(3, 4, 5, 6, 7, 8, 9), zeile.getLoeschPattern().get(0).getFeldNummerListe());
		assertEquals(List.of(1, 2), zeile.getLoeschPattern().get(0).getWerteListe());
		assertEquals(List.of(0, 1), zeile.berechneReferenzFelder());
		assertTrue(zeile.calcText().contains("[1, 2]"));
		Spielfeld danach = zeile.getAktuellesSpielfeld();
		for (int i = 2; i < 9; i++) {
			// 0b111111100 means digits 1 and 2 are cleared and 3 to 9 are kept.
			assertEquals(0b111111100, danach.getAlleFelder()[i].getPattern());
		}
		// Index 9 is row 2, column 1: it lies in block 1 but not in row 1, and the row entry's
		// board leaves it full.
		assertEquals(0b111111111, danach.getAlleFelder()[9].getPattern());

		// zwei geloeste Felder sind kein Paar
		spielfeld = new Spielfeld();
		// 0b01 and 0b10 are the single digits 1 and 2, so both fields are already solved.
		spielfeld.getAlleFelder()[0].setPattern(0b01);
		spielfeld.getAlleFelder()[1].setPattern(0b10);
		assertEquals(0, spielfeld.sammleAlleRegelnN(spielfeld, new Regel[] { Regel.ZWEI }).size());
	}

	// Spalte 1: 8 und 9 sind nur in den Feldern 1 und 2 moeglich, beide haben noch mehr Werte
	@Test
	void verstecktesPaarStreichtDieAnderenWerteAusSeinenFeldern() {
		Spielfeld spielfeld = new Spielfeld();
		// Column 1, rows 3 to 9, get 0b001111111 (digits 1 to 7), so 8 and 9 stay possible only in
		// indices 0 and 9.
		for (int zeile = 2; zeile < 9; zeile++) {
			spielfeld.getAlleFelder()[zeile * 9].setPattern(0b001111111);
		}
		// Index 0 allows 1, 2, 8 and 9, while index 9 stays full, so both fields of the pair still
		// hold other values.
		spielfeld.getAlleFelder()[0].setPattern(0b110000011);
		ArrayList<ProtokollImpl> gefunden = spielfeld.sammleAlleRegelnN(spielfeld, new Regel[] { Regel.SIEBEN });
		assertEquals(1, gefunden.size());
		ProtokollImpl eintrag = gefunden.get(0).getNachfolger();
		assertEquals(NeunerGruppe.Typ.SPALTE, eintrag.getLoeschPattern().get(0).getTyp());
		// getWerteListeNegiert gives the values kept in the pair's fields, here 8 and 9.
		assertEquals(List.of(8, 9), eintrag.getLoeschPattern().get(0).getWerteListeNegiert());
		assertEquals(0b110000000, eintrag.getAktuellesSpielfeld().getAlleFelder()[0].getPattern());
		assertEquals(0b110000000, eintrag.getAktuellesSpielfeld().getAlleFelder()[9].getPattern());
		assertTrue(eintrag.calcText().contains("[8, 9]"));
	}

	// Feld 11 (Zeile 2, Spalte 2, Block 1 Feld 5) ist die 5: gestrichen in Zeile, Spalte und Block
	@Test
	void nackterEinerNenntSeinFeldInJederGruppe() {
		Spielfeld spielfeld = new Spielfeld();
		// Index 10 is row 2, column 2.
		spielfeld.getAlleFelder()[10].setPattern(1 << 4);
		String text = spielfeld.getRegelNakedSingle(spielfeld, 10).getNachfolger().calcText();
		assertTrue(text.contains("im Feld 2 der Zeile 2"), text);
		assertTrue(text.contains("im Feld 2 der Spalte 2"), text);
		assertTrue(text.contains("im Feld 5 des Blocks 1"), text);
	}

	@Test
	void doppelteZifferInEinerZeileIstUnloesbar() {
		// Replaces the first two cells with 5 and 5, so row 1 holds the same digit twice.
		Spielfeld spielfeld = new Spielfeld("55" + EINFACH.substring(2));
		assertEquals(Spielfeld.Stand.UNLOESBAR, spielfeld.getZeile(0).getStand());
		Ergebnis<ProtokollImpl> ergebnis = spielfeld.kompletteLoesungMitProtokoll(2);
		assertEquals(0, ergebnis.getLoesungen().size());
		assertTrue(regeln(ergebnis.getEintrag()).contains(Regel.UNLOESBAR));
		assertEquals(BewertungHauptkategorie.FEHLERHAFT,
				spielfeld.kompletteLoesungMitBewertung(2).getEintrag().getBewertungHauptkategorie());
	}

	@Test
	void raetselMitZweiLoesungenLiefertBeide() {
		// 6 und 7 in Zeile 1 und 4, Spalte 4 und 5 sind vertauschbar
		String raetsel = "534..8912672195348198342567859..1423426853791713924856961537284287419635345286179";
		// Up to 10 solutions are requested; the assertion expects exactly two.
		Ergebnis<?> ergebnis = new Spielfeld(raetsel).kompletteLoesungOhneProtokoll(10, null);
		assertEquals(2, ergebnis.getLoesungen().size());
		assertTrue(!ergebnis.getLoesungen().get(0).equals(ergebnis.getLoesungen().get(1)));
		assertEquals(BewertungHauptkategorie.NICHT_EINDEUTIG,
				new Spielfeld(raetsel).kompletteLoesungMitBewertung(2).getEintrag().getBewertungHauptkategorie());
	}

	@Test
	void bewertungUndRatetiefe() {
		Ergebnis<BewertungsContainer> einfach = new Spielfeld(EINFACH).kompletteLoesungMitBewertung(2);
		assertEquals(BewertungHauptkategorie.EINFACH, einfach.getEintrag().getBewertungHauptkategorie());
		assertEquals("7", einfach.getEintrag().getBewertung(null).getUnterkategorie().toStringLang());

		Ergebnis<BewertungsContainer> extrem = new Spielfeld(EXTREM).kompletteLoesungMitBewertung(2);
		assertEquals(BewertungHauptkategorie.EXTREM_SCHWIERIG, extrem.getEintrag().getBewertungHauptkategorie());
		BewertungUnterkategorie unter = extrem.getEintrag().getBewertung(null).getUnterkategorie();
		assertEquals("12", unter.toStringLang());

		// die Qualle als schwerste Regel: sehr schwierig, Unterkategorie 6
		BewertungsContainer qualle = new BewertungsContainer();
		// Builds a rating from rule entries alone, with null as the first argument; QUALLE is the
		// hardest rule added.
		qualle.addEintragLight(null, Regel.LOESUNG);
		qualle.addEintragLight(null, Regel.QUALLE);
		assertEquals(BewertungHauptkategorie.SEHR_SCHWIERIG, qualle.getBewertungHauptkategorie());
		assertEquals("6", qualle.getBewertung(null).getUnterkategorie().toStringLang());
	}

	@Test
	void fingerprintHinUndZurueck() {
		String kompakt = new Spielfeld(EINFACH).getPersistenzStringKompakt();
		// The compact string converts back to the normal 81-character form and is also accepted
		// directly by the constructor.
		assertEquals(EINFACH, Spielfeld.konvertierePersistenzStringKompaktZuNormal(kompakt));
		assertEquals(EINFACH, new Spielfeld(kompakt).getPersistenzString());
		// "#" cannot be converted, and the result is null.
		assertNull(Spielfeld.konvertierePersistenzStringKompaktZuNormal("#"));
	}
}
