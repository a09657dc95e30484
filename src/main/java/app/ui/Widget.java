package app.ui;

import javax.microedition.lcdui.Graphics;

public interface Widget {

	/**
	 * paints this widget on the specified graphic context.
	 * 
	 * @param g
	 *            graphic context used to paint this widget.
	 */
	void draw(final Graphics g, final int x, final int y, final int w,
			final int h);

	Insets getInsets();
	
	Rectangle transform(final Rectangle bounds);

}
