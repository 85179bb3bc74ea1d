/*
 * Rates a Sudoku board for one preset's preview pane on a background thread, keeping only the
 * newest request. calculate stores the board as pending and starts a worker only when none runs.
 * The worker rates the board and, before publishing, checks for a newer one and restarts with it.
 * ThreadControl is passed to the solving calls as their Stoppable for stop checks and progress
 * text, and running state goes to the ThreadZentrale with the preset value.
 */
package de.obtelix;

import de.brarezo.MultiPurposeEditorPreviewPane;
import de.brarezo.Resource;
import de.cyridor.Bewertung;
import de.cyridor.BewertungHauptkategorie;
import de.cyridor.BewertungUnterkategorie;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.miderix.Spielfeld;

public class ErgebnisPreviewThread
{
	private Spielfeld naechstesSpielfeld = null;
	private boolean running = false;

	private MultiPurposeEditorPreviewPane editorPreviewPane;
	private ThreadControl threadControl = new ThreadControl();
	/**
	 * Current rating text, written by the worker and extended by setZwischenstand with progress
	 * counts.
	 */
	private String bewertungsText;
	private int presetValue;
	/**
	 * Starts true and is cleared when a worker starts; setting it true makes doStop answer true
	 * and ends the loop after the current pass.
	 */
	private boolean threadStopped = true;
	private ThreadZentrale threadZentrale;

	public class ThreadControl implements Stoppable
	{
		BewertungHauptkategorie hauptKategorie = null;

		@Override
		public boolean doStop()
		{
			synchronized (ErgebnisPreviewThread.this)
			{
				// True when a newer board waits or a stop was requested, so a running calculation
				// given this control may give up its work.
				return naechstesSpielfeld != null || threadStopped;
			}
		}

		@Override
		public void setZwischenstand(int anzahlLoesungen)
		{
			synchronized (ErgebnisPreviewThread.this)
			{
				// Fires for 1001, 2001, 3001 and so on: for 1001, (1001 + 999) % 1000 is 0 and the
				// text reports 1000 further solutions, while 1 itself is excluded.
				if ((anzahlLoesungen + 999) % 1000 == 0 && anzahlLoesungen > 1)
				{
					if (naechstesSpielfeld == null)
					{
						editorPreviewPane.setBewertungsErgebnis(presetValue,
								bewertungsText + " - " + Resource.get("MEHR_LOESUNGEN", (anzahlLoesungen - 1)), hauptKategorie);
					}
					else
						editorPreviewPane.setBewertungsErgebnis(presetValue, Resource.get("BERECHNUNG_LAEUFT"), hauptKategorie);
				}
			}
		}

		@Override
		public void setHauptkategorie(BewertungHauptkategorie hauptKategorie)
		{
			this.hauptKategorie = hauptKategorie;
			synchronized (ErgebnisPreviewThread.this)
			{
				if (naechstesSpielfeld == null)
				{
					editorPreviewPane.setBewertungsErgebnis(presetValue,
							hauptKategorie.toString() + " - " + Resource.get("UNTERKATEGORIE_BERECNET"), hauptKategorie);
				}
				else
					editorPreviewPane.setBewertungsErgebnis(presetValue, Resource.get("BERECHNUNG_LAEUFT"), hauptKategorie);
			}
		}
	}

	public ErgebnisPreviewThread(MultiPurposeEditorPreviewPane previewPane, int presetValue, ThreadZentrale threadZentrale)
	{
		editorPreviewPane = previewPane;
		this.presetValue = presetValue;
		this.threadZentrale = threadZentrale;
	}

	public synchronized boolean isThreadStopped()
	{
		return threadStopped;
	}

	public synchronized void setThreadStopped(boolean threadStopped)
	{
		this.threadStopped = threadStopped;
	}

