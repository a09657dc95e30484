package app.ui;

import belvovik.DivanParvinEtesami;

public class HtmlLinkHandler extends ItemHandler {

    public void openItem(SearchResult item) {

        try {
            DivanParvinEtesami.navigator.navigate("w:html:"
                    + DivanParvinEtesami.navigator.resolveUrl(item.url));
        } catch (AppException ex) {
            ex.printStackTrace();
        }

    }

    public boolean isSupported(SearchResult item) {

        String url = item.url.toLowerCase();
        return url.endsWith(".xml") || url.endsWith(".htm");

    }

}
