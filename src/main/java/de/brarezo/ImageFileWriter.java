/*
 * Renders a Spielfeld with its Bewertung into an off-screen Swing panel, paints that panel into an
 * ARGB image and writes it as PNG, storing the Spielfeld's persistence string as a tEXt entry
 * under the keyword "SUDOKIS". The write path runs writePngFile, then getSpielfeldPaneForPngFile
 * to lay out the panel, then writePngImage to paint and encode it. The read path runs
 * loadSpielfeldFromPNG or loadSpielfeldFromWWW, then the loadPngMetadata overloads, which walk the
 * PNG metadata tree with getChild and rebuild a Spielfeld from the stored string. Nothing is
 * shared between calls; every method is static and stateless.
 */
package de.brarezo;

import de.cyridor.Bewertung;
import de.cyridor.BewertungHauptkategorie;
import de.cyridor.BewertungsContainer;
import de.cyridor.Ergebnis;
import de.miderix.Spielfeld;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Node;

public class ImageFileWriter {
	
	/**
	 * Solves the Spielfeld through kompletteLoesungMitBewertung (passing 1001, where the stream
	 * overload passes 2) to obtain the Bewertung shown above the board, then writes the image with
	 * the SUDOKIS text entry.
	 */
	public static void writePngFile(File file, Spielfeld spielfeld) throws IOException {
		HashMap<String, String> attributMap = new HashMap<>();
		attributMap.put("SUDOKIS", spielfeld.getPersistenzString());
	
		Ergebnis<BewertungsContainer> result = spielfeld.kompletteLoesungMitBewertung(1001, null);
		Bewertung bew = result.getEintrag().getBewertung(null);
		
		JPanel testPaneWrapper = getSpielfeldPaneForPngFile(spielfeld, bew);
		writePngImage(file, attributMap, testPaneWrapper);
	
	}

	public static void writePngFile(OutputStream stream, Spielfeld spielfeld, boolean  maxCompression) throws IOException {
		HashMap<String, String> attributMap = new HashMap<>();
		attributMap.put("SUDOKIS", spielfeld.getPersistenzString());
	
		Ergebnis<BewertungsContainer> result = spielfeld.kompletteLoesungMitBewertung(2, null);
		Bewertung bew = result.getEintrag().getBewertung(null);
		
		JPanel testPaneWrapper = getSpielfeldPaneForPngFile(spielfeld, bew);
		writePngImage(stream, attributMap, maxCompression, testPaneWrapper);
	
	}
	
	/**
	 * Uses the caller's Bewertung as given, so no solving step runs before rendering.
	 */
	public static void writePngFile(OutputStream stream, Spielfeld spielfeld, Bewertung bew, boolean  maxCompression) throws IOException {
		HashMap<String, String> attributMap = new HashMap<>();
		attributMap.put("SUDOKIS", spielfeld.getPersistenzString());

		JPanel testPaneWrapper = getSpielfeldPaneForPngFile(spielfeld, bew);
		writePngImage(stream, attributMap, maxCompression, testPaneWrapper);
	
	}
	
	/**
	 * Returns null when the downloaded PNG carries no SUDOKIS entry; otherwise the stored string
	 * is handed to the Spielfeld constructor.
	 */
	public static Spielfeld loadSpielfeldFromWWW(String urlString) throws IOException {
		String spielfeld = loadPngMetadata(urlString);
		if(spielfeld != null) {
			return new Spielfeld(spielfeld);
		}
		return null;
	}

	public static Spielfeld loadSpielfeldFromPNG(File inFile) throws IOException {
		String spielfeld = loadPngMetadata(inFile);
		if(spielfeld != null) {
			return new Spielfeld(spielfeld);
		}
		return null;
	}

	private static String loadPngMetadata(String url) throws IOException {
	    // Issues a plain GET; connection and network errors reach the caller as IOException.
	    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
	    connection.setRequestMethod("GET");
		
		try (ImageInputStream iis = 
				ImageIO.createImageInputStream(connection.getInputStream())) {
			return loadPngMetadata(iis);
		}
	}
	
	private static String loadPngMetadata(File inFile) throws IOException {
		try (ImageInputStream iis = ImageIO.createImageInputStream(inFile)) {
			return loadPngMetadata(iis);
		}
	}
	
