/*
 * Paints one text string centered in the panel with antialiasing, in the panel's current font.
 * setText stores the string and triggers layout and repaint, and setFont also passes the font to a
 * reference label. The minimum size is always the preferred size.
 */
package de.brarezo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NumberPane extends JPanel {
	private String contentString;
	private JLabel refLabel=new JLabel("1");

	@Override
	protected void paintComponent(Graphics g) {
		// The background is painted first so the text is drawn over a cleared area.
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension panelSize = getSize();
		int panelWidth = panelSize.width;
		int panelHeight = panelSize.height;
		FontMetrics metrics = g2d.getFontMetrics(getFont());
		int hgap = metrics.stringWidth("0") * 8 / 10, vgap = metrics
				.getHeight() * 8 / 10;
		// Centers horizontally, e.g. width 40 and text width 10 give x = 15; y centers the line
		// height and adds the ascent because drawString takes the baseline.
		int x = (panelWidth - metrics.stringWidth(contentString)) / 2;
		int y = (panelHeight - metrics.getHeight()) / 2 + metrics.getAscent();
		
		
		g2d.drawString(contentString, x, y);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// refLabel can still be null here because the JPanel constructor sets a font before this
		// class's field initializers run.
		if(refLabel!=null) {refLabel.setFont(font);}
		revalidate();
	}

	public void setText(String text) {
		this.contentString = text;
		revalidate();
		repaint();
	}



	
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

}
