package app.ui;

import javax.microedition.lcdui.Graphics;

public interface Widget {

	/**
	 * paints this widget on the specified graphic context.
	 * 
	 * @param _g
	 *            graphic context used to paint this widget.
	 */
	void draw(final Graphics _g, final int _dx, final int _dy, final int _w,
			final int _h);

	Insets getLayer();
	
	Rectangle transform(final Rectangle _dirtyRegion);

}
