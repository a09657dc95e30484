/*
 * Paints a thumb whose length and position are the visible amount and scroll value, scaled by
 * maxValue to the bar's length; orientation 1 is vertical and anything else horizontal. Its
 * preferred size is a square of the themed thickness.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ScrollBar extends Component {

    private int orientation;
    private int scrollValue;
    private int visibleAmount;
    /**
     * Starts at 1 so painting before the first setScroll does not divide by zero.
     */
    private int maxValue = 1;

    private Widget thumbBorder;
    private int thickness;

    public ScrollBar(int orientation) {
        setFocusable(false);
        setOrientation(orientation);
        init();
    }

    public void setTheme(ThemeManager theme) {
        thumbBorder = theme.getBorder("SCROLL", true);
        Integer scrollThickness = theme.getSize("SCROLL-THICKNESS");

        // Without a themed size the bar is 3 pixels thick.
        thickness = scrollThickness == null ? 3 : scrollThickness.intValue();

    }

    public Size getPreferredSize() {
        return new Size(thickness, thickness);
    }

    protected void paintContent(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(getForegroundColor());

        // orientation 1 is vertical
        if (orientation == 1) {
            // With height 200, visible 200, maximum 800 and value 400, the thumb is 50 high at y
            // 100.
            int slider = visibleAmount * height / maxValue;
            int slidery = scrollValue * height / maxValue;
            if (thumbBorder == null) {
                g.fillRect(0, slidery, width, slider);
            } else {
                thumbBorder.draw(g, 0, slidery, width, slider);
            }
        } else {
            int slider = visibleAmount * width / maxValue;
            int sliderx = scrollValue * width / maxValue;
            if (thumbBorder == null) {
                g.fillRect(sliderx, 0, slider, height);
            } else {
                thumbBorder.draw(g, sliderx, 0, slider, height);
            }
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            relayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Values are in content units; painting rescales them, so only their ratios to maximum matter.
     */
    public void setScroll(int value, int visible, int maximum) {
        scrollValue = value;
        visibleAmount = visible;
        maxValue = maximum;
        repaint();
    }

}
