/*
 * Treats one image as a grid of equal tiles and draws a single tile, chosen by index, at a
 * position shifted for anchor flags. The image is loaded from a ResourceLocator stream, and
 * setImage requires its size to be a whole multiple of the tile size before computing the column
 * and row counts that drawing relies on.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.Image;

public class TileImage implements Icons {
	private Image image;
	private int tileWidth;
	private int tileHeight;
	private int columns;
	private int rows;

	public TileImage(ResourceLocator url, int iconWidth, int iconHeight) throws IOException {
		if (iconWidth < 1 || iconHeight < 1) {
			throw new IllegalArgumentException("illegal icon size: " + iconWidth + "," + iconHeight);
		}
		this.tileWidth = iconWidth;
		this.tileHeight = iconHeight;
		InputStream in = url.openInputStream();
		try {
			setImage(Image.createImage(in));
		} finally {
			// The stream is closed even when image creation fails.
			in.close();
		}
	}
	
	public void setImage(Image image) {
		this.image = image;
		// e.g. a 64x32 image with 16x16 tiles gives 4 columns and 2 rows; a 60 px wide image is
		// rejected.
		if ((image.getWidth() % tileWidth)!=0) {
			throw new IllegalArgumentException("Illegal size of image with this tile size");
		}
		if ((image.getHeight() % tileHeight)!=0) {
			throw new IllegalArgumentException("Illegal size of image with this tile size");
		}
		columns = image.getWidth() / tileWidth;
		rows = image.getHeight() / tileHeight;
	}
	
	public void drawIcon(Graphics g, int icon, int x, int y) {
		drawIconAnchored(g, icon, x, y, 0);
	}
	
	/**
	 * Draw icon
	 * @param g
	 * @param icon
	 * @param x
	 * @param y
	 * @param anchor anchor flags, 0 draws the icon with its top left corner at x, y
	 */
	public void drawIconAnchored(Graphics g, int icon, int x, int y, int anchor) {
		// Indexes run row by row from 0 to columns*rows-1; e.g. with 4 columns, icon 6 is column 2
		// of row 1.
		if (icon < 0 || icon >= (columns * rows)) {
			// Icon index outside the available range
			return;
		}
		// tile position of the icon in the image
		int tileX = icon % columns;
		int tileY = icon / columns;
		
		// horizontal anchor
		if ((anchor & Graphics.HCENTER) > 0) {
			// HCENTER is checked before RIGHT, and VCENTER before BOTTOM, so the centre flag wins
			// when both are set.
			x -= tileWidth >> 1;
		} else if ((anchor & Graphics.RIGHT) > 0) {
			x -= tileWidth;
        }
		
		// vertical anchor
		if ((anchor & Graphics.VCENTER) > 0) {
			y -= tileHeight >> 1;
		} else if ((anchor & Graphics.BOTTOM) > 0) {
        	y -= tileHeight;
        }
		
		if (tileX >= 0 && tileY >= 0 && tileX <= columns && tileY <= rows) {
			// Anchor 0 is passed because x and y have already been shifted for the requested
			// anchor.
			g.drawRegion(image, tileX * tileWidth, tileY * tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE, x, y, 0);
		}
	}

	public int iconWidth() {
		return tileWidth;
	}

	public int iconHeight() {
		return tileHeight;
	}

	public int getWidth() { return iconWidth(); }

	public int getHeight() { return iconHeight(); }

	public void drawFrame(Graphics g, int icon, int x, int y, int anchor) { drawIconAnchored(g, icon, x, y, anchor); }
}
