/*
 * Computes a colour preview for each of the 81 cells of a Sudoku board shown in a SpielfeldPane,
 * on one background worker at a time. calculate stores the board as pending work and starts a
 * worker only when none is running; the worker takes the pending board and loops while newer
 * boards arrive. ThreadControl.doStop turns true once a newer board is pending or the thread is
 * stopped, so every loop abandons stale work. For each cell, up to ten variants are solved in a
 * pool and the best outcome becomes the preview. The running state is mirrored to ThreadZentrale.
 */
package de.obtelix;

import de.brarezo.SpielfeldPane;
import de.brarezo.SpielfeldPane.CalculationPreview;
import de.cyridor.BewertungHauptkategorie;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.miderix.Feld;
import de.miderix.NeunerGruppe;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EditorPaneColorThread  {

	/**
	 * The base board is solved for up to 1001 solutions, while the per-variant collection is
	 * clamped to 1000.
	 */
	public static final int ANZAHL_LOESUNGEN = 1000;
	
	/**
	 * Pending board guarded by this instance's monitor; while non-null, doStop reports true and
	 * the worker picks it up after its current pass.
	 */
	private Spielfeld naechstesSpielfeld = null;
	/**
	 * True from just before the worker starts until it ends; calculate checks it so at most one
	 * worker runs.
	 */
	private boolean running = false;
	private SpielfeldPane spielfeldPane;
	private ThreadControl threadControl = new ThreadControl();
	private ThreadZentrale threadZentrale;

	public class ThreadControl implements Stoppable {

		BewertungHauptkategorie hauptKategorie = null;

		@Override
		public boolean doStop() {
			// Locks the outer instance so the check is consistent with calculate and
			// setThreadStopped.
			synchronized (EditorPaneColorThread.this) {
				return naechstesSpielfeld != null || isThreadStopped();
			}
		}

		@Override
		public void setZwischenstand(int anzahlLoesungen) {

		}

		@Override
		public void setHauptkategorie(BewertungHauptkategorie hauptKategorie) {

		}
		
	}

	/**
	 * Starts true; the worker clears it when it takes a board.
	 */
	private boolean threadStopped = true;

	public EditorPaneColorThread(SpielfeldPane spielfeldPane, ThreadZentrale threadZentrale) {
		super();
		this.spielfeldPane = spielfeldPane;
		this.threadZentrale = threadZentrale;
	}
	
	public synchronized boolean isThreadStopped() {
		return threadStopped;
	}

	public synchronized void setThreadStopped(boolean threadStopped) {
		this.threadStopped = threadStopped;
		if (threadStopped) {
			// Dropping the pending board means a stop is not followed by queued work.
			naechstesSpielfeld = null;
		}
	}

	public synchronized void calculate(Spielfeld spielfeld) {
		// Replaces any earlier pending board, so only the latest request is computed.
		naechstesSpielfeld = new Spielfeld(spielfeld);
		
		// A running worker picks up the new board in its end-of-pass block instead.
		if (!running) {
			Thread thread = new Thread() {
				public void run() {
					Spielfeld calcSpielfeld = null;
					boolean repeat = true;
					synchronized (EditorPaneColorThread.this) {
						calcSpielfeld = naechstesSpielfeld;
						naechstesSpielfeld = null;
						// Null when setThreadStopped(true) cleared the pending board before the
						// worker got the lock.
						if (calcSpielfeld == null) {
							setRunning(false);
							return;
						}
						setThreadStopped(false);
					}

					while (repeat && !isThreadStopped()) {
						repeat = false;
						Spielfeld calcSpielfeldfinal = calcSpielfeld;
						Ergebnis<?> abkuerzungResult = calcSpielfeld.getAbkurzungsLoesungOhneProtokoll();
						// With a shortcut solution, every cell is marked NICHT_WENIGER_LOESUNGEN
						// without per-cell solving.
						if (abkuerzungResult != null) {
							for (int i = 0; i < 81; i++) {
								if (threadControl.doStop()) {
									break;
								}
								spielfeldPane.setFeldPreview(i, CalculationPreview.NICHT_WENIGER_LOESUNGEN);
							}
						} else {
							/*
							 * Durchlauf 0: Vorschau je Feld nach Anzahl der Lösungen.
							 * Durchlauf 1: zusätzlich Vergleich mit Lösungsanzahl und Bewertung des Ausgangssudokus.
							 */
							for (int durchlauf = 0; durchlauf < 2; durchlauf++) {
								if (threadControl.doStop()) {
									break;
								}
								
								int anzahlLoesungenBasisSpielfeld = -1;
								int anzahlLoesungenZuSammeln = 2;
								double bewertungsZahlUrsprungsSudoku = -1;
								// Pass 1 first solves the base board: it is rated only if the
								// solution is unique, and its solution count, clamped to 2..1000,
								// bounds each variant's search; for example 1 gives 2, 5 gives 5
								// and 1001 gives 1000.
								if (durchlauf == 1) {
									Spielfeld thisCalcSpielfeld = new Spielfeld(calcSpielfeldfinal);
									Ergebnis<BewertungsContainer> result = thisCalcSpielfeld.kompletteLoesungMitBewertung(
											ANZAHL_LOESUNGEN + 1, threadControl);
									if (result.getLoesungen().size() == 1) {
										bewertungsZahlUrsprungsSudoku = result.getEintrag().getBewertung(threadControl).getBewertungsZahl();
									}
									anzahlLoesungenBasisSpielfeld = result.getLoesungen().size();
									anzahlLoesungenZuSammeln = anzahlLoesungenBasisSpielfeld;
									if (anzahlLoesungenZuSammeln < 2) {
										anzahlLoesungenZuSammeln = 2;
									}
									if (anzahlLoesungenZuSammeln > ANZAHL_LOESUNGEN) {
										anzahlLoesungenZuSammeln = ANZAHL_LOESUNGEN;
									}
								}
								
								final int fDurchlauf = durchlauf;
								final int fAnzahlLoesungenZuSammeln = anzahlLoesungenZuSammeln;
								final int fAnzahlLoesungenBasisSpielfeld = anzahlLoesungenBasisSpielfeld;
								final double fBewertungsZahlUrsprungsSudoku = bewertungsZahlUrsprungsSudoku;
								
								for (int i = 0; i < 81; i++) {
									if (threadControl.doStop()) {
										break;
									}

									final int fi = i;
									int numberOfRunningThreads = spielfeldPane.getSudoFrame().getNumberOfRunningThreadsPreviewPane();
									// Fewer pool threads while other preview threads run: 3
									// running give 7, and 12 give the minimum of 1.
									int thisSize = 10 - numberOfRunningThreads;
									if (thisSize < 1) {
										thisSize = 1;
									}
									
									ExecutorService executorService = Executors.newFixedThreadPool(thisSize);
									List<Future<CalculationPreview>> futureList = new ArrayList<>();
									if (!threadControl.doStop()) {
										// Marks the cell as being computed until its result is
										// known.
										spielfeldPane.setFeldPreview(i, CalculationPreview.UNBEKANNT);
									}
									for (int j = 0; j < 10; j++) {
										final int fj = j;
										Callable<CalculationPreview> task = () -> {
											Spielfeld thisCalcSpielfeld = new Spielfeld(calcSpielfeldfinal);
											Feld feld = thisCalcSpielfeld.getFeldMit81erNummer(fi, NeunerGruppe.Typ.ZEILE);
											boolean aktuellesFeldNichtGesetzt = (feld.getBitCount() > 1);
	
											// Variant 0 clears the cell and is skipped when the
											// cell has more than one candidate bit; variants 1..9
											// set that value and are skipped when the cell already
											// holds it alone.
											if (fj == 0) {
												if (aktuellesFeldNichtGesetzt) {
													return null;
												}
												feld.clear();
	
											} else {
												if ((feld.getBitCount() == 1) && (feld.getWertMoeglich(fj))) {
													return null;
												}
												feld.setWert(fj);
	
											}
	
											// The number of collected solutions, capped at
											// fAnzahlLoesungenZuSammeln, chooses the preview.
											Ergebnis<?> result = thisCalcSpielfeld.kompletteLoesungOhneProtokoll(fAnzahlLoesungenZuSammeln, threadControl);
											if (result.getLoesungen().size() == 0) {
												if (fDurchlauf == 0) {
													return CalculationPreview.KEINE_LOESUNG;
												} else {
													Ergebnis<BewertungsContainer> bewertungsResult = thisCalcSpielfeld.kompletteLoesungMitBewertung(1, threadControl);
													BewertungHauptkategorie hk = bewertungsResult.getEintrag().getBewertung(threadControl).getHauptkategorie();
													if (hk == BewertungHauptkategorie.UNLOESBAR) {
														return CalculationPreview.KEINE_LOESUNG_UNLOESBAR;
													} else {
														return CalculationPreview.KEINE_LOESUNG_INKORREKT;
	
													}
												}
											}
											else if (result.getLoesungen().size() == 1) {
												if (fDurchlauf == 0) {
													return CalculationPreview.EINE_LOESUNG;
												}
												
												// -1 means the base board was not rated because it
												// had more than one solution or none.
												if (fBewertungsZahlUrsprungsSudoku != -1) {
													Ergebnis<BewertungsContainer> bewertungsResult = thisCalcSpielfeld.kompletteLoesungMitBewertung(1, threadControl);
													double dieseBewertungsZahl = bewertungsResult.getEintrag().getBewertung(threadControl).getBewertungsZahl();
													if (dieseBewertungsZahl > fBewertungsZahlUrsprungsSudoku) {
														// TAUSCH marks replacing a fixed value with a
														// different one that yields a higher rating.
														if ((fj != 0) && (!aktuellesFeldNichtGesetzt)) {
															return CalculationPreview.EINE_LOESUNG_VERBESSERUNG_TAUSCH;
														} else {
															return CalculationPreview.EINE_LOESUNG_VERBESSERUNG;
														}
													} else {
														return CalculationPreview.EINE_LOESUNG_KEINE_VERBESSERUNG;
													}
												} else {
													return CalculationPreview.EINE_LOESUNG_KEINE_VERBESSERUNG;
												}
											}
											else {
												if (fDurchlauf == 0) {
													return CalculationPreview.MEHRERE_LOESUNGEN;
												} else {
													// Verbesserungs-Prüfung
													if (fBewertungsZahlUrsprungsSudoku != -1) {
														return CalculationPreview.NICHT_WENIGER_LOESUNGEN;
													}
													// Anzahl der Lösungen wurde überschritten bzw. stimmt mit der des Basissudokus überein
													if ((result.getLoesungen().size()) >= fAnzahlLoesungenZuSammeln) {
														return CalculationPreview.NICHT_WENIGER_LOESUNGEN;
													}
	
													// Anzahl der Lösungen ist kleiner, als die des Basissudokus
													if (result.getLoesungen().size() < fAnzahlLoesungenBasisSpielfeld) {
														return CalculationPreview.WENIGER_LOESUNGEN;
													}
													return CalculationPreview.NICHT_WENIGER_LOESUNGEN;
												}
											}
										};
										
										Future<CalculationPreview> future = executorService.submit(task);
										futureList.add(future);
									}

									// Futures are read in variant order; EINE_LOESUNG or TAUSCH
									// wins at once, otherwise the lowest ordinal wins, and
									// UNBEKANNT stays if every variant was skipped.
									CalculationPreview retValue = CalculationPreview.UNBEKANNT;
									for (Future<CalculationPreview> future : futureList) {
										try {
											CalculationPreview result = future.get();
											if (result == null) {
												continue;
											}
											if ((result == CalculationPreview.EINE_LOESUNG_VERBESSERUNG_TAUSCH) || (result == CalculationPreview.EINE_LOESUNG)) {
												retValue = result;
												// Interrupts the remaining variants, since their
												// results can no longer change the outcome.
												executorService.shutdownNow();
												break;
											}
											if (result.ordinal() < retValue.ordinal()) {
												retValue = result;
											}
										} catch (InterruptedException | ExecutionException e) {
											// A failed or interrupted variant is left out of the
											// comparison.
											e.printStackTrace();
										}
									}
									// Each cell gets its own pool, so it must be shut down for its
									// threads to exit.
									executorService.shutdown();

									// A stale or stopped computation must not overwrite the
									// preview.
									if (!threadControl.doStop()) {
										spielfeldPane.setFeldPreview(i, retValue);
									}

								}
							}
						}
						
						// A board that arrived meanwhile starts another pass; otherwise the worker
						// reports itself finished.
						synchronized (EditorPaneColorThread.this) {
							if (naechstesSpielfeld != null) {
								calcSpielfeld = naechstesSpielfeld;
								naechstesSpielfeld = null;
								repeat = true;
								setThreadStopped(false);
							} else {
								setRunning(false);
							}
							if (isThreadStopped()) {
								setRunning(false);
							}
						}

					}
					// vor einem Durchlauf angehalten: der Thread endet, der naechste Aufruf startet ihn neu
					synchronized (EditorPaneColorThread.this) {
						// repeat is still true only when the block above took a new board without
						// resetting running.
						if (repeat) {
							setRunning(false);
						}
					}

				}

			};
			setRunning(true);
			thread.start();
		}
	}

	/**
	 * Not synchronized itself; every call site holds the instance monitor.
	 */
	private void setRunning(boolean b) {
		running = b;
		if (threadZentrale != null) {
			threadZentrale.setEditorPaneColorThread(b);
		}
	}


}
