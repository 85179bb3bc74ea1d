/*
 * Draws one cell of a protocol sheet: the outer panel holds a bordered mainPanel, which holds a
 * SpecialBox that paints either a 3x3 grid of still-possible values or one large value. The first
 * construction computes the shared size BERECHNETE_GROESSE by building two test panes and taking
 * their largest natural dimension. Every pane then reports that fixed size plus its
 * position-dependent right and bottom border. farbIndex picks one entry from the parallel color
 * arrays, and setColor re-applies the borders and backgrounds and repaints.
 */
package de.jalvebex;

import de.miderix.Feld;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Eine JComponente, die das Aussehen des Feldes im Protokollbogen beschreibt.
 *
 */
public class ProtokollFeldPane extends JPanel {
	
	/**
	 * -1 means not yet computed. The constructor sets it to 0 before building its test panes, so
	 * their own constructors skip the measuring block instead of recursing.
	 */
	private static int BERECHNETE_GROESSE = -1;
	
	/**
	 * In the single-value case, true draws a bold digit in FONT_FARBE and false draws a plain
	 * digit in FONT_FARBE2.
	 */
	private boolean bold;
	
//	Soll Streicher dargestellt werden?
	private boolean druckeStreicher = true;
	public boolean isDruckeStreicher() { return druckeStreicher; }
	public void setDruckeStreicher(boolean pDruckeStreicher) { druckeStreicher = pDruckeStreicher;	}
	

	// Beschreibung des Aussehens der Felder fuer alle vier Farben 
	
	// Farbe der Zahlen im Ganzen Feld
	private static Color FONT_FARBE[] = new Color[]{ Color.black,		Color.black,		Color.white, Color.white}; 
	
	// Farbe der Zahlen fuer das Loesung-Bestaetigt Feld
	private static Color FONT_FARBE2[] = new Color[]{ Color.darkGray,  	Color.darkGray,		Color.white, Color.white};
	
	// Hintergrundfarbe des gesamten Panes
	private static Color HINTERGRUNDFARBE[] = new Color[]{Color.white,		new Color( 224, 224, 224),		Color.gray,  	Color.black};
	
	// Farbe des Randes des inner Blocks (3*3 Innenfelder)
	private static Color MITTEL_BORDER_FARBE[] = new Color[]{Color.white,		new Color( 224, 224, 224),		Color.gray,  	Color.black};
	
	// Farbe, die in den Raendern der einzelnen Felder steht 
	private static Color AUSSEN_RANDFARBE[] = new Color[]{Color.lightGray,		Color.lightGray, 		Color.lightGray,Color.lightGray};
	
	// Groesse der numerischen Zahl im Kleinfeld
	private static int SCALE = 5 * ProtokollBundelPane.GESAMT_FAKTOR;
	
	// Breite des Randes um den inneren Bereich jedes Feldes
	private static int MITTEL_BORDER = 1 * ProtokollBundelPane.GESAMT_FAKTOR;
	
	
	/**
	 * Empty gap to the right and below the cell, set to zero for the right column and bottom row
	 * by outerBorderRight and outerBorderBottom.
	 */
	private static int OUTER_BORDER = 1 * ProtokollBundelPane.GESAMT_FAKTOR;
	
	// Farb-Index (0 : weiss, 1 : hellgrau, 	2: grau, 3: schwarz)
	private int farbIndex = 0;

	/**
	 * The drawing square holds a 3x3 grid of SCALE-sized slots; with a factor of 1, SCALE is 5 and
	 * SIZE is 15.
	 */
	private static int SIZE = 3 * SCALE;

	/**
	 * feld is the state drawn, and altesFeld is the earlier state it is compared with. When both
	 * are the same object, no value counts as removed, so no squares are filled.
	 */
	private Feld feld, altesFeld;
	//	Position des Feldes im Block
	private int	pos;

	private JPanel mainPanel;
	private SpecialBox specialBox;
	
	private class SpecialBox extends JPanel {
		
		@Override
		public void paint(Graphics g1) {
			Graphics2D g = (Graphics2D) g1;
			Dimension dim = getSize();
			// The SIZE square is centred in whatever size the layout gives the box; for example, a
			// 21-pixel width and a SIZE of 15 give an offset of 3.
			double xOffset = (dim.width - SIZE) / 2.0;
			double yOffset = (dim.height - SIZE) / 2.0;

			g.setColor(HINTERGRUNDFARBE[farbIndex]);
			g.fillRect(0, 0, dim.width, dim.height);
			
			//
            // 1. Alles Druecken, falls mehrere Moeglichkeiten
            //
            if (druckeStreicher && (feld.getBitCount() != 1 || (feld.getBitCount() == 1	&& (feld.getPattern() != altesFeld.getPattern())))) {
				// Reached when candidate marks are enabled and the field either does not hold
				// exactly one value, or holds one value whose pattern differs from altesFeld.
				g.setColor(FONT_FARBE[farbIndex]);
		        Font font = new Font("SansSerif", Font.BOLD, SCALE);
		        g.setFont(font);
				for (int x = 0; x < 3; x++) {
					for (int y = 0; y < 3; y++) {
						// Maps the grid slot to a digit row by row: x=2, y=1 gives 6, so the grid
						// reads 1-2-3, 4-5-6, 7-8-9.
						int value = x + y * 3 + 1;
						if (feld.getWertMoeglich(value)) {
							Rectangle2D rect = font.getStringBounds(value + "", g.getFontRenderContext());
							
							double posx = x * SCALE + (SCALE - rect.getWidth()) / 2.0 - 0.5;
							// getY of the string bounds is negative (relative to the baseline), so
							// subtracting it moves the baseline down to the top of the slot before
							// centring vertically. The result is truncated to whole pixels.
							double posy = (int) (y * SCALE - rect.getY() + (SCALE - rect.getHeight()) / 2.0);
							g.drawString(value + "", (float) (posx + xOffset), (float) (posy + yOffset));
						} else {
							if (altesFeld.getWertMoeglich(value)) {
								// A value that was possible in altesFeld but no longer is in feld
								// is drawn as a filled square, inset by one pixel, in the current
								// font color.
								g.fillRect(x * SCALE + 1, 1 + y * SCALE, SCALE - 2, SCALE - 2);
							}
						}
					}
				}
				// Returning here keeps the single-value drawing below from painting over the grid.
				return;
            }
            
            
            // Reached when marks are off, or when the single value matches altesFeld; if marks are
            // off and several values remain, only the background is drawn.
            if (feld.getBitCount() == 1) {
				int value = feld.getWert();
				Font font = null;
				if ( bold) {
					// Four pixels below SIZE, so the digit almost fills the square; with SIZE 15
					// the font size is 11.
					font = new Font("SansSerif", Font.BOLD, SIZE - 4);
					g.setColor(FONT_FARBE[farbIndex]);
				} else {
					font = new Font("SansSerif", Font.PLAIN, SIZE - 4);
					g.setColor(FONT_FARBE2[farbIndex]);
				}
				Rectangle2D rect = font.getStringBounds(value + "", g.getFontRenderContext());
				double posx = (SIZE - rect.getWidth()) / 2.0;
				double posy = (int) (-rect.getY() + (SIZE - rect.getHeight()) / 2.0);
				g.setFont(font);
				g.drawString(value + "", (float) (posx + xOffset), (float) (posy + yOffset));
            }
		}
		
