/*
 * Displays and edits one cell of a nine-by-nine board: a large main digit and, in the LOESUNG and
 * DRUCK views, a row of nine small candidate digits. A cell is located by its position 0–8 inside
 * its block pane plus that block's own number, and the neighbour methods combine the two to move
 * keyboard focus across block edges with wrap-around. Content arrives as three Feld objects
 * (original, current, previous) through setFelder, and the coloring methods compare them to show
 * what changed. User input leaves through the FeldAenderungsListener, and colors are recomputed
 * after every content, focus, hover, lock or preview change.
 */
package de.brarezo;

import de.miderix.Feld;
import de.miderix.NeunerGruppe;
import de.miderix.Spielfeld;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class FeldPane extends JPanel {

    private static final Color LIGHT_GREEN = new Color(160,255,160);
    private static final Color LIGHT_RED = new Color(255,192,192);
    private static final Color DARK_GREEN = new Color(0,192,0);
    private static final Color DARK_RED = new Color(192,0,0);
    private static final Color GRAY_180 = new Color(180, 180, 180);
    private static final Color GRAY_200 = new Color(200, 200, 200);
    private static final Color GRAY_220 = new Color(220, 220, 200);
    private static final Color GRAY_230 = new Color(230, 230, 230);
    private static final long serialVersionUID = 1L;

    /**
     * Hover state of the main digit area, set by the mainNumberPanel mouse listener and read when
     * choosing the editable-mode background.
     */
    private boolean mouseOverMainField = false;

    /**
     * Hover state per candidate digit, indexed 0–8 for digits 1–9; kept separately so each small
     * field can be shaded on its own.
     */
    private boolean mouseOverNumberField[] = new boolean[9];

    private JPanel containerPanel;
    private JPanel northPane;
    private JLabel refMainField;
    private NumberPane mainField;
    private JPanel mainNumberPanel;
    private JLabel refNumberField;
    private NumberPane[] numberField;
    private FlowLayout flowLayoutNeunerZiffern;

    /**
     * Border colors chosen by setBorderColor; when feldMarkiert2 is null a solid border in
     * feldMarkiert is drawn, otherwise a dashed border alternating between the two.
     */
    private Color feldMarkiert = Color.white;
    private Color feldMarkiert2 = Color.white;
    private int feldMarkiertDicke = 2;

    private FeldAenderungsListener feldAenderungsListener;
    private SpielfeldPane.MouseEnteredListener mouseEntered;
    private boolean locked;

    /**
     * Placeholders until setFelder stores the caller's objects; setzeInhalt and entferneInhalt
     * then change aktuellerInhalt in place, so the caller sees those edits.
     */
    private Feld originalInhalt = new Feld(-1);
    private Feld aktuellerInhalt = new Feld(-1);
    private Feld vorherigerInhalt = new Feld(-1);

    private NeunerPane neunerPane;
    private int feldPaneNummer;
    /**
     * Board-wide index of this cell, computed once from block number and position and passed to
     * the mouseEntered callback and the listener's mousePressed.
     */
    private int feld81erNummer;

    private SpielfeldPane.CalculationPreview preview = SpielfeldPane.CalculationPreview.UNBEKANNT;

    public SpielfeldPane.CalculationPreview getPreview() {
        return preview;
    }

    /**
     * Only the main field depends on the preview, through its background and foreground when
     * locked, so only it is recolored.
     */
    public void setPreview(SpielfeldPane.CalculationPreview preview) {
        this.preview = preview;
        setMainFieldColor();
        revalidate();
        repaint();
    }

    /**
     * neunerPane must be assigned before initLayout, because getType and getBackgroundColor ask it
     * for the view type and editability. initLayout must also run before initFelder, which writes
     * into the fields it creates. The first initFelder call passes no highlight lists, so the
     * border takes the background color.
     */
    public FeldPane(NeunerPane neunerPane, int feldPaneNummer, SpielfeldPane.MouseEnteredListener mouseEntered){
        this.neunerPane = neunerPane;
        this.feldPaneNummer = feldPaneNummer;
        this.mouseEntered = mouseEntered;
        this.feld81erNummer = Spielfeld.get81erNummer(NeunerGruppe.Typ.BLOCK, this.neunerPane.getNeunerPaneNummer(), feldPaneNummer);
        initLayout();
        initFelder(null, null, null, true);
        setFocusable(false);
    }

    /**
     * Fonts and gaps come from the size configuration, and the inner grid lines are drawn as empty
     * borders. Positions in the left two columns get space on the right, positions in the top two
     * rows get space at the bottom, so lines appear only between cells of the 3×3 block. Example:
     * position 4 gets bottom and right space, and position 5 gets bottom only. setBorder then
     * rebuilds the container border so the new marking thickness applies.
     */
    public void setSizes(SizeConfigs sizes){
        refNumberField.setFont(sizes.getNumberFieldBlack());
        if(numberField != null){
            for (int i = 0; i < 9; i++) {
                if (numberField[i] != null) {
                    numberField[i].setFont(sizes.getNumberFieldBlack());
                }
            }

        }
        // Solution and print views use the first main-field font, all other views the second,
        // applied to both the size template label and the visible field.
        if(getType() == SpielfeldPane.Type.LOESUNG || getType() == SpielfeldPane.Type.DRUCK){
            refMainField.setFont(sizes.getMainFieldBlack1());
            mainField.setFont(sizes.getMainFieldBlack1());
        } else {
            refMainField.setFont(sizes.getMainFieldBlack2());
            mainField.setFont(sizes.getMainFieldBlack2());
        }

        flowLayoutNeunerZiffern.setHgap(sizes.getNeunZiffernLuecke());
        this.feldMarkiertDicke = sizes.getFeldMarkiertDicke();

        int sizeInnen = sizes.getInnenLinienDicke();
        if(feldPaneNummer == 0 || feldPaneNummer == 1 || feldPaneNummer == 3 || feldPaneNummer == 4){
            setBorder(new EmptyBorder(0, 0, sizeInnen, sizeInnen ));
        }
        if(feldPaneNummer == 2 || feldPaneNummer == 5){
            setBorder(new EmptyBorder(0, 0, sizeInnen, 0));
        }
        if(feldPaneNummer == 6 || feldPaneNummer == 7){
            setBorder(new EmptyBorder(0, 0, 0, sizeInnen));
        }
        setBorder();
        revalidate();
        repaint();
    }

    private boolean isEditable() {
        return neunerPane.isEditable();
    }

    /**
     * Stores references to the given objects rather than copies, then rebuilds text, colors and
     * border. removeLock is forwarded so that only callers that ask for it clear the lock.
     */
    public void setFelder(Feld originalInhalt, Feld aktuellerInhalt, Feld vorherigerInhalt, List<Integer> geaenderteFelder, List<Integer> referenzFelder, List<Integer> referenzFelder2, boolean removeLock){
        this.originalInhalt = originalInhalt;
        this.aktuellerInhalt = aktuellerInhalt;
        this.vorherigerInhalt = vorherigerInhalt;
        initFelder(geaenderteFelder, referenzFelder, referenzFelder2, removeLock);
    }

    public JComponent[] getNumberField(){
        return numberField;
    }

    public SpielfeldPane.Type getType(){
        return neunerPane.getType();
    }

    private void setMainFieldText(char text){
        mainField.setText(String.valueOf(text));
    }

    private void initFelder(List<Integer> geaenderteFelder, List<Integer> referenzFelder, List<Integer> referenzFelder2, boolean removeLock) {
        // The main digit is shown only when the current content has a bit count of exactly 1. Any
        // other count, including 0, leaves a blank.
        if(aktuellerInhalt.getBitCount() == 1){
            setMainFieldText((char)('0'+aktuellerInhalt.getWert()));
        } else {
            setMainFieldText(' ');
        }
        setMainFieldColor();

        // numberField exists only in these two views, so the loop must stay behind the same type
        // check used in initLayout.
        if(getType() == SpielfeldPane.Type.LOESUNG || getType() == SpielfeldPane.Type.DRUCK){
            for (int i = 0; i < 9; i++) {
                boolean aktuell = aktuellerInhalt.getWertMoeglich(i+1);
                if(aktuell){
                    numberField[i].setText(String.valueOf(i + 1));
                } else {
                    // A middle dot stands in for a candidate that is not possible, keeping each
                    // small field's width fixed.
                    numberField[i].setText("\u00b7");
                }
                setNumberFieldColor(i);
            }
        }
        setBorderColor(geaenderteFelder, referenzFelder, referenzFelder2);

        // setLocked compares with the stored state, so this does nothing and sends no notification
        // if the cell is already unlocked.
        if(removeLock)setLocked(false);
        refreshColor();
    }

    /**
     * Moves one row up inside the 3×3 block and crosses into the block above when the row
     * underflows, wrapping from the top block row to the bottom. Example: position 1 in block 1
     * gives -2, then position 7 in block -2, which wraps to block 7.
     */
    public FeldPane getUpField() {
        int feldNummer = getFeldPaneNummer();
        int neunerPaneNummer = neunerPane.getNeunerPaneNummer();
        feldNummer -= 3;
        if(feldNummer < 0){
            feldNummer += 9;
            neunerPaneNummer -= 3;
            if(neunerPaneNummer < 0){
                neunerPaneNummer += 9;
            }
        }
        return neunerPane.getFeldPaneGlobal(neunerPaneNummer, feldNummer);
    }

    /**
     * Mirror of getUpField. Example: position 7 in block 7 gives 10, then position 1 in block 10,
     * which wraps to block 1.
     */
    public FeldPane getDownField() {
        int feldNummer = getFeldPaneNummer();
        int neunerPaneNummer = neunerPane.getNeunerPaneNummer();
        feldNummer += 3;
        if(feldNummer >= 9){
            feldNummer -= 9;
            neunerPaneNummer += 3;
            if(neunerPaneNummer >= 9){
                neunerPaneNummer -= 9;
            }
        }
        return neunerPane.getFeldPaneGlobal(neunerPaneNummer, feldNummer);
    }

    /**
     * Column wrap is detected after decrementing: a result of -1 or any position in column 2 means
     * the cell left its block column. Example: position 3 gives 2, (2+3)%3 is 2, so the result is
     * position 5 in the block to the left. From block 0, block -1 gives 2, becomes 5 after +3 and
     * stays 5? No: block -1 plus 3 gives block 2, so the move wraps within the same block row.
     */
    public FeldPane getLeftField() {
        int feldNummer = getFeldPaneNummer();
        int neunerPaneNummer = neunerPane.getNeunerPaneNummer();
        feldNummer--;
        // Adding 3 before the modulo keeps the operand non-negative, so -1 maps to 2 like any
        // other last-column value.
        if((feldNummer+3)%3==2){ // modulo funktioniert bei neg. zahlen nicht
            feldNummer += 3;
            neunerPaneNummer--;
            if((neunerPaneNummer+3)%3==2){
                neunerPaneNummer += 3;
            }
        }
        return neunerPane.getFeldPaneGlobal(neunerPaneNummer, feldNummer);
    }

    /**
     * Example: position 2 gives 3, which is column 0, so the result is position 0 in the next
     * block. From block 2 that is block 3, which is column 0 again and goes back to block 0,
     * wrapping within the same block row.
     */
    public FeldPane getRightField() {
        int feldNummer = getFeldPaneNummer();
        int neunerPaneNummer = neunerPane.getNeunerPaneNummer();
        feldNummer++;
        if(feldNummer%3 == 0){
            feldNummer -= 3;
            neunerPaneNummer++;
            if(neunerPaneNummer%3==0){
                neunerPaneNummer -= 3;
            }
        }
        return neunerPane.getFeldPaneGlobal(neunerPaneNummer, feldNummer);
    }

    /**
     * Steps right in reading order. When the step wrapped to the leftmost cell of the whole board
     * row, it moves down one row. Example: block 2, position 2 steps right to block 0, position 0,
     * then down to block 0, position 3. From the last cell, block 8 position 8, it goes to block 6
     * position 6, then down to block 0 position 0.
     */
    public FeldPane getNextField(){
        FeldPane result = getRightField();
        if(result.getFeldPaneNummer()%3 == 0 && result.getNeunerPane().getNeunerPaneNummer()%3 == 0){
            result = result.getDownField();
        }
        return result;
    }

    @SuppressWarnings("unused")
    private int getGlobalNummer(){
        // Block-major index: block 2, position 4 gives 22. This differs from feld81erNummer, which
        // comes from Spielfeld.
        int nummer = getFeldPaneNummer() + neunerPane.getNeunerPaneNummer() * 9;
        return nummer;
    }

    public int getFeldPaneNummer() {
        return feldPaneNummer;
    }

    /**
     * Builds the layout: mainField sits centered in mainNumberPanel, and the candidate row, if
     * any, sits in northPane above it. Each NumberPane reports the preferred size of a hidden
     * JLabel, so font changes in setSizes resize the fields without measuring their changing text.
     */
    private void initLayout(){
        containerPanel = new JPanel();
        setLayout(new BorderLayout());
        add(containerPanel, BorderLayout.CENTER);
        containerPanel.setLayout(new BorderLayout());
        containerPanel.setBackground(getBackgroundColor());
        setBackground(Color.LIGHT_GRAY);

        if(getType() == SpielfeldPane.Type.EDITOR){
            // The editor view uses a wider template text, so its main field is sized larger than
            // the single-digit template used elsewhere.
            refMainField = new JLabel(" 0  ");
        } else {
            refMainField = new JLabel("0");
        }
        mainField = new NumberPane(){
            @Override
            public Dimension getPreferredSize(){
                return refMainField.getPreferredSize();
            }
        };
        refNumberField = new JLabel("1");
        northPane = new JPanel();
        northPane.setOpaque(true);
        northPane.setBackground(getBackgroundColor());
        flowLayoutNeunerZiffern = new FlowLayout(FlowLayout.LEFT, 1,0);
        northPane.setLayout(flowLayoutNeunerZiffern);

        mainNumberPanel = new JPanel();
        mainNumberPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        mainNumberPanel.setOpaque(true);
        mainNumberPanel.setBackground(getBackgroundColor());

        if(getType() == SpielfeldPane.Type.LOESUNG || getType() == SpielfeldPane.Type.DRUCK){
            numberField = new NumberPane[9];
            for (int i = 0; i < 9; i++) {
                // A final copy of the loop index is needed so the listener classes below can refer
                // to their own candidate.
                final int iFinal = i;
                numberField[i] = new  NumberPane(){
                    @Override
                    public Dimension getPreferredSize(){
                        return refNumberField.getPreferredSize();
                    }
                };
                numberField[i].setBorder(new EmptyBorder(0, 0, 0, 0));
                northPane.add(numberField[i]);
                numberField[i].setOpaque(true);
                numberField[i].setFocusable(true);
                numberField[i].addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                        char ch = e.getKeyChar();
                        // The space bar toggles candidate iFinal+1 for this cell through the
                        // listener, only when the pane is editable.
                        if(ch==' ' && isEditable()){
                            numberField[iFinal].requestFocus();
                            if(feldAenderungsListener != null){
                                feldAenderungsListener.aendereMarkierung(aktuellerInhalt.getFeldNummer(), iFinal +1);
                            }
                        }
                    }
                });
                numberField[i].addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        if(e.getButton() == MouseEvent.BUTTON1) {
                            numberField[iFinal].requestFocus();
                            if (isEditable() && feldAenderungsListener != null) {
                                feldAenderungsListener.aendereMarkierung(aktuellerInhalt.getFeldNummer(), iFinal + 1);
                            }
                        }
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        mouseOverNumberField[iFinal] = true;
                        setNumberFieldColor(iFinal);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        mouseOverNumberField[iFinal] = false;
                        setNumberFieldColor(iFinal);
                    }
                });
                numberField[i].addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        setNumberFieldColor(iFinal);
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        setNumberFieldColor(iFinal);
                    }
                });
            }
        }
        mainField.setBorder(new EmptyBorder(0,0,0,0));
        mainNumberPanel.add(mainField);
        containerPanel.add(mainNumberPanel, BorderLayout.CENTER);
        containerPanel.add(northPane, BorderLayout.NORTH);

        // The main field takes focus so it can receive the typed digits and arrow keys handled
        // below.
        mainField.setFocusable(true);
        mainField.setOpaque(true);
        mainField.setBackground(getBackgroundColor());
        mainField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Gaining focus reports this cell's board index to the mouseEntered callback, so
                // keyboard navigation triggers the same reaction as hovering.
                if(mouseEntered != null)mouseEntered.mouseEntered(feld81erNummer);
                setMainFieldColor();
            }

            @Override
            public void focusLost(FocusEvent e) {
                setMainFieldColor();
            }
        });
        mainField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Digits 1–9 set the value, and space or character 127 (Delete) clears it. After
                // either one, focus moves on in reading order through getNextField.
                if(isEditable()){
                    char ch = e.getKeyChar();
                    if(ch >= '1' && ch <= '9'){
                        setzeInhalt(ch-'0');
                        getNextField().requestMainFieldFocus();
                    } else if(ch == ' ' || ch == 127){
                        entferneInhalt();
                        getNextField().requestMainFieldFocus();
                    } else if(ch == 22){ // Strg + V
                        if(getType() == SpielfeldPane.Type.EDITOR) {
                            String zwischenablageString = getZwischenablageString();
                            if (zwischenablageString != null) {
                                Spielfeld neuesSpielfeld = new Spielfeld(zwischenablageString);
                                getNeunerPane().getSpielfeldPane().setSpielfeld(neuesSpielfeld);
                            }
                        }
                    }
                }
            }
            @Override
            public void keyPressed(KeyEvent e) {
                // Arrow keys react in keyPressed because they produce no typed character. Each one
                // moves focus to the neighbouring cell, with the wrap-around of the neighbour
                // methods.
                if(e.getKeyCode() == KeyEvent.VK_LEFT) getLeftField().requestMainFieldFocus();
                else if(e.getKeyCode() == KeyEvent.VK_RIGHT) getRightField().requestMainFieldFocus();
                else if(e.getKeyCode() == KeyEvent.VK_UP) getUpField().requestMainFieldFocus();
                else if(e.getKeyCode() == KeyEvent.VK_DOWN) getDownField().requestMainFieldFocus();
            }
        });
        // The panel around the main digit has its own listener, so clicks on the padding beside
        // the digit also focus the cell. Its enter and exit events drive the hover shading.
        mainNumberPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1){
                    mainField.requestFocus();
                    // Even click counts (2, 4, ...) count as a double click, so a rapid triple
                    // click fires one double click, not two.
                    if (e.getClickCount() >= 2 && (e.getClickCount() % 2) == 0) {
                        doubleClick();
                    }
                    // The listener receives the board index and the original value, whatever the
                    // current edits are.
                    feldAenderungsListener.mousePressed(feld81erNummer, originalInhalt.getWert());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                mouseOverMainField = true;
                setMainFieldColor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                mouseOverMainField = false;
                setMainFieldColor();
            }
        });
        // A click on the digit itself goes to mainField, not to the panel behind it, so the same
        // press handling is repeated here.
        mainField.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1){
                    mainField.requestFocus();
                    if (e.getClickCount() >= 2 && (e.getClickCount() % 2) == 0) {
                        doubleClick();
                    }
                    feldAenderungsListener.mousePressed(feld81erNummer, originalInhalt.getWert());
                }
            }
        });

    }

    public void requestMainFieldFocus() {
        mainField.requestFocus();
    }

    public NeunerPane getNeunerPane(){
        return neunerPane;
    }

    private void setNumberFieldColor(int i){
        setNumberFieldBackgroundColor(i);
        setNumberFieldForegroundColor(i);
    }

    /**
     * When editable, focus and hover take precedence: focused cells are darker, and hovered cells
     * that lack focus are lighter. Only a candidate with neither falls through to the change
     * coloring used in read-only mode.
     */
    private void setNumberFieldBackgroundColor(int i) {
        if(isEditable()){
            if(numberField[i].hasFocus()){
                if(mouseOverNumberField[i]){
                    numberField[i].setBackground(GRAY_180);
                } else {
                    numberField[i].setBackground(GRAY_200);
                }
            } else {
                if(mouseOverNumberField[i]){
                    numberField[i].setBackground(GRAY_220);
                } else {
                    setAenderungsNumberFieldBackgroundColor(i);
                }
            }
        } else {
            setAenderungsNumberFieldBackgroundColor(i);
        }
    }

    /**
     * Compares the candidate with the previous step. Unchanged candidates get the normal
     * background, newly possible ones are light red, and removed ones are light green.
     */
    private void setAenderungsNumberFieldBackgroundColor(int i){
        boolean aktuell = aktuellerInhalt.getWertMoeglich(i+1);
        boolean vorherig = vorherigerInhalt.getWertMoeglich(i+1);
        if(aktuell == vorherig)
        {
            numberField[i].setBackground(getBackgroundColor());
        }
        else if(aktuell)
        {
            numberField[i].setBackground(LIGHT_RED);
        }
        else
        {
            numberField[i].setBackground(LIGHT_GREEN);
        }
    }

    /**
     * Compares the candidate with the original content rather than the previous step. Candidates
     * gained since the start are dark red, lost ones dark green, and unchanged ones black.
     */
    private void setNumberFieldForegroundColor(int i){
        boolean aktuell = aktuellerInhalt.getWertMoeglich(i+1);
        boolean original = originalInhalt.getWertMoeglich(i+1);
        if(aktuell == original)
        {
            numberField[i].setForeground(Color.black);
        }
        else if(aktuell)
        {
            numberField[i].setForeground(DARK_RED);
        }
        else
        {
            numberField[i].setForeground(DARK_GREEN);
        }
    }

    public void setMainFieldColor() {
        setMainFieldBackgroundColor();
        setMainFieldForegroundColor();
    }

    /**
     * In editable mode, hover shades the surrounding panel. The field itself goes dark (nearly
     * black when focused) while locked under a known preview, and otherwise uses the preview's
     * cursor or original color. In read-only mode the background shows how the cell changed from
     * the previous content.
     */
    private void setMainFieldBackgroundColor() {
        if(isEditable()){
            if(mouseOverMainField){
                mainNumberPanel.setBackground(GRAY_180);
            } else {
                mainNumberPanel.setBackground(getBackgroundColor());
            }
            if(preview != null){
                if(preview != SpielfeldPane.CalculationPreview.UNBEKANNT && isLocked()){
                    if(mainField.hasFocus()){
                        mainField.setBackground(new Color(70,70,70));
                    } else {
                        mainField.setBackground(Color.black);
                    }
                } else {
                    if(mainField.hasFocus()){
                        mainField.setBackground(preview.getCursor());
                    } else {
                        mainField.setBackground(preview.getOriginal());
                    }
                }
            }
        } else {
            mainField.setBackground(getBackgroundColor());
            if(aktuellerInhalt.getBitCount() == 1){
                if(vorherigerInhalt.getBitCount() > 1){
                    mainField.setBackground(LIGHT_GREEN);
                } else if(vorherigerInhalt.getBitCount() == 0 || vorherigerInhalt.getWert() != aktuellerInhalt.getWert()){
                    mainField.setBackground(LIGHT_RED);
                }
            } else if(aktuellerInhalt.getBitCount() > 1){
                if(vorherigerInhalt.getBitCount() == 1){
                    mainField.setBackground(LIGHT_RED);
                }
            } else if(aktuellerInhalt.getBitCount() == 0 && vorherigerInhalt.getBitCount() > 0){
                mainField.setBackground(LIGHT_GREEN);
            }
        }
    }

    private void setMainFieldForegroundColor() {
        // White text keeps the digit readable on the dark locked background chosen above.
        if(preview != SpielfeldPane.CalculationPreview.UNBEKANNT && isLocked()){
            mainField.setForeground(Color.white);
        } else {
            mainField.setForeground(Color.black);
            // A single value equal to the original single value stays black, a different one is
            // dark red, and one the original did not have as a single value is dark green.
            if(aktuellerInhalt.getBitCount() == 1){
                if(originalInhalt.getBitCount() == 1){
                    if(originalInhalt.getWert() == aktuellerInhalt.getWert()){
                        mainField.setForeground(Color.black);
                    } else {
                        mainField.setForeground(DARK_RED);
                    }
                } else {
                    mainField.setForeground(DARK_GREEN);
                }
            }
        }
    }

    /**
     * Collects a color for each list containing this cell: green for changed, red for the first
     * reference list, purple for the second. Only the first two are used. Example: a cell in
     * changed and the first reference list gets a green and red dashed border, and a third match
     * is dropped. With no match the border blends into the background.
     */
    private void setBorderColor(List<Integer> geaenderteFelder, List<Integer> referenzFelder, List<Integer> referenzFelder2) {
        ArrayList<Color> farben = new ArrayList<>();
        if(geaenderteFelder != null && geaenderteFelder.contains(aktuellerInhalt.getFeldNummer())){
            farben.add(Color.green);
        }
        if(referenzFelder != null && referenzFelder.contains(aktuellerInhalt.getFeldNummer())){
            farben.add(Color.red);
        }
        if(referenzFelder2 != null && referenzFelder2.contains(aktuellerInhalt.getFeldNummer())){
            farben.add(new Color(150, 0, 255));
        }
        if(farben.size() == 0){
            farben.add(getBackgroundColor());
        }

        feldMarkiert = farben.get(0);
        if(farben.size() > 1){
            feldMarkiert2 = farben.get(1);
        } else {
            feldMarkiert2 = null;
        }
        setBorder();
    }

    private void setBorder() {
        if(feldMarkiert2 == null){
            containerPanel.setBorder(new LineBorder(feldMarkiert, feldMarkiertDicke));
        } else {
            containerPanel.setBorder(new DashedBorder(feldMarkiert, feldMarkiert2, feldMarkiertDicke));
        }
    }

    /**
     * With an exclusive listener the cell is not changed locally and only the listener is told, so
     * it can decide and later push content back through setFelder. Otherwise the value is written
     * into the shared Feld and the lock is cleared first.
     */
    public void setzeInhalt(int inhalt){
        if(feldAenderungsListener == null || !feldAenderungsListener.isExclusiv()){
            aktuellerInhalt.setWert(inhalt);
            setMainFieldText((char)('0'+inhalt));
            setLocked(false);
        }
        if(feldAenderungsListener != null){
            feldAenderungsListener.setzeInhalt(aktuellerInhalt.getFeldNummer(), inhalt);
        }
        refreshColor();
    }

    public void doubleClick(){
        if(feldAenderungsListener != null){
            feldAenderungsListener.doubleClick(aktuellerInhalt.getFeldNummer());
        }
        refreshColor();
    }

    /**
     * Follows the same exclusive-listener rule as setzeInhalt, clearing the shared Feld only when
     * no exclusive listener handles the change.
     */
    public void entferneInhalt(){
        if(feldAenderungsListener == null || !feldAenderungsListener.isExclusiv()){
            aktuellerInhalt.clear();
            setLocked(false);
            setMainFieldText(' ');
        }
        if(feldAenderungsListener != null){
            feldAenderungsListener.entferneInhalt(aktuellerInhalt.getFeldNummer());
        }
        refreshColor();
    }

    public void setFeldAenderungsListener(FeldAenderungsListener feldAenderungsListener){
        this.feldAenderungsListener = feldAenderungsListener;
    }

    /**
     * Returns the first plain-text String flavor offered by the system clipboard, or null when the
     * clipboard is empty, no such flavor exists, or reading it throws.
     */
    public String getZwischenablageString(){
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferData = systemClipboard.getContents(null);
        if(transferData == null){
            return null;
        }
        for(DataFlavor dataFlavor: transferData.getTransferDataFlavors()){
            if(dataFlavor.getPrimaryType().equals("text") && dataFlavor.getSubType().equals("plain") && dataFlavor.getRepresentationClass().equals(String.class)){
                try {
                    Object content = transferData.getTransferData(dataFlavor);
                    if(content instanceof String) {
                        return (String)content;
                    }
                } catch (UnsupportedFlavorException | IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * The block pane is refreshed first, then every background is reset to the base color.
     * setMainFieldColor must run last, because the reset would otherwise wipe out hover, preview
     * and change colors.
     */
    public void refreshColor() {
        neunerPane.refreshColor();
        containerPanel.setBackground(getBackgroundColor());
        northPane.setBackground(getBackgroundColor());
        mainNumberPanel.setBackground(getBackgroundColor());
        mainField.setBackground(getBackgroundColor());
        setMainFieldColor();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Acts only on a real change, so repeated calls with the same state neither redraw nor notify
     * the listener again.
     */
    public void setLocked(boolean locked) {
        if(locked != this.locked) {
            this.locked = locked;
            refreshColor();
            if(feldAenderungsListener != null){
                feldAenderungsListener.setzeLocked(aktuellerInhalt.getFeldNummer(), locked);
            }
        }
    }

    public Color getBackgroundColor() {
        // Read-only cells of a block that has a reference pane use a light gray base, and all
        // other cells use white.
        if(!isEditable() && neunerPane.hasRefPane()){
            return GRAY_230;
        } else {
            return Color.white;
        }
    }

}
