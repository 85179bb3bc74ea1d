/*
 * Decides which of three panes fills one slot of the frame's GroupLayout, according to the UI
 * source of a mouse event. A switch replaces the old component with the new one in the layout and
 * refreshes the editor's preview colors. Every source that leads away from the editor preview
 * first stops the preview calculations. setParentLayoutReference must be called before the first
 * switch, because setInnerComponent uses the stored layout.
 */
package de.brarezo;

import java.awt.Component;

import javax.swing.GroupLayout;

public class MultiPurposePaneContainer {

	private SudoFrame frame;
	private GroupLayout groupLayout;

	private MultiPurposeErgebnisPane ergebnisPane;
	private MultiPurposeEditorPreviewPane editorPreviewPane;
	private MultiPurposeAlleRegelnPane alleregelnPane;

	private SpielfeldPane editorPane;

	/**
	 * Must match the component first placed in the layout, since replace looks up the outgoing
	 * component from this value.
	 */
	private ContentType aktuell=ContentType.ERGEBNIS_PANE;
	private ContentType alt;
	boolean alleRegelnMode=false;

	public MultiPurposePaneContainer(SudoFrame frame,
			MultiPurposeErgebnisPane ergebnisPane,
			MultiPurposeEditorPreviewPane editorPreviewPane,
			MultiPurposeAlleRegelnPane alleregelnPane, SpielfeldPane editorPane) {
		this.frame = frame;
		this.ergebnisPane = ergebnisPane;
		this.editorPreviewPane = editorPreviewPane;
		this.alleregelnPane = alleregelnPane;
		this.editorPane = editorPane;
	}

	/**
	 * Editor clicks show the preview; the run button shows all rules; three sources keep the
	 * current pane; everything else shows the results.
	 */
	public void checkMouseEvent(MouseEventSource source) {
		if (source == MouseEventSource.EDITOR_PANE) {
			setInnerComponent(MultiPurposePaneContainer.ContentType.EDITOR_PREVIEW_PANE);

		} else if (source == MouseEventSource.RUN_BUTTON_O) {
			editorPreviewPane.stoppeBerechnung();
			setInnerComponent(MultiPurposePaneContainer.ContentType.ALLEREGELN_PANE);
		} else if (source == MouseEventSource.ALLE_REGELN_PANE || source == MouseEventSource.FILE_PANE || source == MouseEventSource.WEB_PANE) {
			// these sources keep the current content
		} else if (source == MouseEventSource.OPEN_BUTTON) {
			editorPreviewPane.stoppeBerechnung();
			setInnerComponent(MultiPurposePaneContainer.ContentType.ERGEBNIS_PANE);
		} else if (source == MouseEventSource.WWW_BUTTON) {
			editorPreviewPane.stoppeBerechnung();
			setInnerComponent(MultiPurposePaneContainer.ContentType.ERGEBNIS_PANE);
		} else {
			editorPreviewPane.stoppeBerechnung();
			setInnerComponent(ContentType.ERGEBNIS_PANE);
		}
		// Runs for every source, including those that keep the current content.
		frame.refreshGlassPane();
	}

	public void setParentLayoutReference(GroupLayout groupLayout) {
		this.groupLayout = groupLayout;
	}

	private Component getComponent(ContentType type) {
		switch (type) {
		case ERGEBNIS_PANE:
			return ergebnisPane;
		case EDITOR_PREVIEW_PANE:
			return editorPreviewPane;
		case ALLEREGELN_PANE:
			return alleregelnPane;
		}
		// Fallback so the method always returns a component.
		return ergebnisPane;
	}

	private void setInnerComponent(ContentType type) {
		alt=aktuell;
		aktuell = type;
		// Nothing is replaced when the type is unchanged, so repeated editor clicks leave the
		// layout untouched.
		if (alt != aktuell) {
			groupLayout.replace( getComponent(alt),getComponent(aktuell));
			editorPane.aktualisierePreviewFarben();
		}

		frame.refreshGlassPane();
	}

	public  ContentType getAktuell() {
		return aktuell;
	}




	public enum ContentType {
		ERGEBNIS_PANE, EDITOR_PREVIEW_PANE, ALLEREGELN_PANE;
	}
}
