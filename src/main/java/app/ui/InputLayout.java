/*
 * Maps a phone key to the characters it types in one language, read from a property file whose
 * keys are single characters.
 */
package app.ui;

import java.io.IOException;

public class InputLayout {

    private PropertyStore properties;
    private String language;

    public InputLayout(ResourceLocator url, String language) throws IOException {
        properties = new PropertyStore();
        properties.loadFrom(url);
        this.language = language;
    }

    /**
     * Example: key '2' stored as "abc" with a filter accepting only 'b' gives ['b']. A key with no
     * entry, or an empty one, gives its own character unfiltered. Filtering may leave an empty
     * array.
     */
    public char[] mapKey(int keycode, CharFilter filter) {
        char[] chars = null;
        String key = String.valueOf((char) keycode);
        String label = properties.get(key);
        if (label != null && label.length() > 0) {
            chars = label.toCharArray();
            if (filter != null) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < chars.length; i++) {
                    if (filter.accepts(chars[i])) {
                        buffer.append(chars[i]);
                    }
                }
                chars = buffer.toString().toCharArray();
            }

        } else {
            chars = new char[]{(char) keycode};
        }
        return chars;
    }

    public String getLanguage() {
        return language;
    }
}
