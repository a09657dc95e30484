/*
 * Wraps an optional MIDP image as an Icon. With no image set, drawing does nothing and every size
 * query reports zero, so callers need not check for null.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageDrawable implements Icon {
	private Image image;
	
	public ImageDrawable() {
	}
	
	public ImageDrawable(Image image) {
		this.image = image;
	}
	
	public void drawWithAnchor(Graphics g, int x, int y, int anchor) {
		if (image != null) {
			g.drawImage(image, x, y, anchor);
		}
	}
	
	public void draw(Graphics g, int x, int y) {
		// Anchor 0 is passed through to Graphics.drawImage, which treats zero as TOP | LEFT.
		drawWithAnchor(g, x, y, 0);
	}
	
	public Size getSize() {
		if (image == null) {
			return new Size(0,0);
		}
		return new Size(image.getWidth(), image.getHeight());
	}
	public int getWidth() {
		return (image == null) ? 0 : image.getWidth();
	}
	public int getHeight() {
		return (image == null) ? 0 : image.getHeight();
	}
}
