package de.brarezo;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Zeigt die Seite mit den Raetseln. Ein Link auf ein PNG-Raetsel geht an den Callback,
 * andere Links werden in der Pane geoeffnet.
 */
public class RightPaneWebPane extends JPanel {

	private String url;
	private JEditorPane seite = new JEditorPane();
	private boolean geladen = false;

	public RightPaneWebPane(String url, Consumer<String> raetselCallback) {
		this.url = url;
		seite.setEditable(false);
		seite.setContentType("text/html");
		seite.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
				if (e.getURL().getPath().toLowerCase().endsWith(".png")) {
					raetselCallback.accept(e.getURL().toString());
				} else {
					zeige(e.getURL());
				}
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(seite), BorderLayout.CENTER);
	}

	// die Seite wird beim ersten Anzeigen geladen
	@Override
	public void addNotify() {
		super.addNotify();
		if (!geladen) {
			geladen = true;
			try {
				zeige(new URL(url));
			} catch (IOException e) {
				seite.setText(e.toString());
			}
		}
	}

	private void zeige(URL seitenUrl) {
		try {
			// setPage laedt im Hintergrund, ein Fehler kaeme hier nicht an
			seitenUrl.openStream().close();
			seite.setPage(seitenUrl);
		} catch (IOException e) {
			seite.setText(seitenUrl + ": " + e);
		}
	}
}
