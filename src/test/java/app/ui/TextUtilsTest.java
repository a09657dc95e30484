/* StringUtils' wrapping and digits, DateFormatter's format and parse, TextMatcher's match position. */
package app.ui;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.TimeZone;
import javax.microedition.lcdui.Graphics;
import org.junit.Test;

public class TextUtilsTest {
    /** 10 pixels a character */
    static final TextRenderer MONO = new TextRenderer() {
        // Draws nothing; these tests only measure.
        public void drawStyledText(Graphics g, String t, ValueHolder[] s, int w, int x, int y, boolean f, int a, boolean r) {}
        public int getHeight() { return 10; }
        // The first i characters measure 10 each.
        public int getPrefixWidth(String s, int i, boolean ltr) { return 10 * i; }
        public int stringWidth(String s) { return 10 * s.length(); }
    };

    @Test
    public void wrapsWords() {
        // At 55 px "aa bb " needs 60, so each word takes its own line and keeps its trailing
        // space. At 65 px "aa bb " fits at 60, while "aa bb cc" at 80 does not.
        assertArrayEquals(new String[] {"aa ", "bb ", "cc"}, StringUtils.wrapText("aa bb cc", MONO, 55, null, true));
        assertArrayEquals(new String[] {"aa bb ", "cc"}, StringUtils.wrapText("aa bb cc", MONO, 65, null, true));
        // a word wider than the line stands alone, with no empty line before it
        assertArrayEquals(new String[] {"abcdefgh ", "xy"}, StringUtils.wrapText("abcdefgh xy", MONO, 50, null, true));
        // With the last argument false, a newline ends a line and stays at its end, and the last
        // line also ends in "\n".
        assertArrayEquals(new String[] {"aa ", "bb\n", "c\n"}, StringUtils.wrapText("aa bb\nc", MONO, 55, null, false));
    }

    @Test
    public void persianDigits() {
        assertEquals("\u06F1\u06F3\u06F9\u06F0", StringUtils.formatNumber(1390, "fa"));
        assertEquals("1390", StringUtils.formatNumber(1390, "en"));
        // Both Persian and Arabic-Indic digits become ASCII digits.
        assertEquals("12 and 12", StringUtils.normalizeDigits("\u06F1\u06F2 and \u0661\u0662"));
        assertEquals(42, StringUtils.parseInt("\u06F4\u06F2"));
    }

    /**
     * A fresh GMT calendar on each call keeps results independent of the machine's time zone.
     */
    static Calendar gmt() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    @Test
    public void formatsAndParsesDates() {
        Calendar c = gmt();
        // set leaves the milliseconds of the current time in place, which is why the parse check
        // compares whole seconds.
        c.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        DateFormatter f = new DateFormatter("{Y}/{M}/{D} {h}:{m}:{s}", gmt());
        // Fields print without zero padding: March is 3, not 03.
        assertEquals("2024/3/5 7:8:9", f.format(c.getTime()));
        assertEquals(c.getTime().getTime() / 1000, f.parse("2024/3/5 7:8:9").getTime() / 1000);

        DateFormatter dmy = new DateFormatter("{D}.{M}.{Y}", gmt());
        Calendar p = gmt();
        // The parse follows the pattern's order, so the day comes first here.
        p.setTime(dmy.parse("25.12.2023"));
        assertEquals(2023, p.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, p.get(Calendar.MONTH));
        assertEquals(25, p.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void matchStartsAtTheWord() {
        // x is the index where the match starts in the shown text: "cd" begins at 4 in "ab, cd
        // ef".
        Point m = new TextMatcher().findMatch("ab, cd ef", "cdef", "abcdef", "", "");
        assertEquals(4, m.getX());
        assertEquals(4, new TextMatcher().findMatch("ab, CD ef", "cdef", "abcdef", "CD", "cd").getX()); // replaced characters
        assertNull(new TextMatcher().findMatch("ab cd", "x", "abcdx", "", ""));
        assertNull(new TextMatcher().findMatch("ab cd", "!", "abcd", "", "")); // no valid character in the key
    }

    @Test
    public void trimsSpaces() {
        // Only the ends are stripped, so the inner space stays; an all-space string gives "".
        assertEquals("a b", StringUtils.trimChar("  a b ", ' '));
        assertEquals("", StringUtils.trimChar("   ", ' '));
    }

    @Test
    public void readsUtf8InSingleAndBulkReads() throws Exception {
        // x, e acute, a character outside the BMP (a surrogate pair), d
        Utf8Reader r = new Utf8Reader(new java.io.ByteArrayInputStream("x\u00e9\ud83d\ude00d".getBytes("UTF-8")));
        char[] buf = new char[10];
        // é takes two bytes in UTF-8 but counts as one char.
        assertEquals(2, r.read(buf, 0, 2));
        assertEquals(0xD83D, r.read()); // the high half; the low half waits for the next read
        // The low half of the pair and 'd' fill the buffer, so n is 2.
        int n = r.read(buf, 2, 8);
        assertEquals("x\u00e9\ud83d\ude00d", "x\u00e9\ud83d" + new String(buf, 2, n));
        assertEquals(-1, r.read(buf, 0, 10));
    }
}
