/*
 * Exports a list of puzzles as one ZIP of PNG images. After the save dialog picks a new .zip file,
 * a worker thread takes the list, renders each puzzle into memory on the event thread and adds it
 * as an entry. Meanwhile a modal progress dialog with a cancel button keeps actionPerformed
 * waiting. The abbruch flag is shared by the cancel button, the render step and the worker loop.
 * The worker's finally disposes the dialog, which lets actionPerformed reset the cursor and the
 * save-dialog state.
 */
package de.brarezo;

import de.cyridor.Bewertung;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.obtelix.SpielfeldKeyTuple;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class SudoFrameSaveZip implements ActionListener {

	private File saveDirectory = new File(".");
	private SudoFrame frame;
	private SpielfeldMapGetter mapper;
	/**
	 * Set by the cancel button or by a failed render on the event thread; read by the worker after
	 * each entry and in its finally.
	 */
	boolean abbruch = false;

	/**
	 * getList is called once per export, on the worker thread rather than the event thread.
	 */
	public interface SpielfeldMapGetter {
		ArrayList<SpielfeldKeyTuple> getList();
	}

	public SudoFrameSaveZip(SudoFrame frame, SpielfeldMapGetter map) {
		this.frame = frame;
		this.mapper = map;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Stays true for the whole export, because the finally below runs only after the modal
		// dialog has closed.
		frame.getThreadZentrale().setSaveDialog(true);
		try {
			JFileChooser fc = new JFileChooser();
			if (saveDirectory != null) {
				fc.setCurrentDirectory(saveDirectory);
			}

			fc.setFileFilter(new FileFilter() {
				public String getDescription() {
					return Resource.get("ZIP_FORMAT");
				}

				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					} else if (f.isFile() && f.getName().toLowerCase().endsWith(".zip")) {
						return true;
					}
					return false;
				}
			});

			int returnVal = fc.showSaveDialog(frame);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();

				if (!file.getName().toLowerCase().endsWith(".zip")) {
					file = new File(file.getAbsolutePath() + ".zip");
				}

				if (file != null && file.getParentFile() != null && file.getParentFile().exists()) {
					saveDirectory = file.getParentFile();
				}

				if (!file.exists()) {

					File fileFinal = file;

					final JDialog dialog = new JDialog(frame, Resource.get("IMAGEFILESCREATED1"), true);

					JPanel panel = new JPanel(new GridLayout(2, 1));
					panel.setBorder(new EmptyBorder(10, 10, 10, 10));

					JPanel panel2 = new JPanel(new BorderLayout());

					JLabel label = new JLabel(Resource.get("IMAGEFILESCREATED2"));

					JLabel label2 = new JLabel(Resource.get("IMAGEFILESCREATED3"));
					JButton cancelButton = new JButton(Resource.get("IMAGEFILESCREATED6"));

					// Reset here so a cancel from an earlier export neither stops nor deletes this
					// one.
					abbruch = false;
					cancelButton.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							abbruch = true;
							dialog.dispose();
						}
					});

					panel.add(label);
					panel.add(label2);
					
					panel2.add(panel, BorderLayout.NORTH);
					panel2.add(cancelButton, BorderLayout.SOUTH);
					
					dialog.add(panel2);
					dialog.setSize(400, 150);

					// Started before setVisible, because the modal setVisible call does not return
					// until the dialog is disposed; the modal loop keeps handling events, so the
					// worker's invokeAndWait and invokeLater calls still run.
					Thread thread = new Thread(() -> {
						try {
							ArrayList<SpielfeldKeyTuple> spielfeldMap = mapper.getList();
							int anzahl = spielfeldMap.size();
					
							try (FileOutputStream fos = new FileOutputStream(fileFinal);
								ZipOutputStream zos = new ZipOutputStream(fos);) {
								
								int i = 0;
								for (SpielfeldKeyTuple tuple : spielfeldMap) {
									i++;
									// dreistellige laufende Nummer
									String iString = (1000 + "" + i);
									
									// Prefixing 1000 and keeping the last three characters pads
									// the counter: 7 gives "10007" and then "007", and 42 gives
									// "042"; above 999 only the last three digits remain, so 1234
									// gives "234".
									iString = iString.substring(iString.length() - 3);
								
									String filename = "Sudoku_" + iString + "_" + RightPaneSudokuFinderPane.getHkResource(tuple.getKey().getHk() - 1) + "_" + tuple.getKey().getUk() + ".png";
									
									filename = filename.replaceAll(" ", "_");
									String filenameFinal = filename;
									int iFinal = i;
									Ergebnis<BewertungsContainer> ergebnis = tuple.getSpielfeld().kompletteLoesungMitBewertung(1001, null);
									Bewertung bew = ergebnis.getEintrag().getBewertung(null);
									
									try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();) {
										
										// Rendering and the label update run on the event thread
										// while the worker waits, so byteOut is complete before it
										// is zipped; a runtime exception inside reaches the worker
										// as InvocationTargetException.
										SwingUtilities.invokeAndWait(() -> {
											try {
												ImageFileWriter.writePngFile(byteOut, tuple.getSpielfeld(), bew, false);
											} catch (IOException e1) {
												SwingUtilities.invokeLater(() -> {
													JOptionPane.showMessageDialog(frame, e1.getLocalizedMessage(), Resource.get("FEHLER"),
														JOptionPane.ERROR_MESSAGE);
												});
												
												abbruch = true;
											} 
											label2.setText(iFinal + " " + Resource.get("IMAGEFILESCREATED4") + " " + anzahl + " " + Resource.get("IMAGEFILESCREATED5"));
										});
								
										// ein Fehler beim Schreiben bricht mit Meldung ab (aeusseres catch)
										addPngToZip(zos, byteOut.toByteArray(), filenameFinal);
									}
									// A cancel is noticed only between entries, so the entry in
									// progress is still added first.
									if (abbruch) {
										break;
									}
								}
								
							} catch (FileNotFoundException fnfe) {
								// Errors are shown through invokeLater because the worker is not
								// the event thread.
								SwingUtilities.invokeLater(() -> {
									JOptionPane.showMessageDialog(frame,
										Resource.get("DATEI_KONNTE_NICHT_GESCHRIEBEN", fileFinal.getName()),
										Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
								});
								
								
							} catch (IOException ioe) {
								SwingUtilities.invokeLater(() -> {
									JOptionPane.showMessageDialog(frame, ioe.getLocalizedMessage(), Resource.get("FEHLER"),
											JOptionPane.ERROR_MESSAGE);
								});
								
							} catch (RuntimeException rte) {
								SwingUtilities.invokeLater(() -> {
									JOptionPane.showMessageDialog(frame, rte.getLocalizedMessage(), Resource.get("FEHLER"),
											JOptionPane.ERROR_MESSAGE);
								});
								
							} catch (InvocationTargetException ite) {
								SwingUtilities.invokeLater(() -> {
									JOptionPane.showMessageDialog(frame, ite.getLocalizedMessage(), Resource.get("FEHLER"),
											JOptionPane.ERROR_MESSAGE);
								});
								
							} catch (InterruptedException ite) {
								SwingUtilities.invokeLater(() -> {
									JOptionPane.showMessageDialog(frame, ite.getLocalizedMessage(), Resource.get("FEHLER"),
											JOptionPane.ERROR_MESSAGE);
								});
								
							} 
							
						} finally {
							
							// Disposing the modal dialog releases the blocked setVisible in
							// actionPerformed.
							SwingUtilities.invokeLater(() -> {								
								dialog.dispose();
							});
							
							// Runs after try-with-resources has closed the streams; failures that
							// did not set abbruch leave the partial file in place.
							if (abbruch) {
								fileFinal.delete();
							}
						}
					});
					thread.start();
					
					dialog.setLocationRelativeTo(frame);
					dialog.setVisible(true);
					
					
				} else {
					JOptionPane.showMessageDialog(frame, Resource.get("DATEI_EXISTIERT", file.getName()),
							Resource.get("FEHLER"), JOptionPane.ERROR_MESSAGE);
				}
			}

		} finally {
			frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			frame.getThreadZentrale().setSaveDialog(false);
		}
	}

	//Methode zum Hinzufügen einer PNG-Datei zur ZIP-Datei
	public static void addPngToZip(ZipOutputStream zos, byte[] pngData, String entryName) throws IOException {
		//Erstellen eines neuen Eintrags in der ZIP-Datei
		ZipEntry entry = new ZipEntry(entryName);
		// putNextEntry closes any open entry; reusing a name within one stream makes
		// ZipOutputStream throw a ZipException, which is an IOException.
		zos.putNextEntry(entry);
		
		//Erstellen eines ByteArrayInputStreams mit den PNG-Daten
		ByteArrayInputStream bis = new ByteArrayInputStream(pngData);
		
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 once the array is used up, which ends the loop; each chunk is at most
		// 1024 bytes.
		while ((length = bis.read(buffer)) > 0) {
		    zos.write(buffer, 0, length);
		}
		
		zos.closeEntry(); //Schreiben des ZipEntry-Eintrags abschluss
	}
}
