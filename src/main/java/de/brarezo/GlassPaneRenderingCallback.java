package de.brarezo;

import java.awt.Color;
import java.awt.Point;

/**
 * Zeichenfunktionen der Glasspane, in den Koordinaten der Render-Komponente.
 */
public interface GlassPaneRenderingCallback {

	void setzeStiftBreite(float breite);

	void setzeAlpha(float alpha);

	void setzeStiftFarbe(Color farbe);

	// Kurve von p1 nach p2, kruemmung ist die seitliche Auslenkung im Verhaeltnis zum Abstand
	void maleKurve(Point p1, Point p2, double kruemmung);
}