	public synchronized void calculate(final Spielfeld spielfeld)
	{
		naechstesSpielfeld = new Spielfeld(spielfeld);
		editorPreviewPane.setBewertungsErgebnis(presetValue, Resource.get("BERECHNUNG_LAEUFT"), null);
		// Any older pending board has just been replaced, so with a worker already running the new
		// board is simply picked up at its next check.
		if (!running)
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					Spielfeld calcSpielfeld = null;
					boolean repeat = true;
					synchronized (ErgebnisPreviewThread.this)
					{
						calcSpielfeld = naechstesSpielfeld;
						naechstesSpielfeld = null;

						setThreadStopped(false);
					}

					while (repeat)
					{
						repeat = false;

						// A non-null shortcut result is rated as not unique with a
						// too-many-solutions text, skipping the full solve.
						Ergebnis<?> abkuerzungResult = calcSpielfeld.getAbkurzungsLoesungOhneProtokoll();
						BewertungHauptkategorie hk;
						if (abkuerzungResult != null)
						{
							hk = BewertungHauptkategorie.NICHT_EINDEUTIG;
							bewertungsText = (new Bewertung(hk, new BewertungUnterkategorie(0))).toStringLang();

							bewertungsText += " - " + Resource.get("ZUVIELE_LOESUNGEN");
						}
						else
						{
							Ergebnis<BewertungsContainer> result = calcSpielfeld.kompletteLoesungMitBewertung(2, threadControl);
							hk = result.getEintrag().getBewertung(threadControl).getHauptkategorie();
							bewertungsText = result.getEintrag().getBewertung(threadControl).toStringLang();

							// A newer board discards this result; continue restarts the loop with
							// repeat set and skips the solution count.
							synchronized (ErgebnisPreviewThread.this)
							{
								if (naechstesSpielfeld != null)
								{
									calcSpielfeld = naechstesSpielfeld;
									naechstesSpielfeld = null;

									repeat = true;

									editorPreviewPane.setBewertungsErgebnis(presetValue, Resource.get("BERECHNUNG_LAEUFT"), null);
									continue;
								}

								editorPreviewPane.setBewertungsErgebnis(presetValue, bewertungsText, hk);
							}

							// Loesungen finden
							if (result.getEintrag().getBewertung(threadControl).getHauptkategorie() == BewertungHauptkategorie.NICHT_EINDEUTIG)
							{
								// A result list with more than 1000000 entries shows the too-many
								// text instead of a count.
								Ergebnis<?> result2 = calcSpielfeld.kompletteLoesungOhneProtokoll(1000001, threadControl);
								if (result2.getLoesungen().size() <= 1000000)
									bewertungsText += " - " + result2.getLoesungen().size() + " " + Resource.get("LOESUNGEN");
								else
									bewertungsText += " - " + Resource.get("ZUVIELE_LOESUNGEN");
							}
						}

						// The pending check and clearing running share one lock with calculate, so
						// a board submitted meanwhile is either taken here or starts a new worker.
						synchronized (ErgebnisPreviewThread.this)
						{
							if (naechstesSpielfeld != null)
							{
								calcSpielfeld = naechstesSpielfeld;
								naechstesSpielfeld = null;

								repeat = true;

								editorPreviewPane.setBewertungsErgebnis(presetValue, Resource.get("BERECHNUNG_LAEUFT"), null);
							}
							else
							{
								editorPreviewPane.setBewertungsErgebnis(presetValue, bewertungsText, hk);
								setRunning(false);
							}

							// A stop request ends the loop even if a pending board was just taken,
							// leaving that board unrated.
							if (isThreadStopped())
							{
								setRunning(false);
								repeat = false;
							}
						}

					}
				}
			};
			setRunning(true);
			editorPreviewPane.setBewertungsErgebnis(presetValue, Resource.get("BERECHNUNG_LAEUFT"), null);
			thread.start();
		}
	}

	private synchronized void setRunning(boolean running)
	{
		this.running = running;
		threadZentrale.setErgebnisPreviewThread(running, presetValue);
	}

	public synchronized boolean isRunning()
	{
		return running;
	}
}
