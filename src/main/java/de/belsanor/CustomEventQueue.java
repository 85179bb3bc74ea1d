/*
 * Installs itself as the system AWT event queue and measures InvocationEvents, which is what
 * invokeLater posts. postEvent counts them and times the superclass post, while a side queue grows
 * on post and shrinks on dispatch. main reports and resets the per-interval figures every second
 * under the same monitor.
 */
package de.belsanor;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.Timer;

public class CustomEventQueue extends EventQueue {

	private final ConcurrentLinkedQueue<AWTEvent> invokeLaterQueue = new ConcurrentLinkedQueue<AWTEvent>();

	/**
	 * Totals since start; the Diff fields hold the same figures since the last timer reset.
	 */
	public int eventCount;
	public long time;
	public int eventCountDiff;
	public long timeDiff;


	public CustomEventQueue() {
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
	}

	@Override
	public void postEvent(AWTEvent event) {
		// invokeLater stellt ein InvocationEvent mit dem Toolkit als Quelle ein
		if (event instanceof InvocationEvent) {
			invokeLaterQueue.add(event);
			synchronized (this) {
				eventCount++;
				eventCountDiff++;
			}
		}
		long start = System.nanoTime();
		super.postEvent(event);
		long diff = System.nanoTime() - start;
		if (event instanceof InvocationEvent) {
			synchronized (this) {
				time += diff;
				timeDiff += diff;
			}
		}
	}

	@Override
	protected void dispatchEvent(AWTEvent event) {
		super.dispatchEvent(event);
		if (event instanceof InvocationEvent) {
			// Removes the head whatever event was dispatched, so the size is invocation events
			// posted minus dispatched.
			invokeLaterQueue.poll();
		}
	}

	public int getInvokeLaterQueueSize() {
		return invokeLaterQueue.size();
	}

	public static void main(String[] args) throws InterruptedException {
		CustomEventQueue customEventQueue = new CustomEventQueue();

		Timer timer = new Timer(1000, e -> {
			synchronized (customEventQueue) {
			int diff = customEventQueue.eventCountDiff;
			// Example: 4 new events taking 20000 ns give 5000 ns, printed as 5us.
			long timeAv = diff == 0 ? 0 : customEventQueue.timeDiff / diff;
			System.out.println("Number of pending invokeLater tasks: "
					+ customEventQueue.getInvokeLaterQueueSize()+
					" eventCount "+customEventQueue.eventCount+ " Neu: " + diff +
					" AvTime: "+timeAv/1000+"us");
			customEventQueue.eventCountDiff = 0;
			customEventQueue.timeDiff =0;
			}
		});
		timer.start();
		// der Timer-Thread ist ein Daemon: main haelt das Programm am Leben
		Thread.currentThread().join();
	}
}
