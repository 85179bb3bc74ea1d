/*
 * Computes two fingerprint strings of a board, compact and full, on a background thread and hands
 * them to the SudoFrame. Requests coalesce: calculate stores the board as pending and starts a
 * worker only when none runs, and the worker discards its strings and restarts when a newer board
 * arrived meanwhile.
 */
package de.obtelix;

import de.brarezo.SudoFrame;
import de.miderix.Spielfeld;

public class FingerprintThread
{
	private Spielfeld naechstesSpielfeld = null;
	private boolean running = false;

	private SudoFrame sudoFrame;

	public FingerprintThread(SudoFrame sudoFrame)
	{
		this.sudoFrame = sudoFrame;
	}

	public synchronized void calculate(final Spielfeld spielfeld)
	{
		naechstesSpielfeld = new Spielfeld(spielfeld);
		if (!running)
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					Spielfeld calcSpielfeld = null;
					boolean repeat = true;
					synchronized (FingerprintThread.this)
					{
						calcSpielfeld = naechstesSpielfeld;
						naechstesSpielfeld = null;
					}

					while (repeat)
					{
						repeat = false;

						String fingerprintText = calcSpielfeld.getPersistenzStringKompakt();
						String fingerprintText2 = calcSpielfeld.getPersistenzString();
						// The pending check, publishing and clearing running share one lock with
						// calculate, so a newer board is never left unprocessed.
						synchronized (FingerprintThread.this)
						{
							if (naechstesSpielfeld != null)
							{
								calcSpielfeld = naechstesSpielfeld;
								naechstesSpielfeld = null;

								repeat = true;
								continue;
							}

							sudoFrame.setFingerprintText(fingerprintText, fingerprintText2);
							setRunning(false);
						}
					}
				}
			};
			setRunning(true);
			// The fingerprint field is disabled while computing; setFingerprintText is the only
			// place the worker hands back results.
			sudoFrame.disableFingerprintField();
			thread.start();
		}
	}

	private void setRunning(boolean running)
	{
		this.running = running;
		// Reports the state only when the frame and its ThreadZentrale exist.
		if (sudoFrame != null && sudoFrame.getThreadZentrale() != null)
		{
			sudoFrame.getThreadZentrale().setFingerprintThread(running);
		}
	}
}
