/*
 * A non-focusable separator that draws one line through the middle of its bounds in the foreground
 * colour and chosen stroke style, with a fixed preferred height of 3 pixels.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class Divider extends Component {

    private int orientation;
    private int style;

    /**
     * The style is a Graphics stroke style such as Graphics.SOLID or Graphics.DOTTED, and both
     * fields are set before refresh runs.
     */
    public Divider(int orientation, int style) {
        setFocusable(false);
        this.orientation = orientation;
        this.style = style;
        refresh();
    }

    /**
     * The colour changes only when the theme defines LINE; otherwise the current foreground colour
     * stays.
     */
    public void setTheme(ThemeManager theme) {
        Integer color = theme.getBackgroundColor("LINE");
        if (color != null) {
            setForegroundColor(color.intValue());
        }
    }

    public Divider(int orientation) {
        this(orientation, Graphics.SOLID);
    }

    /**
     * Repaints only when the value actually changes.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            repaint();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    protected void paint(Graphics g) {
        // The caller's colour is saved and put back at the end, so later drawing with the same
        // Graphics keeps its colour.
        int oldColor = g.getColor();
        Rectangle bounds = getBounds();
        g.setColor(getForegroundColor());
        g.setStrokeStyle(style);
        // orientation 1 draws a vertical line, anything else a horizontal one
        if (orientation == 1) {
            g.drawLine(bounds.getWidth() / 2, bounds.getY(), bounds.getWidth() / 2, bounds.getY() + bounds.getHeight());
        } else {
            g.drawLine(bounds.getX(), getHeight() / 2, bounds.getX() + bounds.getWidth(), getHeight() / 2);
        }
        g.setColor(oldColor);
    }

    public int getPreferredHeight(int width) {
        return 3;
    }

    public Size createStyle() {
        return new Size(3, 3);
    }

}