	private static String loadPngMetadata(ImageInputStream iis) throws IOException {
	
		ImageReader reader = null;
		try {
			reader = ImageIO.getImageReadersByFormatName("png").next();
			// Forward-only input is enough because only the metadata of image 0 is read.
			reader.setInput(iis, true);

			IIOMetadata readMetadata = reader.getImageMetadata(0);

			if (null == readMetadata) {
				return null;
			}

			// Walks the native PNG tree from the root to its first tEXt child and then to that
			// child's first tEXtEntry, so only that one entry is checked. A file whose first text
			// entry has another keyword yields null even if a SUDOKIS entry follows.
			IIOMetadataNode root = (IIOMetadataNode) readMetadata.getAsTree("javax_imageio_png_1.0");

			if (null != root) {
				root = getChild(root, "tEXt");
			}

			if (null != root) {
				root = getChild(root, "tEXtEntry");
			}
			
			if (null != root && "SUDOKIS".equals(root.getAttribute("keyword"))) {
				reader.dispose();
				return root.getAttribute("value");
			}
		} finally {
			if (null != reader)
				reader.dispose();
		}
		return null;
	}
	
	// schreibt die Komponenten in die naechste freie Datei <filenamePart><Nummer>.png
	public static void writeNextScreenshotFile(String filenamePart, HashMap<String, String> attributMap, Component... comps) {
		int nummer = 1;
		// Probes numbers from 1 upward, so if shot1.png and shot2.png exist the image goes to
		// shot3.png; a write failure is printed, not thrown.
		while (new File(filenamePart + nummer + ".png").exists()) {
			nummer++;
		}
		try {
			writePngImage(new File(filenamePart + nummer + ".png"), attributMap, comps);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void writePngImage(File outputFile, HashMap<String, String> attributMap, Component... comps) throws IOException {
		// comp.getWidth() or getHeight() returns 0 if GUI is not realized/visible
		BufferedImage image = new BufferedImage( comps[0].getWidth(), comps[0].getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		for (Component comp : comps) {
			comp.paint(g2d);
		}
		g2d.dispose();

		// Without an attribute map the image goes through ImageIO.write with default metadata and
		// no text chunks.
		if(attributMap != null) {
			ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
			// FileImageOutputStream meldet eine nicht schreibbare Datei als IOException
			try (ImageOutputStream ios = new FileImageOutputStream(outputFile)) {
				writer.setOutput(ios);
				ImageWriteParam writeParam = writer.getDefaultWriteParam();
				IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), writeParam);
				// Text entries are added only when the default metadata is writable and reports
				// standard-format support; otherwise the image is still written, just without the
				// entries.
				if (!metadata.isReadOnly() && metadata.isStandardMetadataFormatSupported()) {
					IIOMetadataNode text = new IIOMetadataNode("tEXt");
					// Each map entry becomes one tEXtEntry, so writePngFile's single SUDOKIS entry
					// is the first one that loadPngMetadata checks.
					for (Map.Entry<String, String> entry : attributMap.entrySet()) {
						IIOMetadataNode textEntry = new IIOMetadataNode("tEXtEntry");
						textEntry.setAttribute("keyword", entry.getKey());
						textEntry.setAttribute("value", entry.getValue());
						text.appendChild(textEntry);
					}

					IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
					root.appendChild(text);

					metadata.mergeTree("javax_imageio_png_1.0", root);
				}

				writer.write(null, new IIOImage(image, null, metadata), writeParam);
			} finally {
				writer.dispose();
			}
		} else {
			ImageIO.write(image, "png", outputFile);
		}
	}
	
	public static void writePngImage(OutputStream outputStream, HashMap<String, String> attributMap, boolean maxCompresseion, Component... comps) throws IOException {
		// comp.getWidth() or getHeight() returns 0 if GUI is not realized/visible
		BufferedImage image = new BufferedImage( comps[0].getWidth(), comps[0].getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		for (Component comp : comps) {
			comp.paint(g2d);
		}
		g2d.dispose();

		if(attributMap != null) {
			ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
			// The caller's stream is wrapped in an ImageOutputStream, and the try block closes
			// that wrapper after writing.
			try (ImageOutputStream ios = ImageIO.createImageOutputStream(outputStream)) {
				writer.setOutput(ios);

				ImageWriteParam writeParam = writer.getDefaultWriteParam();
				// With maxCompresseion set, the writer switches to explicit mode with quality 0;
				// otherwise the writer's default compression settings apply.
				if(maxCompresseion) {
					writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					writeParam.setCompressionQuality(0);
				}
				
				IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), writeParam);
				if (!metadata.isReadOnly() && metadata.isStandardMetadataFormatSupported()) {
					IIOMetadataNode text = new IIOMetadataNode("tEXt");
					for (Map.Entry<String, String> entry : attributMap.entrySet()) {
						IIOMetadataNode textEntry = new IIOMetadataNode("tEXtEntry");
						textEntry.setAttribute("keyword", entry.getKey());
						textEntry.setAttribute("value", entry.getValue());
						text.appendChild(textEntry);
					}

					IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
					root.appendChild(text);

					metadata.mergeTree("javax_imageio_png_1.0", root);
				}

				writer.write(null, new IIOImage(image, null, metadata), writeParam);
			} finally {
				writer.dispose();
			}
		} else {
			ImageIO.write(image, "png", outputStream);
		}
	}

