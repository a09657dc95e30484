/*
 * Shows a single icon, or cycles through an icon array on a repeating timer, skipping null slots
 * and drawing the current frame centred. setIcon and setIcons each clear the other's state and
 * stop or start the one shared timer. The timer only advances frames while the component is shown.
 * Preferred size is the largest frame plus padding, so layout holds steady between frames. Clicks
 * and the fire key raise an action only when enabled and focusable, which the constructors turn
 * off.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class AnimatedIcon extends Component {
    public AnimatedIcon() {
        this(null);
    }

    public AnimatedIcon(Icon icon) {
        setFocusable(false);
        setIcon(icon);
    }

    public AnimatedIcon(Icon[] icons, int intervalMs) {
        setFocusable(false);
        setIcons(icons, intervalMs);
    }

    /**
     * A null array and index -1 put the component in single-icon mode, and the timer is stopped so
     * it no longer replaces the icon.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
        icons = null;
        index = -1;

        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * With at most one icon or a non-positive interval no timer runs and only the first non-null
     * entry is shown. The period is at least 100 ms, so 40 gives 100. A timer that already exists
     * is started again rather than rebuilt.
     */
    public void setIcons(Icon[] anIcons, int intervalMs) {
        if (anIcons == null)
            throw new IllegalArgumentException("null");

        icons = anIcons;
        interval = intervalMs;
        icon = null;
        index = -1;

        // Start timer if there is more than one icon
        if (icons != null && icons.length > 1 && intervalMs > 0) {
            if (timer == null) {
                timer = new RepeatingTask(new Runnable () {
                    public void run() {
                        if (isShown())
                            advanceIcon();
                    }
                }, 0, Math.max(intervalMs, 100), true);
            }

            timer.start();
        }
        else if (timer != null) {
            timer.stop();
            timer = null;
        }

        // With index reset to -1 this selects the first non-null entry, so null, A, B shows A.
        advanceIcon();  // initiates first animation
        setBorder(getTheme().getBorder("Icons", true));
        repaint();
    }

    /**
     * Searches forward from the current index, then wraps from 0; with A, null, B at index 0 it
     * picks B, then A. If the current icon is the only non-null one nothing changes, and if all
     * are null the icon stays null.
     */
    private void advanceIcon() {
        if (icons != null) {
            // Find next available
            for (int i = index + 1; i < icons.length; ++i) {
                if (icons[i] != null) {
                    icon = icons[i];
                    index = i;
                    repaint();
                    return;
                }
            }

            // Next again from beginning
            for (int i = 0; i < index; ++i) {
                if (icons[i] != null) {
                    icon = icons[i];
                    index = i;
                    repaint();
                    return;
                }
            }
        }
    }

    /**
     * Centres on the full width and height, offset by the inner bounds' origin; a 40-pixel-wide
     * component with a 16-pixel icon draws it 12 pixels in.
     */
    public void paint(Graphics g) {
        if (icon != null) {
            Rectangle inbound = getInnerBounds();
            icon.draw(g,
                (inbound.getX() + ((getWidth() - icon.getWidth()) >> 1)),
                (inbound.getY() + ((getHeight() - icon.getHeight()) >> 1)));
        }
    }

    public Size getPreferredSize() {
        int width = 0;
        int height = 0;

        if (icons != null) {
            for (int i = 0; i < icons.length; ++i) {
                if (icons[i] != null) {
                    Size size = icons[i].getSize();
                    width =  Math.max(width,  size.getWidth());
                    height = Math.max(height, size.getHeight());
                }
            }
        }
        else if (icon != null) {
            Size size = icon.getSize();
            width =  Math.max(width,  size.getWidth());
            height = Math.max(height, size.getHeight());
        }

        width += getPadding().left + getPadding().right;
        height += getPadding().top + getPadding().bottom;

        return new Size(width, height);
    }

    public int getPreferredHeight(int w) {
        return getPreferredSize().getHeight();
    }

    public void onPointer(int type, int x, int y, int clickCount) {
        if (isInteractive()) {
            if (type == 6)  // pointer released
                fireAction();
        }
    }

    public void onKey(int type, int keyCode, int gameAction, boolean keypad) {
        if (isInteractive()) {
            if (type == 1) {  // key pressed
                if (gameAction == Canvas.FIRE)
                    fireAction();
            }
        }
    }

    /** Takes clicks and the fire key only when a caller made it focusable. */
    private boolean isInteractive() {
        return isEnabled() && isFocusable();
    }

    private Icon icon;

    private Icon[] icons;

    private RepeatingTask timer;

    private int index = -1;

    private int interval;
}
