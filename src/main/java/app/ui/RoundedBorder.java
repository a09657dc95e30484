/*
 * A border that fills and then outlines a rounded rectangle inset by space on every side. It
 * reserves radius + space of padding per edge so content clears the corners.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class RoundedBorder extends Container {

	private int borderColor;
	private int radius;
	private int space;

	public RoundedBorder(int color, int fillcolor, int radius, int space) {
		super(new Insets(radius + space, radius + space, radius + space, radius + space));
		this.borderColor = color;
		setColor(fillcolor);
		this.radius = radius;
		this.space = space;
	}

	public void draw(Graphics g, int x, int y, int w, int h) {
		int oldColor = g.getColor();
		int cornerSize = radius * 2;
		// A colour is drawn only when bits above the low 24 are set, so a bare 0xRRGGBB value
		// skips that pass.
		if ((getColor() & ~0xffffff) != 0) {
			g.setColor(getColor());
			// Example: w 100 with space 2 gives a width of 100 - 1 - 4 = 95.
			g.fillRoundRect(x + space, y + space, w - 1 - 2 * space, h - 1 - 2 * space, cornerSize, cornerSize);
		}
		if ((borderColor & ~0xffffff) != 0) {
			g.setColor(borderColor);
			g.drawRoundRect(x + space, y + space, w - 1 - 2 * space, h - 1 - 2 * space, cornerSize, cornerSize);
		}
		g.setColor(oldColor);
	}

}
