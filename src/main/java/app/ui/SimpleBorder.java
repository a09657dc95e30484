/*
 * A border of one pixel on every side: the theme's "simple" border. It fills the area with the
 * fill colour and outlines it with the line colour; as with the other borders, a colour is drawn
 * only when bits above the low 24 are set.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class SimpleBorder extends Container {

	private int borderColor;

	public SimpleBorder(int color, int fillcolor) {
		super(new Insets(1, 1, 1, 1));
		this.borderColor = color;
		setColor(fillcolor);
	}

	public void draw(Graphics g, int x, int y, int w, int h) {
		int oldColor = g.getColor();
		if ((getColor() & ~0xffffff) != 0) {
			g.setColor(getColor());
			g.fillRect(x, y, w, h);
		}
		if ((borderColor & ~0xffffff) != 0) {
			g.setColor(borderColor);
			g.drawRect(x, y, w - 1, h - 1);
		}
		g.setColor(oldColor);
	}

}
