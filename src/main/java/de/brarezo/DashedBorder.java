/*
 * Paints a two-colour border: first a solid stroke in farbe1, then a dashed stroke in farbe2 over
 * the same rectangle, with dashes and gaps each three times the thickness. The insets reserve
 * dicke on every side, so content is not drawn under the border.
 */
package de.brarezo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * Rahmen in zwei Farben: farbe2 gestrichelt ueber farbe1.
 */
public class DashedBorder extends AbstractBorder {

	private Color farbe1;
	private Color farbe2;
	private int dicke;

	public DashedBorder(Color farbe1, Color farbe2, int dicke) {
		this.farbe1 = farbe1;
		this.farbe2 = farbe2;
		this.dicke = dicke;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// A copy of the Graphics is used so that the colour and stroke changes do not leak back to
		// the caller; it is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		// A stroke is centred on its path, so the rectangle is inset by half the thickness: dicke
		// 4 on a 100x50 area draws at (2,2) with size 96x46, which keeps the stroke inside the
		// area.
		Rectangle2D.Float rahmen = new Rectangle2D.Float(x + dicke / 2f, y + dicke / 2f, width - dicke, height - dicke);
		g2d.setColor(farbe1);
		g2d.setStroke(new BasicStroke(dicke));
		g2d.draw(rahmen);
		g2d.setColor(farbe2);
		g2d.setStroke(new BasicStroke(dicke, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[] { 3f * dicke, 3f * dicke }, 0f));
		g2d.draw(rahmen);
		g2d.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(dicke, dicke, dicke, dicke);
		return insets;
	}
}