	/**
	 * Scans only direct children and returns the first one with a matching name, or null when none
	 * matches.
	 */
	private static IIOMetadataNode getChild (IIOMetadataNode root, String nodeName) {
		for (int i = 0; i < root.getLength(); i++) {
			IIOMetadataNode node = (IIOMetadataNode) root.item(i);
			if (node.getNodeName().equals(nodeName)) {
				return node;
			}
		}
		return null;
	}
	
	private static String getAttributeValue (IIOMetadataNode root, String nodeName, String attributeName) {
		for (int i = 0; i < root.getLength(); i++) {
			IIOMetadataNode node = (IIOMetadataNode) root.item(i);
			if (node.getNodeName().equals(nodeName)) {
				return node.getAttribute(attributeName);
			}
		}
		return null;
	}
	
	private static void printNode(Node node) {
		for(int i = 0; i < node.getChildNodes().getLength(); i++) {
			printNode ((IIOMetadataNode)node.getChildNodes().item(i));
		}
	}
	
	/**
	 * Builds a SpielfeldPane in EDITOR mode with the same Spielfeld passed in all three positions
	 * and empty lists, then wraps it with a label above it that shows bew.toString(). The wrapper
	 * is sized and laid out here, never shown in a window.
	 */
	public static JPanel getSpielfeldPaneForPngFile(Spielfeld spielfeld, Bewertung bew) {
		final SpielfeldPane thisPane = new SpielfeldPane();

		// Routes font-size updates back to the pane's setFonts; the visibility setter is
		// deliberately empty.
		FontSizeUpdateInterface fontUpdate = new FontSizeUpdateInterface(){

			@Override
			public void updateSizes() {
				thisPane.setFonts();
			}

			@Override
			public void setSpielstandErgebnisZeileSichtbar(boolean spielstandErgebnisZeileSichtbar) {

			}

		};
		final SizeConfigs fontSizes = new SizeConfigs(fontUpdate);
		
		
		thisPane.init(SpielfeldPane.Type.EDITOR, fontSizes, null, null);
		thisPane.setSpielfelder(spielfeld, spielfeld, spielfeld, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "");

		// Runs after init and setSpielfelder, so the size configuration is switched once the pane
		// is set up.
		fontSizes.setSizePng();
		
		JPanel testPaneWrapper = new JPanel(new BorderLayout());
		JLabel textLabel = new JLabel("");
		textLabel.setFont(fontSizes.getButtonText());
		final int randBreite = 4;
		textLabel.setBorder(new EmptyBorder(randBreite, randBreite, randBreite, randBreite));

		textLabel.setText(bew.toString());

		BewertungHauptkategorie hk = bew.getHauptkategorie();
		MultiPurposeEditorPreviewPane.setHauptkategorieFarbe(hk, textLabel, Color.white);
		
		// A JLabel is not opaque by default, so without this the background colour set for the
		// category would not appear in the image.
		textLabel.setOpaque(true);

		testPaneWrapper.add(thisPane, BorderLayout.CENTER);
		testPaneWrapper.add(textLabel, BorderLayout.NORTH);
		// Sizing to the preferred size, making the panel displayable with addNotify and validating
		// lays out the children without a window, so writePngImage reads a non-zero width and
		// height from it.
		testPaneWrapper.setSize(testPaneWrapper.getPreferredSize());
		testPaneWrapper.addNotify();
		testPaneWrapper.validate();
		return testPaneWrapper;
	}

}
