/*
 * Overlay bound to one required, non-null Canvas; it stays unfocusable, drops its border after
 * each theme change, and sizes itself to the canvas width and the height layoutLines gives for
 * that width.
 */
package app.ui;

public abstract class CanvasScreen extends Overlay{
    private Canvas canvas;

    public CanvasScreen(Canvas canvas) {
        this.canvas = canvas;
        if (canvas == null) {
            throw new IllegalArgumentException("null");
        }
        setFocusable(false);
    }

    public void setTheme(ThemeManager theme) {
        super.setTheme(theme);
        setBorder(Padding.EMPTY);
    }
    
    public Canvas getCanvas() {
        return canvas;
    }
    
    public Size getPreferredSize() {
        return new Size(this.canvas.getWidth(), layoutLines(this.canvas.getWidth()));
    }
}
