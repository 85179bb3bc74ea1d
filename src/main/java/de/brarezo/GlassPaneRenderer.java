package de.brarezo;

import java.awt.Component;

/**
 * Zeichnet ueber der Komponente getRenderComponent() auf die Glasspane.
 */
public interface GlassPaneRenderer {

	void paint(GlassPaneRenderingCallback callback);

	Component getRenderComponent();
}
