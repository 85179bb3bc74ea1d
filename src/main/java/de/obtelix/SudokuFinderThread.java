/*
 * Runs a background search that generates puzzles for a given board pattern and locked cells, and
 * collects their solutions per pair of main and sub category. calculate parks a board in the
 * next-board slot and, when no worker is active, starts a control thread. That thread moves the
 * parked board into the current one, waits two seconds, then runs THREADPOOL_SIZE kernels on a
 * fixed pool until the shared stop flag is set. Afterwards a newly parked board starts another
 * round, otherwise the state returns to WAIT; a board change or calcAnkuendigung discards the
 * collected results.
 */
package de.obtelix;

import de.brarezo.RightPaneSudokuFinderPane;
import de.cyridor.BewertungHauptkategorie;
import de.miderix.Spielfeld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SudokuFinderThread
{
	/**
	 * Names a result bucket by main category hk and sub category uk; as an inner class, each
	 * instance needs an enclosing SudokuFinderThread.
	 */
	public class Key implements Comparable<Key>
	{
		int hk;
		int uk;
		
		public Key(int hk, int uk)
		{
			this.hk = hk;
			this.uk = uk;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Objects.hash(hk, uk);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (hk != other.hk || uk != other.uk)
				return false;
			return true;
		}
		

		public int getHk() {
			return hk;
		}
		
		public int getUk() {
			return uk;
		}
		
		/**
		 * Orders by hk first and by uk only on a tie, so (2,9) sorts before (3,1).
		 */
		@Override
		public int compareTo(Key o)
		{
			if(o.getHk() != this.getHk())
				return this.getHk() - o.getHk();
			else
				return this.getUk() - o.getUk();
		}
	}
	
	/**
	 * Called from clearRun after the stored results are emptied, while the lock on this object is
	 * held.
	 */
	public static interface ResetListener
	{
		public void doReset();
	}
	
	/**
	 * Notified from whichever thread changed the state, while the lock on this object is held.
	 */
	public static interface RunChangeListener
	{
		public void setRunning(Running change);
	}
	
	/**
	 * Cycle: WAIT until calculate starts a control thread (WAIT_TO_START), START during the
	 * two-second delay, RUN while kernels search, then WAIT again when nothing is queued or a
	 * runtime exception escapes.
	 */
	public static enum Running
	{
		WAIT,
		WAIT_TO_START,
		START,
		RUN;
	}
	
	/**
	 * Board waiting to be taken over by the control thread; null means nothing is queued, and its
	 * mask sits in naechstesLocked.
	 */
	private Spielfeld naechstesSpielfeld = null;
	private boolean[] naechstesLocked = new boolean[81];
	/**
	 * Board the kernels search for now; its pattern string and aktuellesLocked decide whether a
	 * new request keeps the collected results.
	 */
	private Spielfeld aktuellesSpielfeld;
	private boolean[] aktuellesLocked = new boolean[81];
	private Running running = Running.WAIT;
	/**
	 * Stop flag shared by every kernel; it starts as stopped.
	 */
	private ThreadControl threadControl = new ThreadControl();
	private RightPaneSudokuFinderPane finderPane;
	private RunChangeListener runChangeListener;
	private ResetListener resetListener;
	
	public static final int THREADPOOL_SIZE = getThreadPoolSize();
	
	/**
	 * Leaves one processor free above three and a second one above ten: 2 gives 2, 8 gives 7, 12
	 * gives 11 and then 10.
	 */
	public static int getThreadPoolSize()
	{
		int result = Runtime.getRuntime().availableProcessors();
		
		if(result > 3)
			result --;
		
		if(result > 10)
			result --;
		
		return result;
	}
	
	public int MAX_LOESUNGEN = 10; 
	
	private SpielfeldMap spielfeldMap = new SpielfeldMap();
	
	public SudokuFinderThread(RightPaneSudokuFinderPane finderPane, RunChangeListener runChangeListener, ResetListener resetListener)
	{
		this.finderPane = finderPane;
		this.runChangeListener = runChangeListener;
		this.resetListener = resetListener;
	}
	
	private void clearRun()
	{
		synchronized (this)
		{
			spielfeldMap.clear();
			resetListener.doReset();
		}
	}

	/**
	 * Anzahl bereits gefundener Ergebnisse bei gleichem Spielfeld.
	 * @return Anzahl Ergebnisse
	 */
	public int getAnzahlErgebnisse()
	{
		return spielfeldMap.getSize();
	}
	
	/**
	 * Alle bisher gefundenen Ergebnisse mit ihrer Kategorie.
	 * @return ArrayList<SpielfeldKeyTuple>
	 */
	public ArrayList<SpielfeldKeyTuple> getSpielfeldMap()
	{
		return spielfeldMap.getSpielfeldMap();
	}
	
	private void addLoesung(Key key, Spielfeld loesung)
	{
		// A return of -1 from the map skips the pane update; any other count is passed on with hk
		// and uk.
		int anzahl = spielfeldMap.addLoesung(key, loesung, MAX_LOESUNGEN);
		if(anzahl != -1)
			finderPane.aktualisiere(key.getHk(),key.getUk() ,anzahl);
	}
	
	/**
	 * Alle Lösungsspielfelder mit der entsprechenden HK und UK.
	 */
	public ArrayList<Spielfeld> getLoesungen(int hk, int uk)
	{
		return spielfeldMap.getLoesungen(new Key(hk,uk));
	}
	
	/**
	 * Only the stop flag is used and the progress callbacks do nothing; access to the flag is
	 * synchronized so kernel threads see changes made by other threads.
	 */
	public class ThreadControl implements Stoppable
	{
		private boolean threadStopped = true;
		
		@Override
		public synchronized boolean doStop()
		{
			return threadStopped;
		}
		
		public synchronized void setStop(boolean stop)
		{
			this.threadStopped = stop;
		}
		
		@Override
		public void setZwischenstand(int anzahlLoesungen) {
		}

		@Override
		public void setHauptkategorie(BewertungHauptkategorie hauptKategorie) {
		}
	}
	
	/**
	 * Ob ein Rechnen oder ein Wait-Modus gewünscht ist.
	 */
	public boolean isThreadStopped()
	{
		return threadControl.doStop();
	}
	
	long stoppZeit = System.nanoTime();
	
	/**
	 * Ob ein Rechnen oder ein Wait-Modus gewünscht ist.
	 */
	public void setThreadStopped(boolean threadStopped)
	{
		// Also discards any queued board and mask, so a board to be queued must be assigned after
		// this call, as calculate does.
		threadControl.setStop(threadStopped);
		synchronized (this)
		{
			this.naechstesSpielfeld = null;
			this.naechstesLocked = new boolean[81];
		}
	}
	
	private synchronized void setRunning(Running running)
	{
		// Setting the same state twice notifies the listener only once.
		if(this.running != running)
		{
			this.running = running;
			runChangeListener.setRunning(running);
		}
	}
	
	/**
	 * Wird die Berechnung im Moment durchgeführt
	 */
	public Running isRunning()
	{
		synchronized (this)
		{
			return this.running;
		}
	}
	
	/**
	 * Ob sich das Spielfeld geändert hat und die bisherigen Ergebnisse verworfen wurden.
	 */
	public boolean calcAnkuendigung(Spielfeld spielfeld, boolean[] locked)
	{
		synchronized (this)
		{
			// Results survive only with the same pattern string and an identical locked mask; with
			// no current board nothing is discarded and false is returned.
			if(this.aktuellesSpielfeld != null && (!this.aktuellesSpielfeld.getPatternString().equals(spielfeld.getPatternString()) || !Arrays.equals(this.aktuellesLocked, locked)))
			{
				setThreadStopped(true);
				clearRun();
				return true;
			}
			else
				return false;
		}
	}
	
	private Spielfeld nimmNaechstesSpielfeld()
	{
		Spielfeld retValue;
		
		synchronized (this)
		{
			retValue = this.naechstesSpielfeld;
			this.naechstesSpielfeld = null;
		}
		
		return retValue;
	}
	
	private boolean[] nimmNaechstesLocked()
	{
		boolean[] naechstesLocked;
		
		synchronized (this)
		{
			naechstesLocked = this.naechstesLocked;
			this.naechstesLocked = null;
		}
		
		return naechstesLocked;
	}
	
	public String toStringArray(boolean[] locked)
	{
		if(locked != null)
		{
			ArrayList<Boolean> list = new ArrayList<>();
			for(boolean l : locked)
				list.add(l);
			return list.toString();
		}
		else
		{
			return "null";
		}
	}
	
	/**
	 * Ob ein neues Spielfeld angenommen wurde.
	 */
	public boolean calculate(Spielfeld spielfeld, boolean[] locked)
	{
		boolean changed = false;
		
		synchronized (this)
		{
			if(spielfeld != null)
			{
				int feldCount = spielfeld.getFeldCount();
				// Boards with 1 to 16 filled cells only stop the search and report true without
				// queuing; an empty board passes and later lets kernels start without a template
				// string.
				if(feldCount < 17 && feldCount > 0)
				{
					setThreadStopped(true);
					return true;
				}
				
				// Clearing the flag also empties the next-board slot; each branch below sets the
				// flag again before filling the slot, so running kernels return and the new board
				// is picked up.
				setThreadStopped(false);
				if(this.aktuellesSpielfeld == null)
				{
					setThreadStopped(true);
					this.naechstesSpielfeld = new Spielfeld(spielfeld);
					this.naechstesLocked = locked;
				}
				else if(aktuellesSpielfeld.getPatternString().equals(spielfeld.getPatternString()) && Arrays.equals(aktuellesLocked, locked))
				{
					// Resending the current board while a search runs leaves changed false; it is
					// only queued again when no worker is active.
					if(this.running == Running.WAIT || this.running == Running.WAIT_TO_START)
					{
						setThreadStopped(true);
						this.naechstesSpielfeld = new Spielfeld(spielfeld);
						this.naechstesLocked = locked;
						changed = true;
					}
				}
				else
				{
					setThreadStopped(true);
					this.naechstesSpielfeld = new Spielfeld(spielfeld);
					this.naechstesLocked = locked;
					changed = true;
				}
			}
			
			// A control thread is only started in the waiting states; an active one finds the
			// queued board after its kernels return.
			if(this.running == Running.WAIT || this.running == Running.WAIT_TO_START)
			{
				Thread thread = new Thread()
				{
					public void run()
					{
						boolean repeat = true;
						
						synchronized (SudokuFinderThread.this)
						{
							// Results are cleared for the very first board or when the queued
							// board differs from the current one.
							if(aktuellesSpielfeld == null || naechstesSpielfeld != null && aktuellesSpielfeld != null && (!aktuellesSpielfeld.getPatternString().equals(naechstesSpielfeld.getPatternString()) || !Arrays.equals(aktuellesLocked, naechstesLocked)))
							{
								clearRun();
							}
							
							if(naechstesSpielfeld != null)
							{
								aktuellesSpielfeld = nimmNaechstesSpielfeld();
								aktuellesLocked = nimmNaechstesLocked();
							}
							if(aktuellesSpielfeld == null)
							{
								// vor dem Start angehalten, kein Spielfeld: der naechste Aufruf startet neu
								setRunning(Running.WAIT);
								return;
							}
							setThreadStopped(false);
						}
					
						try
						{
						while(repeat && !isThreadStopped())
						{
							setRunning(Running.START);
	
							try
							{
								// A stop or a new board arriving during this delay skips the
								// search of this round.
								Thread.sleep(2000);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
	
							repeat = false;
							setRunning(Running.RUN);
							
							if(!isThreadStopped())
							{
								
								final ExecutorService executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
								final ArrayList<SudokuFinderThreadKernel> alleThreads = new ArrayList<>();
								
								for(int i = 0; i < THREADPOOL_SIZE; i++)
								{
									// Every kernel gets the same board string, mask and stop flag;
									// an empty current board is passed as null.
									SudokuFinderThreadKernel runnable = new SudokuFinderThreadKernel(aktuellesSpielfeld.getFeldCount() == 0? null : aktuellesSpielfeld.getPersistenzString(),aktuellesLocked,threadControl ,  (hk, uk, feld) ->
									{
										// Results arriving after the stop flag is set are dropped;
										// returning true makes the kernel start a new puzzle.
										if(threadControl.doStop() == false)
										{
											Key key = new Key(hk,uk);
											addLoesung(key, feld);
										}
										return true;
									});
									alleThreads.add(runnable);
								}
								
								try
								{
									// Blocks until every kernel has returned, which the kernels
									// only do once the stop flag is set.
									executorService.invokeAll(alleThreads);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								
								executorService.shutdown();
							}
							
							synchronized (SudokuFinderThread.this)
							{
								// A board queued while the kernels ran becomes current and starts
								// another round; results are cleared only if its pattern or mask
								// differ.
								if(naechstesSpielfeld != null)
								{
									if(aktuellesSpielfeld == null || !aktuellesSpielfeld.getPatternString().equals(naechstesSpielfeld.getPatternString()) || !Arrays.equals(aktuellesLocked, naechstesLocked))
									{
										clearRun();
									}
									
									aktuellesSpielfeld = nimmNaechstesSpielfeld();
									aktuellesLocked = nimmNaechstesLocked();
									repeat = true;
									setThreadStopped(false);
								}
								else
								{
									setRunning(Running.WAIT);
								}
							}
						}
						} catch(RuntimeException e)
						{
							// Falling back to WAIT lets a later calculate start a fresh control
							// thread.
							setRunning(Running.WAIT);
							throw e;
						}
					}
				};
				
				setRunning(Running.WAIT_TO_START);
				thread.start();
			}
		}
		
		return changed;
	}
}
