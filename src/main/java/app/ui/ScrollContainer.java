/*
 * Stacks its visible children vertically at the full inner width and scrolls them by adding
 * scrollOffset to every child's y, so a negative offset moves content up. Drags and up or down
 * keys only add to scrollVelocity. Each validate call spends part of that velocity and, when none
 * is left, eases an overscroll back until the content's top or bottom meets the container edge. A
 * press landing on a child makes the container the pointer target and forwards the remaining
 * pointer events to that child. The overlaid bar shows while content taller than the container
 * scrolls and hides three seconds after the last such update.
 */
package app.ui;

public class ScrollContainer extends Component {

    private int scrollOffset;
    /**
     * Pending scroll in pixels; positive moves content down, revealing earlier children.
     */
    private int scrollVelocity;
    private int lastDragY;
    private ScrollBar scrollBar;
    private Component pointerChild = null;
    /**
     * Multiplier for key scrolling, reset to 1 by event 1 and raised by one on each event 3, up to
     * 5.
     */
    private int keyScrollStep = 0;
    private long lastScrollTime;

    public ScrollContainer() {
        scrollBar = new ScrollBar(1);

        addOverlay(scrollBar);

    }

    public void onEvent(int eventType, Object arg) {
        // These events set full bounds, sizes included; layoutChildren only moves children during
        // animated scrolling.
        if (eventType == 13 || eventType == 14 || eventType == 8) {
            Rectangle ib = getInnerBounds();
            int x = ib.getX();
            int y = ib.getY();
            int w = ib.getWidth();
            int h = ib.getHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            int shiftH = 0;
            for (int i = 0; i < getChildCount(); i++) {
                Component child = getChild(i);
                if (child.isVisible()) {
                    int childH = child.getHeightFor(w);
                    child.setBounds(x, y + scrollOffset + shiftH, w, childH);
                    shiftH += childH;
                }
            }
            int scrollW = scrollBar.getPreferredSize().getWidth();
            // at the end of the line: a right-to-left parent draws it mirrored, on the left
            scrollBar.setBounds(x + w - scrollW, y, scrollW,
                    h);
        }
    }

    public void onPointer(int eventType, int x, int y, int clickCount) {
        if (4 == eventType) {
            lastDragY = y;
        } else if (7 == eventType) {
            // only drag once the Y change passes the drag threshold
            if (Math.abs(y - lastDragY) > getDragThreshold()) {
                // Moving the pointer down adds positive velocity: from lastDragY 100 to y 130 adds
                // 30. The reference point only moves once the difference passes the threshold, so
                // small moves add up until they count.
                scrollVelocity += y - lastDragY;
                lastDragY = y;
                updateScrollBar();
            }

        }
    }

    private void updateScrollBar() {
        Component first = firstVisibleChild();
        Component last = lastVisibleChild();
        if ((first != null) && (last != null)) {
            // Content height from the first visible child's top to the last one's bottom; the bar
            // shows only when this exceeds the container, with -scrollOffset as its position.
            int linesH = (last.getY() + last.getHeight() - first.getY());
            if (linesH > getHeight()) {
                scrollBar.setScroll(-scrollOffset, getHeight(), linesH);
                lastScrollTime = System.currentTimeMillis();
                scrollBar.setVisible(true);
            } else {
                scrollBar.setVisible(false);
            }
        }
    }

