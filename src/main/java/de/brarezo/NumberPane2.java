/*
 * A focusable panel that draws one string centred in its area and reports a fixed size: two "O"
 * glyphs wide and one line high in a reference label's font, plus the border on each side. Min,
 * preferred and max size are the same value, so layouts that honour them cannot stretch the panel.
 * Text can be staged with setTextCache and applied later with flushContent, while setText applies
 * it at once and keeps the cache in step. setFonts pulls the font and inner line thickness from
 * SizeConfigs and redraws the border, which changes the computed size.
 */
package de.brarezo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class NumberPane2 extends JPanel {

	private Component parentComponent;
	
	/**
	 * Only its font is used, as the measuring basis for getPreferredSize, independent of
	 * contentString.
	 */
	private JLabel refLabel = new JLabel("01");

	/**
	 * Captured in the constructor before any other change, so the border set in setFonts uses the
	 * panel's initial background colour.
	 */
	private Color oldBackground;
	private String contentString;
	private int borderWidth = 1;
	private SizeConfigs fontSizes;
	
	
	/**
	 * Pending text that becomes visible only after flushContent; setText overwrites it too.
	 */
	public String contentStringCache;

	public NumberPane2(String contentString, 
			Component parentComponent,
			SizeConfigs fontSizes) {
		this.contentString = contentString;
		setFocusable(true);
		this.oldBackground = getBackground();
		this.parentComponent = parentComponent;
		this.fontSizes = fontSizes;
	}

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension panelSize = getSize();
		int panelWidth = panelSize.width;
		int panelHeight = panelSize.height;

		// Text im Panel zentrieren:
		FontMetrics metrics = g2d.getFontMetrics();
		// Horizontal centring, e.g. panel width 30 and string width 10 give x = (30 - 10) / 2 =
		// 10.
		int x = (panelWidth - metrics.stringWidth(contentString)) / 2;
		// drawString takes the baseline, so the ascent is added to the top of the centred line
		// box: height 20, line height 14, ascent 11 give y = 3 + 11 = 14.
		int y = ((panelHeight - metrics.getHeight()) / 2) + metrics.getAscent();
		
		// Das Zeichnen des Strings:
		g2d.drawString(contentString, x, y);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(refLabel.getFont());
		// With borderWidth 1 and "OO" 16 px wide the width is 2 + 16 = 18.
		int x = borderWidth*2 + fm.stringWidth("OO");
		int y = borderWidth*2 + fm.getHeight();
		
		return new Dimension(x,y);
	}

	
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override	// funktioniert, da setFont() schon in super() aufgerufen wird!!!!
	public void setFont(Font font) {
		super.setFont(font);
		// While the JPanel constructor runs, field initialisers have not yet run, so refLabel is
		// still null here.
		if (refLabel != null)
			refLabel.setFont(font);

		// The preferred size depends on refLabel's font, so the layout must be redone.
		revalidate();	
	}

	public void setFonts() {
		setFont(fontSizes.getButtonText());
		// borderWidth feeds getPreferredSize, so it must be set before validate.
		borderWidth = fontSizes.getInnenLinienDicke();
		setBorder(new LineBorder(oldBackground, borderWidth));
		validate();
	}

	public void setTextCache(String string) {
		contentStringCache = string;
	}
	
	public void flushContent() {
		if (contentStringCache != contentString) {
			setText(contentStringCache);
		}
	}

	public void setText(String string) {
		this.contentString = string;
		this.contentStringCache = string;
		validate();
		repaint();
	}
	
	
	
}
