package de.jalvebex;

import de.cyridor.Ergebnis;
import de.cyridor.ProtokollImpl;
import de.miderix.Spielfeld;

import java.awt.Container;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Opens one window for each of the first three bundles of a solved puzzle.
 */
public class TestklasseProtokollVisualisierung {
    public static void main(final String[] args) throws IOException {
        TestklasseProtokollVisualisierung test = new TestklasseProtokollVisualisierung();
        test.start();
    }

    
    
    /**
     * Erzeuge alle {@link ProtokollBundelPane} für das {@link Spielfeld} {@code spielfeld}
     * @param spielfeld
     * @return
     */
    public List<ProtokollBundelPane> getBundelPanes(Spielfeld spielfeld) {
    	List<ProtokollBundelPane> protokollPanes = new ArrayList<>();
        Ergebnis<ProtokollImpl> ergebnis = spielfeld.kompletteLoesungMitProtokoll(2);
        ProtokollImpl p = ergebnis.getEintrag();
        ProtokollBundel current = new ProtokollBundel(p);
        ProtokollBundelPane currentPane = new ProtokollBundelPane(current, 0.7, 1.0);
        protokollPanes.add(currentPane);
        //Alle folgenden Bundel erzeugen
        while (current.getNachfolge() != null) {
            current = new ProtokollBundel(current);
            currentPane = new ProtokollBundelPane(current, 0.7, 1.0);
            protokollPanes.add(currentPane);
        }
        return protokollPanes;
    }
    
    
    /**
     * Starte den Test
     * @throws IOException
     */
    public void start() throws IOException {
        // Same string form that readFile passes to Spielfeld.
        Spielfeld spielfeld = new Spielfeld("_5___7__9__6___4___419____8____4____21_8___________3_7__2_8__1__6_________41__2_3");
        List<ProtokollBundelPane> protokollPanes = getBundelPanes(spielfeld);
        int toDisplayMax = 3;
        int toDisplayCurrent = 0;
        for (ProtokollBundelPane protokollPane : protokollPanes) {
            makeFrame(protokollPane);
        	// The pre-increment stops after the third frame, and fewer bundles simply give fewer
        	// frames.
        	if(++toDisplayCurrent == toDisplayMax){
        		break;
        	}
        }
    }

    /**
     * Erzeuge ein {@link JFrame} und zeige das Object {@code pane} darin
     * @param pane
     */
    private void makeFrame(final Container pane) {
        final JFrame frame = new JFrame("Test-Frame");
        Container contentPane = frame.getContentPane();
        contentPane.add(pane);
        frame.pack();
        frame.setVisible(true);
        // Closing any one of the frames ends the whole program.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }    

    /**
     * Liest eine Datei ein und erzeuge ein {@link Spielfeld} mit ihrem Inhalt
     * @param filename
     * @return Ein Spielfeld, das aus dem Inhalt der Datei {@code filename} erzeugt wurde
     * @throws IOException
     */
    public Spielfeld readFile(String filename) throws IOException {
        // The reader is closed even on failure.
        try (FileReader reader = new FileReader(filename)) {
            char[] chars = new char[81];
            int anzahl = 0;
            int gelesen;
            // read may return fewer characters than requested, so the loop continues until 81
            // characters are read or the end of input is reached. A shorter file gives a shorter
            // string, and anything after 81 characters is ignored.
            while (anzahl < chars.length && (gelesen = reader.read(chars, anzahl, chars.length - anzahl)) > 0) {
                anzahl += gelesen;
            }
            String content = String.copyValueOf(chars, 0, anzahl);
            return new Spielfeld(content);
        }
    }    
    
}
