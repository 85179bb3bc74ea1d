package de.brarezo;

import de.miderix.Spielfeld;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;

/**
 * Loads a puzzle from a .txt or .png file into the editor pane. The last used folder is kept
 * between calls.
 */
public class SudoFrameOpenFile implements ActionListener {

	private File openDirectory = new File(".");
	private SudoFrame frame;

	public SudoFrameOpenFile(SudoFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			JFileChooser fc = new JFileChooser();
			if (openDirectory != null) {
				fc.setCurrentDirectory(openDirectory);
			}
			fc.setFileFilter(new FileFilter() {
				public String getDescription() {
					return Resource.get("SUDOKU_DATEIEN");
				}

				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					} else if (f.isFile() && f.getName().toLowerCase().endsWith(".txt")) {
						return true;
					} else if (f.isFile() && f.getName().toLowerCase().endsWith(".png")) {
						return true;
					}
					return false;
				}
			});

			int returnVal = fc.showOpenDialog(frame);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				// Only a parent folder that exists becomes the next start folder for the chooser.
				if (file != null && file.getParentFile() != null && file.getParentFile().exists()) {
					openDirectory = file.getParentFile();
				}
				Spielfeld spielfeld = null;
				if (file.getName().toLowerCase().endsWith(".txt")) {
					spielfeld = readFileInGui(file);
					// Textdatei nicht lesbar: als PNG versuchen
					if (spielfeld == null) {
						// Getting null here means the text read already showed its own error
						// dialog, so a failed PNG attempt is only printed.
						try {
							spielfeld = ImageFileWriter.loadSpielfeldFromPNG(file);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

				} else {
					try {
						spielfeld = ImageFileWriter.loadSpielfeldFromPNG(file);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(frame, e1.getLocalizedMessage(),
								Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
					}
				}
				// If every attempt failed, the editor keeps its current puzzle.
				if (spielfeld != null) {
					frame.getEditorPane().setSpielfeld(spielfeld);
					frame.setSpielfeldPageContentChange();
				}
			}
		} finally {
			// Restores the cursor even if loading throws.
			frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Replaces every look-and-feel default that holds a FontUIResource. Only components created or
	 * updated afterwards pick up the new font.
	 */
	public static void setUIFont(FontUIResource font) {

		Enumeration<Object> keys = UIManager.getDefaults().keys();

		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);

			if (value instanceof FontUIResource) {
				UIManager.put(key, font);
			}
		}
	}

	/**
	 * Reads at most the first 81 characters, one per cell. A short read leaves the remaining slots
	 * as '\0', and they are passed on as they are. Returns null after an error dialog.
	 */
	private Spielfeld readFileInGui(File file) {
		try (FileReader fileReader = new FileReader(file);) {

			char[] ch = new char[81];
			fileReader.read(ch);
			return new Spielfeld(String.copyValueOf(ch));

		} catch (FileNotFoundException fnfe) {
			JOptionPane.showMessageDialog(frame, Resource.get("DATEI_NICHT_GEFUNDEN", file.getName()),
					Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);

		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(frame, ioe.getLocalizedMessage(),
					Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

}
