/*
 * Displays text re-wrapped by its own word-wrapping pass rather than by JTextArea line wrapping.
 * setText keeps the unwrapped text, flattens its line breaks and rebuilds it with explicit "\n"
 * wherever a scratch JTextArea measures wider than this area's current width. Up to three fonts
 * from sizes (indices 0 to 2) are tried in turn, and the first whose line count fits within rows
 * is kept; otherwise the last one is used. The wrap runs again when the component is shown or
 * resized, and preferred width follows refComponent.
 */
package de.brarezo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class UmbruchTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;
	private String origText;
	private Component refComponent;
	private SizeConfigs sizes;
	/**
	 * Largest preferred height seen so far; setBundelString resets it only at font index 0 and
	 * otherwise only lets it grow.
	 */
	private int preferredHeight = super.getPreferredSize().height;
	private int rows;
	
	/**
	 * Width is taken from refComponent so the area lays out as wide as that component, while
	 * height comes from JTextArea for the current wrapped text and font.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(refComponent.getPreferredSize().width, super.getPreferredSize().height);
	}
	
	public UmbruchTextArea(int rows, int columns, Component refComponent, SizeConfigs sizes) {
		super(rows, columns);
		this.rows = rows;
		this.sizes = sizes;
		this.refComponent = refComponent;
		setFont(sizes.getListText());
		init();
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);
	}

	
	private void init() {
		// Shown and resized events re-wrap, because the break points depend on getSize().
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {	
				setBundelString();
			}
			
			public void componentResized(ComponentEvent e) {
				setBundelString();
			}
		});
	}
	
	

	@Override
	public void setText(String t) {
		// The superclass only ever holds the wrapped form, so this copy is the source for every
		// re-wrap.
		this.origText = t;
		setBundelString();
	}
	
	public String origTextWithoutLf() {
		if (origText == null) {
			return null;
		}
		// Each "\r" and "\n" becomes a space, then two passes collapse double spaces, so runs of
		// up to four spaces become one; "a\r\nb" gives "a b".
		return origText.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("  ", " ").replaceAll("  ", " ").trim();
	}
	
	public void updateSize() {
		setFont(sizes.getListText(0));
	}
	
	public void setBundelString() {
		super.setText("");
		setFont(sizes.getListText(0));
		// The measuring runs later on the event dispatch thread, so getSize() is read then, not at
		// the moment setText was called.
		SwingUtilities.invokeLater(() -> {
					// Schriftgrößen der Reihe nach probieren, bis der umbrochene Text in die Zeilen passt
					int i=0;
					while (i<3) {
						StringBuffer buff = new StringBuffer();
						JTextArea textArea = new JTextArea();
						textArea.setFont(sizes.getListText(i));
						textArea.setText("");
						if (i==0) {
							preferredHeight = super.getPreferredSize().height;
						}
						String line = origTextWithoutLf();
						boolean firstWord = true;
						int lineCount = 1;
						if (line != null) {
							// Because the text is trimmed and collapsed, words are mostly
							// non-empty; an empty text gives one empty word and a single line.
							for (String word : line.split(" ")) {
								String appendText = "";
								if (!firstWord) {
									appendText = " ";
								}
								firstWord = false;
								appendText += word;
								textArea.setText(buff.toString() + appendText);
								textArea.addNotify();
								// The scratch area's preferred width is its widest line, and every
								// earlier line already fits, so this effectively measures the
								// current line plus the new word.
								if (textArea.getPreferredSize().width > getSize().getWidth()) {
									// The word starts a new line and its leading space is dropped;
									// a single word wider than the area still gets its own line,
									// e.g. "aa bb" measuring 120 against width 100 becomes
									// "aa\nbb" with lineCount 2.
									buff.append("\n" + word);
									lineCount++;
								} else {
									buff.append(appendText);
								}
							}
						}
						// With rows 2, three lines at font 0 move on to font 1; at index 2 the
						// result is accepted whatever its line count.
						if (lineCount > rows && i != 2) {
							i++;
							continue;
						}
						try {
							super.setText(buff.toString());
						} catch (RuntimeException except) {
							System.err.println("Check, what happened here! Gefangen, ist nur ein Pflaster. ");
							except.printStackTrace();
						}
						setFont(sizes.getListText(i));
						if (super.getPreferredSize().height > preferredHeight) {
							preferredHeight = super.getPreferredSize().height;
						}
						break;
					}
					addNotify();
		});
	}
}
