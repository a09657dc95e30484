/*
 * Presents every entry of the archive rooted at "/jar" as one continuous byte stream, in the order
 * the archive's keys enumerate. When the archive reports no bytes available for an entry, the
 * class resource at that name is read instead. read moves to the next entry whenever the current
 * one ends.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ResourceStream extends InputStream {
  private IndexedArchive archive;
  private Enumeration entries;
  private String path;
  private InputStream in;

  public ResourceStream(String path) throws IOException {
    IndexedArchive simple = new IndexedArchive(new ResourceLocator("/jar"));
    archive = simple;
    entries = simple.keys();
    openNext();
  }

  public int read() throws IOException {
    if (path != null) {
      int value = in.read();
      if (value > -1) {
        return value;
      }
      openNext();
      if (path != null) {
        // Recursing skips entries that yield nothing at once; -1 comes only after the last entry
        // ends.
        return read();
      }
    }
    return -1;
  }

  private void openNext() throws IOException {
    if (entries.hasMoreElements()) {
      path = entries.nextElement().toString();
      in = archive.openStream(path);
      if (in.available() == 0) {
        in = getClass().getResourceAsStream(path);
      }
    } else {
      path = null;
    }
  }
}
