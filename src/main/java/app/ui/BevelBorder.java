/*
 * A border of two pixels on every side: the theme's "bevel" border. Two outer and two inner
 * lines in highlight and shadow colours make the area look raised (type 0) or lowered (type 1),
 * and the inside is filled with the fill colour. A colour is drawn only when bits above the low
 * 24 are set.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class BevelBorder extends Container {

	private int type;
	private int highlightOuter;
	private int highlightInner;
	private int shadowOuter;
	private int shadowInner;

	public BevelBorder(int type, int highlightOuter, int highlightInner, int shadowOuter, int shadowInner, int fillcolor) {
		super(new Insets(2, 2, 2, 2));
		this.type = type;
		this.highlightOuter = highlightOuter;
		this.highlightInner = highlightInner;
		this.shadowOuter = shadowOuter;
		this.shadowInner = shadowInner;
		setColor(fillcolor);
	}

	public void draw(Graphics g, int x, int y, int w, int h) {
		int oldColor = g.getColor();
		if ((getColor() & ~0xffffff) != 0) {
			g.setColor(getColor());
			g.fillRect(x + 2, y + 2, w - 4, h - 4);
		}
		// raised: light on the top and left edges, dark on the bottom and right; lowered swaps them
		int topOuter = type == 0 ? highlightOuter : shadowInner;
		int topInner = type == 0 ? highlightInner : shadowOuter;
		int bottomOuter = type == 0 ? shadowOuter : highlightOuter;
		int bottomInner = type == 0 ? shadowInner : highlightInner;
		if ((topOuter & ~0xffffff) != 0) {
			g.setColor(topOuter);
			g.drawLine(x, y, x + w - 2, y);
			g.drawLine(x, y, x, y + h - 2);
		}
		if ((topInner & ~0xffffff) != 0) {
			g.setColor(topInner);
			g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
			g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
		}
		if ((bottomOuter & ~0xffffff) != 0) {
			g.setColor(bottomOuter);
			g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
			g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		}
		if ((bottomInner & ~0xffffff) != 0) {
			g.setColor(bottomInner);
			g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
			g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
		}
		g.setColor(oldColor);
	}

}
