/*
 * Mutable integer rectangle whose union method grows it in place. contains tests absolute
 * coordinates, while encloses, isInBounds and containsLocal measure from the rectangle's own
 * origin, so only width and height count there. Equality and hash use all four fields.
 */
package app.ui;

public class Rectangle {

  public final static Rectangle EMPTY = new Rectangle(0,0,0,0);
  
	private int x;
	private int y;
	private int width;
	private int height;

	public Rectangle(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public void union(Rectangle r) {
		// The far corners are taken before x and y change; (0,0,10,10) joined with (5,5,10,10)
		// gives x2=15, y2=15 and so (0,0,15,15).
		int x2 = Math.max(x + width, r.x + r.width);
		int y2 = Math.max(y + height, r.y + r.height);
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = x2 - x;
		height = y2 - y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean contains(int x1, int y1) {
		// The right and bottom edges are excluded: (0,0,10,10) contains (9,9) but not (10,0).
		return x1 >= x && x1 < x + width && y1 >= y && y1 < y + height;
	}

	public boolean encloses(Rectangle r) {
		// r is read in this rectangle's local coordinates, so this rectangle's own x and y play no
		// part.
		return r.x >= 0 && r.y >= 0
				&& r.x + r.width <= width && r.y + r.height <= height;
	}

	public boolean isInBounds(int x1, int y1) {
		return x1 >= 0 && x1 < width && y1 >= 0 && y1 < height;
	}

	public boolean containsLocal(int x1, int y1) {
		return isInBounds(x1, y1);
	}

	public String toString() {
		return new StringBuffer().append("Rectangle[").append(x).append(",").append(y)
				.append(",").append(width).append(",").append(height).append("]").toString();
	}

	public boolean equals(Object o) {
		if (!(o instanceof Rectangle))
			return false;
		Rectangle r = (Rectangle) o;
		return x == r.x && y == r.y && width == r.width && height == r.height;
	}

	/**
	 * The hash follows the fields, so it changes after union.
	 */
	public int hashCode() {
		int hash = 7;
		hash = 59 * hash + this.x;
		hash = 59 * hash + this.y;
		hash = 59 * hash + this.width;
		hash = 59 * hash + this.height;
		return hash;
	}
}
