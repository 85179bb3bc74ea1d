/*
 * Shows the progress and results of a background search run by SudokuFinderThread. The progress
 * appears as a table of counts per row and column, with a running clock and a total hit count. The
 * thread created in the constructor reports each run state through a callback, which starts or
 * stops the time measurement and swaps the run icon. It reports cell counts through aktualisiere
 * and resets the table through clear. A Swing timer polls the thread every 250 ms and redraws only
 * when the count or the whole-second time changed. Clicking a cell stores it as the selection, and
 * refreshMainPanel lists that cell's solutions as buttons that load a board into the editor.
 */
package de.brarezo;

import de.miderix.Spielfeld;
import de.obtelix.SudokuFinderThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class RightPaneSudokuFinderPane extends JPanel {
    private JPanel topLine;
    private JLabel textLabel = new JLabel(Resource.get("SUCH_LABEL"));
    private JLabel uhrLabel = new JLabel(getZeitString(0));
    private JLabel trefferLabel = new JLabel("0");
    private JLabel selectLabel = new JLabel(" ");
    /**
     * Count cells are indexed [row 0–4][column 0–11]. Rows 0–3 use only columns 0–9, and their
     * columns 10 and 11 hold disabled placeholders, so every slot is filled and the full 5×12
     * loops in flushFelder, clear and setFonts never meet null.
     */
    private NumberPane2[][] field = new NumberPane2[5][12];
    private JLabel[] hkLabel = new JLabel[5];
    private NumberPane2[] ukLabel = new NumberPane2[12];
    private JLabel topLabel = new JLabel();
    private JPanel topPanel, mainPanel;
    private JScrollPane mainScrollPane;
    /**
     * Selected cell, 0-based. An aktuellHk of -1 means nothing is selected, which makes
     * getHkUkResource return an empty string and refreshMainPanel show no boards.
     */
    private int aktuellHk = 0, aktuellUk = 0;
    private SudokuFinderThread finderThread;
    private SizeConfigs fontSizes;
    private ArrayList<SudokuSpielfeldButton> spielfelder = new ArrayList<>();
    SudoFrame sudoFrame;
    private JButton runButton, saveButton, uhrButton, trefferButton;

    /**
     * startTimeMillis marks the start of the current run phase, and savedTimeMillis sums the
     * finished phases; starteZeitmessung and getActualTime use them under this object's lock.
     */
    private long startTimeMillis, savedTimeMillis;
    private boolean running = false;
    /**
     * Values shown at the last timer tick, kept so the timer can skip redrawing when neither has
     * changed.
     */
    private int anzahlErgebnisseZuletzt;
    private long aktuelleZeitZuletzt;
    /**
     * True between a start and a stop of the measurement, so a repeated start report does not
     * restart the phase and a repeated stop report does not add the same span twice.
     */
    private boolean messungGestartet = false;

    /** startet den Sudoku-Finder
     */
    public void calculate(Spielfeld spielfeld, boolean[] lock) {
        // The UI reset is posted to the event dispatch thread and happens only when the thread
        // returns true; with aktuellHk at -1 the select label shows just its prefix.
        if (finderThread.calculate(spielfeld, lock))
            SwingUtilities.invokeLater(() -> {
                aktuellHk = -1;
                setSelectLabel();
                mainPanel.removeAll();
            });
    }

    public void calcAnkuendigung(Spielfeld spielfeld, boolean[] lock) {
        // Same UI reset as calculate, but driven by the result of calcAnkuendigung.
        if (finderThread.calcAnkuendigung(spielfeld, lock))
            SwingUtilities.invokeLater(() -> {
                aktuellHk = -1;
                setSelectLabel();
                mainPanel.removeAll();
            });
    }

    public void setThreadStopped(boolean stopped) {
        finderThread.setThreadStopped(stopped);
    }

    public void lockGesetzt(Spielfeld spielfeld, boolean[] lock) {
        // Unlike calculate, the returned flag is ignored here, so the selection and the result
        // list stay as they are.
        finderThread.calculate(spielfeld, lock);
    }

    public RightPaneSudokuFinderPane(SizeConfigs fontSizes, SudoFrame sudoFrame) {
        super();
        this.fontSizes = fontSizes;
        this.sudoFrame = sudoFrame;
        // The second argument receives each run state: only RUN starts the time measurement, any
        // other state stops it, and the icon update is posted to the event thread. The third
        // argument resets the count table via clear.
        finderThread = new SudokuFinderThread(this,
                b -> {
                        starteZeitmessung(b == SudokuFinderThread.Running.RUN);
                        SwingUtilities.invokeLater(() -> setRunningButtonIcon());

                    },
                ()-> clear());
        setLayout(new BorderLayout());
        setFocusable(true);
        topPanel = new JPanel();

        mainPanel = new JPanel(new WrapLayout(WrapLayout.LEFT, 5, 5));
        mainScrollPane = new JScrollPane(mainPanel);
        mainScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        JScrollBar verticalScrollBar = mainScrollPane.getVerticalScrollBar();
        // Scrolls the result list 30 pixels per unit step.
        verticalScrollBar.setUnitIncrement(30);

        runButton = sudoFrame.makeButton("icons/stehen16.png", null);
        runButton.setContentAreaFilled(false);
        uhrButton = sudoFrame.makeButton("icons/uhr16.png", null);
        trefferButton = sudoFrame.makeButton("icons/treffer16.png", null);
        saveButton = sudoFrame.makeButton("icons/save16.png", "SPEICHERN");

        topLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topLine.add(saveButton);
        topLine.add(textLabel);
        topLine.add(runButton);
        topLine.add(uhrButton);
        topLine.add(uhrLabel);
        topLine.add(trefferButton);
        topLine.add(trefferLabel);
        topLine.setAlignmentX(Component.LEFT_ALIGNMENT);

        for (int hk = 0; hk < 5; hk++)
            for (int uk = 0; uk < 12; uk++) {
                // Rows 0–3 have 10 active columns, while row 4 has all 12.
                if (uk < 10 || hk == 4) {
                    // Copies of the loop variables, so the listeners below can capture them.
                    final int ukFinal = uk, hkFinal = hk;
                    field[hk][uk] = new NumberPane2("", this, fontSizes);
                    field[hk][uk].setBackground(Color.white);
                    field[hk][uk].setFocusable(true);
                    field[hk][uk].addFocusListener(new FocusListener() {
                        @Override
                        public void focusGained(FocusEvent e) {
                        }

                        @Override
                        public void focusLost(FocusEvent e) {
                            // Losing focus turns the selection gray back to white.
                            field[hkFinal][ukFinal].setBackground(new Color(255, 255, 255));
                        }
                    });
                    field[hk][uk].addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseEntered(MouseEvent e) {
                            // Hover shading: a focused cell goes from 200 to 190 and an unfocused
                            // one from 255 to 245; mouseExited restores the matching base shade.
                            if (field[hkFinal][ukFinal].hasFocus())
                                field[hkFinal][ukFinal].setBackground(new Color(190,190,190));
                             else
                                field[hkFinal][ukFinal].setBackground(new Color(245,245,245));
                            revalidate();
                            repaint();
                        }
                        @Override
                        public void mouseExited(MouseEvent e) {
                            if (field[hkFinal][ukFinal].hasFocus())
                                field[hkFinal][ukFinal].setBackground(new Color(200,200,200));
                            else
                                field[hkFinal][ukFinal].setBackground(new Color(255, 255, 255));
                        }

                        @Override
                        public void mousePressed(MouseEvent e) {
                            // Only the left button selects. The cell turns gray and takes focus,
                            // so a later focus loss whitens it again, and its results are then
                            // loaded.
                            if (e.getButton() == MouseEvent.BUTTON1) {
                                aktuellHk = hkFinal;
                                aktuellUk = ukFinal;
                                field[hkFinal][ukFinal].setBackground(new Color(200,200,200));
                                field[hkFinal][ukFinal].requestFocusInWindow();
                                setSelectLabel();
                                refreshMainPanel();
                            }
                        }
                    });
                } else {
                    // nicht belegte Zellen nehmen den Hintergrund des Panels an
                    field[hk][uk] = new NumberPane2("", this, fontSizes) {
                        // Returns a fresh Color copied from the panel's current background, so the
                        // placeholder follows the panel even if that background changes later.
                        public Color getBackground() {
                            Color bg = RightPaneSudokuFinderPane.this.getBackground();
                            return new Color(bg.getRed(), bg.getGreen(), bg.getBlue());
                        }
                    };
                    field[hk][uk].setEnabled(false);
                }
            }
        for (int i = 0; i < 5; i++)
            hkLabel[i] = new JLabel(getHkResource(i));
        for (int uk = 0; uk < 12; uk++)
            ukLabel[uk] = new NumberPane2((uk+1)+"", this, fontSizes);
        topLabel = new JLabel("");

        addMouseListener(new MouseAdapter() {
            });

        // The map is read through a lambda, so it is fetched only when SudoFrameSaveZip calls it,
        // not when the button is built.
        saveButton.addActionListener(new SudoFrameSaveZip(sudoFrame, () -> finderThread.getSpielfeldMap()));

        // Auto Layout
        GroupLayout layout = new GroupLayout(topPanel);
        topPanel.setLayout(layout);
        add(topPanel, BorderLayout.NORTH);
        add(mainScrollPane, BorderLayout.CENTER);
        GroupLayout.SequentialGroup sg = layout.createSequentialGroup();
        // Horizontal axis, one parallel group per column. Column -1 is the header column with
        // topLabel and the row labels, followed by a 3-pixel gap; each later column stacks its
        // header and its five cells so they share one width.
        for (int uk = -1; uk < 12; uk++) {
            GroupLayout.ParallelGroup pg = layout.createParallelGroup();
            for (int hk = -1; hk < 5; hk++) {
                if (hk == -1)
                    if (uk == -1)
                        pg = pg.addComponent(topLabel);
                    else
                        pg = pg.addComponent(ukLabel[uk]);
                else
                if (uk == -1)
                    pg = pg.addComponent(hkLabel[hk]);
                else
                    pg = pg.addComponent(field[hk][uk]);
            }
            sg = sg.addGroup(pg);
            if (uk == -1)
                sg = sg.addGap(3);
        }
        // topLine and selectLabel sit in parallel with the grid, so they span the same horizontal
        // area.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(topLine)
                .addComponent(selectLabel)
                .addGroup(sg));
        sg = layout.createSequentialGroup();
        // The vertical axis mirrors this: row -1 aligns topLabel with the column headers, and each
        // later row aligns a row label with its 12 cells.
        for (int hk = -1; hk < 5; hk++) {
            GroupLayout.ParallelGroup pg = layout.createParallelGroup();
            for (int uk = -1; uk < 12; uk++) {
                if (uk == -1)
                    if (hk == -1)
                        pg = pg.addComponent(topLabel);
                    else
                        pg = pg.addComponent(hkLabel[hk]);
                else
                if (hk == -1)
                    pg = pg.addComponent(ukLabel[uk]);
                else
                    pg = pg.addComponent(field[hk][uk]);
            }
            sg = sg.addGroup(pg);
        }
        // From top to bottom: topLine, the header row and five grid rows, a 5-pixel gap, then
        // selectLabel.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addComponent(topLine)
                        .addGroup(sg)
                        .addGap(5)
                        .addComponent(selectLabel));

        // javax.swing.Timer runs this on the event thread every 250 ms. getActualTime counts whole
        // seconds, so the clock changes at most once a second and most ticks do nothing.
        Timer timer = new Timer(250, event -> {
            int anzahlErgebnisse = finderThread.getAnzahlErgebnisse();
            long aktuelleZeit = getActualTime();
            if (anzahlErgebnisse != anzahlErgebnisseZuletzt ||
                    aktuelleZeit != aktuelleZeitZuletzt) {
                anzahlErgebnisseZuletzt = anzahlErgebnisse;
                aktuelleZeitZuletzt = aktuelleZeit;
                uhrLabel.setText(getZeitString(aktuelleZeit));
                trefferLabel.setText(anzahlErgebnisse+"");
                // Each cell's flushContent runs only on a tick where the hit count or the clock
                // changed.
                flushFelder();
                revalidate();
                repaint();
            }
        });
        timer.start();
    }

    public void flushFelder() {
        for (int hk = 0; hk < 5; hk++)
            for (int uk = 0; uk < 12; uk++)
                field[hk][uk].flushContent();
    }

    /**
     * Runs as the finder thread's reset callback: it empties every cell's text cache, restarts the
     * clock phase from now with no saved time, and drops the selection. running and
     * messungGestartet are left as they are.
     */
    private void clear() {
        for (int hk = 0; hk < 5; hk++)
            for (int uk = 0; uk < 12; uk++)
                field[hk][uk].setTextCache("");
        startTimeMillis = System.currentTimeMillis();
        savedTimeMillis = 0L;
        aktuellHk = -1;
    }

    /**
     * Starting while already started keeps the old start time, and stopping adds the elapsed phase
     * to savedTimeMillis. Example: stopping a 2500 ms phase with 4000 ms already saved gives 6500
     * ms. running follows the argument on every call.
     */
    private synchronized void starteZeitmessung(boolean zeitmessungEin) {
        if (zeitmessungEin) {
            // einschalten
            if (!messungGestartet) {
                startTimeMillis = System.currentTimeMillis();
                messungGestartet = true;
            }
        } else {
            // ausschalten
            if (messungGestartet) {
                savedTimeMillis += System.currentTimeMillis() - startTimeMillis;
                messungGestartet = false;
            }
        }
        running = zeitmessungEin;
    }

    /**
     * Returns whole seconds, truncated. Example: while running, with 4000 ms saved and 2500 ms in
     * the current phase, (2500 + 4000) / 1000 = 6.
     */
    public synchronized long getActualTime() {
        if (running)
            return (System.currentTimeMillis() - startTimeMillis + savedTimeMillis) / 1000;
        else
            return savedTimeMillis / 1000;
    }

    /**
     * hk and uk arrive 1-based, so hk 5, uk 12 writes the last cell field[4][11]; the write is
     * posted to the event thread.
     */
    public void aktualisiere(int hk, int uk, int anzahl) {
        SwingUtilities.invokeLater(() -> field[hk-1][uk-1].setTextCache(anzahl+""));
    }

    public void refreshMainPanel() {
        // Clears at once so old boards vanish right away. The posted task clears again before
        // adding, so it starts from an empty panel whatever ran in between.
        mainPanel.removeAll();
        mainPanel.repaint();
        mainPanel.validate();
        SwingUtilities.invokeLater(() -> {
            mainPanel.removeAll();
            if (aktuellHk >= 0) {
                // The thread is asked with 1-based coordinates, the same numbering aktualisiere
                // receives.
                ArrayList<Spielfeld> felder = finderThread.getLoesungen(aktuellHk+1, aktuellUk+1);
                // spielfelder is rebuilt to hold exactly the shown buttons, which setFonts then
                // resizes.
                spielfelder.clear();
                for (Spielfeld feld : felder) {
                    SudokuSpielfeldButton thisButton =  new SudokuSpielfeldButton(feld, fontSizes);
                    spielfelder.add(thisButton);
                    thisButton.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent e) {
                                // feld is captured per loop pass, so each button loads its own
                                // board into the editor.
                                sudoFrame.getEditorPane().setSpielfeld(feld, false);
                            }
                        }
                    );
                    mainPanel.add(thisButton);
                    mainPanel.validate();
                    mainScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                }
            }
        });
    }

    public SudokuFinderThread.Running isRunning() {
        return finderThread.isRunning();
    }

    public void setFonts() {
        for (SudokuSpielfeldButton feld : spielfelder)
            feld.setFonts();
        textLabel.setFont(fontSizes.getButtonText());
        uhrLabel.setFont(fontSizes.getButtonText());
        trefferLabel.setFont(fontSizes.getButtonText());
        selectLabel.setFont(fontSizes.getButtonText());
        for (JLabel thisLabel : hkLabel)
            thisLabel.setFont(fontSizes.getButtonText());
        for (NumberPane2 thisLabel : ukLabel)
            thisLabel.setFonts();
        for (int hk = 0; hk < 5; hk++)
            for (int uk = 0; uk < 12; uk++)
                field[hk][uk].setFonts();
        // Icon files are chosen by size, e.g. an icon size of 16 picks icons/save16.png, the same
        // file the constructor uses.
        saveButton.setIcon(SudoFrame.makeImageIcon("icons/save" + fontSizes.getIconSize() + ".png"));
        uhrButton.setIcon(SudoFrame.makeImageIcon("icons/uhr" + fontSizes.getIconSize() + ".png"));
        trefferButton.setIcon(SudoFrame.makeImageIcon("icons/treffer" + fontSizes.getIconSize() + ".png"));
        setRunningButtonIcon();
    }

    private void setRunningButtonIcon() {
        // WAIT_TO_START and START share the starten icon; stehen is also the initial icon set in
        // the constructor.
        switch (isRunning()) {
            case WAIT:
                runButton.setIcon(SudoFrame.makeImageIcon("icons/stehen" + fontSizes.getIconSize() + ".png"));
                break;
            case WAIT_TO_START:
            case START:
                runButton.setIcon(SudoFrame.makeImageIcon("icons/starten" + fontSizes.getIconSize() + ".png"));
                break;
            case RUN:
                runButton.setIcon(SudoFrame.makeImageIcon("icons/rennen" + fontSizes.getIconSize() + ".png"));
                break;
        }
        validate();
        repaint();
    }

    public SudokuFinderThread getFinderThread() {
        return finderThread;
    }

    /**
     * Picks the format for the largest non-zero unit, always passing seconds first. Example: 3725
     * s gives 0 days, 1 hour, 2 minutes and 5 seconds, so ZEIT_FORMAT3 receives (5, 2, 1).
     */
    public String getZeitString(long sekunden) {
        String zeitString = "";
        Duration duration = Duration.ofSeconds(sekunden);
        long days = duration.toDays();
        long hours = duration.toHours() % 24;
        long minutes = duration.toMinutes() % 60;
        long seconds = duration.getSeconds() % 60;

        if (days == 0 && hours == 0 && minutes == 0)
            zeitString = Resource.get("ZEIT_FORMAT1",seconds);

        else
            if (days == 0 && hours == 0)
            zeitString = Resource.get("ZEIT_FORMAT2", seconds, minutes);
        else
        if (days == 0)
            zeitString = Resource.get("ZEIT_FORMAT3", seconds, minutes, hours);
        else
            zeitString = Resource.get("ZEIT_FORMAT4", seconds, minutes, hours, days);
        return zeitString;
    }

    /**
     * Label text for a selected cell, e.g. hk 2, uk 4 gives the SCHWIERIG text followed by " 5". A
     * negative hk, meaning no selection, gives an empty string.
     */
    public String getHkUkResource(int hk, int uk) {
        if (hk >= 0)
            return getHkResource(hk) + " " + (uk+1);
        else
            return "";
    }
    /**
     * Maps row indices 0–4 to their resource texts; any other number yields an empty string.
     */
    public static String getHkResource(int nummer) {
        if (nummer == 0)
            return Resource.get("EINFACH");
        if (nummer == 1)
            return Resource.get("MITTEL");
        if (nummer == 2)
            return Resource.get("SCHWIERIG");
        if (nummer == 3)
            return Resource.get("SEHR_SCHWIERIG");
        if (nummer == 4)
            return Resource.get("EXTREM_SCHWIERIG");
        else
            return "";
    }

    private void setSelectLabel() {
        selectLabel.setText(Resource.get("SELECT_LABEL2") + " " + getHkUkResource(aktuellHk, aktuellUk));
    }
}
