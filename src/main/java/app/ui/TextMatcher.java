/*
 * Finds a key in a text while ignoring characters outside an allowed set and treating each
 * replaceFrom character as its replaceTo counterpart. The hit is then mapped back to a position in
 * the unfiltered text.
 */
package app.ui;

public class TextMatcher {

    /**
     * Naive search; an empty needle never matches and gives -1.
     */
    private int indexOfChars(char[] haystack, char[]needle) {
        int i, j;
        for (i = 0; i < haystack.length - needle.length + 1; i++) {
            // check for match
            for (j = 0; j < needle.length && haystack[i + j] == needle[j]; j++) {
                if (j == (needle.length - 1)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Original position of the (index + 1)-th kept character, or 0 if there are fewer kept
     * characters.
     */
    private int validIndexAt(char[] chars, String valids, String replaceFrom, int index) {
        char c;
        int validCount = 0;
        for (int i = 0; i < chars.length; i++) {
            c = chars[i];
            if (valids.indexOf(c) > -1 || replaceFrom.indexOf(c) > -1) {
                validCount++;
            }
            if (validCount == index + 1) {
                return i;
            }
        }
        return 0;
    }

    private char[] filterChars(char[] chars, String valids, String replaceFrom,
            String replaceTo) {
        char c;
        StringBuffer filteredChars = new StringBuffer();
        int ri;
        for (int i = 0; i < chars.length; i++) {
            c = chars[i];
            ri = -1;
            // Allowed characters are checked first, replaceFrom characters become the replaceTo
            // character at the same index, and all others are dropped.
            if (valids.indexOf(c) > -1) {
                filteredChars.append(c);
            } else if ((ri = replaceFrom.indexOf(c)) > -1) {
                filteredChars.append(replaceTo.charAt(ri));
            }
        }
        return filteredChars.toString().toCharArray();
    }

    /**
     * Returns the start in text and the unfiltered key length, or null. E.g. text a-b c, key bc,
     * allowed abc: abc and bc match at 1, and the second kept character, b, sits at 2, giving (2,
     * 2).
     */
    public Point findMatch(String text, String key, String validChars, String replaceFrom, String replaceTo) {
        char[] keyChars = key.toCharArray();
        key = null;
        char[] srcChars = text.toCharArray();
        text = null;
        char[] filteredSrcChars = filterChars(srcChars, validChars, replaceFrom, replaceTo);
        char[] filteredKeyChars = filterChars(keyChars, validChars, replaceFrom, replaceTo);
        int index = indexOfChars(filteredSrcChars, filteredKeyChars);
        if (index > -1) {
            index = validIndexAt(srcChars, validChars, replaceFrom, index);
            return new Point(index, keyChars.length);
        }
        return null;
    }
}
