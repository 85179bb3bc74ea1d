/*
 * Models one page of fixed width and height that stacks rows of content and draws a four-part
 * footer at the bottom. The rows are kept in a list, never added as Swing children, and paint
 * sizes, validates and draws each one itself. addZeile and addProtokollBundelPane add content
 * tentatively and undo the add when getGesamtHoehe exceeds the page height. They return the
 * rejected component for the caller to place elsewhere, and return null on success.
 */
package de.jalvebex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProtokollSeitenPane extends JPanel {
	private static int FONT_SIZE = 7 * ProtokollBundelPane.GESAMT_FAKTOR;

    public static Font FONT = new Font("SansSerif", Font.PLAIN, FONT_SIZE);

    private int hoehe, breite;
    /**
     * Extra vertical space reserved above the footer when checking whether content fits.
     */
    private int lueckeFusszeile = 14;
    
    private List<Component> components = new ArrayList<>();

    // Bottom Description
    private JLabel bottomLine4;
    private JLabel bottomLine3;
    private JLabel bottomLine2;
    private JLabel bottomLine1;

    public ProtokollSeitenPane(double hoehe, double breite, Component zeile) {
		super();
        // Adding 0.5 before truncating rounds positive sizes to the nearest pixel, so 99.6 becomes
        // 100.
        this.hoehe = (int) (hoehe + 0.5);
        this.breite = (int) (breite + 0.5);
        bottomLine4 = new JLabel(" ");
        bottomLine4.setFont(FONT);
        bottomLine4.setForeground(Color.black);
 
        bottomLine3 = new JLabel(" ");
        bottomLine3.setFont(FONT);
        bottomLine3.setForeground(Color.black);

        bottomLine2 = new JLabel(" ");
        bottomLine2.setFont(FONT);
        bottomLine2.setForeground(Color.black);

        bottomLine1 = new JLabel(" ");
        bottomLine1.setFont(FONT);
        bottomLine1.setForeground(Color.black);

        // A rejected first row is simply not kept, because the return value of addZeile is ignored
        // here.
        if (zeile != null) {
            addZeile(zeile);
        }
        refresh();
    }


    private void layoutComponent(Component comp) {
    	// Rows live outside any container, so each one is given its peer resources, sized to its
    	// preferred size and validated before painting.
    	comp.addNotify();
    	comp.setSize(comp.getPreferredSize());
    	comp.validate();
    }

    private void refresh() {
        bottomLine4.addNotify();
        bottomLine4.setSize(bottomLine4.getPreferredSize());
        bottomLine4.validate();
        bottomLine3.addNotify();
        bottomLine3.setSize(bottomLine3.getPreferredSize());
        bottomLine3.validate();
        bottomLine2.addNotify();
        bottomLine2.setSize(bottomLine2.getPreferredSize());
        bottomLine2.validate();
        bottomLine1.addNotify();
        bottomLine1.setSize(bottomLine1.getPreferredSize());
        bottomLine1.validate();
    }

    @Override
	public void paint(Graphics g) {
 	 	// Each row is painted at the current origin, and the origin then moves down by that row's
 	 	// height, so rows stack top to bottom.
 	 	int summe = 0;
 	 	Graphics2D g2d = (Graphics2D) g;
		for (Component component : components) {
        	layoutComponent(component);
        	component.paint(g2d);
        	summe += component.getSize().getHeight();
        	g2d.translate(0, component.getSize().getHeight());
		}
        // Moves from below the last row to the footer's top edge; with hoehe 800, rows totalling
        // 600 and a footer 10 high, the move is 190.
        g2d.translate(0, hoehe - summe - bottomLine3.getPreferredSize().getHeight());
        
        // The width left after the four labels is split into three equal gaps; with breite 500 and
        // labels 100 wide each, luecke is 100 and each gap is 33 by integer division.
        int luecke = breite - bottomLine4.getPreferredSize().width - bottomLine3.getPreferredSize().width - bottomLine2.getPreferredSize().width - bottomLine1.getPreferredSize().width;
		

        // Labels are drawn left to right in the order 4, 3, 2, 1, so text1 of setBottomLine ends
        // up at the right edge.
        bottomLine4.paint(g2d);

        g2d.translate((luecke) / 3 + bottomLine4.getPreferredSize().width, 0);
        bottomLine3.paint(g2d);

        g2d.translate((luecke) / 3 + bottomLine3.getPreferredSize().width, 0);
        bottomLine2.paint(g2d);

        g2d.translate((luecke) / 3 + bottomLine2.getPreferredSize().width, 0);
        bottomLine1.paint(g2d);
	}

    public ProtokollSeitenPaneZeile getLetzteSeitenPaneZeile() {
    	// Scans from the end, so the newest ProtokollSeitenPaneZeile is returned even if other
    	// components follow it; returns null if there is none.
    	for (int i = components.size() - 1; i >= 0; i--) {
    		Component component = components.get(i);
    		if (component instanceof ProtokollSeitenPaneZeile) {
    			return (ProtokollSeitenPaneZeile) component;
    		}
		}
    	return null;
    }

    public int getGesamtHoehe() {
	 	int summe = 0;
	 	ProtokollSeitenPaneZeile letzteZeile = getLetzteSeitenPaneZeile(); 
    	if (letzteZeile != null) {
            // The last row's verteileBreiten runs before the sum, so the height uses that row's
            // sizes after the call.
            letzteZeile.verteileBreiten();
    	}
    	for (Component component : components) {
    		summe += component.getSize().height;
		}
        // The footer height is taken from bottomLine3 only, on the assumption that all four labels
        // are equally tall.
        summe += bottomLine3.getPreferredSize().height; // Einfach idividuelle Hoehe nehmen
        summe += lueckeFusszeile;
        return summe;
    }
 
    public <T extends Component> T addZeile(T component) {
    	// A trailing empty row is dropped first, so it does not count toward the height.
    	if (getLetzteSeitenPaneZeile() != null && getLetzteSeitenPaneZeile().isEmpty()) {
            components.remove(getLetzteSeitenPaneZeile());
    	}
    	components.add(component);
    	// If the page overflows, the component is removed again and handed back to the caller.
    	if (getGesamtHoehe() > hoehe) {
    		components.remove(components.size() - 1);
            return component;
    	}
    	return null;
    }
    
    public Component addProtokollBundelPane(ProtokollBundelPane component) {
        // Each bundle is given the page width before being placed in a row.
        component.setBreite(breite);
        ProtokollSeitenPaneZeile letztePaneZeile = getLetzteSeitenPaneZeile();
    	if (letztePaneZeile == null) {
            letztePaneZeile = new ProtokollSeitenPaneZeile();
            components.add(letztePaneZeile);
        }
        
        // When the current row refuses the bundle, a new row holding only that bundle goes through
        // addZeile, and that result is returned.
        if (!letztePaneZeile.add(component)) {
            ProtokollSeitenPaneZeile neueZeile = new ProtokollSeitenPaneZeile();
            neueZeile.add(component);
            return addZeile(neueZeile);
        }

        if (getGesamtHoehe() > hoehe) {
            // Removes and returns the whole last row, not just the bundle, so earlier bundles in
            // that row are returned with it.
            return components.remove(components.size() - 1);
        }
       return null;
    }

	public boolean isEmpty() {
		// A page with no rows, or with only one row that is empty, counts as empty.
		if (components.size() == 0
				|| (components.size() == 1 && getLetzteSeitenPaneZeile() != null
						&& getLetzteSeitenPaneZeile().isEmpty())) {
			return true;
		}
		return false;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(breite, hoehe);
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
    
    /**
     * Labels are filled in reverse order of drawing, and refresh re-measures them so the next
     * paint lays them out with the new widths.
     */
    public void setBottomLine(String text1, String text2, String text3, String text4) {
        bottomLine1.setText(text1);
        bottomLine2.setText(text2);
        bottomLine3.setText(text3);
        bottomLine4.setText(text4);
	    refresh();
    }

}
