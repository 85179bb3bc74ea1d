/*
 * Swing panel showing one bundle. On the left is a scaled-down board of the bundle, with changed
 * and referenced cells coloured. On the right is a text area whose text is wrapped to the space
 * left beside the board. Once breite is set, the panel reports its width as breite times
 * breitenFaktorSechstel over six. setBreite widens that fraction step by step until the text fits.
 * setzeOptimaleBreite raises breite until the board is at least as tall as the text. Each change
 * reruns init, which re-wraps the text and lays the panel out again.
 */
package de.jalvebex;

import de.cyridor.ProtokollImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ProtokollBundelPane extends JPanel {
    /**
     * The border constants below are computed from GESAMT_FAKTOR once, at class initialisation, so
     * later changes to it do not alter them.
     */
    public static int GESAMT_FAKTOR = 1;
    public double feldVerkleinerung;
    public static int OUTER_BORDER = 1 * GESAMT_FAKTOR;
    private static int OUTER_BORDER2 = 2 * GESAMT_FAKTOR;
    private static int RIGHT_BORDER = 4 * GESAMT_FAKTOR;
    private static Color BACKGROUND_COLOR1 = Color.white;
    private static Color BACKGROUND_COLOR2 = Color.white;
    private int fontSize;
    private Font font;
    public static int TEXTAREA_BORDER = 3 * GESAMT_FAKTOR;
    private ProtokollBundel bundel;
    private ProtokollSpielfeldPane spielfeldPane;
    private KomponentenVerkleinerer kompVerkleiner;
    private JTextArea textArea;
    private int breite;
    /**
     * Share of breite, in sixths, that the panel uses; 6 means the full breite.
     */
    private int breitenFaktorSechstel = 6;

    public ProtokollBundelPane(ProtokollBundel bundelParam, double feldVerkleinerung, double fontFaktor) {
        setLayout(new BorderLayout());
        this.bundel = bundelParam;
        this.fontSize = (int) (7 * GESAMT_FAKTOR * fontFaktor);
        this.font = new Font("SansSerif", Font.PLAIN, fontSize);

        // The board shows the last entry's state and the first entry's previous state, so the
        // picture spans the whole bundle.
        ProtokollImpl letztes = this.bundel.getLetztes();
        if (letztes == null) {
            letztes = this.bundel.getStart();
        }
        if (letztes != null) {
            this.spielfeldPane = new ProtokollSpielfeldPane(letztes.getAktuellesSpielfeld(),
                    this.bundel.getErstes().getVorherigesSpielfeld(),
                    letztes.getOriginalSpielfeld());
            JPanel panelContainer = new JPanel(new BorderLayout());
            this.kompVerkleiner = new KomponentenVerkleinerer(this.spielfeldPane, feldVerkleinerung);
            panelContainer.add(this.kompVerkleiner, BorderLayout.NORTH);
            panelContainer.setBackground(BACKGROUND_COLOR1);
            add(panelContainer, BorderLayout.WEST);

            // Three passes mark cells with codes 3, 2 and 1 in this order: changed cells, then the
            // second set of reference cells, then the first set.
            for (ProtokollImpl protokoll : this.bundel.getProtokollEintraege()) {
                for (int geaendertesFeld : protokoll.getGeaenderteFelder()) {
                    spielfeldPane.setColor(geaendertesFeld, 3);
                }
            }
            for (ProtokollImpl protokoll : this.bundel.getProtokollEintraege()) {
                for (int referenzFeld : protokoll.berechneReferenz2Felder()) {
                    spielfeldPane.setColor(referenzFeld, 2);
                }
            }
            for (ProtokollImpl protokoll : this.bundel.getProtokollEintraege()) {
                for (int referenzFeld : protokoll.berechneReferenzFelder()) {
                    spielfeldPane.setColor(referenzFeld, 1);
                }
            }

        }
        this.textArea = new JTextArea();
        this.textArea.setFont(this.font);
        this.textArea.setForeground(Color.black);
        // Unwrapped text for now; breite is still 0, so the preferred width is the natural one.
        this.textArea.setText(this.bundel.toString());
        JPanel panelContainer = new JPanel(new BorderLayout());
        panelContainer.add(this.textArea, BorderLayout.CENTER);
        panelContainer.setBackground(Color.black);
        panelContainer.setBorder(new EmptyBorder(OUTER_BORDER, 0, 0, 0));
        add(panelContainer, BorderLayout.CENTER);
        this.textArea.setBorder(new EmptyBorder(TEXTAREA_BORDER, TEXTAREA_BORDER, TEXTAREA_BORDER, 0));
        setBorder(new EmptyBorder(OUTER_BORDER2, 0, OUTER_BORDER2, RIGHT_BORDER));
        setBackground(BACKGROUND_COLOR2);

        // Gives the panel a peer, a size and a layout, so that preferred sizes can be measured
        // before it is shown anywhere.
        addNotify();
        setSize(getPreferredSize());
        validate();
    }

    /**
     * Multiplies before dividing so integer division loses less: breite 600 with factor 4 gives
     * 2400/6 = 400.
     */
    private int getBreiteLogisch() {
        return this.breite * breitenFaktorSechstel / 6;
    }

    public void setText() {
        this.textArea.setText(this.bundel.toString());
    }

    public void setDruckeStreicher(boolean druckeStreicher) {
        this.spielfeldPane.setDruckeStreicher(druckeStreicher);
    }

    public int getBreitenFaktorSechstel() {
        return this.breitenFaktorSechstel;
    }

    public int setBreitenFaktorSechstel(int breitenFaktorSechstel) {
        this.breitenFaktorSechstel = breitenFaktorSechstel;
        init();
        return breitenFaktorSechstel;
    }

    public ProtokollBundel getBundel() {
        return this.bundel;
    }

    /**
     * Starts at the board width and steps by 10 below 1000. For a board 150 wide that is 150, 160
     * and so on. It stops at the first width where the board is at least as tall as the wrapped
     * text.
     */
    public void setzeOptimaleBreite() {

        for (int i = this.kompVerkleiner.getPreferredSize().width; i < 1000; i += 10) {
            setBreite(i);
            init();
            if (kompVerkleiner.getPreferredSize().getHeight() >= this.textArea.getPreferredSize().getHeight()) {
                break;
            }
        }
    }

    /**
     * Starts at 2/6 and widens to 3, 4 and then 6 sixths while the text is more than 1.4 times the
     * board height or wider than the space left. Example: board height 100 and text height 150
     * exceed 140, so the panel widens.
     */
    public void setBreite(int breite) {
        this.breite = breite;
        breitenFaktorSechstel = 2;
        init();
        if (kompVerkleiner.getPreferredSize().getHeight() * 1.4 < this.textArea.getPreferredSize().getHeight()
                || getMaximaleTextbreite() < this.textArea.getPreferredSize().getWidth()) {
            breitenFaktorSechstel = 3;
            init();
        }
        if (kompVerkleiner.getPreferredSize().getHeight() * 1.4 < this.textArea.getPreferredSize().getHeight()
                || getMaximaleTextbreite() < this.textArea.getPreferredSize().getWidth()) {
            breitenFaktorSechstel = 4;
            init();
        }
        if (kompVerkleiner.getPreferredSize().getHeight() * 1.4 < this.textArea.getPreferredSize().getHeight()
                || getMaximaleTextbreite() < this.textArea.getPreferredSize().getWidth()) {
            breitenFaktorSechstel = 6;
            init();
        }
    }

    private void init() {
        setBundelString();
        addNotify();
        setSize(getPreferredSize());
        validate();
    }

    @Override
    public Dimension getPreferredSize() {
        // Before breite is set the logical width is 0, so the normal layout size is used.
        if (getBreiteLogisch() == 0) {
            return super.getPreferredSize();
        }
        Dimension result = super.getPreferredSize();
        return new Dimension(getBreiteLogisch(), result.height);
    }

    /**
     * Wraps by measuring. Each word is tentatively added to the text area and the area's preferred
     * width checked. If it is too wide, the word starts a new line instead, indented three spaces
     * when mitEinrueckung is set.
     */
    public void setBundelString() {
        this.kompVerkleiner.addNotify();
        int maximalBreite = getMaximaleTextbreite();
        String origText = this.bundel.toString();
        StringBuffer buff = new StringBuffer();
        this.textArea.setText("");
        boolean firstLine = true;
        String[] lines = origText.split("\n");
        // Only multi-line texts are indented. A STRING_FALL header takes up one line, so that case
        // needs three lines. Texts starting with a tree header are never indented.
        boolean mitEinrueckung = lines.length > 1;
        if (origText.startsWith(ProtokollBundel.STRING_FALL)) {
            mitEinrueckung = lines.length > 2;
        }
        if (origText.startsWith(ProtokollBundel.STRING1) || origText.startsWith(ProtokollBundel.STRING2) || origText.startsWith(ProtokollBundel.STRING3)) {
            mitEinrueckung = false;
        }
        for (String line : lines) {
            if (!firstLine) {
                buff.append("\n");
            }
            firstLine = false;
            boolean firstWord = true;
            for (String word : line.split(" ")) {
                String appendText = "";
                if (!firstWord) {
                    appendText = " ";
                }
                firstWord = false;
                appendText += word;
                this.textArea.setText(buff.toString() + appendText);
                this.textArea.addNotify();
                // A word wider than the space on its own still gets a line of its own and
                // overflows.
                if (this.textArea.getPreferredSize().width > maximalBreite) {
                    if (mitEinrueckung) {
                        buff.append("\n   " + word);
                    } else {
                        buff.append("\n" + word);
                    }
                } else {
                    buff.append(appendText);
                }
            }
        }
        this.textArea.setText(buff.toString());
        this.textArea.setForeground(Color.black);
    }

    /**
     * Space left for text is the logical width minus the right border, the board width and the
     * text area's left padding: 400 - 4 - 150 - 3 = 243.
     */
    private int getMaximaleTextbreite() {
        int spielfeldBreite = this.kompVerkleiner.getPreferredSize().width;
        int maximalBreite = getBreiteLogisch() - RIGHT_BORDER - spielfeldBreite - TEXTAREA_BORDER;
        return maximalBreite;
    }

}
