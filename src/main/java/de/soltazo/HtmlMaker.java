/*
 * Builds an HTML fragment through chained h1/h2/h3/text calls, and put() turns it into a component
 * appended to the caller's list. Without side components, the fragment becomes a JEditorPane
 * exactly breite wide. With a left and/or right component, those go into a white BorderLayout
 * panel, and the HTML pane in the centre gets breite minus each side component's preferred width
 * plus SPACE. makeHtmlPane measures the wrapped height with a throwaway pane and pins the real
 * pane to that size. put() does not clear the buffer, so a second put() repeats all earlier
 * content.
 */
package de.soltazo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Bekommt eine Liste übergeben, die dann um andere Komponenten ergänzt wird. Non-Flaggen-Retoure möglich.
 *
 */
public class HtmlMaker {
	private int breite;
	private List<Component> componentList;
	/**
	 * Horizontal gap of the BorderLayout, also subtracted once per side component from the HTML
	 * width.
	 */
	private int SPACE = 5;
	private Component leftComponent;
	private Component rightComponent;
	/**
	 * True when the last element appended was text(); put() then adds one more <br> before closing
	 * the HTML.
	 */
	boolean lastText = false;
	
	/**
	 * Bekommt eine Liste übergeben, die dann um andere Komponenten ergänzt wird. Non-Flaggen-Retoure möglich.
	 * @param componentList Liste, die um die neue Komponente ergänzt wird
	 * @param breite Breite für die neue Komponente (falls es Komponenten links oder rechts gibt, wird dieser Platz dort abgezogen)
	 */
	public HtmlMaker(List<Component> componentList, int breite) {
		this.componentList = componentList;
		this.breite = breite;
	}
	
	private StringBuffer buff = new StringBuffer();
	
	public HtmlMaker h1(String value) {
		// Values are inserted unescaped, so markup inside them is rendered as HTML.
		buff.append("<h1>" + value + "</h1>");
		lastText = false;
		return this;
	}
	
	public HtmlMaker h2(String value) {
		buff.append("<h2>" + value + "</h2>");
		lastText = false;
		return this;
	}

	public HtmlMaker h3(String value) {
		buff.append("<h3>" + value + "</h3>");
		lastText = false;
		return this;
	}
	
	public HtmlMaker text(String value) {
		// Every text() entry ends with its own <br>, so consecutive calls produce separate lines.
		buff.append("<font size=3>" + value + "</font><br>");
		lastText = true;
		return this;
	}
	
	public HtmlMaker setLeftComponent(Component leftComponent) {
		this.leftComponent = leftComponent;
		return this;
	}
	
	public HtmlMaker setRightComponent(Component rightComponent) {
		this.rightComponent = rightComponent;
		return this;
	}
	
	public void put() {
		String br = "";
		if (lastText) {
			br = "<br>";
		}
		if (leftComponent == null && rightComponent == null) {
			componentList.add(makeHtmlPane("<html>" + buff.toString() + br + "</html>", breite));
		} else {
			// The panel reports its preferred size as its size.
			JPanel pane = new JPanel(new BorderLayout(SPACE, 0)) {
				@Override
				public Dimension getSize() {
					return getPreferredSize();
				}
			};
			pane.setBackground(Color.WHITE);
			
			int neueBreite = breite;
			if (leftComponent != null) {
				pane.add(leftComponent, BorderLayout.WEST);
				// Example: breite 400 with a 50-wide left component gives 400-(50+5)=345; a
				// 40-wide right component then gives 345-45=300. The compound assignment truncates
				// the double result back to int.
				neueBreite -= (leftComponent.getPreferredSize().getWidth() + SPACE);
			}
			if (rightComponent != null) {
				pane.add(rightComponent, BorderLayout.EAST);
				neueBreite -= (rightComponent.getPreferredSize().getWidth() + SPACE);
			}
			// A remaining width below 10 pixels throws instead of building the panel.
			if (neueBreite < 10) {
				throw new RuntimeException("Die \ufffdbrigbleibende Breite ist zu gering!");
			}
			pane.add(makeHtmlPane("<html>" + buff.toString() + br + "</html>", neueBreite), BorderLayout.CENTER);
			
			// addNotify and validate lay the panel out immediately, before it is placed in the
			// list.
			pane.addNotify();
			pane.validate();
			
			
			componentList.add(pane);
		}
		
	}

	private JEditorPane makeHtmlPane(String text, int width) {
		JEditorPane testPane = new JEditorPane("text/html",text);
		// An unbounded height with a fixed width makes the test pane's preferred height the height
		// of the text wrapped at that width.
		testPane.setSize(width,Integer.MAX_VALUE);
		int height = testPane.getPreferredSize().height;
		// Both getPreferredSize and getSize are fixed to the measured width and height, so layouts
		// and painting use exactly that box.
		JEditorPane pane = new JEditorPane("text/html",text) {
			private static final long serialVersionUID = 1L;
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(width, height);
			}
			@Override
			public Dimension getSize() {
				return new Dimension(width, height);
			}
		};
		pane.addNotify();
		pane.validate();
		return pane;
	}
}
