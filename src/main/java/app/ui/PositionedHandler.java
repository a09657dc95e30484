/*
 * Callback interface whose one method receives an object and x, y coordinates.
 */
package app.ui;

public interface PositionedHandler extends Marker {
    void handle (Object object, int x, int y);
}
