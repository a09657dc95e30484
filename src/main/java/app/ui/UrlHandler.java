/*
 * Turns application URLs into input streams. It handles inline content, filtered "secure:"
 * resources, a self-archive stream, ';'-separated lists where the first working entry wins, and
 * lookups in the application's archives. exists checks only the URL's form, not whether the
 * resource is there.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import belvovik.DivanParvinEtesami;

public class UrlHandler implements ResourceLoader {

    private final String tag = "BelvoVikUrlHandler";

    public boolean exists(String url) {
        // A URL with no slash at all counts, so "selfarchive" returns true.
        return url.startsWith("content:") || url.startsWith("secure:") || url.startsWith("multiurl:") || (url.indexOf("/") == -1);
    }

    public InputStream openInputStream(String url) throws IOException {
        if (url != null) {
            if (url.startsWith("content:")) {
                // The text after the 8-character "content:" prefix is itself the data, so
                // "content:hi" yields two UTF-8 bytes.
                String text = url.substring(8);
                byte[] data = null;
                try {
                    data = text.getBytes("UTF-8");
                } catch (Exception ex) {
                }
                return new ByteArrayInputStream(data);
            }
            if (url.startsWith("secure:")) {
                // When the secure target yields no stream, control falls through to the archive
                // lookup, which uses the full "secure:" URL.
                ResourceLocator target = new ResourceLocator(url.substring(7));
                InputStream in = target.openInputStream();
                if (in != null) {
                    return new ResourceFilter(in);
                }
            } else if (url.equals("selfarchive")) {
                return new ResourceStream(null);
            }
            if (url.startsWith("multiurl:")) {
                // Entries are resolved and tried in order. The first non-null stream is returned,
                // and failures are logged and skipped.
                String[] urls = DivanParvinEtesami.instance.split(url.substring(9), ';');
                for (int i = 0; i < urls.length; i++) {
                    try {
                        ResourceLocator target = new ResourceLocator(DivanParvinEtesami.instance.resolve(urls[i]));
                        InputStream is = target.openInputStream();
                        if (is == null) {
                            continue;
                        }
                        return is;
                    } catch (Exception ex) {
                        Log.logError(tag, null, ex);
                    }
                }
            } else {
                // The "archive:" prefix is optional. Null archive slots are skipped, and the first
                // archive that has the entry wins.
                url = url.startsWith("archive:") ? url.substring(8) : url;
                AppConfig[] archives = DivanParvinEtesami.instance.getArchives();
                for (int i = 0; i < archives.length; i++) {
                    if (archives[i] != null) {
                        InputStream in = archives[i].openStream(url);
                        if (in != null) {
                            return in;
                        }
                    }
                }
            }
        }
        // Reached when the URL is null or no source produced a stream.
        return null;
    }

}
