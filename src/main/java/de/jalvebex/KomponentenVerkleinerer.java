/*
 * Wraps another component and shows it scaled by a fixed factor. The preferred, minimum and
 * maximum size are all the inner component's preferred size times the factor, truncated to int.
 * paint lays the inner component out at its own preferred size and prints it through a scaled
 * Graphics.
 */
package de.jalvebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class KomponentenVerkleinerer extends JPanel {
   private double faktor;
   private Component innerComp;

   private static final long serialVersionUID = 1L;

   public KomponentenVerkleinerer(Component innerComp, double faktor) {
      this.innerComp = innerComp;
      this.faktor = faktor;
   }

   @Override
   public Dimension getPreferredSize() {
      Dimension superSize = innerComp.getPreferredSize();
      int superX = superSize.width;
      int thisX = (int) (superX * faktor);
      int superY = superSize.height;
      int thisY = (int) (superY * faktor);
      return new Dimension(thisX, thisY);
   }

   @Override
   public Dimension getMaximumSize() {
      return getPreferredSize();
   }

   @Override
   public Dimension getMinimumSize() {
      return getPreferredSize();
   }

   @Override
   public void paint(Graphics g) {
      Graphics2D g2d = (Graphics2D) g;
      Dimension superSize = innerComp.getPreferredSize();
      int superX = superSize.width;
      int thisX = (int) (superX * faktor);
      int superY = superSize.height;
      int thisY = (int) (superY * faktor);

      // The scale comes from the truncated size, so it can differ slightly from the factor: width
      // 301 with factor 0.5 gives 150, so scaleX is 150/301.
      double scaleX = (double) thisX / (superX);
      double scaleY = (double) thisY / (superY);
      g2d.scale(scaleX, scaleY);
      // This panel never adds innerComp as a child, so it gets a peer, a size and a layout here so
      // that print has something laid out to draw.
      innerComp.addNotify();
      innerComp.setSize(innerComp.getPreferredSize());
      innerComp.validate();
      innerComp.print(g2d);
   }
}
