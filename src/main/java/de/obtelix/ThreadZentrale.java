/*
 * Tracks which background jobs are running as boolean flags, plus the editor-focus and save-dialog
 * states, mostly guarded by the instance lock. Every setter stores its value and then calls
 * update, which pushes a combined "any job running" flag and the two states to a single registered
 * listener. setThreadRunning does not call update, so changes made before a listener is registered
 * are not reported.
 */
package de.obtelix;

public class ThreadZentrale {
	/**
	 * Listener that receives whether any counted job is running, along with the focus and
	 * save-dialog states.
	 */
	public interface ThreadRunning {
		void update(boolean threadsRunning, boolean focusEditor, boolean saveDialog);
	}
	private ThreadRunning threadRunning;

	private boolean editorPaneColorThread = false;
	private boolean editorPaneColorThreadStarting = false;
	/**
	 * One flag per preview slot, so the slot index must be 0 to 9.
	 */
	private boolean[] ergebnisPreviewThread = new boolean[10];
	private boolean ergebnisThread1;
	private boolean ergebnisThread2;
	private boolean fingerprintThread;
	private boolean focusEditor = false;
	private boolean saveDialog = false;

	public void setThreadRunning(ThreadRunning threadRunning) {
		this.threadRunning = threadRunning;
	}

	/**
	 * The color thread and its starting flag together count as one; each set preview slot and each
	 * result thread adds one. The fingerprint flag is not counted. Example: color starting,
	 * previews 2 and 5, and result thread 1 give 4.
	 */
	public synchronized int getThreadCountOhneSudokuFinder() {
		int result = 0;
		if (editorPaneColorThread || editorPaneColorThreadStarting)
			result++;
		for (int i = 0; i < 10; i++)
			if (ergebnisPreviewThread[i])
				result++;
		if (ergebnisThread1)
			result++;
		if (ergebnisThread2)
			result++;
		return result;
	}

	/**
	 * The synchronized setters call this, so the listener runs while this object's lock is held.
	 * With no listener registered, it does nothing.
	 */
	public void update() {
		if (threadRunning != null)
			threadRunning.update(getThreadCountOhneSudokuFinder() > 0, isFocusEditor(), isSaveDialog());
	}

	public synchronized boolean isEditorPaneColorThread() {
		return editorPaneColorThread;
	}

	public synchronized void setEditorPaneColorThread(boolean editorPaneColorThread) {
		this.editorPaneColorThread = editorPaneColorThread;
		update();
	}

	public synchronized boolean isErgebnisPreviewThread(int i) {
		return ergebnisPreviewThread[i];
	}

	public synchronized void setErgebnisPreviewThread(boolean ergebnisPreviewThread, int i) {
		this.ergebnisPreviewThread[i] = ergebnisPreviewThread;
		update();
	}

	public synchronized boolean isErgebnisThread1() {
		return ergebnisThread1;
	}

	public synchronized void setErgebnisThread1(boolean ergebnisThread1) {
		this.ergebnisThread1 = ergebnisThread1;
		update();
	}

	public synchronized boolean isErgebnisThread2() {
		return ergebnisThread2;
	}

	public synchronized void setErgebnisThread2(boolean ergebnisThread2) {
		this.ergebnisThread2 = ergebnisThread2;
		update();
	}

	public synchronized boolean isFingerprintThread() {
		return fingerprintThread;
	}

	/**
	 * The listener is still notified, even though this flag never changes the count.
	 */
	public synchronized void setFingerprintThread(boolean fingerprintThread) {
		this.fingerprintThread = fingerprintThread;
		update();
	}

	public synchronized boolean isFocusEditor() {
		return focusEditor;
	}

	public synchronized void setFocusEditor(boolean focusEditor) {
		this.focusEditor = focusEditor;
		update();
	}

	public boolean isSaveDialog() {
		return saveDialog;
	}

	public void setSaveDialog(boolean saveDialog) {
		this.saveDialog = saveDialog;
		update();
	}

	public boolean isEditorPaneColorThreadStarting() {
		return editorPaneColorThreadStarting;
	}

	public synchronized void setEditorPaneColorThreadStarting(boolean editorPaneColorThreadStarting) {
		this.editorPaneColorThreadStarting = editorPaneColorThreadStarting;
		update();
	}
}
