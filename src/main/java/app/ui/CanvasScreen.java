package app.ui;

import javax.microedition.lcdui.Displayable;

public abstract class CanvasScreen extends Popup2{
    private CanvasView canvas;

    public CanvasScreen(CanvasView canvas) {
        this.canvas = canvas;
        if (canvas == null) {
            throw new IllegalArgumentException("null");
        }
        setFocusable(false);
    }

    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        setPadding(Padding.EMPTY);
    }
    
    public CanvasView getCanvas() {
        return canvas;
    }
    
    public Size getPreferredSize() {
        return new Size(((Displayable) this.canvas).getWidth(), layoutLines(((Displayable) this.canvas).getWidth()));
    }
}
