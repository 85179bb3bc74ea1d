/*
 * Transparent overlay above the frame's content. On each paint it draws every registered
 * GlassPaneRenderer over the area of its component, then draws an optional hint box. A hint has a
 * deadline: a 50 ms Swing timer keeps repainting until that time, then clears the text and stops
 * itself. The hint fades out over its last AUSBLENDZEIT milliseconds. Because contains always
 * returns false, mouse events reach the components underneath.
 */
package de.brarezo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Glasspane des SudoFrame: zeichnet die GlassPaneRenderer und Hinweistexte ueber das
 * Fenster, Mausklicks gehen hindurch.
 */
public class GlassPane extends JComponent {

	/**
	 * Fade-out time in milliseconds. The opacity is the remaining time divided by this value,
	 * capped at 1, so the hint stays fully opaque until 500 ms before it ends.
	 */
	private static final int AUSBLENDZEIT = 500;

	private SudoFrame sudoFrame;
	private ArrayList<GlassPaneRenderer> renderer = new ArrayList<>();

	private String hinweisText;
	private Supplier<Rectangle> hinweisZiel;
	private long hinweisEnde;
	/**
	 * This runs on the event thread every 50 ms. Each tick repaints to advance the fade, and once
	 * the deadline has passed it clears the text and stops the timer.
	 */
	private Timer hinweisTimer = new Timer(50, e -> {
		if (System.currentTimeMillis() >= hinweisEnde) {
			hinweisText = null;
			((Timer) e.getSource()).stop();
		}
		repaint();
	});

	public GlassPane(SudoFrame sudoFrame) {
		this.sudoFrame = sudoFrame;
		setOpaque(false);
	}

	// Klicks gehen an die Komponenten darunter
	@Override
	public boolean contains(int x, int y) {
		return false;
	}

	public void addGlassRenderer(GlassPaneRenderer glassRenderer) {
		renderer.add(glassRenderer);
	}

	public void setzeHinweisText(String text, int millis) {
		setzeHinweisText(text, millis, null);
	}

	/**
	 * Zeigt den Text fuer millis Millisekunden, mit ziel neben dem Rechteck (Koordinaten der
	 * Main-Pane des Frames) und mit einem Pfeil darauf.
	 */
	public void setzeHinweisText(String text, int millis, Supplier<Rectangle> ziel) {
		hinweisText = text;
		hinweisZiel = ziel;
		// A new call replaces the text, the target and the deadline of any hint still showing.
		hinweisEnde = System.currentTimeMillis() + millis;
		hinweisTimer.start();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		for (GlassPaneRenderer glassRenderer : renderer) {
			Component comp = glassRenderer.getRenderComponent();
			// Renderers whose component is not on screen are skipped.
			if (comp.isShowing()) {
				Point p = SwingUtilities.convertPoint(comp, 0, 0, this);
				// The child Graphics is translated to the component's position and clipped to its
				// size. A renderer therefore draws in its component's coordinates and cannot paint
				// outside that area.
				Graphics2D g2d = (Graphics2D) g.create(p.x, p.y, comp.getWidth(), comp.getHeight());
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				glassRenderer.paint(new Stift(g2d));
				g2d.dispose();
			}
		}
		maleHinweis(g);
	}

	private void maleHinweis(Graphics g) {
		long rest = hinweisEnde - System.currentTimeMillis();
		// The remaining time is checked as well, because a repaint can come after the deadline but
		// before the timer tick that clears the text.
		if (hinweisText == null || rest <= 0) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// With 250 ms left the alpha is 0.5; with 2000 ms left it is min(1, 4) = 1.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1f, rest / (float) AUSBLENDZEIT)));
		g2d.setFont(sudoFrame.getFontSizes().getButtonText().deriveFont(sudoFrame.getFontSizes().getSize() * 1.5f));
		FontMetrics fm = g2d.getFontMetrics();
		// The padding is half the line height. Without a target, the box is centred in the pane.
		int rand = fm.getHeight() / 2;
		int breite = fm.stringWidth(hinweisText) + 2 * rand;
		int hoehe = fm.getHeight() + 2 * rand;
		int x = (getWidth() - breite) / 2;
		int y = (getHeight() - hoehe) / 2;
		Rectangle ziel = hinweisZiel == null ? null : hinweisZiel.get();
		if (ziel != null) {
			// The target is given in main-panel coordinates and is converted here. The box goes
			// 3*rand below the target, and x is clamped so the box stays within the pane's width,
			// or starts at 0 if the box is wider than the pane.
			ziel = SwingUtilities.convertRectangle(sudoFrame.getMainPanel(), ziel, this);
			x = Math.max(0, Math.min(ziel.x, getWidth() - breite));
			y = ziel.y + ziel.height + 3 * rand;
			g2d.setColor(Color.red);
			g2d.setStroke(new BasicStroke(sudoFrame.getFontSizes().getAussenLinienDicke()));
			// The red line runs from near the box's top-left corner to the bottom centre of the
			// target rectangle.
			g2d.drawLine(x + rand, y, ziel.x + ziel.width / 2, ziel.y + ziel.height);
		}
		g2d.setColor(new Color(255, 255, 210));
		g2d.fillRoundRect(x, y, breite, hoehe, rand, rand);
		g2d.setColor(Color.red);
		g2d.drawRoundRect(x, y, breite, hoehe, rand, rand);
		g2d.setColor(Color.black);
		g2d.drawString(hinweisText, x + rand, y + rand + fm.getAscent());
		g2d.dispose();
	}

	// Zeichenfunktionen fuer die Renderer, in Koordinaten der Render-Komponente
	private static class Stift implements GlassPaneRenderingCallback {

		private Graphics2D g2d;

		Stift(Graphics2D g2d) {
			this.g2d = g2d;
		}

		@Override
		public void setzeStiftBreite(float breite) {
			g2d.setStroke(new BasicStroke(breite, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		}

		@Override
		public void setzeAlpha(float alpha) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		}

		@Override
		public void setzeStiftFarbe(Color farbe) {
			g2d.setColor(farbe);
		}

		@Override
		public void maleKurve(Point p1, Point p2, double kruemmung) {
			// Kontrollpunkt seitlich der Mitte
			double mx = (p1.x + p2.x) / 2.0 - (p2.y - p1.y) * kruemmung;
			double my = (p1.y + p2.y) / 2.0 + (p2.x - p1.x) * kruemmung;
			g2d.draw(new QuadCurve2D.Double(p1.x, p1.y, mx, my, p2.x, p2.y));
		}
	}
}
