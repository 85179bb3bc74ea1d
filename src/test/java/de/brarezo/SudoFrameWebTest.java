/*
 * Serves a small site with the JDK HTTP server on the port taken from SudoFrame.WEBSEITE. The site
 * has a page linking to a PNG of the EINFACH puzzle, the PNG itself, and a version file holding
 * 9.9. One test opens the web pane, clicks the link text in the rendered HTML and waits for the
 * puzzle to appear in the editor. The other only waits for the version notice built from 9.9.
 */
package de.brarezo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.miderix.Spielfeld;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Die Raetselseite wird auf der Adresse aus xsudo.webseite bereitgestellt (siehe pom.xml).
 */
class SudoFrameWebTest extends SudoFrameTestBasis {

	static HttpServer seite;

	@BeforeAll
	static void starteSeite() throws Exception {
		// The PNG is rendered once on the event thread for the whole class and then served as the
		// same bytes for every request.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		aufEdt(() -> {
			ImageFileWriter.writePngFile(png, new Spielfeld(EINFACH), false);
			return null;
		});
		// Only the port of WEBSEITE is used; the server binds to localhost with the default
		// backlog (0).
		seite = HttpServer.create(new InetSocketAddress("localhost", URI.create(SudoFrame.WEBSEITE).getPort()), 0);
		antworte("/app1.0.html", "<html><body><a href=\"raetsel.png\">Raetsel</a></body></html>".getBytes(StandardCharsets.UTF_8));
		antworte("/raetsel.png", png.toByteArray());
		antworte("/version/version.txt", "9.9".getBytes(StandardCharsets.UTF_8));
		seite.start();
	}

	static void antworte(String pfad, byte[] inhalt) {
		seite.createContext(pfad, austausch -> {
			// The full length is sent as the content length, so the body goes out in one write and
			// closing the exchange ends the response.
			austausch.sendResponseHeaders(200, inhalt.length);
			austausch.getResponseBody().write(inhalt);
			austausch.close();
		});
	}

	@AfterAll
	static void stoppeSeite() {
		seite.stop(0);
	}

	@Test
	void raetselLinkDerSeiteWirdInDenEditorGeladen() {
		klick(button("WWW"), MouseEvent.BUTTON1, 1);
		JEditorPane html = (JEditorPane) feld(feld(frame, "webPane"), "seite");
		warte("Seite geladen", () -> html.isShowing() && html.getDocument().getLength() > 3, 10000);
		aufEdt(() -> {
			// Aims two characters into the link text so the click lands inside the link, not on
			// its edge; modelToView2D gives the box of that position, and its center becomes the
			// click point.
			int pos = html.getDocument().getText(0, html.getDocument().getLength()).indexOf("Raetsel") + 2;
			Rectangle2D stelle = html.modelToView2D(pos);
			html.dispatchEvent(new MouseEvent(html, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					(int) stelle.getCenterX(), (int) stelle.getCenterY(), 1, false, MouseEvent.BUTTON1));
			return null;
		});
		warte("Raetsel im Editor", () -> EINFACH.equals(frame.getEditorSpielfeld().getPersistenzString()), 10000);
	}

	@Test
	void andereVersionAufDerSeiteZeigtHinweis() {
		// Nothing is triggered here: the test waits up to 12 seconds for the glass pane's hint
		// text to equal the notice built from 9.9 and SudoFrame.VERSION.
		warte("Hinweis", () -> Resource.get("HINWEIS_NEUE_VERSION", "9.9", SudoFrame.VERSION).equals(hinweis()), 12000);
	}
}
