package app.ui;

public interface PositionedHandler extends Marker {
    void onPosition (Object object, int x, int y);
}
