/*
 * Draws a frame from up to thirteen images around a rectangle, with an optional background fill.
 * The constructor fixes the image slots and the fill mode. draw then paints in a fixed order: the
 * background for the fill type, the four tiled edges, the four corners over the edge ends, and
 * last the centered extra images, so later layers cover earlier ones. Null slots are skipped and
 * count as zero thickness.
 */
package app.ui;

/**
*    Render image list as border and set margin and color as background
*
*/
public class BorderImage extends Container {

	private javax.microedition.lcdui.Image[] images;
	private int fillType;
	
	// image slots: 0 top, 1 right, 2 bottom, 3 left,
	// 4 left-top, 5 right-top, 6 right-bottom, 7 left-bottom corner,
	// 8 top, 9 right, 10 bottom, 11 left extra, 12 fill image
	public BorderImage(Insets insets, javax.microedition.lcdui.Image[] images, int fillColor, int fillType) {
		super(insets);
		
		// Exactly thirteen slots are required even when most are null; any other length, or a null
		// array, throws IllegalArgumentException.
		if (images == null || images.length != 13)
			throw new IllegalArgumentException();
		
		this.images = images;
		this.fillType = fillType;

		setFillColor(fillColor);
	}
	
	public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int w, int h) {
		// Border thicknesses come from the edge images: widths of the left and right images and
		// heights of the top and bottom ones. A null edge gives 0.
		int bl = images[3] == null ? 0 : images[3].getWidth();
		int bt = images[0] == null ? 0 : images[0].getHeight();
		int br = images[1] == null ? 0 : images[1].getWidth();
		int bb = images[2] == null ? 0 : images[2].getHeight();
		
		// Inner area left by the borders. For example w=100 with a left width of 8 and a right
		// width of 6 gives cw=86. Only fill type 0 uses it.
		int cw = w - bl - br;
		int ch = h - bt - bb;

		// fill types: 0 color inside border, 1 color whole rect, 2 centered image, 3 nothing, 4 tiled image
		if (fillType == 2) {
			if (images.length > 12 && images[12] != null) {
				// The fill color is painted only when its top byte is nonzero, so a color such as
				// 0x00FF0000 draws nothing.
				if ((getFillColor() & 0xFF000000) != 0) {
					g.setColor(getFillColor());
					g.fillRect(x, y, w, h);
				}

				// draw image center of rect
				g.drawImage(images[12], x + (w >> 1), y + (h >> 1), javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.HCENTER);
			}
		} else if (fillType == 3) {
			// TODO:imp
		} else if (fillType == 4) {
			if (images.length > 12 && images[12] != null) {
				// tile image
				int iw = images[12].getWidth();
				int ih = images[12].getHeight();
				// Tiles start at x+i for i = 0, iw, 2*iw... while i < w (and likewise for j and
				// h), so the last column or row can reach past the rectangle unless the clip cuts
				// it.
				for (int i=0; i < w; i+=iw) {
					for (int j=0; j < h; j+=ih)
						g.drawImage(images[12], x+i, y+j, 0);
				}
			}
		} else if (fillType == 0) {
			if ((getFillColor() & 0xFF000000) != 0) {
				g.setColor(getFillColor());
				g.fillRect(x+bl, y+bt, cw, ch);
			}
		} else if (fillType == 1) {
			if ((getFillColor() & 0xFF000000) != 0) {
				g.setColor(getFillColor());
				g.fillRect(x, y, w, h);
			}
		}
	
		// draw top border
		if (images[0] != null) {
			// Edge tiles span between the adjoining corners. With x=0, w=100, both top corners 10
			// wide and a 16-wide tile, tiles go at 10, 26, 42, 58 and 74, and stop at 90.
			int start = x + (images[4] == null ? 0 : images[4].getWidth());
			int end = x+w - (images[5] == null ? 0 : images[5].getWidth());
			int iw = images[0].getWidth();
			for (int i = start; i < end; i += iw)
				g.drawImage(images[0], i, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
		}
		
		// draw bottom border
		if (images[2] != null) {
			int start = x+ (images[7] == null ? 0 : images[7].getWidth());
			int end = x+w - (images[6] == null ? 0 : images[6].getWidth());
			int iw = images[2].getWidth();
			// BOTTOM anchoring at y+h puts each tile's lower edge on the rectangle's bottom line.
			for (int i = start; i < end; i += iw)
				g.drawImage(images[2], i, y+h, javax.microedition.lcdui.Graphics.BOTTOM | javax.microedition.lcdui.Graphics.LEFT);
		}

		// draw left border
		if (images[3] != null) {
			int start = y+ (images[4] == null ? 0 : images[4].getHeight());
			int end = y+h - (images[7] == null ? 0 : images[7].getHeight());
			int ih = images[3].getHeight();
			for (int i = start; i < end; i += ih)
				g.drawImage(images[3], x, i, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
		}
		
		// draw right border
		if (images[1] != null) {
			int start = y+ (images[5] == null ? 0 : images[5].getHeight());
			int end = y+h - (images[6] == null ? 0 : images[6].getHeight());
			int ih = images[1].getHeight();
			// RIGHT anchoring at x+w puts each tile's right edge on the rectangle's right line.
			for (int i = start; i < end; i += ih)
				g.drawImage(images[1], x+w, i, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
		}
		
		// draw left-top corner
		if (images[4] != null)
			g.drawImage(images[4], x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
		
		// draw right-top corner
		if (images[5] != null)
			g.drawImage(images[5], x+w, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);

		// draw right-bottom corner
		if (images[6] != null)
			g.drawImage(images[6], x+w, y+h, javax.microedition.lcdui.Graphics.BOTTOM | javax.microedition.lcdui.Graphics.RIGHT);
		
		// draw left-bottom corner
		if (images[7] != null)
			g.drawImage(images[7], x, y+h, javax.microedition.lcdui.Graphics.BOTTOM | javax.microedition.lcdui.Graphics.LEFT);

		// draw top extra
		if (images[8] != null) {
			// The top extra is drawn only when w exceeds its width plus both top corner widths.
			// With w=60, an extra 30 wide and corners of 10 and 10, the total is 50 < 60, so it is
			// drawn at x+15.
			int rw = images[8].getWidth();
			rw += images[4] == null ? 0 : images[4].getWidth();
			rw += images[5] == null ? 0 : images[5].getWidth();
					
			if (w > rw)
				g.drawImage(images[8], x + (w - images[8].getWidth())/2, y, 0);
		}

		// draw right extra
		if (images[9] != null) {
			// The right extra needs h above its height plus both right corner heights. It is
			// placed flush with x+w and centered vertically.
			int rh = images[9].getHeight();
			rh += images[5] == null ? 0 : images[5].getHeight();
			rh += images[6] == null ? 0 : images[6].getHeight();
			
			if (h > rh)
				g.drawImage(images[9], x+w - images[9].getWidth(), y + (h - images[9].getHeight())/2, 0);
		}

		// draw bottom extra
		if (images[10] != null) {
			int rw = images[10].getWidth();
			rw += images[6] == null ? 0 : images[6].getWidth();
			rw += images[7] == null ? 0 : images[7].getWidth();
					
			if (w > rw)
				g.drawImage(images[10], x + (w - images[10].getWidth())/2, y + h - images[10].getHeight(), 0);
		}
		
		// draw left extra
		if (images[11] != null) {
			// The left extra checks the two left corners (slots 7 and 4) and sits flush with x.
			int rh = images[11].getHeight();
			rh += images[7] == null ? 0 : images[7].getHeight();
			rh += images[4] == null ? 0 : images[4].getHeight();
			
			if (h > rh)
				g.drawImage(images[11], x, y + (h - images[11].getHeight())/2, 0);
		}
	}
	
}
