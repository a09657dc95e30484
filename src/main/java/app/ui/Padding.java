/*
 * Container with fixed insets; the one-value constructor applies it to all four sides, and EMPTY
 * is a shared zero instance.
 */
package app.ui;

public class Padding extends Container {
    public static final Padding EMPTY = new Padding(0);

    public Padding(int space) {
        this(space, space, space, space);
    }

    public Padding(int top, int left, int bottom, int right) {
        super(new Insets(top, left, bottom, right));
    }

    public Padding(Insets insets) {
        super(insets);
    }

}
