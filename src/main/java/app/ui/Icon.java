package app.ui;

import javax.microedition.lcdui.Graphics;

public interface Icon {
  /**
   * Draws this image on g at (x, y).
   * @param g the graphics to draw on
   * @param x the drawing origin
   * @param y the drawing origin
   */
  void draw(Graphics g, int x, int y);


  /**
   * Returns the size of this image.
   * @return the size
   */
  Size getSize();


  /**
   * Returns the width of this image.
   * @return the width
   */
  int getWidth();


  /**
   * Returns the height of this image.
   * @return the height
   */
  int getHeight();
}