		@Override
		public Dimension getPreferredSize() {
			// Preferred, minimum and maximum sizes are all SIZE, so layouts cannot stretch or
			// shrink the drawing area.
			return new Dimension(SIZE, SIZE);
		}

		@Override
		public Dimension getMaximumSize() {
			return new Dimension(SIZE, SIZE);
		}

		@Override
		public Dimension getMinimumSize() {
			return new Dimension(SIZE, SIZE);
		}

	}

	public ProtokollFeldPane(Feld feld, Feld altesFeld, int pos, boolean bold) {
		super();

		if (BERECHNETE_GROESSE == -1) {
			BERECHNETE_GROESSE = 0;
			//Zur Berechnung der Groesse ein paar Test
			Feld feld1 = new Feld(1,0);
			ProtokollFeldPane test1 = new ProtokollFeldPane(feld1, feld1, 8, false);
			// Uses the layout-computed size rather than the overridden one, since the override
			// depends on BERECHNETE_GROESSE, which is still 0 at this point.
			Dimension dim1 = test1.getPreferredSizeSuper();
			Feld feld2 = new Feld(3,0);
			ProtokollFeldPane test2 = new ProtokollFeldPane(feld2, feld2, 8, false);
			Dimension dim2 = test2.getPreferredSizeSuper();
			BERECHNETE_GROESSE = Math.max(Math.max(dim1.height, dim1.width),Math.max(dim2.height, dim2.width)	);
		}
		
		this.bold = bold;
		this.altesFeld = altesFeld;
		this.feld = feld;
		this.pos = pos;
		// pos must be assigned before initLayout, because the empty border built there reads
		// outerBorderRight and outerBorderBottom.
		initLayout();
		setFocusable(false);
	}

	@Override
	public Dimension getPreferredSize() {
		// Only the outer border varies per pane, so cells in the last column or row come out
		// OUTER_BORDER narrower or shorter.
		return new Dimension(BERECHNETE_GROESSE + outerBorderRight(), BERECHNETE_GROESSE + outerBorderBottom());
	}
	
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(BERECHNETE_GROESSE + outerBorderRight(), BERECHNETE_GROESSE + outerBorderBottom());
	}

	private Dimension getPreferredSizeSuper() {
		return super.getPreferredSize();
	}
	
	/**
	 * farbIndex indexes the four-entry color arrays, so only 0 to 3 are valid.
	 */
	public void setColor(int farbIndex) {
		this.farbIndex = farbIndex;
		refreshColors();
	}
	private void refreshColors() {
		if (specialBox != null) {
			specialBox.repaint();
		}
		setBackground(AUSSEN_RANDFARBE[farbIndex]);
		mainPanel.setBorder(new LineBorder(MITTEL_BORDER_FARBE[farbIndex], MITTEL_BORDER));
		mainPanel.setBackground(MITTEL_BORDER_FARBE[farbIndex]);
	}

	private void initLayout() {

		setLayout(new BorderLayout());
		setOpaque(true);
	
		// Main Panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(new LineBorder(MITTEL_BORDER_FARBE[farbIndex], MITTEL_BORDER));
		setBorder(new EmptyBorder(0, 0, outerBorderBottom(), outerBorderRight()));
	
		// Innerer Bereich, der die Zahlen zeichnet
		specialBox = new SpecialBox();
		mainPanel.add(specialBox, BorderLayout.CENTER);
	
		add(mainPanel, BorderLayout.CENTER);
		refreshColors();
	}
	
	public int outerBorderRight() {
		// With row-major positions in a 3x3 block, 2, 5 and 8 form the right column, so these
		// cells get no right gap.
		if (pos == 2 || pos == 5 || pos == 8) {
			return 0;
		}
		return OUTER_BORDER;
	}
	
	public int outerBorderBottom() {
		// Positions 6 to 8 are the bottom row and get no bottom gap.
		if (pos >= 6) {
			return 0;
		}
		return OUTER_BORDER;
	}

}
