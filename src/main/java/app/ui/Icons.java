/*
 * Drawing contract for a set of icons picked by index, all sharing one width and height, drawn at
 * a point or at an anchor.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public interface Icons {
      public int iconWidth();
      
      public int iconHeight();
      
      public void drawIcon(Graphics g, int index, int x, int y);
      
      public void drawIconAnchored(Graphics g, int index, int x, int y, int anchor);

      // Other names callers use
      public int getWidth();

      public int getHeight();

      public void drawFrame(Graphics g, int index, int x, int y, int anchor);
}
