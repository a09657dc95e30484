/*
 * Callback contract for key and pointer input, each returning a boolean.
 */
package app.ui;

public interface InputListener {

    boolean onKey(int keyCode, int keyChar, boolean action);

    boolean onPointer(int action, int x, int y, long delta, Canvas.PointerState owner);
}
