/*
 * Abstract text drawing and measuring: subclasses supply styled drawing, line height and widths,
 * and every convenience draw method routes to drawStyledText with no styles, width -1 and no
 * flush. Wrapping goes to StringUtils.wrapText with this renderer measuring.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {
    public abstract void drawStyledText(Graphics graphics,
            String text, ValueHolder[] styles, int w, int x, int y, boolean flush,
            int align, boolean rtl);

    public void drawText(Graphics graphics, String text,
            int x, int y, boolean rtl) {
        drawStyledText(graphics, text, null, -1, x, y, false, Graphics.TOP | Graphics.LEFT, rtl);
    }

    public void drawTextAnchored(Graphics graphics, String text,
            int x, int y, boolean rtl, int align) {
        drawStyledText(graphics, text, null, -1, x, y, false, align, rtl);
    }

    // Other names the toolkit calls drawText by
    public void drawString(Graphics graphics, String text, int x, int y, boolean rtl) {
        drawText(graphics, text, x, y, rtl);
    }

    public void drawLine(Graphics graphics, String text, int x, int y, boolean rtl) {
        drawText(graphics, text, x, y, rtl);
    }

    /**
     * Spaces are always merged here; the rtl and multi flags are not passed on.
     */
    public String[] wrapText(String s, int w, boolean rtl, int[] indents, boolean multi) {
        return wrapTextTrimmed(s, w, rtl, indents, multi, true);
    }

    public String[] wrapTextTrimmed(String s, int w, boolean rtl, int[] indents, boolean multi, boolean mergeSpaces) {
        return StringUtils.wrapText(s, this, w, indents, mergeSpaces);
    }

    public abstract int getHeight();

    public abstract int getPrefixWidth(String s, int i, boolean rtl);

    public abstract int stringWidth(String s);

    /**
     * Scans prefix widths for the first one past x, e.g. widths 5 and 10 for one and two
     * characters with x 7 give index 1; x beyond every checked prefix returns the full length.
     */
    public int getIndexAt(String s, int x, boolean rtl) {
        int textLen = s.length();
        for (int i = 1; i < textLen; i++) {
            if (x < getPrefixWidth(s, i, rtl)) {
                return i - 1;
            }
        }
        return textLen;
    }
}
