/*
 * Prints a list of prepared components, one component per page. Pageable lets the print job take
 * the page count and each page's paper and margins from SeitenSpec. Each page is laid out at its
 * preferred size before painting. Pages with an index below getErsteSeiteAnders are scaled to fit
 * the imageable area with their aspect ratio kept, while later pages are painted at 1:1 in points.
 */
package de.soltazo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

public class MyPrintable implements Printable, Pageable {

    private ArrayList<Component> pages;
    private SeitenSpec spec;

    public MyPrintable(ArrayList<Component> pages, SeitenSpec spec) {
        this.pages = pages;
        this.spec = spec;
    }

    @Override
    public int print(Graphics g, final PageFormat pf, final int page)
        throws PrinterException {
      // An index past the end tells the print system that printing is finished.
      if(page >= pages.size()) {
        return NO_SUCH_PAGE;
      }
      Component thisPage = pages.get(page);
      thisPage.addNotify();
      thisPage.setSize(thisPage.getPreferredSize());
      thisPage.validate();
      final Graphics2D g2d = (Graphics2D) g;
      // Moves the origin to the imageable area's corner, so the component's (0,0) lands inside the
      // margins.
      g2d.translate(pf.getImageableX(), pf.getImageableY());
      if (page < spec.getErsteSeiteAnders()) {
      	// Example: a 902-wide component in a 451-wide area gives 0.5; taking the minimum of both
      	// axes keeps the whole page inside.
      	final double scale1 = pf.getImageableWidth() / pages.get(page).getWidth();
      	final double scale2 = pf.getImageableHeight() / pages.get(page).getHeight();
      	double scale = Math.min(scale1, scale2);
      	g2d.scale(scale, scale);
      }
      pages.get(page).paint(g2d);
      return Printable.PAGE_EXISTS;
    }

	@Override
	public int getNumberOfPages() {
		return pages.size();
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        // Paper size and per-page margins come from the spec; no orientation is set, so the
        // PageFormat stays at its default.
        paper.setSize(spec.getWidth(), spec.getHeight());
        paper.setImageableArea(spec.getLeft(pageIndex), spec.getTop(pageIndex), spec.getPrintableWidth(pageIndex), spec.getPrintableHeight(pageIndex));
        pf.setPaper(paper);
        return pf;
	}

	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		// One object serves every page; print selects the component by index.
		return this;
	}

}