    private void layoutChildren() {

        Rectangle rect = getInnerBounds();
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            Component child = getChild(i);
            if (child.isVisible()) {
                int childH = child.getHeightFor(rect.getWidth());
                child.setPosition(rect.getX(), rect.getY() + scrollOffset + h);
                h += childH;
            }
        }
    }

    public void dispatchPointer(int eventType, int x, int y, long time, Canvas.PointerState pointerOwner) {
        super.dispatchPointer(eventType, x, y, time, pointerOwner);
        // On a press whose target is a child, the child is remembered and the drag origin is set
        // from the press y. The container then takes over as target so that it receives the drags,
        // and later events are forwarded to the child. A press on the container itself clears the
        // remembered child.
        if (eventType == 4) {
            if (equals(pointerOwner.target)) {
                pointerChild = null;
            } else {
                pointerChild = pointerOwner.target;
                lastDragY = pointerOwner.y;
                updateScrollBar();
                pointerOwner.setTarget(this, pointerOwner.x, pointerOwner.y);
            }
        } else if (pointerChild != null) {
            // dragged, released, and click should be delivered to the
            // component that first received the pressed event even if
            // it does not contain the click position
            pointerChild.dispatchPointer(eventType, x, y, time, pointerOwner);
        }
    }

    public void onKey(int eventType, int keyCode, int gameAction, boolean virtual) {
        boolean hooked = false;
        switch (eventType) {
            case 1:
                // Falls through to case 3 after resetting the step, sharing the scrolling code.
                keyScrollStep = 1;
            case 3: {
                Component focus = getFocusedChild();
                boolean up = false;
                boolean down = false;
                switch (gameAction) {
                    case Canvas.UP:
                        if (focus != null) {
                            // The container scrolls only when the focused child cannot scroll
                            // itself in that direction, or when no child has focus.
                            if (!focus.canScroll(keyCode, gameAction)) {
                                up = true;
                            }
                        } else {
                            up = true;
                        }
                        break;
                    case Canvas.DOWN:
                        if (focus != null) {
                            if (!focus.canScroll(keyCode, gameAction)) {
                                down = true;
                            }
                        } else {
                            down = true;
                        }
                        break;
                }

                if (up) {
                    Component child = findPrevFocusable();
                    if (child == null) {
                        // With no earlier focusable child, content moves one font line times the
                        // step: font height 12 at step 3 scrolls 36 pixels.
                        scrollVelocity += getFont().getHeight() * keyScrollStep;
                    } else {
                        // on key scroll, don't adjust the scroll so much
                        // that the text ends up in the middle of the
                        // screen
                        if (child.getY() < 0) {
                            int shift = -child.getY();
                            scrollVelocity += shift;
                        }
                        child.activate();
                    }
                    hooked = true;
                } else if (down) {
                    Component child = findNextFocusable();
                    if (child == null) {
                        scrollVelocity -= getFont().getHeight() * keyScrollStep;
                    } else {
                        // Only enough is added to bring the child's bottom edge to the container's
                        // bottom.
                        if (child.getY() + child.getHeight() > getHeight()) {
                            int shift = (child.getY() + child.getHeight() - getHeight());
                            scrollVelocity -= shift;

                        }
                        child.activate();
                    }
                    hooked = true;
                }

                if (hooked) {
                    keepInside();
                }

                if (eventType == 3) {
                    keyScrollStep = Math.min(5, keyScrollStep + 1);
                }
                break;
            }
        }
        if (!hooked) {
            super.onKey(eventType, keyCode, gameAction, virtual);
        }
    }

    // keys scroll no further than the ends of the content (a held key would scroll it off screen)
    private void keepInside() {
        Component first = firstVisibleChild();
        Component last = lastVisibleChild();
        if (first != null) {
            int linesH = last.getY() + last.getHeight() - first.getY();
            // Positive velocity is capped at the distance back to the top, and negative velocity
            // at the distance until the last child's bottom meets the container's bottom: height
            // 200, content 500 and offset -250 allow at most +250 and at least -50.
            scrollVelocity = Math.min(scrollVelocity, Math.max(0, -scrollOffset));
            scrollVelocity = Math.max(scrollVelocity, Math.min(0, getHeight() - linesH - scrollOffset));
        }
    }

    private Component findNextFocusable() {
        Component currentFocus = getFocusedChild();
        int indexOfFocus = -1;
        if (currentFocus != null) {
            // The focused child counts as the start only while shown and starting above the
            // container's bottom; otherwise the search begins at the first child.
            if (currentFocus.isShown() && currentFocus.getY() < getHeight()) {
                indexOfFocus = indexOfChild(currentFocus);
            }
        }

        int size = getChildCount();
        for (int i = indexOfFocus + 1; i < size; i++) {
            Component child = getChild(i);
            if (child.isFocusable() && child.isShown()) {
                return child;
            }
        }
        return null;
    }

    private Component findPrevFocusable() {
        Component currentFocus = getFocusedChild();
        int indexOfFocus = -1;
        if (currentFocus != null) {
            // The focused child counts only while its bottom is below the container's top;
            // otherwise the search starts from the last child.
            if (currentFocus.isShown() && ((currentFocus.getY() + currentFocus.getHeight()) > 0)) {
                indexOfFocus = indexOfChild(currentFocus);
            }
        }
        for (int i = indexOfFocus - 1; i >= 0; i--) {
            Component child = getChild(i);
            if (child.isFocusable() && child.isShown()) {
                return child;
            }
        }
        return null;

    }

    public void validate() {
        super.validate();

        if (getChildCount() > 0) {
            // Hides the bar 3000 ms after the last updateScrollBar that showed it.
            if (scrollBar.isVisible() && (System.currentTimeMillis() - lastScrollTime > 3000)) {
                scrollBar.setVisible(false);
            }

            if (scrollVelocity != 0) {
                beforeScroll();
                if (scrollVelocity > 0) {

                    // Each step moves half the remaining velocity, at least 3 pixels downward or 1
                    // upward; a velocity of 40 moves 20, 10, 5, 3 and 3, overshooting to -1, which
                    // the next call takes back.
                    int i = Math.max(3, scrollVelocity >> 1);
                    scrollVelocity -= i;
                    scrollOffset += i;
                    layoutChildren();
                } else {

                    int i = Math.max(1, (-scrollVelocity) >> 1);
                    scrollVelocity += i;
                    scrollOffset -= i;
                    layoutChildren();
                }
                updateScrollBar();
                afterScroll();
            } else if (scrollOffset > 0) {
                beforeScroll();
                int i = Math.max(1, scrollOffset >> 1);
                scrollOffset -= i;
                layoutChildren();
                updateScrollBar();
                afterScroll();
            } else if (scrollOffset < 0) {
                beforeScroll();

                Component lastWidget = lastVisibleChild();
                int linesH = (lastWidget.getY() + lastWidget.getHeight() - firstVisibleChild().getY());
                // dif is how far the content bottom sits below the container top. Content shorter
                // than the container eases back to offset 0; otherwise a bottom left above the
                // container's bottom eases down: height 200, content 500 and offset -350 give dif
                // 150 and a step of 25.
                int dif = linesH + scrollOffset;
                if (linesH < getHeight()) {
                    int i = Math.max(1, -scrollOffset >> 1);
                    scrollOffset += i;
                    layoutChildren();
                    updateScrollBar();
                } else if (dif < getHeight()) {
                    int i = Math.max(1, (getHeight() - dif) >> 1);
                    scrollOffset += i;
                    layoutChildren();
                    updateScrollBar();
                }

                afterScroll();
            }

        }
    }

    // Scroll steps move many children; their repaints are gathered into one.
    private void beforeScroll() {
        suspendRepaint();
    }

    private void afterScroll() {
        resumeRepaint();
    }

    /**
     * Both helpers return null when no child is visible.
     */
    private Component firstVisibleChild() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).isVisible()) {
                return getChild(i);
            }
        }
        return null;
    }

    private Component lastVisibleChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChild(i).isVisible()) {
                return getChild(i);
            }
        }
        return null;
    }

}
