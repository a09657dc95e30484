/*
 * Accepts results whose lower-cased URL ends in ".xml" or ".htm", and opens them by passing
 * "w:html:" plus the resolved URL to execute, printing any AppException.
 */
package app.ui;

import belvovik.DivanParvinEtesami;

public class HtmlLinkHandler extends ItemHandler {

    public void open(SearchResult item) {

        try {
            DivanParvinEtesami.instance.execute("w:html:"
                    + DivanParvinEtesami.instance.resolve(item.url));
        } catch (AppException ex) {
            ex.printStackTrace();
        }

    }

    public boolean canHandle(SearchResult item) {

        String url = item.url.toLowerCase();
        return url.endsWith(".xml") || url.endsWith(".htm");

    }

}
