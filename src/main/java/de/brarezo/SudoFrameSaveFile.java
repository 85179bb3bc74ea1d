/*
 * Lets the user save the current puzzle as text or as a PNG image, chosen by the file's extension.
 * The folder of the last approved file is kept in saveDirectory, so the next dialog opens there.
 * An existing file is never overwritten, only reported. The wait cursor set at the start is reset
 * in the finally block on every path.
 */
package de.brarezo;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class SudoFrameSaveFile implements ActionListener {

	/**
	 * Starts at the working directory and is replaced only by the parent of an approved file whose
	 * parent exists.
	 */
	private File saveDirectory = new File(".");
	private SudoFrame frame;

	public SudoFrameSaveFile(SudoFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			JFileChooser fc = new JFileChooser();
			if (saveDirectory != null) {
				fc.setCurrentDirectory(saveDirectory);
			}

			fc.setFileFilter(new FileFilter() {
				public String getDescription() {
					return Resource.get("SUDOKU_DATEIEN");
				}

				// Only decides which files the dialog lists; the name the user types is checked
				// again after approval.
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

			int returnVal = fc.showSaveDialog(frame);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();

				// The check ignores case, so "Game.TXT" stays a text file, while "game" becomes
				// "game.png" and "game.dat" becomes "game.dat.png".
				if (!file.getName().toLowerCase().endsWith(".txt") && !file.getName().toLowerCase().endsWith(".png")) {
					file = new File(file.getAbsolutePath() + ".png");
				}

				if (file != null && file.getParentFile() != null && file.getParentFile().exists()) {
					saveDirectory = file.getParentFile();
				}

				if (!file.exists()) {

					try {
						if (file.getName().toLowerCase().endsWith(".txt")) {
							// FileNotFoundException is caught before IOException so its message
							// can name the file; other IOExceptions show their own text.
							try (FileWriter fileWriter = new FileWriter(file);) {
								fileWriter.write(frame.getEditorPane().getAktuellerInhalt().getPersistenzString());
							}
						} else {
							File fileFinal = file;
							// The PNG is written in a later event, after this method has returned
							// and the cursor is reset, so its IOException is handled inside the
							// lambda rather than by the catches below.
							SwingUtilities.invokeLater(() -> {
								try {
									ImageFileWriter.writePngFile(fileFinal, frame.getEditorPane().getAktuellerInhalt());
								} catch (IOException e1) {
									JOptionPane.showMessageDialog(frame,
											Resource.get("DATEI_KONNTE_NICHT_GESCHRIEBEN", fileFinal.getName()),
											Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
								}
							});

						}

					} catch (FileNotFoundException fnfe) {
						JOptionPane.showMessageDialog(frame,
								Resource.get("DATEI_KONNTE_NICHT_GESCHRIEBEN", file.getName()),
								Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
					} catch (IOException ioe) {
						JOptionPane.showMessageDialog(frame, ioe.getLocalizedMessage(),
								Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(frame, Resource.get("DATEI_EXISTIERT", file.getName()),
							Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
				}
			}

		} finally {
			frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}
	}

}
