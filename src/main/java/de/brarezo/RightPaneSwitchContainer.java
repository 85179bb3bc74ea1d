/*
 * Swaps which of three panes fills one slot of the parent GroupLayout, chosen by ContentType, and
 * derives that choice from the source of a mouse event. setParentLayoutReference must be called
 * before the first real change, because setInnerComponent replaces components through that layout.
 * The protocol pane is the starting content.
 */
package de.brarezo;

import java.awt.Component;

import javax.swing.GroupLayout;

/** Wechselt im rechten Bereich zwischen Protokoll-, Web- und Sudoku-Finder-Pane
 */
public class RightPaneSwitchContainer {
    private SudoFrame frame;
    private GroupLayout groupLayout;
    private RightPaneProtokollPane protokollPane;
    private RightPaneWebPane webPane;
    private RightPaneSudokuFinderPane sudoResultPane;
    /**
     * aktuell starts as PROTOKOLL_PANE, so the protocol pane must be the component first placed in
     * the parent layout; the first replace looks it up there.
     */
    private ContentType aktuell = ContentType.PROTOKOLL_PANE, alt;

    public RightPaneSwitchContainer(SudoFrame frame, RightPaneProtokollPane protokollPane,
                                    RightPaneWebPane webPane, RightPaneSudokuFinderPane sudoResultPane) {
        this.frame = frame;
        this.protokollPane = protokollPane;
        this.webPane = webPane;
        this.sudoResultPane = sudoResultPane;
    }

    public void setParentLayoutReference(GroupLayout layout) {
        this.groupLayout = layout;
    }

    /**
     * Any type without its own case falls back to the protocol pane.
     */
    private Component getComponent(ContentType type) {
        switch (type) {
            case PROTOKOLL_PANE:
                return protokollPane;
            case WEB_PANE:
                return webPane;
            case SUDO_RESLUT_PANE:
                return sudoResultPane;
            default:
                return protokollPane;
        }
    }

    public void setInnerComponent(ContentType type) {
        alt = aktuell;
        aktuell = type;
        // The layout is touched only on a real change, but the glass pane is refreshed either way.
        if (alt != aktuell) {
            groupLayout.replace(
                    getComponent(alt),
                    getComponent(aktuell)
            );
            getComponent(aktuell).addNotify();
        }
        frame.refreshGlassPane();
    }

    public ContentType getAktuell() {
        return aktuell;
    }

    public void checkMouseEvent(MouseEventSource source) {
        // Editor and finder-result clicks show the finder pane; web pane, file pane and
        // open-button clicks keep the current pane; the WWW button shows the web pane; every other
        // source returns to the protocol pane.
        if (source == MouseEventSource.EDITOR_PANE ||
                source == MouseEventSource.SUDO_FINDER_RESULT_PANE)
            setInnerComponent(ContentType.SUDO_RESLUT_PANE);
        else if (source == MouseEventSource.WEB_PANE ||
                source == MouseEventSource.FILE_PANE ||
                source == MouseEventSource.OPEN_BUTTON)
            ; // aktuelle Anzeige bleibt bestehen
        else if (source == MouseEventSource.WWW_BUTTON)
            setInnerComponent(ContentType.WEB_PANE);
        else
            setInnerComponent(ContentType.PROTOKOLL_PANE);

    }

    public enum ContentType { PROTOKOLL_PANE, WEB_PANE, SUDO_RESLUT_PANE }


}
