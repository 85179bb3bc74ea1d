/*
 * Shows a puzzle as a button whose icon is a rendered picture of the puzzle. setFonts builds an
 * offscreen editor pane for the puzzle and lays it out without showing it. It then writes the pane
 * to PNG bytes and uses them as the normal icon, with a copy whose white pixels turn light gray as
 * the rollover icon. It renders again only when the size from SizeConfigs differs from the last
 * one rendered.
 */
package de.brarezo;

import de.miderix.Spielfeld;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class SudokuSpielfeldButton extends JButton {

	private Spielfeld spielfeld;
	private SizeConfigs fontSizes;
	/**
	 * Size of the last rendered icon; it starts at 0, so the constructor's setFonts call renders
	 * unless getSize returns 0.
	 */
	int size;

	public SudokuSpielfeldButton(Spielfeld spielfeld, SizeConfigs fontSizes) {
		this.spielfeld = spielfeld;
		this.fontSizes = fontSizes;
		setFonts();
		size = fontSizes.getSize();
	}

	public void setFonts() {

		if (fontSizes.getSize() != size) {

			size = fontSizes.getSize();

			SpielfeldPane thisPane = new SpielfeldPane();
			thisPane.init(SpielfeldPane.Type.EDITOR, fontSizes, null, null);
			thisPane.setFonts();

			
			thisPane.setSpielfelder(spielfeld, spielfeld, spielfeld, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
					"");

			thisPane.setSize(thisPane.getPreferredSize());
			// addNotify makes the pane displayable, so validate lays out its children before the
			// pane is painted into the PNG.
			thisPane.addNotify();
			thisPane.validate();

			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

			try {
				ImageFileWriter.writePngImage(byteOut, null, false, thisPane);

				ImageIcon icon = new ImageIcon(byteOut.toByteArray());
				setIcon(icon);
				setRolloverIcon(replaceColor(icon, Color.white, new Color(240, 240, 240)));
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		}
	}

	public static ImageIcon replaceColor(ImageIcon originalIcon, Color targetColor, Color replacementColor) {
		// Get a BufferedImage from the original icon
		Image image = originalIcon.getImage();
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();

		// Iterate through each pixel of the image and replace the target color
		for (int x = 0; x < bufferedImage.getWidth(); x++) {
			for (int y = 0; y < bufferedImage.getHeight(); y++) {
				int rgb = bufferedImage.getRGB(x, y);
				Color pixelColor = new Color(rgb, true);
				// Color.equals compares alpha too, so only opaque white (255,255,255,255) becomes
				// (240,240,240), and half-transparent white pixels are left as they are.
				if (pixelColor.equals(targetColor)) {
					bufferedImage.setRGB(x, y, replacementColor.getRGB());
				}
			}
		}

		// Create a new ImageIcon from the modified BufferedImage
		return new ImageIcon(bufferedImage);
	}

}
