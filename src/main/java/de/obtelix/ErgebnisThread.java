/*
 * Rates a Sudoku board on a background thread and shows the rating in a result row pane, rating
 * only the newest requested board. calculate stores the board as pending and starts a worker only
 * if none is running. The worker takes the board, rates it and looks for a newer pending board
 * both after the rating and before publishing the final text, switching to it when one is there.
 * ThreadControl is handed to the solving calls as their Stoppable, and running state is reported
 * to the ThreadZentrale slot chosen by the pane type.
 */
package de.obtelix;

import de.brarezo.ErgebnisZeilePane;
import de.brarezo.Resource;
import de.cyridor.Bewertung;
import de.cyridor.BewertungHauptkategorie;
import de.cyridor.BewertungUnterkategorie;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.miderix.Spielfeld;

public class ErgebnisThread
{
	/**
	 * Newest board waiting to be rated; null once the worker has taken it, and non-null makes
	 * doStop answer true.
	 */
	private Spielfeld naechstesSpielfeld = null;
	private boolean running = false;

	private ErgebnisZeilePane ergebnisZeilePane;
	private ThreadControl threadControl = new ThreadControl();
	private String bewertungsText;
	private boolean threadStopped = true;
	private ThreadZentrale threadZentrale;
	/**
	 * Selects which ThreadZentrale flag setRunning updates.
	 */
	private ErgebnisZeilePane.Typ typ;

	public ErgebnisThread(ErgebnisZeilePane ergebnisZeilePane, ThreadZentrale threadZentrale, ErgebnisZeilePane.Typ typ)
	{
		this.ergebnisZeilePane = ergebnisZeilePane;
		this.threadZentrale = threadZentrale;
		this.typ = typ;
	}

	public class ThreadControl implements Stoppable
	{
		BewertungHauptkategorie hauptKategorie = null;

		@Override
		public boolean doStop()
		{
			synchronized (ErgebnisThread.this)
			{
				// Either a newer board or an outside stop request makes the running calculation's
				// stop check succeed.
				return naechstesSpielfeld != null || threadStopped;
			}
		}

		@Override
		public void setZwischenstand(int anzahlLoesungen)
		{
			synchronized (ErgebnisThread.this)
			{
				// Only counts of 1001, 2001 and so on update the text: 2001 gives (2001 + 999) %
				// 1000 == 0 and shows 2000 more solutions; while a newer board waits only the
				// running notice is shown.
				if ((anzahlLoesungen + 999) % 1000 == 0 && anzahlLoesungen > 1)
				{
					if (naechstesSpielfeld == null)
					{
						ergebnisZeilePane.setBewertungsErgebnis(bewertungsText + " - " + Resource.get("MEHR_LOESUNGEN", (anzahlLoesungen - 1)),
								hauptKategorie);
					}
					else
						ergebnisZeilePane.setBewertungsErgebnis(Resource.get("BERECHNUNG_LAEUFT"), hauptKategorie);
				}
			}
		}

		@Override
		public void setHauptkategorie(BewertungHauptkategorie hauptKategorie)
		{
			// Stored for the category of later progress texts before the lock is taken.
			this.hauptKategorie = hauptKategorie;
			synchronized (ErgebnisThread.this)
			{
				if (naechstesSpielfeld == null)
				{
					ergebnisZeilePane.setBewertungsErgebnis(hauptKategorie.toString() + " - " + Resource.get("UNTERKATEGORIE_BERECNET"),
							hauptKategorie);
				}
				else
					ergebnisZeilePane.setBewertungsErgebnis(Resource.get("BERECHNUNG_LAEUFT"), hauptKategorie);
			}
		}
	}

	public synchronized boolean isThreadStopped()
	{
		return threadStopped;
	}

	public synchronized void setThreadStopped(boolean threadStopped)
	{
		this.threadStopped = threadStopped;
	}

	/**
	 * Wenn schon eine Berechnung läuft, wird diese unterbrochen oder mit Spielfeld spielfeld weiter berechnet
	 * @param spielfeld
	 */
	public synchronized void calculate(final Spielfeld spielfeld)
	{
		naechstesSpielfeld = new Spielfeld(spielfeld);
		ergebnisZeilePane.setBewertungsErgebnis(Resource.get("BERECHNUNG_LAEUFT"), null);
		// While a worker runs, storing the pending board is enough; a second worker is never
		// started.
		if (!running)
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					Spielfeld calcSpielfeld = null;
					boolean repeat = true;
					synchronized (ErgebnisThread.this)
					{
						calcSpielfeld = naechstesSpielfeld;
						naechstesSpielfeld = null;

						// Cleared under the lock so an earlier stop request does not end this new
						// run.
						setThreadStopped(false);
					}

					while (repeat)
					{
						repeat = false;

						// A non-null shortcut result counts as not unique with too many solutions,
						// and the full rating is skipped.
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
							// If a newer board arrived during rating, this result is dropped and
							// continue reruns the loop with that board.
							synchronized (ErgebnisThread.this)
							{
								if (naechstesSpielfeld != null)
								{
									calcSpielfeld = naechstesSpielfeld;
									naechstesSpielfeld = null;

									repeat = true;

									ergebnisZeilePane.setBewertungsErgebnis(Resource.get("BERECHNUNG_LAEUFT"), null);
									continue;
								}

								ergebnisZeilePane.setBewertungsErgebnis(bewertungsText, hk);
							}

							// Loesungen finden
							if (result.getEintrag().getBewertung(threadControl).getHauptkategorie() == BewertungHauptkategorie.NICHT_EINDEUTIG)
							{
								// Above 1000000 solutions only the too-many text is appended, not
								// a count.
								Ergebnis<?> result2 = calcSpielfeld.kompletteLoesungOhneProtokoll(1000001, threadControl, true);
								if (result2.getLoesungen().size() <= 1000000)
									bewertungsText += " - " + result2.getLoesungen().size() + " " + Resource.get("LOESUNGEN");
								else
									bewertungsText += " - " + Resource.get("ZUVIELE_LOESUNGEN");
							}
						}

						// Taking a pending board and clearing running happen under the same lock
						// as calculate, so no submitted board is left without a worker.
						synchronized (ErgebnisThread.this)
						{
							if (naechstesSpielfeld != null)
							{
								calcSpielfeld = naechstesSpielfeld;
								naechstesSpielfeld = null;

								repeat = true;

								ergebnisZeilePane.setBewertungsErgebnis(Resource.get("BERECHNUNG_LAEUFT"), null);
							}
							else
							{
								ergebnisZeilePane.setBewertungsErgebnis(bewertungsText, hk);
								setRunning(false);
							}

							// A stop request ends the loop even when a pending board was taken
							// just above.
							if (isThreadStopped())
							{
								setRunning(false);
								repeat = false;
							}
						}

					}
				}
			};
			// Set before start, so calls arriving before the worker runs only replace the pending
			// board.
			setRunning(true);
			ergebnisZeilePane.setBewertungsErgebnis(Resource.get("BERECHNUNG_LAEUFT"), null);
			thread.start();
		}
	}

	public synchronized boolean isRunning()
	{
		return running;
	}

	private void setRunning(boolean running)
	{
		this.running = running;
		if (threadZentrale != null)
		{
			// The editor rating type reports to the first result thread flag, any other type to
			// the second; a null ThreadZentrale skips reporting.
			if (typ == ErgebnisZeilePane.Typ.BEWERTUNG_EDITOR)
				threadZentrale.setErgebnisThread1(running);
			else
				threadZentrale.setErgebnisThread2(running);
		}
	}
}
