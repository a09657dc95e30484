/*
 * Opens streams for "archive:" URLs by stripping that prefix, splitting the rest at its last '?'
 * into an archive path and an entry name, choosing an archive type from the path's scheme, and
 * asking that archive for the entry.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class ArchiveConnector
    implements ResourceLoader
{
	/**
	 * True for any URL with the prefix; nothing is actually looked up.
	 */
	public boolean exists(final String url) {
		return url.startsWith("archive:");
	}

	public InputStream openInputStream(String url)
        throws IOException
    {
        if (url.startsWith("archive:")) {
            // Example: "archive:index:data/a.bin?img.png" gives path "index:data/a.bin" and name
            // "img.png", and the locator receives "data/a.bin".
            url = url.substring(8);
            int index = url.lastIndexOf('?');
            if (index > -1) {
                String path = url.substring(0, index);
                String name = url.substring(index + 1);
                AppConfig archive = null;
                if (url.startsWith("index:")) {
                    archive = new IndexArchive(new ResourceLocator(path.substring(6)));
                } else if (url.startsWith("secureindex:")) {
					archive = new IndexArchive(new ResourceLocator(path.substring(12)), new ResourceFilter());
                } else if (url.startsWith("simple:")) {
                    archive = new IndexedArchive(new ResourceLocator(path.substring(7)));
                } else if (url.startsWith("securesimple:")) {
                    archive = new IndexedArchive(new ResourceLocator(path.substring(13)), new ResourceFilter());
                } else if (url.startsWith("url:")) {
                    archive = new UrlArchive(new ResourceLocator(path.substring(4)));
                } else if (url.startsWith("secureurl:")) {
                    archive = new UrlArchive(new ResourceLocator(path.substring(10)));
                }
                if (archive != null) {
                    return archive.openStream(name);
                }
            }
        }
        // Reached when there is no '?', the scheme is unknown or the prefix is absent, so callers
        // get null rather than an exception.
        return null;
    }
}
