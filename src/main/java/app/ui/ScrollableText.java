/*
 * Draws an array of text lines and scrolls them vertically by key, drag or direct request, with an
 * optional highlighted character range. Scroll requests only add to pendingScroll; validate()
 * moves scrollOffset toward it a step at a time, repainting each step, and eases the text back
 * when it is past either end. The child scroll bar is shown on interaction, hidden after three
 * idle seconds, and repositioned from scrollOffset after each change.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollableText extends Component {
    private ScrollBar scrollBar;
    private String[] lines;
    /**
     * Start index of each line within all lines joined end to end, used to map the highlight range
     * onto each line.
     */
    private int[] lineOffsets;
    private boolean scrollable = false;
    // pendingScroll holds pixels still to be scrolled, consumed step by step in validate()
    private int scrollOffset, pendingScroll, lastTouchY;
    private long lastInteractionTime;
    /**
     * A highlightStart of -1 means no highlight; highlightColor stays 0 unless the theme supplies
     * one.
     */
    private int highlightStart = -1, highlightLength = -1, highlightColor = 0;

    public ScrollableText(String[] lines, boolean scrollable) {
        super();
        scrollBar = new ScrollBar(1);
        addChild(scrollBar);
        setLines(lines);
        this.scrollable = scrollable;
        setFocusable(true);
        applyTheme(); // the HIGHLIGHT colour, which a word found through the file index is marked in
        invalidateLayout();
    }

    public void setTheme(ThemeManager themeManager) {
        Integer v = themeManager.getBackgroundColor("HIGHLIGHT");
        if (v != null) {
            this.highlightColor = v.intValue();
        }
    }

    protected void paintContent(Graphics g) {
        Rectangle ib = getInnerBounds();
        int w = ib.getWidth();
        int fh = getTextRenderer().getHeight();
        // only the lines inside the visible area are drawn
        int startLine = Math.max(-scrollOffset / fh, 0);
        int endLine = Math.min((ib.getHeight() / fh) + 1 + startLine, lines.length);

        for (int i = startLine; i < endLine; i++) {
            String line = lines[i];
            ValueHolder[] styles = null;
            int start, end;

            if (highlightStart > -1 && (highlightColor & 0xFF000000) != 0) {
                // Maps the joined-text range to this line's columns, e.g. highlightStart 12 and
                // length 5 on a line at offset 10 give columns 2 to 7; lines the range misses get
                // start >= end and no styles.
                start = Math.max(highlightStart - lineOffsets[i], 0);
                end = Math.min((highlightStart - lineOffsets[i]) + highlightLength, line.length());

                if (start < end) {
                    styles = new ValueHolder[line.length()];
                    ValueHolder highlight = new ValueHolder();
                    highlight.value = highlightColor;
                    for (int j = start; j < end; j++) {
                        styles[j] = highlight;
                    }
                }
            }
            getTextRenderer().drawStyledText(g, line, styles, w, isRtl() ? w : 0,
                    scrollOffset + fh * i, true, 0, isRtl());
        }
    }

    public void onKey(int type, int code, int gameAction, boolean virtual) {
        if (scrollable && (1 == type || 3 == type)) {
            if (gameAction == Canvas.UP) {
                scrollUp();
            } else if (gameAction == Canvas.DOWN) {
                scrollDown();
            }
            updateScrollBar();
        }
    }

    public void setLines(String[] lines) {
        this.lines = lines;
        int len = 0;
        lineOffsets = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            lineOffsets[i] = len;
            len += lines[i].length();
        }
    }

    public void scrollUp() {
        if (scrollable) {
            pendingScroll += getTextRenderer().getHeight();
        }
        showScrollBar();
    }

    public void scrollDown() {
        if (scrollable) {
            pendingScroll -= getTextRenderer().getHeight();
        }
        showScrollBar();
    }

    public void scrollToLine(int lineNo) {
        // Replaces any pending scroll with minus lineNo line heights; validate() applies it only
        // when the text is scrollable.
        pendingScroll = -getTextRenderer().getHeight() * lineNo;
    }

    public void onPointer(int type, int x, int y, int clickCount) {
        if (scrollable) {
            // Type 4 records where the touch began; type 7 scrolls by the movement once it exceeds
            // the drag threshold, then moves the reference point.
            if (4 == type) {
                lastTouchY = y;
                updateScrollBar();
            } else if (7 == type) {
                if (Math.abs(y - lastTouchY) > getDragThreshold()) {
                    pendingScroll += (y - lastTouchY);
                    lastTouchY = y;
                    updateScrollBar();
                }
            }
            showScrollBar();
        }
    }

    public void showScrollBar() {
        scrollBar.setVisible(scrollable);
        lastInteractionTime = System.currentTimeMillis();
    }

    public void hideScrollBar() {
        scrollBar.setVisible(false);
    }

    private void updateScrollBar() {
        int linesH = lines.length * getTextRenderer().getHeight();
        scrollBar.setScroll(-scrollOffset, getHeight(), linesH);
    }

    public void onEvent(int type, Object data) {
        // On event type 8 the bar is placed along the right edge and shown only when the text is
        // taller than the component.
        if (8 == type) {
            int scrollw = scrollBar.getPreferredSize().getWidth();
            int linesH = lines.length * getTextRenderer().getHeight();
            if (linesH > getHeight()) {
                scrollBar.setBounds(getWidth() - scrollw, 0, scrollw, getHeight());
                showScrollBar();
            } else {
                hideScrollBar();
            }
        }
    }

    public void validate() {
        super.validate();
        if (!scrollable) {
            return;
        }

        if (lastInteractionTime != 0 && System.currentTimeMillis() - lastInteractionTime > 3000) {
            hideScrollBar();
        }

        if (pendingScroll != 0) {
            beginUpdate();
            int i;
            if (pendingScroll > 0) {
                // Each step takes half the remaining pending scroll, at least 3 px down or 1 px
                // up, e.g. 40 moves 20, 10, 5, 3, 3, leaving -1 that the other branch takes back.
                i = Math.max(3, pendingScroll >> 1);
                pendingScroll -= i;
                scrollOffset += i;
                repaint();
            } else {
                i = Math.max(1, -pendingScroll >> 1);
                pendingScroll += i;
                scrollOffset -= i;
                repaint();
            }
            updateScrollBar();
            endUpdate();
        } else if (scrollOffset > 0) {
            beginUpdate();
            int i = Math.max(1, scrollOffset >> 1);
            scrollOffset -= i;
            repaint();
            updateScrollBar();
            endUpdate();
        } else if (scrollOffset < 0) {
            beginUpdate();
            int linesH = lines.length * getTextRenderer().getHeight();
            int di = linesH + scrollOffset;
            int i;
            // Text shorter than the component returns to the top; otherwise a gap below the last
            // line closes by halves, e.g. height 100, text 300 and offset -250 give di 50 and a 25
            // px step.
            if (linesH < getHeight()) {
                i = -(scrollOffset / 2);
                scrollOffset += i;
                repaint();
                updateScrollBar();
            } else if (di < getHeight()) {
                i = Math.max(1, getHeight() - di >> 1);
                scrollOffset += i;
                repaint();
                updateScrollBar();
            }
            endUpdate();
        }
    }

    /**
     * start indexes the joined text of all lines, matching lineOffsets; a negative start turns
     * highlighting off.
     */
    public void setHighlight(int start, int length) {
        this.highlightStart = start;
        this.highlightLength = length;
        repaint();
    }
}
