/*
 * Fills numbered @@TEMPLATEn@@ placeholders in a resource's text. It then removes each bracketed
 * section that still holds an unfilled placeholder and strips any remaining brackets. Two
 * depth-counting helpers find the enclosing brackets.
 */
package app.ui;

public class Template {

    public static String applyTemplate(ResourceLocator url, String[] args) {
        try {
            String s = StringUtils.toString(url.getData());
            for (int i = 0; i < args.length; i++) {
                // args[0] fills @@TEMPLATE1@@, args[1] fills @@TEMPLATE2@@, and so on.
                s = StringUtils.replace(s, "@@TEMPLATE" + (i + 1) + "@@", args[i]);
            }
            int index = -1;
            int start;
            int end;
            // drop every bracketed section that still holds an unfilled placeholder
            while ((index = s.indexOf("@@TEMPLATE", index + 1)) > -1) {
                // The section runs from its '[' up to one past its ']'. For example, "a[b
                // @@TEMPLATE2@@]c" becomes "ac".
                start = indexOfMatching(s, ']', '[', index) + 1;
                end = lastIndexOfMatching(s, '[', ']', index);
                // start is 0 when no closing bracket was found, because -1 + 1 = 0.
                if (start == 0 || end < 0)
                    continue; // a placeholder outside brackets stays as it is
                s = s.substring(0, end) + s.substring(start);
                index = end;
            }
            s = StringUtils.replace(s, "[", "");
            s = StringUtils.replace(s, "]", "");
            return s;
        } catch (Exception ex) {
            // Any failure is logged and gives null instead of partly filled text.
            Log.logError("Toolkit", null, ex);
            return null;
        }
    }

    /**
     * depth starts at 1, as if the scan were already inside a section. Nested pairs raise the
     * depth, and the method returns the close character that brings it to zero, or -1.
     */
    public static int indexOfMatching(String s, int closeChar, int openChar, int from) {
        int size = s.length();
        int index = -1;
        int depth = 1;
        for (int i = from; i < size && depth > 0; i++) {
            if (s.charAt(i) == closeChar) {
                depth--;
                index = i;
            } else if (s.charAt(i) == openChar) {
                depth++;
            }
        }
        return depth == 0 ? index : -1;
    }

    /**
     * The mirror of indexOfMatching: it scans backwards and returns the unmatched opening
     * character, or -1.
     */
    public static int lastIndexOfMatching(String s, int openChar, int closeChar, int from) {
        int index = -1;
        int depth = 1;
        for (int i = from; i >= 0 && depth > 0; i--) {
            if (s.charAt(i) == openChar) {
                depth--;
                index = i;
            } else if (s.charAt(i) == closeChar) {
                depth++;
            }
        }
        return depth == 0 ? index : -1;
    }
}
