/*
 * Builds and wires the main Swing window of the Sudoku tool: an editor grid, a solution grid, a
 * row of command buttons, switchable result and rule panes, a protocol pane and two fingerprint
 * text fields. The constructor creates the panes in dependency order, lays them out with one
 * GroupLayout and, unless built only for sizing, registers every listener in registerListener. The
 * init button copies the editor board into the solution pane and starts a new protocol. The run
 * buttons solve from the selected protocol node and replace the protocol, while the O button
 * gathers all rule findings, filters and sorts them for the rule pane. A global AWT listener maps
 * left clicks to a MouseEventSource for publishMouseClick, and the spielfeldChanged flag links
 * editor edits to a hint shown after the next solution-pane action.
 */
package de.brarezo;

import de.soltazo.SudoFramePrint;
import de.cyridor.Ergebnis;
import de.cyridor.ProtokollImpl;
import de.miderix.Feld;
import de.miderix.NetzKnoten;
import de.miderix.NeunerGruppe;
import de.miderix.Regel;
import de.miderix.Spielfeld;
import de.obtelix.FingerprintThread;
import de.obtelix.ThreadZentrale;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Klasse, die das UI anbietet, um sich mit den Eigenschaften von xSudo bekannt
 * zu machen.
 *
 */
public class SudoFrame extends JFrame implements FontSizeUpdateInterface {

	// wichtige Instanzen
	private JPanel mainPanel = new JPanel();

	/**
	 * Compared with the exact body of the remote version file in the update check, so any
	 * difference in that text, including a trailing line break, triggers the new-version hint.
	 */
	public static final String VERSION = "1.0";
	/**
	 * Only used here to build the window title.
	 */
	public static final String RATING_VERSION = "1.0";
	/**
	 * Appended to the window title between the two resource texts.
	 */
	public static final String WERBESTRING = "https://puzzles.example - info@puzzles.example";
	public static final boolean SCREENSHOTSAMMELN = false;
	public static final boolean SCREENSHOTSAMMELN_KLEIN = false;
	// Adresse der Raetselseite, z.B. -Dxsudo.webseite=http://localhost:8000 fuer die Seite aus stubs/
	public static final String WEBSEITE = System.getProperty("xsudo.webseite", "https://puzzles.example");

	//
	// die beiden Panes, die die Sudokuspielfelder anzeigen und
	// Tastenkommandos zur Aenderung entgegennehmen
	//
	private GlassPane glassPane;
	/**
	 * Shared size configuration handed to every pane; it is created with a reference to this
	 * frame, and updateSizes reads the icon size and fingerprint font from it.
	 */
	private SizeConfigs fontSizes;

	/**
	 * The two grids reference each other through setRefPane; loesungsPane holds the board being
	 * solved, editorPane the puzzle being entered.
	 */
	private SpielfeldPane loesungsPane;
	private SpielfeldPane editorPane;

	//
	// Buttons zum Ausfueren von Befehlen
	//
	private JButton initButton;
	/**
	 * Buttons start with 16-pixel icons from makeButton, and updateSizes replaces them with icons
	 * whose names carry fontSizes.getIconSize().
	 */
	private JButton ratingButton;
	private JButton runButton;
	private JButton runButtonEins;
	private JButton runButtonA;
	private JButton runButtonO;
	private JButton loeschenButton;
	private JButton wwwButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton printButton;

	//
	// Pane, die vom Run-Button-Bereich benutzt werden
	//
	private MultiPurposeErgebnisPane ergebnisPane;
	/**
	 * Both panes are also handed to multiPurposePane, which is built from them together with
	 * ergebnisPane and editorPane.
	 */
	private MultiPurposeEditorPreviewPane editorPreviewPane;
	private MultiPurposeAlleRegelnPane alleRegelnPane;
	/**
	 * Built from the result pane, the editor preview and the all-rules pane; publishMouseClick
	 * passes every click source to it via checkMouseEvent.
	 */
	private MultiPurposePaneContainer multiPurposePane;

	//
	// Pane, die vom Progokoll-Button-Bereich benutzt werden
	//
	private RightPaneProtokollPane protokollPane;
	private RightPaneWebPane webPane;
	private RightPaneSudokuFinderPane sudoFinderResultPane;
	/**
	 * Holds protokollPane, webPane and sudoFinderResultPane and also receives every published
	 * click source.
	 */
	private RightPaneSwitchContainer protokollSwitchContainer;

	//
	// Instanzen fuer den eigentlichen Fensterinhalt
	//
	private GroupLayout layout;

	//
	// zwei Balkendiagramme als Bewertung für das Spielfeld
	//
	private ErgebnisZeilePane editorErgebnisZeilePane;
	/**
	 * Rating row for the solution board; it is only recalculated while
	 * spielstandErgebnisZeileSichtbar is true.
	 */
	private ErgebnisZeilePane spielstandErgebnisZeilePane;
	/**
	 * fingerPrintField takes the compact persistence form, fingerPrintField2 an 81-character form
	 * with digits and dots; both are filled by setFingerprintText.
	 */
	private JTextField fingerPrintField;
	private JTextField fingerPrintField2;
	/**
	 * Created with this frame and started for each editor change in berechneEditorBewertung.
	 */
	private FingerprintThread fingerprintThread;

	/**
	 * initRed is the requested init-icon colour, initRedOld the colour last drawn;
	 * updateInitButtonImage reloads the icon only when they differ.
	 */
	private boolean initRed;
	private boolean initRedOld;
	/**
	 * Toggled by the rating button; it gates berechneLoesungsEditorBewertung and selects the red
	 * or green scale icon.
	 */
	private boolean spielstandErgebnisZeileSichtbar;

	/**
	 * Shared with editorPane and both rating rows, and publishMouseClick sets its editor-focus
	 * flag.
	 */
	private ThreadZentrale threadZentrale;

