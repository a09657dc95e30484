/* Font over a .bmf built here: measuring, wrapping, joined Persian forms, mixed-run order, drawing. */
package app.ui;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.*;
import org.microemu.*;
import org.microemu.device.*;
import org.microemu.device.j2se.*;

/**
 * Builds a tiny bitmap font in memory, all glyphs black boxes, and checks widths, wrapping,
 * Persian joining forms, bidi order and drawing against it.
 */
public class FontTest {
    /**
     * Unicode beh and alef: beh has four joining forms, alef only two.
     */
    static final char BE = '\u0628', ALEF = '\u0627';
    static Font font;

    /**
     * The device in place before device() ran, put back by restore.
     */
    static Device before;

    /** A MicroEmulator device without a window, so that lcdui images can be made; the one before comes back after */
    static void device() {
        // The current device is saved first, so that restore can put it back after the class.
        before = DeviceFactory.getDevice();
        final InputMethod im = new J2SEInputMethod();
        final FontManager fm = new J2SEFontManager();
        EmulatorContext ctx = new EmulatorContext() {
            DeviceDisplay dd = new J2SEDeviceDisplay(this);
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) { return getClass().getResourceAsStream(n); }
            public boolean platformRequest(String u) { return false; }
        };
        J2SEDevice dev = new J2SEDevice();
        DeviceFactory.setDevice(dev);
        dev.init(ctx);
    }

    /**
     * Running x offset of the next glyph box in the strip image; glyph advances it, and the image
     * is made that wide.
     */
    static int x;
    /** forms: {char, advance} for A, then B, C, D or null; glyph = a black box as wide as its advance */
    static void glyph(DataOutputStream o, char key, int mode, int[][] forms) throws IOException {
        o.writeChar(key);
        o.write(mode);
        for (int f = 0; f < 4; f++) {
            if (f > 0) o.writeBoolean(f < forms.length && forms[f] != null);
            if (f >= forms.length || forms[f] == null) continue;
            o.writeChar(forms[f][0]); o.writeChar(x); o.writeChar(0);
            o.write(forms[f][1]); o.write(Math.max(1, forms[f][1]));
            x += Math.max(1, forms[f][1]);
        }
    }

    @BeforeClass
    public static void load() throws Exception {
        device();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeInt(1); o.write(8); o.write(6);
        // x is static, so it is reset before the strip is laid out.
        x = 0;
        // The \1 glyph, 6 wide, is what measures shows standing in for a letter the font lacks.
        glyph(o, '\1', 1, new int[][] {{1, 6}});
        glyph(o, ' ', 8, new int[][] {{' ', 3}});
        glyph(o, '\n', 16, new int[][] {{'\n', 0}});
        for (char c = 'a'; c <= 'c'; c++) glyph(o, c, 1, new int[][] {{c, 5}});
        // Distinct advances reveal which form was picked: three behs measure 4 + 3 + 6 = 13
        // (initial, medial, final).
        glyph(o, BE, 2, new int[][] {{0xFE8F, 7}, {0xFE90, 6}, {0xFE91, 4}, {0xFE92, 3}});
        glyph(o, ALEF, 2, new int[][] {{0xFE8D, 2}, {0xFE8E, 2}});
        // A zero char ends the glyph list.
        o.writeChar(0);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(x, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        // The strip is black all over, so any pixel a glyph draws reads back as black.
        for (int i = 0; i < x; i++) for (int j = 0; j < 8; j++) img.setRGB(i, j, 0xFF000000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        // The PNG follows its byte length.
        o.writeInt(png.size()); o.write(png.toByteArray());
        font = new Font();
        font.load(new ByteArrayInputStream(b.toByteArray()));
    }

    @AfterClass
    public static void restore() throws Exception {
        // DeviceFactory's static field is set directly to the saved device.
        java.lang.reflect.Field f = DeviceFactory.class.getDeclaredField("device");
        f.setAccessible(true);
        f.set(null, before);
    }

    /**
     * Runs reorderChars to fill one CellData per char and reads their chars back in the order it
     * left them.
     */
    static String map(String s, boolean rtl, boolean reorder) {
        CellData[] parts = new CellData[s.length()];
        BidiReorder.reorderChars(font, s.toCharArray(), parts, null, null, rtl, reorder);
        StringBuffer r = new StringBuffer();
        for (int i = 0; i < parts.length; i++) r.append(parts[i].character);
        return r.toString();
    }

    @Test
    public void measures() {
        assertEquals(8, font.getHeight());
        // Letters are 5 wide and a space 3: 5 + 5 + 3 + 5 = 18.
        assertEquals(18, font.stringWidth("ab c"));
        assertEquals(6 + 5, font.stringWidth("\u00e9a")); // unknown letter: the \1 glyph
        assertEquals(4 + 3 + 6, font.stringWidth("" + BE + BE + BE));
    }

    @Test
    public void wrapsAtSpaces() {
        assertArrayEquals(new String[] {"ab", " ab", " ab"}, font.wrapTextTrimmed("ab ab ab", 12, false, null, false, true));
        // abab is 20 wide, over 12, so it breaks after ab; the newline forces a break before cb.
        assertArrayEquals(new String[] {"ab", "ab", "cb"}, font.wrapText("abab\ncb", 12, false, null, false));
        // abc is exactly 15 wide and still fits; the rest goes to the next line.
        assertArrayEquals(new String[] {"abc", "ab"}, font.wrapText("abcab", 15, false, null, false));
    }

    @Test
    public void joinsPersianLetters() {
        // Three joined behs take the initial, medial and final forms.
        assertEquals("\uFE91\uFE92\uFE90", map("" + BE + BE + BE, true, false));
        // Alef joins only to the letter before it: the first takes its final form, the second
        // stands alone.
        assertEquals("\uFE91\uFE8E\uFE8D", map("" + BE + ALEF + ALEF, true, false));
        // A beh after alef, or alone after a space, gets its isolated form.
        assertEquals("\uFE8D\uFE8F \uFE8F", map("" + ALEF + BE + ' ' + BE, true, false));
    }

    @Test
    public void ordersMixedRuns() {
        // In a right-to-left line with reordering, each Latin run comes back reversed while the
        // joined beh pair stays in its order.
        assertEquals("\uFE91\uFE90 ba cba", map("" + BE + BE + " abc ab", true, true));
        // In a left-to-right line the three-beh run is the one reversed.
        assertEquals("ab \uFE90\uFE92\uFE91 c", map("ab " + BE + BE + BE + " c", false, true));
    }

    @Test
    public void drawsGlyphsOverHighlight() {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40, 8);
        javax.microedition.lcdui.Graphics g = img.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 40, 8);
        ValueHolder h = new ValueHolder();
        h.value = 0xFFFF0000;
        // Each char gets a red highlight; the checks below find black inside a glyph and white at
        // x 20, past the 10-pixel text.
        font.drawStyledText(g, "ab", new ValueHolder[] {h, h}, 40, 0, 0, false, 0, false);
        int[] px = new int[2];
        img.getRGB(px, 0, 2, 2, 0, 1, 1); // inside the glyph of 'a'
        img.getRGB(px, 1, 2, 20, 0, 1, 1); // after the text
        assertEquals(0x000000, px[0] & 0xFFFFFF);
        assertEquals(0xFFFFFF, px[1] & 0xFFFFFF);
    }

    @Test
    public void centresTextOnItsAnchor() {
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40, 16);
        javax.microedition.lcdui.Graphics g = img.getGraphics();
        int top = javax.microedition.lcdui.Graphics.TOP, hcenter = javax.microedition.lcdui.Graphics.HCENTER;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 40, 16);
        // ab is 10 wide, so a centred draw at 20 starts at 15, and pixel 16 on row 5 falls inside
        // a.
        font.drawTextAnchored(g, "ab", 20, 4, false, hcenter | top); // 10 wide: from 15, rows 4 to 11
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 16, 5, 1, 1);
        assertEquals(0x000000, px[0] & 0xFFFFFF);

        // the device's font, centred the same way, reaches left of the anchor
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 40, 16);
        g.setColor(0);
        new DefaultTextRenderer().drawTextAnchored(g, "MMMM", 20, 0, false, hcenter | top);
        // Any non-white pixel in the left 20 columns shows the device font drew left of the
        // anchor.
        int[] left = new int[20 * 16];
        img.getRGB(left, 0, 20, 0, 0, 20, 16);
        boolean drawn = false;
        for (int i = 0; i < left.length; i++)
            drawn |= (left[i] & 0xFFFFFF) != 0xFFFFFF;
        assertTrue(drawn);
    }
}
