/*
 * Base for widgets that hold required insets and a single color, with the fill color sharing that
 * same value; the base draw paints nothing.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Container
    implements Widget
{
    private Insets insets;

    private int color;

    public Container(final Insets insets) {
        if (insets == null) {
            throw new IllegalArgumentException();
        }
        this.insets = insets;
    }

    public void draw(final Graphics g, final int x, final int y, final int clientWidth, final int clientHeight) {
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(final int color) { setColor(color); }

    public int getFillColor() { return getColor(); }

    public Insets getInsets() {
        return insets;
    }

    /**
     * The rectangle's own position is ignored: a 100-wide rectangle with left 5 and right 10
     * yields x 5 and width 85.
     */
    public Rectangle transform(Rectangle rect) {
        return new Rectangle(insets.left, insets.top, rect.getWidth() - insets.right - insets.left, rect.getHeight() - insets.top - insets.bottom);
    }
}
