/*
 * Builds one KeyPad per language, in the same order as the languages array, from property
 * resources, falling back to a shared default layout.
 */
package app.ui;

public class KeyboardLoader {
    
    public static KeyPad[] createKeyboards(Canvas canvas, String[] languages) {
        KeyPad[] keyboards = new KeyPad[languages.length];
        for (int i = 0; i < languages.length; i++) {
            PropertyStore store = new PropertyStore();
            try {
                // The resource path comes from the language code, so "fa" loads
                // /keyboard/qwerty-fa.
                store.loadResource("/keyboard/qwerty-" + languages[i]);
            } catch (Exception ex) {
                try {
                    store.loadResource("/keyboard/qwerty-default");
                } catch (Exception fallbackEx) {
                    // When both loads fail, the error printed is the one from the language's own
                    // file.
                    ex.printStackTrace();
                }
            }
            // The row count is parsed as an int, and each of the four key sets is split on single
            // spaces.
            keyboards[i] = new KeyPad(canvas, languages[i], Integer.parseInt(store.get("row")),
                    StringUtils.splitByChar(store.get("normal"), ' '),
                    StringUtils.splitByChar(store.get("shift"), ' '),
                    StringUtils.splitByChar(store.get("number"), ' '),
                    StringUtils.splitByChar(store.get("other"), ' '));
        }
        return keyboards;
    }
}