	/**
	 * Constructor zum Aufbau des Frames und Zeichnen des Frames.
	 *
	 * @param editorParam Spielfeld, mit dem gestartet werden soll
	 * @param istSizeDummy wenn true, werden einige Funktionalitaen (wie Listener) nicht implementiert
	 */
	public SudoFrame(Spielfeld editorParam, boolean istSizeDummy) {
		// The title is composed from two resource texts with WERBESTRING between them; TITLE2
		// receives both version strings as arguments.
		super(Resource.get("TITLE") + " - " + WERBESTRING + " - "
				+ Resource.get("TITLE2", VERSION, RATING_VERSION));

		// threadZentrale muss vor den Pane Definitionen angelegt werden
		threadZentrale = new ThreadZentrale();

		mainPanel = new JPanel();
		// Must exist before any pane, because almost every pane constructor below takes it.
		fontSizes = new SizeConfigs(this);

		// Instanzen vorbereiten
		glassPane = new GlassPane(this);
		// The glass pane is installed first so later panes and the hint texts can paint over the
		// whole content.
		setGlassPane(glassPane);
		// The solution grid gets no open or preview callbacks, so both are passed as null.
		loesungsPane = new SpielfeldPane(SpielfeldPane.Type.LOESUNG, fontSizes, null, null,
				this);

		// First callback reports a click with source OPEN_BUTTON; the second reads
		// editorPreviewPane only when invoked, so it must not fire before that field is assigned a
		// few lines below.
		editorPane = new SpielfeldPane(SpielfeldPane.Type.EDITOR, fontSizes, aktuellerInhalt -> {
			publishMouseClick(MouseEventSource.OPEN_BUTTON);

		}, feld81er -> {
			editorPreviewPane.berechneBewertung(feld81er);
		}, this);
		// Registered right away so the editor pane shares the same ThreadZentrale that
		// publishMouseClick later updates.
		editorPane.registerThreadZentrale(threadZentrale);

		loesungsPane.setRefPane(editorPane);
		editorPane.setRefPane(loesungsPane);
		editorPane.addMouseListener(new MouseAdapter() {
			});
		// Only the solution grid gets a glass renderer here.
		loesungsPane.setGlassRenderer();

		// The result pane is created before the protocol pane because RightPaneProtokollPane takes
		// it as an argument.
		ergebnisPane = new MultiPurposeErgebnisPane(this);
		editorPreviewPane = new MultiPurposeEditorPreviewPane(editorPane,
				fontSizes, this);
		alleRegelnPane = new MultiPurposeAlleRegelnPane(loesungsPane, this);
		multiPurposePane = new MultiPurposePaneContainer(this,
				ergebnisPane, editorPreviewPane, alleRegelnPane,
				editorPane);
		// Receives loesungsPane and ergebnisPane; its selection drives what both of them show.
		protokollPane = new RightPaneProtokollPane(loesungsPane,
				ergebnisPane, this);

		// The web pane loads the page under WEBSEITE and calls back with a URL; a non-null board
		// loaded from it replaces the editor content and sets spielfeldChanged, a null result is
		// ignored and an IOException is only printed.
		webPane = new RightPaneWebPane(
				WEBSEITE + "/app1.0.html", url -> {

					try {
						Spielfeld neuesSpielfeld = ImageFileWriter
								.loadSpielfeldFromWWW(url);
						if (neuesSpielfeld != null) {
							getEditorPane().setSpielfeld(neuesSpielfeld);
							setSpielfeldPageContentChange();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				});
		// The finder result pane is also registered with editorPane, which reports to it via
		// setRightPaneSudokuFinderPane.
		sudoFinderResultPane = new RightPaneSudokuFinderPane(fontSizes, this);
		editorPane.setRightPaneSudokuFinderPane(sudoFinderResultPane);
		protokollSwitchContainer = new RightPaneSwitchContainer(this,
				protokollPane, webPane, sudoFinderResultPane);

		// The result pane and the all-rules pane share the same protocol pane.
		ergebnisPane.setProtokollPane(protokollPane);
		alleRegelnPane.setProtokollPane(protokollPane);

		// The editor rating row evaluates editorPane, while the game rating row below passes
		// loesungsPane in both board positions.
		editorErgebnisZeilePane = new ErgebnisZeilePane(loesungsPane,
				editorPane, fontSizes,
				ErgebnisZeilePane.Typ.BEWERTUNG_EDITOR, threadZentrale);
		spielstandErgebnisZeilePane = new ErgebnisZeilePane(loesungsPane,
				loesungsPane, fontSizes,
				ErgebnisZeilePane.Typ.BEWERTUNG_GAME, threadZentrale);

		// Created with 1 column, so their width comes from the layout group, not from the text
		// length.
		fingerPrintField = new SpecialJTextField(1);
		fingerPrintField2 = new SpecialJTextField(1);
		fingerprintThread = new FingerprintThread(this);

		// Both flags false means the init icon starts blue and no reload is needed.
		initRed = false;
		initRedOld = false;
		spielstandErgebnisZeileSichtbar = false;

		// Loaded through makeImageIcon, so a missing logo falls back to the default icon instead
		// of failing.
		setIconImage(makeImageIcon("icons/Logo-S.png").getImage());
		glassPane.setVisible(true);

		// The starting board is placed before the buttons and layout exist, so the setSpielfeld
		// call cannot rely on them.
		editorPane.setSpielfeld(editorParam);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Each button gets its tooltip from the resource key given as second argument.
		initButton = makeButton("icons/initblue16.png", "INIT");
		ratingButton = makeButton("icons/waagegruen16.png",
				"RATING_BUTTON");
		runButton = makeButton("icons/run16.png", "LOESUNG");
		runButtonEins = makeButton("icons/run1_16.png",
				"REGEL_EINS_BUTTON");
		runButtonA = makeButton("icons/runA_16.png", "NAECHSTE_REGEL_BUTTON");
		runButtonO = makeButton("icons/runO_16.png", "REGEL_ALLES_BUTTON");
		loeschenButton = makeButton("icons/delete16.png", "LOESCHEN");
		wwwButton = makeButton("icons/www16.png", "WWW");
		openButton = makeButton("icons/load16.png", "OEFFNEN");
		saveButton = makeButton("icons/save16.png", "SPEICHERN");
		printButton = makeButton("icons/drucker16.png", "DRUCKEN");

		// create the layout
		createLayout();

		//// add the controls
		getContentPane().add(mainPanel);

		// Fontgroessen setzen
		fontSizes.setSize(new Dimension(1, 1));

		// Bewertungen machen
		if (!istSizeDummy) {
			// Skipped in sizing mode; berechneLoesungsEditorBewertung does nothing on this first
			// call because spielstandErgebnisZeileSichtbar was just set to false.
			berechneEditorBewertung();
			berechneLoesungsEditorBewertung();
		}
		//// size it
		pack();
		// pack ran while the game rating row was still visible, so the minimum size includes that
		// row's height in both modes.
		setMinimumSize(getPreferredSize());
		// Hidden in normal mode and left visible in sizing mode after the size has been measured.
		spielstandErgebnisZeilePane.setVisible(istSizeDummy);

		//// and have it make us visible
		if (!istSizeDummy) {
			// Listeners are only attached to a real window, which also means loescheErgebnisse at
			// the end of registerListener only runs then.
			registerListener();
		}

		if (!istSizeDummy) {
			// Only the real window is maximised, which fires componentResized and thus the
			// debounced font resize.
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		validate();

		// A sizing dummy stays invisible.
		setVisible(!istSizeDummy);
	}

	/**
	 * Start des Programms mit leerem Editor
	 */
	public static void main(String[] args) {
		// The frame is built on the event dispatch thread with an empty board.
		SwingUtilities.invokeLater(() -> new SudoFrame(new Spielfeld(), false));
	}

	/**
	 * Zeichnen des Fenster-Layout
	 */
	private void createLayout() {
		// lays out the components.
		layout = new GroupLayout(mainPanel);

		// Both switching containers receive the layout before it is installed on mainPanel.
		multiPurposePane.setParentLayoutReference(layout);
		protokollSwitchContainer.setParentLayoutReference(layout);
		mainPanel.setLayout(layout);

		// Automatic gaps apply everywhere except between the buttons, where explicit gaps of 0
		// override them.
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// Horizontale gruppe
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup()
								.addComponent(loesungsPane)
								.addComponent(spielstandErgebnisZeilePane)
								.addComponent(editorErgebnisZeilePane)
								.addGroup(layout.createSequentialGroup()
										.addComponent(editorPane)
										.addGroup(layout
												.createParallelGroup()
												.addComponent(ergebnisPane)
												.addGroup(layout
														.createSequentialGroup()
														.addComponent(initButton)
														.addGap(0)
														.addComponent(
																runButton)
														.addGap(0)
														.addComponent(
																runButtonEins)
														.addGap(0)
														.addComponent(
																runButtonA)
														.addGap(0)
														.addComponent(
																runButtonO)
														.addGap(0)
														.addComponent(
																loeschenButton)
														.addGap(0)
														.addComponent(
																wwwButton)
														.addGap(0)
														.addComponent(
																openButton)
														.addGap(0)
														.addComponent(
																saveButton)
														.addGap(0)
														.addComponent(
																printButton)
														.addGap(0)
														.addComponent(
																ratingButton)))))
						.addGroup(layout.createParallelGroup()
								.addComponent(protokollPane,
										1,
										GroupLayout.DEFAULT_SIZE,
										Integer.MAX_VALUE)
								.addComponent(fingerPrintField)
								.addComponent(fingerPrintField2)));

		// Vertical Gruppe
		layout.setVerticalGroup(layout.createParallelGroup().addGroup(
				layout.createSequentialGroup()
						.addComponent(editorErgebnisZeilePane)
						.addGroup(
								layout.createParallelGroup()
										.addComponent(editorPane).addGroup(layout
												.createSequentialGroup()
												.addGroup(layout
														.createParallelGroup()
														.addComponent(
																initButton)
														.addComponent(
																runButton)
														.addComponent(
																runButtonEins)
														.addComponent(
																runButtonA)
														.addComponent(
																runButtonO)
														.addComponent(
																loeschenButton)
														.addComponent(wwwButton)
														.addComponent(openButton)
														.addComponent(saveButton)
														.addComponent(printButton)
														.addComponent(ratingButton))
												.addComponent(ergebnisPane)))
						.addComponent(spielstandErgebnisZeilePane)
						.addComponent(loesungsPane))
				.addGroup(layout.createSequentialGroup()
						.addComponent(fingerPrintField)
						.addComponent(fingerPrintField2)
						.addComponent(protokollPane)));
	}

	/**
	 * Called once from the constructor for a real window; it attaches every click, resize, button,
	 * grid, fingerprint and global mouse listener and starts the delayed version check.
	 */
	private void registerListener() {
		// A right click on the bare main panel writes a screenshot of the content pane together
		// with the glass pane.
		mainPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					ImageFileWriter.writeNextScreenshotFile("Screenshot",
							null, getContentPane(), getGlassPane());
				}
			}
		});
		//
		// Listener um zu bemerken, dass die Groess des Frames veraendert wurde
		//
		class ResizeWait {
			/**
			 * Number of resize requests so far; each queued task keeps its own number and gives up
			 * once a newer request exists.
			 */
			long count = 0;
			/**
			 * One worker thread, so queued resize tasks run one after another and never overlap.
			 */
			ExecutorService executorService = Executors
					.newSingleThreadExecutor();

			/**
			 * Debounces resizes: for events at 0, 50 and 120 ms, task 1 sleeps until 200 ms and
			 * then sees count 3 and quits, task 2 quits at once, and task 3 sleeps 80 ms more and
			 * applies the size at about 320 ms.
			 */
			public synchronized void doResize() {
				// Taken when the event arrives, not when the task runs, so queueing time counts
				// toward the 200 ms wait.
				final long time = System.currentTimeMillis();
				count++;
				final long thisCount = count;
				executorService.submit(() -> {

					// ein Offset von 200 Millisekunden sorgt dafuer,
					// dass das Neuzeichnen erst danach erfolgt
					// Zur Vorbereitung wird berechnet, wielange die Aktion noch
					// wartet
					long sleepTime = 0;
					// The first check drops a task whose request was already superseded while it
					// waited in the queue.
					synchronized (ResizeWait.this) {
						if (thisCount != count) {
							return;
						}
						long timeNow = System.currentTimeMillis();
						// Sleeps only for what is left of the 200 ms window; a task starting 250
						// ms after its event does not sleep at all.
						if (timeNow < time + 200) {
							sleepTime = (time + 200) - timeNow;
						}
					}

					// eigentliches Warten, ausserhalb des synchronized, damit
					// eine andere Aktion folgen kann
					if (sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// nur die zuletzt angeforderte Groessenaenderung ausfuehren
					synchronized (ResizeWait.this) {
						// Second check after sleeping, since doResize may have been called again
						// during the sleep.
						if (thisCount != count) {
							return;
						}
					}

					// Font sizes and layout are changed on the event dispatch thread, using the
					// panel size at that moment.
					SwingUtilities.invokeLater(() -> {
						fontSizes.setSize(mainPanel.getSize());
						mainPanel.validate();
						mainPanel.doLayout();
					});
				});

			}
		}

		// One ResizeWait instance is shared by every resize event of the frame.
		ResizeWait resizeWait = new ResizeWait();
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {

				resizeWait.doResize();
			}
		});

		//
		// bisherige Callback-Methoden
		//

		initButton.addActionListener(new ActionListener() {

			// Before a restart, asks for confirmation when the run check reports a block or a row
			// after the root is selected; any answer other than Yes keeps the current protocol.
			@Override
			public void actionPerformed(ActionEvent e) {

				//
				// Sicherheitsabfrage Buttons
				if (protokollPane.doRunButtonDisableCheck()
						|| protokollPane.getSelectedRootRow() > 0) {
					int response = JOptionPane.showConfirmDialog(SudoFrame.this,
							Resource.get("BESTAETIGUNGSTEXT"),
							Resource.get("BESTAETIGUNGSDIALOG"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (response != JOptionPane.YES_OPTION) {
						return;
					}
				}
				//

				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					// The solution grid and the new protocol root share this one copy of the
					// editor board.
					Spielfeld spielfeld = new Spielfeld(getEditorSpielfeld());
					loesungsPane.setSpielfeld(spielfeld);
					ergebnisPane.clearAll();
					protokollPane
							.setProtokoll(new ProtokollImpl(spielfeld));
					ergebnisPane.refreshModel();
					protokollPane.selectRootNode();
					protokollPane.requestFocus();
				} finally {
					// The wait cursor is reset in finally so an exception during the restart does
					// not leave it stuck.
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}

			}
		});

		// Listens to raw mouse presses instead of action events, so it can measure how long the
		// button was held; the four fields select the solving method, guessing, long-click
		// handling and where the selection goes afterwards.
		class RunListener extends MouseAdapter {

			/**
			 * Time of the last press; mouseReleased compares against it.
			 */
			private long nanoTime = 0;
			private Spielfeld.LoesungsMethode methode;
			private boolean mitRaten;
			private boolean longClickVersion;
			private boolean scrollToEnd;

			public RunListener(Spielfeld.LoesungsMethode methode, boolean mitRaten,
					boolean longClickVersion, boolean scrollToEnd) {
				this.methode = methode;
				this.mitRaten = mitRaten;
				this.longClickVersion = longClickVersion;
				this.scrollToEnd = scrollToEnd;
			}

			public void mousePressed(MouseEvent e) {
				nanoTime = System.nanoTime();
			}

			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					// A hold longer than 500,000,000 ns, that is half a second, counts as a long
					// click.
					boolean longClick = (System.nanoTime() - nanoTime > 500000000l);

					//
					// Sicherheitsabfrage Buttons
					if (protokollPane.doRunButtonDisableCheck()) {
						// Returns before the cursor change and before
						// setLoesungsPaneContentChange, so a blocked run leaves everything
						// untouched.
						return;
					}
					//

					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						// The selected row is saved before the protocol is cut at the current
						// node, so it can be reselected when scrollToEnd is false.
						int selectedRow = protokollPane.getSelectedRootRow();
						ProtokollTreeNode node = protokollPane
								.loescheAbAktuellemKnoten();

						Spielfeld spielfeld = node.getProtokollEintrag()
								.getAktuellesSpielfeld();

						// Count taken from the first protocol element before solving; it is
						// compared with the new count to decide whether a hint is needed.
						int anzahlAlt = node.getProtokollEintrag()
								.getErstesElement()
								.getAnzahlBisRaten();
						// The last argument is true only for a short click on a long-click button;
						// a long click passes false, and a button without long-click handling
						// always passes false.
						Ergebnis<ProtokollImpl> result = spielfeld
								.kompletteLoesungMitProtokoll(100,
										node.getProtokollEintrag(),
										methode, mitRaten,
										longClickVersion ? !longClick
												: false);
						// The solution grid is reset to a fresh copy of the editor board, not to
						// the solved state, while the result itself goes into the protocol.
						loesungsPane.setSpielfeld(
								new Spielfeld(getEditorSpielfeld()));
						ProtokollImpl eintrag = result.getEintrag();

						// If the new count is not greater than the old one, the method chooses the
						// hint: EINSACHT and KOMPLETT each have their own text, and any other
						// method shows none.
						int anzahlNeu = eintrag.getErstesElement()
								.getAnzahlBisRaten();

						ergebnisPane.clearAll();
						protokollPane.setProtokoll(eintrag);
						ergebnisPane.refreshModel();
						// Single-step buttons jump to the newest node; runButton reselects the row
						// saved before cutting the protocol.
						if (scrollToEnd) {
							protokollPane.selectLastNode();
						} else {
							protokollPane.selectRootNode(selectedRow);
						}

						if (anzahlNeu <= anzahlAlt) {
							switch (methode) {
							case EINSACHT:
								glassPane.setzeHinweisText(
										Resource.get(
												"HINWEIS_KEINE_REGEL_EINS"),
										3000);
								break;
							case KOMPLETT:
								glassPane.setzeHinweisText(
										Resource.get("HINWEIS_KEINE_REGEL"),
										3000);
								break;
							}
						}
						protokollPane.requestFocus();
					} finally {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
				// Also runs for releases of other mouse buttons, which only consume a pending
				// editor-change flag.
				setLoesungsPaneContentChange();
			}
		}

		;

		//
		// Listener fuer alle Loesungsbuttons, die eine Loesung vom Editor auf den
		// Loesungsbutton anbieten
		//
		runButtonEins.addMouseListener(new RunListener(
				Spielfeld.LoesungsMethode.EINSACHT, false, true, true));
		// KOMPLETT without guessing and with long-click handling, selecting the last node.
		runButtonA.addMouseListener(new RunListener(
				Spielfeld.LoesungsMethode.KOMPLETT, false, true, true));

		// KOMPLETT with guessing and without long-click handling, keeping the previously selected
		// row.
		runButton.addMouseListener(new RunListener(
				Spielfeld.LoesungsMethode.KOMPLETT, true, false, false));

		// Collects every applicable rule finding for the current node without cutting the
		// protocol, because it uses getAktuellenKnoten instead of loescheAbAktuellemKnoten.
		runButtonO.addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						//
						// Sicherheitsabfrage Buttons
						if (protokollPane.doRunButtonDisableCheck()) {
							return;
						}
						//
						ProtokollTreeNode node = protokollPane
								.getAktuellenKnoten();

						// Each search receives the node's original board as reference next to the
						// current board.
						Spielfeld spielfeld = node.getProtokollEintrag()
								.getAktuellesSpielfeld();

						Spielfeld originalSpielfeld = node
								.getProtokollEintrag()
								.getOriginalSpielfeld();

						// Ergebnisliste fuer alle gefundenen Regeln
						ArrayList<ProtokollImpl> result = new ArrayList<>();

						// The order of the searches matters for the cover filter below, because
						// each finding is only compared with findings kept before it.
						result.addAll(spielfeld.sammleAlleRegelnDirekt(
								originalSpielfeld));
						result.addAll(spielfeld.sammleAlleRegelnNakedSingle(
								originalSpielfeld));
						result.addAll(spielfeld.sammleAlleRegelnN(
								originalSpielfeld,
								new Regel[] { Regel.ACHT, Regel.ZWEI,
										Regel.SIEBEN }));
						result.addAll(spielfeld.sammleBlockLinieBlockLinie(
								originalSpielfeld));
						result.addAll(spielfeld.sammleAlleRegelnN(
								originalSpielfeld,
								new Regel[] { Regel.DREI, Regel.SECHS,
										Regel.VIER, Regel.FUENF }));
						result.addAll(spielfeld.sammleKreuzfluegel(
								originalSpielfeld));
						result.addAll(
								spielfeld.sammleKreuzfluegelAllgemein(
										originalSpielfeld, 3, 3));
						result.addAll(
								spielfeld.sammleKreuzfluegelAllgemein(
										originalSpielfeld, 4, 4));
						// X-chain and all chain searches work on fresh copies of the current
						// board, while the searches above run on it directly.
						result.addAll(new Spielfeld(spielfeld).sammleXKetten(
								originalSpielfeld));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.XY, true));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.XYZ, true));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.WXYZ, true));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.VWXYZ, true));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.XY, false));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.XYZ, false));
						result.addAll(
								new Spielfeld(spielfeld).sammleAuswirkungsKetten(
										originalSpielfeld, NetzKnoten.SuchModus.WXYZ, false));
						result.addAll(new Spielfeld(spielfeld)
								.sammleAuswirkungsKetten(originalSpielfeld,
										NetzKnoten.SuchModus.VWXYZ, false));
						result.addAll(new Spielfeld(spielfeld)
								.sammleAllgemeineAuswirkungsketten(originalSpielfeld,
										Regel.KETTE_NAKED_SINGLE));
						result.addAll(new Spielfeld(spielfeld)
								.sammleAllgemeineAuswirkungsketten(originalSpielfeld,
										Regel.KETTE_HIDDEN_SINGLE));
						result.addAll(new Spielfeld(spielfeld)
								.sammleAllgemeineAuswirkungsketten(originalSpielfeld,
										Regel.KETTE_ALLGEMEIN));

						{
							// Each finding is replaced by its successor entry, and findings
							// without a successor are dropped.
							ArrayList<ProtokollImpl> resultQuelle = result;
							result = new ArrayList<>();
							for (ProtokollImpl protokoll : resultQuelle) {
								if (protokoll.getNachfolger() != null) {
									ProtokollImpl nachfolger = protokoll
											.getNachfolger();
									result.add(nachfolger);
								}
							}
						}

						//
						// kompliziertere Regeln suchen, die den aktuellen
						// Spielfeldzustand abdecken, loeschen
						//
						{
							// Chain rules always survive; any other finding with an empty
							// reference list is dropped, otherwise it is dropped if one of the
							// three cover tests matches against a finding already kept.
							ArrayList<ProtokollImpl> resultQuelle = result;
							result = new ArrayList<>();
							for (ProtokollImpl protokollQuelle : resultQuelle) {

								boolean delete = false;

								if (protokollQuelle
										.getRegel() != Regel.KETTE_NAKED_SINGLE
										&& protokollQuelle
												.getRegel() != Regel.KETTE_HIDDEN_SINGLE
										&& protokollQuelle
												.getRegel() != Regel.KETTE_ALLGEMEIN
										&& protokollQuelle
												.getRegel() != Regel.X_KETTE) {
									if (protokollQuelle
											.getReferenz().size() != 0) {
										for (ProtokollImpl protokollNeu : result) {
											Regel quellRegel = protokollQuelle
													.getRegel();
											Regel neuRegel = protokollNeu
													.getRegel();
											// When both rules have a positive rule number, the
											// source is dropped if the kept finding's board covers
											// the source's board.
											if (quellRegel.getRegelZahl() > 0
													&& neuRegel
															.getRegelZahl() > 0) {
												Spielfeld quelle = protokollQuelle
														.getAktuellesSpielfeld();
												Spielfeld neu = protokollNeu
														.getAktuellesSpielfeld();
												if (neu.ueberdeckt(quelle)) {
													delete = true;
												}
											}
											// A source with rule number 0 is dropped if its own
											// board covers that of a kept finding with a positive
											// rule number.
											if (quellRegel.getRegelZahl() == 0
													&& neuRegel
															.getRegelZahl() > 0) {
												Spielfeld quelle = protokollQuelle
														.getAktuellesSpielfeld();
												Spielfeld neu = protokollNeu
														.getAktuellesSpielfeld();
												if (quelle.ueberdeckt(neu)) {
													delete = true;
												}
											}
											// Compares enum positions: a source at or after
											// KREUZFLUEGEL is dropped if it covers a kept finding
											// at or before SPALTE_BLOCK.
											if (quellRegel
													.ordinal() >= Regel.KREUZFLUEGEL
															.ordinal() &&
													neuRegel
															.ordinal() <= Regel.SPALTE_BLOCK
																	.ordinal()) {
												Spielfeld quelle = protokollQuelle
														.getAktuellesSpielfeld();
												Spielfeld neu = protokollNeu
														.getAktuellesSpielfeld();
												if (quelle.ueberdeckt(neu)) {
													delete = true;
												}
											}
										}
									} else {
										delete = true;
									}
								}
								if (!delete) {
									result.add(protokollQuelle);
								}
							}
						}

						// Sorts by rule position, then by field tuple size when both tuples are
						// filled, then by paint list size; Collections.sort is stable, so
						// remaining ties keep the filter order.
						Collections.sort(result, (o1, o2) -> {
							int differenz = o1.getRegel().ordinal()
									- o2.getRegel().ordinal();
							if (differenz != 0) {
								return differenz;
							}
							if (o1.getFeldTuple() != null
									&& o2.getFeldTuple() != null
									&& o1.getFeldTuple().size() > 0
									&& o2.getFeldTuple().size() > 0) {
								return o1.getFeldTuple().size()
										- o2.getFeldTuple().size();
							} else if (o1.getPaintList() != null
									&& o2.getPaintList() != null
									&& o1.getPaintList().size() > 0
									&& o2.getPaintList().size() > 0) {
								return o1.getPaintList().size()
										- o2.getPaintList().size();
							} else {
								return 0;
							}
						});

						alleRegelnPane.clearAll();

						for (ProtokollImpl protokoll : result) {
							alleRegelnPane.addEintrag(protokoll);
						}

						// An empty list still clears the rule pane and shows a hint for 3000 ms.
						if (result.size() == 0) {
							glassPane.setzeHinweisText(
									Resource.get("HINWEIS_KEINE_REGEL"), 3000);
						}
						alleRegelnPane.refreshModel();
						alleRegelnPane.requestFocus();
						alleRegelnPane.selectRootNode();
						// Reported as a click with source RUN_BUTTON_O so both switching
						// containers react as if the rule pane had been clicked.
						publishMouseClick(MouseEventSource.RUN_BUTTON_O);
					} finally {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
				// Runs after the finally block, so even an aborted run consumes a pending
				// editor-change flag.
				setLoesungsPaneContentChange();
			}

		});

		//
		// Listener fuer RatingButton
		//
		ratingButton.addActionListener(new ActionListener() {

			// Toggles the game rating row; hiding it stops any running calculation, showing it
			// starts a new one, and the button icon follows the state.
			public void actionPerformed(ActionEvent e) {

				spielstandErgebnisZeileSichtbar = !spielstandErgebnisZeileSichtbar;
				spielstandErgebnisZeilePane
						.setVisible(spielstandErgebnisZeileSichtbar);
				if (!spielstandErgebnisZeileSichtbar) {
					spielstandErgebnisZeilePane.stoppeBerechnung();
				} else {
					berechneLoesungsEditorBewertung();
				}
				setSpielstandErgebnisZeileButtonImage();
			}
		});

		//
		// Listener fuer Loeschenbutton, loescht am aktuellen Zustand ab
		//
		loeschenButton.addActionListener(new ActionListener() {

			// Cuts the protocol at the current node unless the delete check blocks it.
			@Override
			public void actionPerformed(ActionEvent e) {

				// Sicherheitsabfrage Buttons
				if (protokollPane.doLoeschenButtonDisableCheck()) {
					return;
				}
				//

				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					protokollPane.loescheAbAktuellemKnoten();
				} finally {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		//
		// Statusausgabe setzen
		//
		loescheErgebnisse();

		//
		// Listener der zum Loeschen der Ergebnanzeige nach Abadernung im Editor
		// fordert
		//
		loesungsPane.setFeldAenderungsListener(new FeldAenderungsListener() {

			// The solution grid's listener reports itself as exclusive, the editor's listener
			// below does not.
			@Override
			public boolean isExclusiv() {
				return true;
			}

			@Override
			public void entferneInhalt(int feldNummer) {
				// Every cell change is passed to the protocol, re-rates the solution board when
				// the row is shown and consumes a pending editor-change flag.
				protokollPane.entferneInhalt(feldNummer);
				berechneLoesungsEditorBewertung();
				setLoesungsPaneContentChange();
			}

			@Override
			public void setzeInhalt(int feldNummer, int inhalt) {
				protokollPane.setzeInhalt(feldNummer, inhalt);
				berechneLoesungsEditorBewertung();
				setLoesungsPaneContentChange();
			}

			@Override
			public void aendereMarkierung(int feldNummer, int inhalt) {
				protokollPane.aendereMarkierung(feldNummer, inhalt);
				berechneLoesungsEditorBewertung();
				setLoesungsPaneContentChange();
			}

			@Override
			public void berechneBewertung() {
				berechneLoesungsEditorBewertung();
			}

			@Override
			public void setzeLocked(int feldNummer, boolean lock) {

			}

			@Override
			public void mousePressed(int feldNummer, int wert) {

			}

			// A double click on a solution cell searches the fastest single step for that cell,
			// starting from the current node after cutting the protocol there.
			@Override
			public void doubleClick(int feldNummer) {

				//
				// Sicherheitsabfrage Buttons
				if (protokollPane.doRunButtonDisableCheck()) {
					return;
				}
				//
				ProtokollTreeNode node = protokollPane
						.loescheAbAktuellemKnoten();

				// Both counts are read from the node's protocol entry before and after the search,
				// and the hint is shown when the count did not grow.
				int anzahlAlt = node.getProtokollEintrag().getErstesElement()
						.getAnzahlBisRaten();
				Spielfeld spielfeld = node.getProtokollEintrag()
						.getAktuellesSpielfeld();
				Ergebnis<ProtokollImpl> result = new Spielfeld(spielfeld)
						.findeEinsSchnell(node.getProtokollEintrag(),
								feldNummer);

				int anzahlNeu = node.getProtokollEintrag().getErstesElement()
						.getAnzahlBisRaten();

				loesungsPane.setSpielfeld(new Spielfeld(getEditorSpielfeld()));
				ProtokollImpl eintrag = result.getEintrag();

				ergebnisPane.clearAll();
				protokollPane.setProtokoll(eintrag);
				ergebnisPane.refreshModel();
				protokollPane.selectLastNode();
				if (anzahlNeu <= anzahlAlt) {
					// The cell is read from the current board: more than one candidate bit selects
					// hint 3, otherwise hint 2, each shown for 3000 ms.
					Feld feld = spielfeld.getFeldMit81erNummer(feldNummer,
							NeunerGruppe.Typ.ZEILE);
					if (feld.getBitCount() > 1) {
						glassPane.setzeHinweisText(Resource.get(
								"HINWEIS_KEINE_REGEL_EINS_3"), 3000);
					} else {
						glassPane.setzeHinweisText(Resource.get(
								"HINWEIS_KEINE_REGEL_EINS_2"), 3000);
					}
				}
				protokollPane.requestFocus();

			}

		});

		//
		// callback fuer editor
		//
		editorPane.setFeldAenderungsListener(new FeldAenderungsListener() {

			// Editor changes re-rate the editor board and set spielfeldChanged, so the next
			// solution action can point at the init button.
			@Override
			public boolean isExclusiv() {
				return false;
			}

			@Override
			public void entferneInhalt(int feldNummer) {
				berechneEditorBewertung();

				setSpielfeldPageContentChange();
			}

			@Override
			public void setzeInhalt(int feldNummer, int inhalt) {
				berechneEditorBewertung();

				setSpielfeldPageContentChange();
			}

			@Override
			public void aendereMarkierung(int feldNummer, int inhalt) {
			}

			@Override
			public void berechneBewertung() {
				berechneEditorBewertung();
			}

			@Override
			public void setzeLocked(int feldNummer, boolean lock) {
				// Passes the original content and the lock state to the finder pane whenever a
				// lock changes.
				sudoFinderResultPane.lockGesetzt(editorPane.getOriginalInhalt(),
						editorPane.getLocked());
			}

			@Override
			public void mousePressed(int feldNummer, int wert) {
				editorPane.mousePressed(feldNummer, wert);

			}

			@Override
			public void doubleClick(int feldNummer) {
				// Converts the 81-cell number into block and position; a cell with several
				// candidates gets the value from the first solution found, while a single-valued
				// cell toggles its lock, and unlocking also clears it.
				if (editorPane.getAktuellerInhalt() != null) {
					int gruppe = Spielfeld.getGruppenNummerMit81erNummer(feldNummer,
							NeunerGruppe.Typ.BLOCK);
					int feld = Spielfeld.getFeldNummerMit81erNummer(feldNummer,
							NeunerGruppe.Typ.BLOCK);
					if (editorPane.getAktuellerInhalt().getAlleFelder()[feldNummer]
							.getBitCount() > 1) {
						// Searches with a limit of 1 solution and no protocol; if none is found or
						// the value is 0, nothing is written.
						List<Spielfeld> spielfelder = editorPane
								.getAktuellerInhalt()
								.kompletteLoesungOhneProtokoll(1, null)
								.getLoesungen();
						if (spielfelder.size() > 0) {
							int value = spielfelder.get(0)
									.getAlleFelder()[feldNummer]
											.getWert();
							if (value > 0) {
								editorPane.getNeunerPane(gruppe)
										.getFeldPaneLocal(feld)
										.setzeInhalt(value);
							}
						}
					} else {
						if (!editorPane.getNeunerPane(gruppe)
								.getFeldPaneLocal(feld).isLocked()) {
							editorPane.getNeunerPane(gruppe)
									.getFeldPaneLocal(feld).setLocked(true);
						} else {
							editorPane.getNeunerPane(gruppe)
									.getFeldPaneLocal(feld).setLocked(false);
							editorPane.getNeunerPane(gruppe)
									.getFeldPaneLocal(feld).entferneInhalt();
						}
					}
				}
			}
		});

		// Open, save and print actions are separate listener classes, each given this frame.
		openButton.addActionListener(new SudoFrameOpenFile(this));

		saveButton.addActionListener(new SudoFrameSaveFile(this));

		printButton.addActionListener(new SudoFramePrint(this));

		//
		// Listener fuer fingerprintFeld
		//
		fingerPrintField.addFocusListener(new FocusListener() {

			// Text when focus was gained; focusLost does nothing if the text is unchanged.
			String altText;

			@Override
			public void focusLost(FocusEvent e) {

				//
				// Nur etwas tun, wenn sich etwas geandert hat
				//
				if (fingerPrintField.getText().equals(altText)) {
					return;
				}

				// A null result marks unreadable compact text in red without touching the editor
				// board.
				String persistenzString = Spielfeld
						.konvertierePersistenzStringKompaktZuNormal(
								fingerPrintField.getText());
				if (persistenzString == null) {
					fingerPrintField.setForeground(Color.red);
				} else {
					fingerPrintField.setForeground(Color.black);
					Spielfeld spielfeld = new Spielfeld(persistenzString);
					editorPane.setSpielfeld(spielfeld);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				altText = fingerPrintField.getText();
			}
		});

		//
		// Listener fuer fingerprintFeld2
		//
		fingerPrintField2.addFocusListener(new FocusListener() {

			String altText;

			@Override
			public void focusLost(FocusEvent e) {

				//
				// Nur etwas tun, wenn sich etwas geandert hat
				//
				if (fingerPrintField2.getText().equals(altText)) {
					return;
				}

				// Underscores, spaces and zeros become dots, trailing dots are cut and the text is
				// padded to 81 characters, so 12_3 becomes 12.3 followed by 77 dots and empty text
				// gives an empty board.
				String persistenzString = fingerPrintField2.getText()
						.replaceAll("_", ".").replaceAll(" ", ".")
						.replaceAll("0", ".");
				while (persistenzString.endsWith(".")) {
					persistenzString = persistenzString
							.substring(0, persistenzString.length() - 1);
				}

				if (persistenzString.length() < 81) {
					StringBuffer buff = new StringBuffer();
					buff.append(persistenzString);
					while (buff.length() < 81) {
						buff.append(".");
					}
					persistenzString = buff.toString();
				}

				boolean valid = true;
				// More than 81 characters, or any character other than a dot or 1 to 9, marks the
				// field red and keeps the current editor board.
				if (persistenzString.length() > 81) {
					valid = false;
				}
				for (int i = 0; i < persistenzString.length() && valid; i++) {
					char ch = persistenzString.charAt(i);
					if (ch != '.' && (ch < '1' || ch > '9')) {
						valid = false;
					}
				}

				if (!valid) {
					fingerPrintField2.setForeground(Color.red);
				} else {
					fingerPrintField2.setForeground(Color.black);
					Spielfeld spielfeld = new Spielfeld(
							persistenzString);
					editorPane.setSpielfeld(spielfeld);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				altText = fingerPrintField2.getText();
			}
		});

		//
		// Click auf Glasspane weiterleiten, falls innerhalb eines
		// Komponentenbereichs
		//
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

			// Registered on the default toolkit, so it sees mouse events from every component and
			// dialog of the application, not just this frame.
			@Override
			public void eventDispatched(AWTEvent e) {
				if (e instanceof MouseEvent) {

					// Only left clicks are published; a popup trigger inside the editor grid is
					// passed on to its right-click handling.
					if (e.getID() == MouseEvent.MOUSE_CLICKED) {
						if (((MouseEvent) e).getButton() == MouseEvent.BUTTON1) {
							MouseEventSource source = checkEventSource(e);
							publishMouseClick(source);
						}
					}
					if (((MouseEvent) e).isPopupTrigger()) {
						MouseEventSource source = checkEventSource(e);
						if (source == MouseEventSource.EDITOR_PANE) {
							editorPane.clickRightButton((MouseEvent) e);
						}
					}
				}
			}
		}, AWTEvent.MOUSE_EVENT_MASK);

		//
		// Thread Check Check for new version
		//
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Runs on its own thread after a 5-second delay; on status 200 with a differing
				// body it shows the hint for 5000 ms on the event thread, and every error is
				// ignored.
				new Thread(() -> {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {
						URI uri = new URI(
								WEBSEITE + "/version/version.txt");
						HttpClient client = HttpClient.newHttpClient();
						HttpRequest request = HttpRequest.newBuilder()
								.uri(uri).build();

						HttpResponse<String> response = client.send(request,
								HttpResponse.BodyHandlers.ofString());
						int statusCode = response.statusCode();
						String version = response.body();

						if (statusCode == 200 && !VERSION.equals(version)) {

							SwingUtilities.invokeLater(() -> {
								glassPane.setzeHinweisText(
										Resource.get("HINWEIS_NEUE_VERSION",
												version, VERSION),
										5000);

							});
						}
					} catch (MalformedURLException e) {
					} catch (ProtocolException e) {
					} catch (IOException e) {
					} catch (URISyntaxException e) {
					} catch (InterruptedException e) {
					}
				}).start();

			}
		});

	}

	/**
	 * Schaltet das Balkendiagramm des Spielfeldwerts an oder aus. Alleiniger Callback
	 * für das initiale Schaltern
	 *
	 * @param spielstandErgebnisZeileSichtbar ist true, wenn angeschaltet werden soll
	 */
	@Override
	public void setSpielstandErgebnisZeileSichtbar(
			boolean spielstandErgebnisZeileSichtbar) {

		// Only sets the flag and visibility; neither a new calculation nor a rating icon change is
		// triggered here.
		this.spielstandErgebnisZeileSichtbar = spielstandErgebnisZeileSichtbar;
		spielstandErgebnisZeilePane.setVisible(spielstandErgebnisZeileSichtbar);
	}

	/**
	 * Hilfsfunktion zur Anzeige des Eintrags im alleRegelnPane
	 *
	 * @param result // Collection, der der Eintrag hinzugefuegt werden soll
	 * @param eintrag // hinzuzufuegender Eintrag
	 */
	public void add(ArrayList<ProtokollImpl> result,
			ProtokollImpl eintrag) {
		// A null entry is skipped, so callers can pass search results directly.
		if (eintrag != null) {
			result.add(eintrag);
		}
	}

	/**
	 * Hilfsfunktion zur optischen Gestaltung
	 *
	 * @param imageIcon    // Referenz auf das Item-Icon
	 * @param tooltipResource // Referenz auf den Tooltip
	 * @return    // JButton mit den angegebenen Eigenschaften
	 */
	public JButton makeButton(String imageIcon, String tooltipResource) {
		// The button gets no border and an opaque copy of the frame background, since the colour
		// is rebuilt with alpha 255.
		JButton button = new JButton(makeImageIcon(imageIcon));
		button.setBorder(null);

		// Buttons haben einen anderen Hintergrund als normal ueblich
		Color bc = getBackground();
		button.setBackground(new Color(bc.getRed(), bc.getGreen(),
				bc.getBlue(), 255));

		if (tooltipResource != null) {
			button.setToolTipText(Resource.get(tooltipResource));
		}

		return button;
	}

	@Override
	public void updateSizes() {
		// Fonts are refreshed first, then each button icon is reloaded with the current icon size
		// in its file name.
		sudoFinderResultPane.setFonts();
		editorPane.setFonts();
		loesungsPane.setFonts();
		editorPreviewPane.setFonts();
		editorErgebnisZeilePane.setFonts();
		spielstandErgebnisZeilePane.setFonts();
		ergebnisPane.setFonts(fontSizes);
		alleRegelnPane.setFonts(fontSizes);
		protokollPane.setFonts(fontSizes);

		// neuen Button-Image bestimmen
		setInitButtonImage();

		// The rating icon goes through its helper, so it keeps the red or green state.
		setSpielstandErgebnisZeileButtonImage();

		runButton.setIcon(makeImageIcon(
				"icons/run" + fontSizes.getIconSize() + ".png"));

		runButtonEins.setIcon(makeImageIcon(
				"icons/run1_" + fontSizes.getIconSize() + ".png"));
		runButtonA.setIcon(makeImageIcon(
				"icons/runA_" + fontSizes.getIconSize() + ".png"));
		runButtonO.setIcon(makeImageIcon(
				"icons/runO_" + fontSizes.getIconSize() + ".png"));
		loeschenButton.setIcon(makeImageIcon(
				"icons/delete" + fontSizes.getIconSize() + ".png"));
		wwwButton.setIcon(
				makeImageIcon("icons/www" + fontSizes.getIconSize() + ".png"));
		openButton.setIcon(
				makeImageIcon("icons/load" + fontSizes.getIconSize() + ".png"));
		saveButton.setIcon(
				makeImageIcon("icons/save" + fontSizes.getIconSize() + ".png"));
		printButton.setIcon(makeImageIcon(
				"icons/drucker" + fontSizes.getIconSize() + ".png"));
		fingerPrintField.setFont(fontSizes.getFingerprintField());
		fingerPrintField2.setFont(fontSizes.getFingerprintField());

	}

	/**
	 * Schaltet den InitButton auf eine rote oder blaue Optik um
	 *
	 * @param red true, wenn auf rot geschaltet werden soll
	 */
	public void updateInitButtonImage(boolean red) {
		// Stores the requested colour and reloads the icon only when it differs from the colour
		// last drawn.
		initRed = red;
		if (initRed != initRedOld) {
			setInitButtonImage();
			initRedOld = initRed;
		}

	}

	/**
	 * Schaltet den InitButton initial auf seine rote oder blaue Optik, aktionsabhängig
	 */
	private void setInitButtonImage() {
		// Skips the reload while initButton has not been assigned yet.
		if (initButton != null) {
			if (initRed) {
				initButton.setIcon(makeImageIcon(
						"icons/initred" + fontSizes.getIconSize() + ".png"));
			} else {
				initButton.setIcon(makeImageIcon(
						"icons/initblue" + fontSizes.getIconSize() + ".png"));
			}
		}
	}

	/**
	 * Schaltet den den Spielfeldwert-Button auf rot oder gruen
	 */
	private void setSpielstandErgebnisZeileButtonImage() {
		if (spielstandErgebnisZeileSichtbar) {
			ratingButton.setIcon(makeImageIcon("icons/waagerot"
					+ fontSizes.getIconSize() + ".png"));
		} else {
			ratingButton.setIcon(makeImageIcon("icons/waagegruen"
					+ fontSizes.getIconSize() + ".png"));
		}

	}

	/**
	 * Erzeugt ein ImageIcon. Das Icon wird mit gegebenem Dateinamen eingelesen und
	 * angezeigt
	 * default-Icon icons/default.png wird zurückgegeben
	 *
	 * @param filename    das Bild, das angezeigt werden soll
	 * @return    ImageIcon mit gesuchtem oder default Bild
	 */
	public static ImageIcon makeImageIcon(String filename) {

		// Looks first for the class-path resource under resources/, then for a file of that name,
		// then falls back to icons/default.png; an icon height of -1 means loading failed.
		InputStream stream = ClassLoader.getSystemClassLoader()
				.getResourceAsStream("resources/" + filename);
		try (stream) {
			if (stream != null) {
				BufferedImage image = ImageIO.read(stream);
				if (image != null) {
					ImageIcon result = new ImageIcon(image);
					if (result != null && result.getIconHeight() != -1) {
						return result;
					}
				}
			}
		} catch (IOException e) {

		}

		// File-path attempt, reached when the resource is missing or cannot be read as an image.
		ImageIcon result = new ImageIcon(filename);
		if (result != null && result.getIconHeight() != -1) {
			return result;
		}

		return new ImageIcon("icons/default.png");
	}

	/**
	 * Erzeugt ein ImageIcon mit definierter Breite und Hoehe
	 *
	 * @param filename           Dateiname des anzuzeigenen Bildes
	 * @param scalierteGroesse    Breite und Hoehe des neuen Bildes
	 * @return    Image Icon mit skaliertem Bild
	 */
	public static ImageIcon makeImageIcon(String filename,
			int scalierteGroesse) {

		// Tries resources/ plus the name, then the bare name on the class path; if both are
		// missing, ImageIO.read receives null, throws IllegalArgumentException and the catch block
		// falls back.
		try {

			// Lade das Original-Bild
			InputStream inputStream = ClassLoader.getSystemClassLoader()
					.getResourceAsStream("resources/" + filename);

			if (inputStream == null) {
				inputStream = ClassLoader.getSystemClassLoader()
						.getResourceAsStream(filename);
			}

			BufferedImage originalImage;
			try (InputStream stream = inputStream) {
				originalImage = ImageIO.read(stream);
			}

			BufferedImage scaledImage = new BufferedImage(scalierteGroesse,
					scalierteGroesse, BufferedImage.TYPE_INT_ARGB);

			// Zeichne das skalierte Bild
			Graphics2D g2d = scaledImage.createGraphics();

			// Hochwertige Skalierung
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// Scale uses the width only and the drawing is square, so a 32-pixel image scaled to
			// 16 gives factor 0.5 and size 16, and a non-square image is stretched into a square.
			double scale = (double) scalierteGroesse
					/ originalImage.getWidth();
			int scaledSize = (int) (originalImage.getWidth() * scale);
			g2d.drawImage(originalImage, 0, 0, scaledSize, scaledSize, null);

			g2d.dispose();

			return new ImageIcon(scaledImage);

		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException: Bild weder unter resources/ noch direkt gefunden
			ImageIcon result = new ImageIcon(filename);
			if (result != null && result.getIconHeight() != -1) {
				return result;
			}

			return new ImageIcon("icons/default.png");
		}

	}

	/**
	 * Erzeugt einen String, der mit einem Grosszeichen beginnt
	 *
	 * @param orig String, der Grossgeschrieben werden soll
	 * @return geaenderter String
	 */
	public static String firstUppercase(String orig) {
		// Null and empty strings are returned unchanged; otherwise only the first character is
		// upper-cased.
		if (orig == null || orig.length() == 0) {
			return orig;
		}
		return orig.substring(0, 1).toUpperCase() + orig.substring(1);
	}

	/**
	 * Erzeugt einen Screenshot
	 *
	 * @param component Component, von der ein Screenshot benoetigt wird
	 * @return erzeugter BufferedImage-screenshot
	 */
	public static BufferedImage getScreenShot(Component component) {

		// The image has twice the component's width and height, and scaling the graphics by 2
		// makes the paint call fill it at double resolution.
		BufferedImage image = new BufferedImage(component.getWidth() * 2,
				component.getHeight() * 2, BufferedImage.TYPE_INT_RGB);

		// call the Component's paint method, using the Graphics object of the
		// image.
		Graphics2D g = (Graphics2D) image.getGraphics(); // image, set up the
															// Graphics object
		g.scale(2, 2);
		component.paint(g);
		return image;
	}

	/**
	 * Berechnet die Bewertung des Spielfelds im Editor Startet dazu den
	 * fingerprintThread an
	 */
	public void berechneEditorBewertung() {

		// Starts the fingerprint calculation, then the editor rating row and the preview colours,
		// all for the current editor content.
		fingerprintThread.calculate(editorPane.getAktuellerInhalt());

		editorErgebnisZeilePane.berechneBewertung();
		editorPane.aktualisierePreviewFarben();
	}

	/**
	 * Berechnet die Spielfeldbewertung Anderung passiert nur dann, wenn die
	 * Spielfeldwertanzeige aktiv geschaltet ist
	 */
	public void berechneLoesungsEditorBewertung() {
		// Does nothing while the game rating row is hidden.
		if (spielstandErgebnisZeileSichtbar) {
			spielstandErgebnisZeilePane.berechneBewertung();
		}
	}

	/**
	 * Stellt sicher, dass das Fingerprintfeld ausgeschaltet ist
	 */
	public void disableFingerprintField() {
		// Changes are queued onto the event thread, so this can be called from a background
		// thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				fingerPrintField.setText("");
				fingerPrintField.setForeground(Color.black);
				fingerPrintField.setEditable(false);
				fingerPrintField2.setText("");
				fingerPrintField2.setForeground(Color.black);
				fingerPrintField2.setEditable(false);
			}
		});
	}

	/**
	 * Setzt den Fingerprint in die beiden Felder
	 *
	 * @param wert  String einfacher Fingerprint
	 * @param wert2 String  Fingerprint samt zusatzangaben
	 */
	public void setFingerprintText(String wert, String wert2) {
		// Both fields are filled, reset to black and made editable again in one queued step.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				fingerPrintField.setText(wert);
				fingerPrintField.setForeground(Color.black);
				fingerPrintField.setEditable(true);
				fingerPrintField2.setText(wert2);
				fingerPrintField2.setForeground(Color.black);
				fingerPrintField2.setEditable(true);
			}
		});
	}

	//
	// private methods
	//

	/**
	 * Loescht alle angezeigten Ergebnisse. Anschliessend sind keine Ergebnisse
	 * sichtbar.
	 */
	private void loescheErgebnisse() {
		// The solution grid and the protocol root get separate copies of the editor board here,
		// unlike the init button, which shares one copy.
		loesungsPane.setSpielfeld(new Spielfeld(getEditorSpielfeld()));
		ergebnisPane.clearAll();
		mainPanel.repaint();
		protokollPane.setProtokoll(new ProtokollImpl(
				new Spielfeld(getEditorSpielfeld())));
		ergebnisPane.refreshModel();
		protokollPane.selectRootNode();
	}

	//
	// Getter
	//

	/**
	 * Getter fuer FontSizes Instanz
	 *
	 * @return SizeConfig Instanz
	 */
	public SizeConfigs getFontSizes() {
		return fontSizes;
	}

	/**
	 * Getter fuer editorPane
	 *
	 * @return editorPane
	 */
	public SpielfeldPane getEditorPane() {
		return editorPane;
	}

	/**
	 * Getter
	 *
	 * @return loesungsPane
	 */
	public SpielfeldPane getLoesungsPane() {
		return loesungsPane;
	}

	/**
	 * Getter
	 *
	 * @return protokollPane
	 */
	public RightPaneProtokollPane getProtokollPane() {
		return protokollPane;
	}

	/**
	 * Getter
	 *
	 * @return sudoFinderResultPane
	 */
	public RightPaneSudokuFinderPane getSudoFinderResultPane() {
		return sudoFinderResultPane;
	}

	/**
	 * Getter
	 *
	 * @return alleRegelnPane
	 */
	public MultiPurposeAlleRegelnPane getAlleRegelnPane() {
		return alleRegelnPane;
	}

	/**
	 * Getter
	 *
	 * @return Aktueller spielfeld instanz des abgespeicherten Editors
	 */
	public Spielfeld getEditorSpielfeld() {
		return editorPane.getAktuellerInhalt();
	}

	/**
	 * Prueft, ob die Runbuttons enable oder disable werden sollten
	 */
	public void checkButtonEnable() {
		// All four run buttons follow one check, while the delete button follows its own check.
		if (protokollPane.doRunButtonDisableCheck()) {
			runButton.setEnabled(false);
			runButtonEins.setEnabled(false);
			runButtonA.setEnabled(false);
			runButtonO.setEnabled(false);
		} else {
			runButton.setEnabled(true);
			runButtonEins.setEnabled(true);
			runButtonA.setEnabled(true);
			runButtonO.setEnabled(true);
		}

		loeschenButton
				.setEnabled(!protokollPane.doLoeschenButtonDisableCheck());
	}

	/**
	 * Hinzufuegen eines glassRenderers zur Anzeige einer Glasspane ueber der GUI
	 *
	 * @param renderer
	 */
	public void addGlassRenderer(GlassPaneRenderer renderer) {
		glassPane.addGlassRenderer(renderer);
	}

	/**
	 * Aktualisiere die Anzeige
	 */
	public void refreshGlassPane() {
		glassPane.repaint();

	}

	/**
	 * Getter
	 *
	 * @return multiPurposePane
	 */
	public MultiPurposePaneContainer getMultiPurposePane() {
		return multiPurposePane;
	}

	/**
	 * Getter
	 *
	 * @return  editorErgebnisZeilePane
	 */
	public ErgebnisZeilePane getEditorErgebnisZeilePane() {
		return editorErgebnisZeilePane;
	}

	/**
	 * Getter
	 *
	 * @return fingerPrintField
	 */
	public JTextField getFingerprintField() {
		return fingerPrintField;
	}

	/**
	 * Getter
	 *
	 * @return mainPanel
	 */
	public JPanel getMainPanel() {
		return mainPanel;
	}

	//
	// Callback zum Melden der Änderungen
	//
	private boolean spielfeldChanged = false;

	/**
	 * Callback bei Änderung im Editorfeld
	 */
	public void setSpielfeldPageContentChange() {
		// Set by editor cell changes and web loads, and consumed by the next solution-pane action.
		spielfeldChanged = true;
	}

	//
	// Callback bei Änderungen im Findefeld
	//
	private void setLoesungsPaneContentChange() {
		// The flag is cleared on first use, so the hint pointing at the init button's bounds
		// appears at most once per editor change, and only if the two boards differ.
		if (spielfeldChanged) {
			spielfeldChanged = false;

			if (!loesungsPane.istMitEditorSpielfeldIdentisch()) {

				glassPane.setzeHinweisText(Resource.get("HINWEIS_INITBUTTON"),
						6000, () -> {
							return initButton.getBounds();
						});
			}
		}

	}

	/**
	 * Liefert die Anzahl an Threads, die im Überschaupreview zur berechnung benutzt werden
	 *
	 * @return Anzahl an Threads, 0 wenn überschaupreview nicht aktiv geschaltet ist
	 */
	public int getNumberOfRunningThreadsPreviewPane() {

		// Counts the preview pane's threads plus one for a running editor rating calculation, and
		// returns 0 while no preview pane exists.
		if (editorPreviewPane == null) {

			return 0;
		} else {

			int result = editorPreviewPane.getNumberOfRunningThreads();
			if (editorErgebnisZeilePane.isThreadRunning()) {
				result++;
			}
			return result;
		}

	}

	/**
	 * Setze Focus entsprechend der Quelle des Clicks
	 *
	 * @param source Quelle des Clicks
	 */
	public void publishMouseClick(MouseEventSource source) {

		if (source != null) {
			// Remembered before the containers handle the click, because checkMouseEvent may
			// switch the shown pane.
			boolean alleRegelnPane = multiPurposePane
					.getAktuell() == MultiPurposePaneContainer.ContentType.ALLEREGELN_PANE;
			multiPurposePane.checkMouseEvent(source);
			protokollSwitchContainer.checkMouseEvent(source);

			if (source == MouseEventSource.EDITOR_PANE) {
				// The editor-focus flag in ThreadZentrale is true only for clicks in the editor
				// grid.
				threadZentrale.setFocusEditor(true);
			} else {
				threadZentrale.setFocusEditor(false);
			}
			protokollPane.pruefeEditierbarkeit(loesungsPane, ergebnisPane);
			// When the rule pane was showing and the click came from elsewhere, the protocol's
			// current node is shown again in the solution and result panes.
			if (alleRegelnPane
					&& source != MouseEventSource.ALLE_REGELN_PANE) {
				protokollPane
						.setzeProtokollNodeInhaltInErgebnisPane(loesungsPane,
								ergebnisPane);
			}

			// vielleich nicht notwendig, stattdessen mit dem better refresh arbeiten?
			getProtokollPane().doLoeschenButtonDisableCheck();
		}
	}

	/**
	 * Pruefe, aus welchem Bereich des frames heraus der event stammt
	 *
	 * @param e
	 * @return
	 */
	public MouseEventSource checkEventSource(AWTEvent e) {

		// Walks up the parent chain until a known component matches; buttons, the protocol pane
		// and dialogs give null so nothing is published, and a source that is not a container or
		// has no matching ancestor gives UNKNOWN.
		if (e.getSource() instanceof Container) {

			Container testContainer = (Container) e.getSource();

			while (testContainer != null) {

				if (testContainer == loesungsPane) {
					return MouseEventSource.LOESUNGS_PANE;
				} else if (testContainer == editorPane) {
					return MouseEventSource.EDITOR_PANE;
				} else if (testContainer == initButton) {
					return null;
				} else if (testContainer == ratingButton) {
					return null;
				} else if (testContainer == runButton) {
					return null;
				} else if (testContainer == runButtonEins) {
					return null;
				} else if (testContainer == runButtonA) {
					return null;
				} else if (testContainer == runButtonO) {
					return null;
				} else if (testContainer == loeschenButton) {
					return null;
				} else if (testContainer == wwwButton) {
					return MouseEventSource.WWW_BUTTON;
				} else if (testContainer == openButton) {
					return null;
				} else if (testContainer == saveButton) {
					return null;
				} else if (testContainer == printButton) {
					return null;
				} else if (testContainer == ergebnisPane) {
					return MouseEventSource.ERGSBNIS_PANE;
				} else if (testContainer == editorPreviewPane) {
					return MouseEventSource.EDITOR_PREVIEW_PANE;
				} else if (testContainer == alleRegelnPane) {
					return MouseEventSource.ALLE_REGELN_PANE;
				} else if (testContainer == protokollPane) {
					return null;
				} else if (testContainer == webPane) {
					return MouseEventSource.WEB_PANE;
				} else if (testContainer == sudoFinderResultPane) {
					return MouseEventSource.SUDO_FINDER_RESULT_PANE;
				} else if (testContainer instanceof JFileChooser) {
					return MouseEventSource.FILE_PANE;
				} else if (testContainer == this) {
					return MouseEventSource.SUDO_FRAME;
				} else if (testContainer instanceof JDialog) {
					return null;
				} else {
					testContainer = testContainer.getParent();
					continue;
				}

			}
		}

		return MouseEventSource.UNKNOWN;

	}

	/**
	 * @return threadZentrale
	 */
	public ThreadZentrale getThreadZentrale() {

		return threadZentrale;
	}
}
