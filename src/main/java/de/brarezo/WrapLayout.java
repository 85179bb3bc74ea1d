/*
 * FlowLayout variant whose preferred and minimum sizes wrap the visible components into rows that
 * fit the parent's width, instead of one long row. layoutContainer notices when that width changes
 * and schedules a revalidate, so the preferred height is recomputed for the new width.
 */
package de.brarezo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * FlowLayout, dessen bevorzugte Groesse die Zeilen so umbricht, dass sie in die Breite
 * des umgebenden Containers (z.B. des Viewports einer ScrollPane) passen.
 */
public class WrapLayout extends FlowLayout {

	/**
	 * This is the last available width seen by layoutContainer. It starts at -1, so the first
	 * layout always schedules a revalidate.
	 */
	private int letzteBreite = -1;

	public WrapLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	@Override
	public void layoutContainer(Container target) {
		// nach einer Breitenaenderung des Umfelds die Hoehe neu berechnen lassen
		int breite = verfuegbareBreite(target);
		if (breite != letzteBreite) {
			letzteBreite = breite;
			// The revalidate is deferred so the current layout pass can finish first. The next
			// pass sees the same width, does not schedule another one, and so the cycle ends.
			SwingUtilities.invokeLater(target::revalidate);
		}
		super.layoutContainer(target);
	}

	private int verfuegbareBreite(Container target) {
		Container umfeld = target.getParent() == null ? target : target.getParent();
		// A parent width of 0, as before it has been laid out, counts as unlimited, so all
		// components are measured on one row.
		return umfeld.getWidth() > 0 ? umfeld.getWidth() : Integer.MAX_VALUE;
	}

	private Dimension layoutSize(Container target, boolean bevorzugt) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int rand = insets.left + insets.right + getHgap() * 2;
			int maxBreite = verfuegbareBreite(target) - rand;
			int breite = 0, hoehe = 0, zeilenBreite = 0, zeilenHoehe = 0;
			for (Component comp : target.getComponents()) {
				if (!comp.isVisible()) {
					continue;
				}
				Dimension d = bevorzugt ? comp.getPreferredSize() : comp.getMinimumSize();
				// A row wraps only when it is not empty, so a component wider than maxBreite still
				// gets a row of its own. With maxBreite 200, hgap 5 and widths 120 and 90,
				// 120+5+90 = 215 > 200 starts a second row.
				if (zeilenBreite > 0 && zeilenBreite + getHgap() + d.width > maxBreite) {
					breite = Math.max(breite, zeilenBreite);
					hoehe += zeilenHoehe + getVgap();
					zeilenBreite = 0;
					zeilenHoehe = 0;
				}
				zeilenBreite += (zeilenBreite > 0 ? getHgap() : 0) + d.width;
				zeilenHoehe = Math.max(zeilenHoehe, d.height);
			}
			breite = Math.max(breite, zeilenBreite);
			hoehe += zeilenHoehe;
			// The horizontal and vertical gaps are added on both sides, matching the margins
			// FlowLayout leaves around its rows.
			return new Dimension(breite + rand, hoehe + insets.top + insets.bottom + getVgap() * 2);
		}
	}
}
