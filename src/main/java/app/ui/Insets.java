/*
 * Pixel widths kept free on each side of an area; both constructors and toString use the order
 * top, left, bottom, right.
 */
package app.ui;

public class Insets {
	public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public Insets(int[] border) {
        top = border[0];
        left = border[1];
        bottom = border[2];
        right = border[3];
    }

    public String toString() {
        return "[" + top + "," + left + "," + bottom + "," + right + ",]";
    }

    public int top, left, bottom, right;
}
