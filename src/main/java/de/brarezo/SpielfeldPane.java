/*
 * Shows a Sudoku board as nine 3x3 block panes in one of three modes: editor, solution or print.
 * setSpielfeld and setSpielfelder store an original, a current and a previous board, hand each
 * block's groups and the marked field lists to the block panes, and notify the refresh and change
 * listeners. In editor mode the pane also drives a color thread and a finder pane, so each cell
 * gets a CalculationPreview color. A reference pane is compared by original content, and a
 * mismatch draws a red border. A glass renderer draws colored curves between candidate digits
 * named by the selected protocol entry.
 */
package de.brarezo;

import de.cyridor.PaintObject;
import de.cyridor.ProtokollImpl;
import de.miderix.Feld;
import de.miderix.NeunerGruppe;
import de.miderix.Spielfeld;
import de.obtelix.EditorPaneColorThread;
import de.obtelix.ThreadZentrale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SpielfeldPane extends JPanel {
	/**
	 * Each constant pairs a cell background with a darker variant used for the cursor cell. The
	 * colors run from green (one solution), through yellow (several), to red (none). UNBEKANNT is
	 * white and is the reset state before a new calculation.
	 */
	@SuppressWarnings("serial")
	public static enum CalculationPreview {
		EINE_LOESUNG_VERBESSERUNG_TAUSCH(new Color(  0, 160, 200), new Color(  0, 100, 160)),
		EINE_LOESUNG_VERBESSERUNG(       new Color(  0, 255,   0), new Color(  0, 200,   0)),
		EINE_LOESUNG(                    new Color(100, 255, 100), new Color( 60, 200,  60)),
		EINE_LOESUNG_KEINE_VERBESSERUNG( new Color(170, 255, 170), new Color(120, 200, 120)),
		WENIGER_LOESUNGEN(               new Color(255, 255,   0), new Color(190, 190,   0)),
		MEHRERE_LOESUNGEN(               new Color(255, 255, 110), new Color(190, 190,  50)),
		NICHT_WENIGER_LOESUNGEN(         new Color(255, 255, 200), new Color(190, 190, 100)),
		KEINE_LOESUNG_UNLOESBAR(         new Color(255, 200, 200), new Color(200, 140, 140)),
		KEINE_LOESUNG(                   new Color(255, 160, 160), new Color(200,  90,  90)),
		KEINE_LOESUNG_INKORREKT(         new Color(255, 100, 100), new Color(200,  40,  40)),
		UNBEKANNT(                       Color.white,              Color.LIGHT_GRAY);

		private Color original;
		private Color cursor;
		private CalculationPreview(Color original, Color cursor) {
			this.original = original;
			this.cursor = cursor;
		}

		public Color getOriginal() {
			return original;
		}
		public Color getCursor() {
			return cursor;
		}
	}
	/**
	 * The listener is passed to every block pane in initLayout and receives the number of the
	 * field the mouse entered.
	 */
	public static interface MouseEnteredListener {
		public void mouseEntered(int feldNummer);
	}
	/**
	 * Called with the current board after each board change.
	 */
	public static interface RefreshListener {
		public void refreshSpielfeld(Spielfeld sf);
	}
	/**
	 * EDITOR makes the pane editable and creates the color thread. LOESUNG and DRUCK add a
	 * read-only text area below the grid. DRUCK uses a plain one-row text area instead of the
	 * wrapping one.
	 */
	public static enum Type {
		EDITOR,
		LOESUNG,
		DRUCK
	}

	//Dies sind die beiden zuletzt angeklickten Zahlen <>0.
	//Beim Rechtsklick entscheidet sich dann über den Text im Menu ob (lastX <> aktuelX != 0) ein Tauschen
	//sinnvoll ist.
	private int lastMousePressedValue;
	/**
	 * Keeps the last two nonzero values pressed on different fields. Example: press field 5
	 * holding 3, then field 9 holding 7; now last is 3 and aktuel is 7, and the popup offers "3
	 * <=> 7". A second press on the same field only replaces the current value. A press on an
	 * empty cell (value 0) clears both values, so the swap item disappears.
	 */
	public void mousePressed(int feldNummer, int value) {
		if(value == 0) {
			lastMousePressedValue = 0;
			aktuelMousePressedValue = 0;
		} else {
			if(feldNummer == aktuelMousePressedField) {
				aktuelMousePressedValue = value;
			} else {
				lastMousePressedValue = aktuelMousePressedValue;
				aktuelMousePressedValue = value;
				aktuelMousePressedField = feldNummer;
			}
		}
	}
	/**
	 * Field of the most recent nonzero press. It decides whether a press counts as a new field,
	 * and a zero press does not reset it.
	 */
	private int aktuelMousePressedField;
	private int aktuelMousePressedValue;

	/**
	 * The three boards are split into blocks for the block panes. Only originalInhalt takes part
	 * in the comparison with the reference pane.
	 */
	private Spielfeld originalInhalt;
	private Spielfeld aktuellerInhalt;
	private Spielfeld vorherigerInhalt;
	/**
	 * Shown only in LOESUNG and DRUCK mode, where setSpielfelder writes its text.
	 */
	private JTextArea textArea;

	private JPanel mainPanel = new JPanel();
	private Type type;
	private boolean editierbar = false;
	private SizeConfigs fontSizes;
	private GridLayout gridLayout;
	private BorderLayout borderLayout;
	private RefreshListener refreshListener;
	private MouseEnteredListener mouseEntered;
	private FeldAenderungsListener feldAenderungsListener;
	private SudoFrame sudoFrame;

	/**
	 * Leaves type, sizes and layout unset, so init must run before any layout or board method is
	 * used.
	 */
	public SpielfeldPane() {

	}

	/**
	 * sudoFrame is assigned before init, because init hands the frame's thread central to the
	 * editor color thread.
	 */
	public SpielfeldPane(Type type, SizeConfigs fontSizes, RefreshListener refreshListener, MouseEnteredListener meListener, SudoFrame sudoFrame) {
		this.sudoFrame = sudoFrame;
		init(type, fontSizes, refreshListener, meListener);
		setFocusable(true);
	}

	private EditorPaneColorThread thread;
	private RightPaneSudokuFinderPane rspane;
	/**
	 * The callback lets the finder pane calculate only when no threads are running, the editor has
	 * focus and no save dialog is open. Otherwise it stops the finder pane and only announces the
	 * current board and locks. setRightPaneSudokuFinderPane must have been called before the
	 * callback fires, because the callback uses rspane.
	 */
	public void registerThreadZentrale(ThreadZentrale threadZentrale) {
		threadZentrale.setThreadRunning((threadsLaufen, focusEditor, saveDialog) -> {
			boolean darfLaufen = !threadsLaufen
						&& focusEditor
						&& !saveDialog;
			if(darfLaufen) {
				rspane.calculate(aktuellerInhalt, getLocked());
			} else {
				rspane.setThreadStopped(true);
				rspane.calcAnkuendigung(aktuellerInhalt, getLocked());
			}
		});
	}

	/**
	 * Only EDITOR mode gets a color thread. For the other modes thread stays null, which turns off
	 * preview coloring and the finder announcement in setSpielfeld.
	 */
	public void init(Type type, SizeConfigs fontSizes, RefreshListener refreshListener, MouseEnteredListener meListener) {
		this.type = type;
		this.fontSizes = fontSizes;
		this.refreshListener = refreshListener;
		this.mouseEntered = meListener;

		initLayout();
		setEditierbar(type == Type.EDITOR);
		if(type == Type.EDITOR) {
			thread = new EditorPaneColorThread(this, sudoFrame == null ? null : sudoFrame.getThreadZentrale());
		}
	}

	/**
	 * Builds a new popup on every right click. The swap item exists only when two different
	 * nonzero values were recorded by mousePressed.
	 */
	public void clickRightButton(MouseEvent e) {
		JPopupMenu m = new JPopupMenu();
		JMenuItem item_removeLock = new JMenuItem(Resource.get("REMOVE_LOCK"));
		JMenuItem item_delete = new JMenuItem(Resource.get("DELETE_ALL"));
		JMenuItem item_load = new JMenuItem(Resource.get("COPY_FROM_GAMEFIELD"));

		JMenuItem item_swap = null;
		if(lastMousePressedValue != 0 && aktuelMousePressedValue != 0
				&& lastMousePressedValue != aktuelMousePressedValue) {
			item_swap = new JMenuItem(Resource.get("SWAP") + " " + lastMousePressedValue + " <=> " + aktuelMousePressedValue);
		}

		item_removeLock.setFont(fontSizes.getButtonText());
		item_delete    .setFont(fontSizes.getButtonText());
		item_load      .setFont(fontSizes.getButtonText());
		if(item_swap != null) item_swap.setFont(fontSizes.getButtonText());

		// Goes through setSpielfeld, so listeners and preview colors update as well.
		item_delete.addActionListener(event -> {
			setSpielfeld(new Spielfeld());
		});
		// Clears locks only and keeps the board values.
		item_removeLock.addActionListener(event -> {
			removeLocks();
			revalidate();
			repaint();
		});

		// Loads the original board of the solution pane from the frame.
		item_load.addActionListener(event -> {
			setSpielfeld(new Spielfeld(sudoFrame.getLoesungsPane().getOriginalInhalt()));
		});

		if(item_swap != null) item_swap.addActionListener(event -> {
			// Works on a board built from the current content and swaps the two values in all 81
			// fields. With 3 and 7, every 3 becomes 7 and every 7 becomes 3. The else-if makes
			// sure a field that was just changed is not swapped back.
			Spielfeld neu = new Spielfeld(aktuellerInhalt);

			for (int f = 0; f < 81; f++) {
				Feld feld = neu.getAlleFelder()[f];
				int w = feld.getWert();
				if(w == lastMousePressedValue) {
					feld.setWert(aktuelMousePressedValue);
				} else if(w == aktuelMousePressedValue) {
					feld.setWert(lastMousePressedValue);
				}
			}
			setSpielfeld(neu);
		});

		m.add(item_removeLock);
		m.add(item_delete);
		m.add(item_load);
		if(item_swap != null) m.add(item_swap);

		m.show(e.getComponent(), e.getX(), e.getY());
	}

	public SudoFrame getSudoFrame() {
		return sudoFrame;
	}

	public void setRightPaneSudokuFinderPane(RightPaneSudokuFinderPane rspane) {
		this.rspane = rspane;
	}

	/**
	 * Nine block panes sit in a 3x3 grid in the center of a BorderLayout. setFonts later replaces
	 * the 1-pixel gaps with the outer line thickness.
	 */
	private void initLayout() {
		if(type == Type.DRUCK) {
			textArea = new JTextArea(1, 20);
		} else {
			textArea = new UmbruchTextArea(4, 20, mainPanel, fontSizes);
		}
		mainPanel.setFocusable(false);
		gridLayout = new GridLayout(3, 3, 1, 1);
		mainPanel.setLayout(gridLayout);
		mainPanel.setBackground(Color.darkGray);
		for (int i = 0; i < 9; i++) {
			neunerPanes[i] = new NeunerPane(this, i, mouseEntered);
			mainPanel.add(neunerPanes[i]);
		}
		borderLayout = new BorderLayout(3, 3);
		this.setLayout(borderLayout);
		this.setBackground(Color.black);
		this.add(mainPanel, BorderLayout.CENTER);
		if(type == Type.LOESUNG || type == Type.DRUCK) {
			this.add(textArea, BorderLayout.SOUTH);
			textArea.setEditable(false);
		}
		refreshColor();
	}

	public boolean isEditierbar() {
		return editierbar;
	}

	/**
	 * Colors are refreshed at once, so the blue or black look follows the flag.
	 */
	public void setEditierbar(boolean editierbar) {
		this.editierbar = editierbar;
		refreshColor();
	}

	/**
	 * Without a reference pane this is always true. With one, it is true only if the original
	 * board is set and equals the reference pane's original board.
	 */
	public boolean istMitEditorSpielfeldIdentisch() {
		if(!hasRefPane()) return true;
		if(originalInhalt == null || !originalInhalt.equals(getRefPane().originalInhalt)) return false;
		return true;
	}
	/**
	 * The reference pane is recolored against its own reference, not against this pane.
	 */
	public void refreshColor() {
		refreshColorInternal();
		if(hasRefPane()) {
			getRefPane().refreshColorInternal();
		}
	}
	/**
	 * Editable panes are blue and others black, with a border of the same color. A mismatch with
	 * the reference board overrides the border with red. The frame's init button image gets the
	 * mismatch flag.
	 */
	private void refreshColorInternal() {
		boolean istMitEditorSpielfeldIdentisch = istMitEditorSpielfeldIdentisch();
		if(isEditierbar()) {
			setBackground(Color.blue);
			mainPanel.setBackground(Color.blue);
			if(istMitEditorSpielfeldIdentisch) setBorder(new LineBorder(Color.blue, fontSizes.getAussenLinienDicke()));
		} else {
			setBackground(Color.black);
			mainPanel.setBackground(Color.black);
			if(istMitEditorSpielfeldIdentisch) setBorder(new LineBorder(Color.black, fontSizes.getAussenLinienDicke()));
		}
		if(!istMitEditorSpielfeldIdentisch) {
			setBorder(new LineBorder(Color.red, fontSizes.getAussenLinienDicke()));
		}

		if(this.sudoFrame != null)
			sudoFrame.updateInitButtonImage(!istMitEditorSpielfeldIdentisch);
	}




	@Override
	public String toString() {
		return getType() + " " + super.toString();
	}

	public Type getType() {
		return type;
	}
	public void setSpielfeld(Spielfeld spielfeld) {
		setSpielfeld(spielfeld, true);
	}
	/**
	 * In editor mode the finder pane is told about the new board before it is stored. The board
	 * becomes original, current and previous at once, with no marked fields and empty text.
	 * calcAnkuendigungRun is passed on to the block panes.
	 */
	public void setSpielfeld(Spielfeld spielfeld, boolean calcAnkuendigungRun) {
		if(type == Type.EDITOR) {
			if(thread != null) {
				rspane.calcAnkuendigung(spielfeld, getLocked());
			}
		}
		setSpielfelder(spielfeld, spielfeld, spielfeld, new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>(), "", calcAnkuendigungRun);
		if(refreshListener != null) refreshListener.refreshSpielfeld(aktuellerInhalt);
		if(feldAenderungsListener != null) feldAenderungsListener.berechneBewertung();

		aktualisierePreviewFarben();
	}
	public void setSpielfelder(Spielfeld original, Spielfeld aktuell, Spielfeld vorheriges, List<Integer> geaenderteFelder, List<Integer> referenzFelder1, List<Integer> referenzFelder2, String text) {
		setSpielfelder(original, aktuell, vorheriges, geaenderteFelder, referenzFelder1, referenzFelder2, text, true);
	}
	/**
	 * Stores the three boards first, because initFelder reads them to fill the blocks.
	 */
	public void setSpielfelder(Spielfeld original, Spielfeld aktuell, Spielfeld vorheriges, List<Integer> geaenderteFelder, List<Integer> referenzFelder1, List<Integer> referenzFelder2, String text, boolean calcAnkuendigungRun) {
		originalInhalt = original;
		aktuellerInhalt = aktuell;
		vorherigerInhalt = vorheriges;
		initFelder(geaenderteFelder, referenzFelder1, referenzFelder2, calcAnkuendigungRun);
		repaint();
		textArea.setText(text);
		if(refreshListener != null) refreshListener.refreshSpielfeld(aktuellerInhalt);
		if(feldAenderungsListener != null) feldAenderungsListener.berechneBewertung();
	}

	/**
	 * Block i of each board goes to block pane i, and the same three field lists go to all nine
	 * block panes.
	 */
	private void initFelder(List<Integer> geaenderteFelder, List<Integer> referenzFelder1, List<Integer> referenzFelder2, boolean calcAnkuendigungRun) {
		for (int i = 0; i < 9; i++) {
			neunerPanes[i].setGruppen(
					originalInhalt.getBlockGruppe(i),
					aktuellerInhalt.getBlockGruppe(i),
					vorherigerInhalt.getBlockGruppe(i),
					geaenderteFelder, referenzFelder1, referenzFelder2, calcAnkuendigungRun);
		}
	}

	/**
	 * Here the index counts cells block by block: 40 gives block 4, cell 4, and 17 gives block 1,
	 * cell 8. This differs from getFeldPane81erNummer.
	 */
	public FeldPane getFeldPaneGlobal(int i) {
		return neunerPanes[i/9].getFeldPaneLocal(i%9);
	}
	/**
	 * Converts an 81-field number into a block number and a position inside it, using Spielfeld's
	 * BLOCK mapping.
	 */
	public FeldPane getFeldPane81erNummer(int i) {
		int g = Spielfeld.getGruppenNummerMit81erNummer(i, NeunerGruppe.Typ.BLOCK);
		int f = Spielfeld.getFeldNummerMit81erNummer(i, NeunerGruppe.Typ.BLOCK);
		return getNeunerPane(g).getFeldPaneLocal(f);
	}

	public NeunerPane getNeunerPane(int i) {
		return neunerPanes[i];
	}
	/**
	 * Filled in initLayout; the array index is the block number.
	 */
	private NeunerPane[] neunerPanes = new NeunerPane[9];

	public Spielfeld getAktuellerInhalt() {
		return aktuellerInhalt;
	}

	public Spielfeld getOriginalInhalt() {
		return originalInhalt;
	}

	/**
	 * Minimum and maximum both equal the preferred size, so layouts keep the pane at its preferred
	 * size.
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public SizeConfigs getSizes() {
		return fontSizes;
	}

	/**
	 * The grid and border gaps are set to the outer line thickness, so the dark background between
	 * the blocks shows as thick lines. The text padding uses the inner thickness. refreshColor
	 * then redraws the border at the new thickness.
	 */
	public void setFonts() {
		for (NeunerPane neunerPane : neunerPanes) {
			neunerPane.setSizes(fontSizes);
		}
		textArea.setFont(fontSizes.getListText());
		textArea.setForeground(Color.black);

		gridLayout.setHgap(fontSizes.getAussenLinienDicke());
		gridLayout.setVgap(fontSizes.getAussenLinienDicke());
		borderLayout.setHgap(fontSizes.getAussenLinienDicke());
		borderLayout.setVgap(fontSizes.getAussenLinienDicke());

		int dicke = fontSizes.getInnenLinienDicke();

		textArea.setBorder(new EmptyBorder(dicke, dicke, dicke, dicke));
		refreshColor();
	}

	/**
	 * The listener is kept for berechneBewertung calls after board changes and is also handed to
	 * every block pane.
	 */
	public void setFeldAenderungsListener(FeldAenderungsListener fal) {
		this.feldAenderungsListener = fal;
		for (NeunerPane neunerPane : neunerPanes) {
			neunerPane.setFeldAenderungsListener(fal);
		}
	}

	public SpielfeldPane getRefPane() {
		return refPane;
	}
	/**
	 * Links in one direction only and does not recolor.
	 */
	public void setRefPane(SpielfeldPane refPane) {
		this.refPane = refPane;
	}
	public boolean hasRefPane() {
		if(refPane != null) return true;
		else                return false;
	}

	/**
	 * Prüft ob die component `child` nach Übertragung in das Koordinatensystem der component `parent`
	 * ganz innerhalb von component `parent` liegt.
	 */
	private boolean isComponentContained(Component parent, Component child) {
		// Both rectangles are moved into this pane's coordinates through their parents, so
		// components nested at different depths can be compared. A null child, such as when
		// nothing has focus, gives false.
		if(parent == null || child == null) return false;

		Rectangle rCmpParent = parent.getBounds();
		Rectangle rCmpChild = child.getBounds();

		Point pCmpParent = SwingUtilities.convertPoint(parent.getParent(), rCmpParent.getLocation() ,this);
		Point pCmpChild = SwingUtilities.convertPoint(child.getParent(), rCmpChild.getLocation() ,this);

		rCmpParent.setLocation(pCmpParent);
		rCmpChild.setLocation(pCmpChild);

		if(rCmpParent.contains(rCmpChild)) {
			return true;
		}
		return false;
	}

	private SpielfeldPane refPane;
	/**
	 * Registers a renderer that paints on mainPanel with half-transparent strokes as wide as the
	 * outer lines. It requires sudoFrame.
	 */
	public void setGlassRenderer() {
		sudoFrame.addGlassRenderer(new GlassPaneRenderer() {
			@Override
			public void paint(GlassPaneRenderingCallback callback) {
				callback.setzeStiftBreite(fontSizes.getAussenLinienDicke());
				callback.setzeAlpha(0.5f);
				callback.setzeStiftFarbe(Color.red);

				//Wenn der Fokus in diesem Spielfeld liegt, nix machen.
				if(isComponentContained(SpielfeldPane.this, sudoFrame.getFocusOwner())) {
					return;
				}

				// The protocol entry comes from the last selected node of the all-rules pane when
				// that pane is shown. Otherwise it comes from the current node of the protocol
				// pane.
				ProtokollImpl protokoll = null;
				MultiPurposePaneContainer mpp = sudoFrame.getMultiPurposePane();
				if(mpp.getAktuell() == MultiPurposePaneContainer.ContentType.ALLEREGELN_PANE) {
					MultiPurposeAlleRegelnPane aPane = sudoFrame.getAlleRegelnPane();
					AlleRegelnTreeNode node = aPane.getLastSelectedPath();
					if(node != null) {
						protokoll = node.getProtokollEintrag();
					}
				} else {
					RightPaneProtokollPane pPane = sudoFrame.getProtokollPane();
					if(pPane != null) {
						ProtokollTreeNode node = pPane.getAktuellenKnoten();
						if(node != null) {
							protokoll = node.getProtokollEintrag();
						}
					}
				}
				if(protokoll == null) {
					return;
				}

				ArrayList<PaintObject> paintObjekte = protokoll.getPaintList();
				if(paintObjekte == null || paintObjekte.size() <= 0) {
					return;
				}
				// There are seven pen colors, and a larger color index is clamped to the last one.
				// For example, index 9 gives the brown at index 6.
				Color[] colors = new Color[] {
						Color.RED,
						Color.blue,
						new Color(0, 155, 0),
						Color.darkGray,
						Color.orange,
						new Color(255, 0, 255),
						new Color(150, 100, 0),
					};
				for (PaintObject paintObject : paintObjekte) {
					int i = paintObject.getColorIndex();
					if(i >= colors.length) i = colors.length - 1;
					callback.setzeStiftFarbe(colors[i]);

					// Each paint object links candidate linkWert1 in one field to candidate
					// linkWert2 in another. The candidate label index is the value minus 1, so
					// digit 1 uses label 0.
					int feldNummer1 = paintObject.getFeldNummer1();
					int linkWert1 = paintObject.getLinkWert1();
					int feldNummer2 = paintObject.getFeldNummer2();
					int linkWert2 = paintObject.getLinkWert2();

					int gruppe1 = Spielfeld.getGruppenNummerMit81erNummer(feldNummer1, NeunerGruppe.Typ.BLOCK);
					int feld1 = Spielfeld.getFeldNummerMit81erNummer(feldNummer1, NeunerGruppe.Typ.BLOCK);
					int gruppe2 = Spielfeld.getGruppenNummerMit81erNummer(feldNummer2, NeunerGruppe.Typ.BLOCK);
					int feld2 = Spielfeld.getFeldNummerMit81erNummer(feldNummer2, NeunerGruppe.Typ.BLOCK);

					FeldPane pane1 = neunerPanes[gruppe1].getFeldPaneLocal(feld1);
					JComponent label1 = pane1.getNumberField()[linkWert1 - 1];
					FeldPane pane2 = neunerPanes[gruppe2].getFeldPaneLocal(feld2);
					JComponent label2 = pane2.getNumberField()[linkWert2 - 1];
					// Label centers are converted into mainPanel coordinates, because mainPanel is
					// the render component.
					Point p1 = SwingUtilities.convertPoint(label1,      label1.getWidth() / 2,      label1.getHeight() / 2, mainPanel);
					Point p2 = SwingUtilities.convertPoint(label2,      label2.getWidth() / 2,      label2.getHeight() / 2, mainPanel);
					// The curve bend grows with the clamped color index: index 0 gives 0.15 and
					// index 2 gives 0.35, so links of different colors bend apart.
					callback.maleKurve(p1, p2, 0.1 * (i + 1.5));
				}
			}
			@Override
			public Component getRenderComponent() {
				return mainPanel;
			}
		});
	}

	/**
	 * Runs only with a frame and a color thread, which means editor mode only. It sets the
	 * starting flag and stops the running thread. Then, on the event thread, it resets all 81
	 * cells to UNBEKANNT. A new calculation on a board built from the current content starts only
	 * while the editor preview pane is shown. The finally block clears the starting flag even if
	 * an exception is thrown.
	 */
	public void aktualisierePreviewFarben() {
		if(this.sudoFrame == null) return;

		final Spielfeld dieserInhalt = new Spielfeld(aktuellerInhalt);

		if(thread != null) {
			getSudoFrame().getThreadZentrale().setEditorPaneColorThreadStarting(true);
			thread.setThreadStopped(true);

			if(sudoFrame.getMultiPurposePane().getAktuell() != MultiPurposePaneContainer.ContentType.EDITOR_PREVIEW_PANE) {
				SwingUtilities.invokeLater(() -> {
					try {
						for (int i = 0; i < 81; i++) {
							getFeldPaneGlobal(i).setPreview(CalculationPreview.UNBEKANNT);
						}
					} finally {
						getSudoFrame().getThreadZentrale().setEditorPaneColorThreadStarting(false);
					}
				});
			} else {
				SwingUtilities.invokeLater(() -> {
					try {
						for (int i = 0; i < 81; i++) {
							getFeldPaneGlobal(i).setPreview(CalculationPreview.UNBEKANNT);
						}
						thread.calculate(dieserInhalt);
					} finally {
						getSudoFrame().getThreadZentrale().setEditorPaneColorThreadStarting(false);
					}
				});
			}
		}
	}

	/**
	 * The update is deferred to the Swing event thread through invokeLater. The field number is
	 * converted with the BLOCK mapping.
	 */
	public void setFeldPreview(int f81, CalculationPreview preview) {
		SwingUtilities.invokeLater(() -> {
			int gruppe = Spielfeld.getGruppenNummerMit81erNummer(f81, NeunerGruppe.Typ.BLOCK);
			int feld   = Spielfeld.getFeldNummerMit81erNummer(f81,   NeunerGruppe.Typ.BLOCK);
			neunerPanes[gruppe].getFeldPaneLocal(feld).setPreview(preview);
		});
	}

	/**
	 * The array is indexed by 81-field number, the form the finder pane takes with a board.
	 */
	public boolean[] getLocked() {
		boolean[] locked = new boolean[81];
		for (int m = 0; m < 81; m++) {
			locked[m] = getFeldPane81erNummer(m).isLocked();
		}
		return locked;
	}

	/**
	 * Delegates to each block pane without repainting; the popup action repaints afterwards.
	 */
	public void removeLocks() {
		for (NeunerPane neunerPane : neunerPanes) {
			neunerPane.removeLocks();
		}
	}
}
