/*
 * Reads an archive described by two files under a root locator. An "INDEX" properties file must
 * give numeric version, packet_size and record_count values. An "i" file then has one
 * tab-separated line per entry. Each line gives a name, a starting part number, a byte offset, a
 * length, an optional description and any further parameters. Entries are kept in a table by name.
 * Opening a name yields a stream that starts in the numbered part file, skips the offset, and runs
 * on into following part files until the entry's length is used up.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements an Archive class.
 * 
 */
public class IndexedArchive implements AppConfig {
	private Hashtable entries = null;
	private String title = null;
	private int packetSize = 0;
	private int recordCount;
	private PropertyStore properties;
	private ResourceLocator url;

	public IndexedArchive(ResourceLocator url) throws IOException {
		this(url, null);
	}

	/**
	 * A decoder, when given, wraps only the INDEX and "i" streams; part files are always read as
	 * they are. A missing or non-numeric property ends construction with an exception.
	 */
	public IndexedArchive(ResourceLocator url, WrappedInputStream decoder) throws IOException {
		this.url = url;
		properties = new PropertyStore();
		ResourceLocator indexUrl = new ResourceLocator(url, "INDEX");
		InputStream index = null;
		try {
			index = indexUrl.openInputStream();
			properties.load(decoder == null ? index : decoder.setInput(index));
			// Only checks that the version is a number.
			Integer.parseInt(properties.get("version"));
			packetSize = Integer.parseInt(properties.get("packet_size"));
			recordCount = Integer.parseInt(properties.get("record_count"));
			entries = new Hashtable(recordCount);
		} finally {
			try {
				// If opening failed, index is still null; the resulting exception is absorbed here
				// while the opening error propagates.
				index.close();
			} catch (Exception e) {}
		}
	
		ResourceLocator itemsUrl = new ResourceLocator(url, "i");
		InputStream indexItems = null;
		try {
			indexItems = itemsUrl.openInputStream();
			TextReader reader = new TextReader(decoder == null ? indexItems : decoder.setInput(indexItems), "UTF-8");
			// Exactly record_count lines are read. For example, "a.txt\t2\t120\t40\tTitle\tx\ty"
			// gives name "a.txt", part 2, offset 120, length 40, description "Title" and params
			// {"x","y"}.
			for (int i = 0; i < recordCount; i++) {
				String line = reader.readLine();
				String[] parts = StringUtils.splitByChar(line, '\t');
				String[] params = null;
				// Params exist only past five fields; otherwise they stay null.
				if (parts.length > 5) {
					params = new String[parts.length - 5];
					System.arraycopy(parts, 5, params, 0, params.length);
				}
				String name = parts[0];
				ArchiveItem item = new ArchiveItem(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), parts.length > 4 ? parts[4] : null, params);
				// A name repeated in a later line replaces the earlier entry.
				entries.put(name, item);
			}
		} finally {
			try {
				indexItems.close();
			} catch (Exception e) {}
		}
	}
	
	public Enumeration keys() {
		return entries.keys();
	}

	/**
	 * Returns null for an unknown name; each call opens a fresh stream at the entry's start.
	 */
	public InputStream openStream(String name) {
		ArchiveItem item = (ArchiveItem) entries.get(name);
		return (item == null) ? null : new ArchiveItemStream(item);		
	}
	
	public String getString(String name) {
		ArchiveItem item = (ArchiveItem) entries.get(name);
		return (item == null) ? null : item.description;		
	}
	
	public int size() {
		return entries.size();
	}
	
	public ResourceLocator getRoot() {
		return url;
	}
	
	public String getProperty(String key) {
		return properties.get(key);
	}
	
	/**
	 * Returns the entry's extra fields after the description, or null when the name is unknown or
	 * its line had five fields or fewer.
	 */
	public String[] getNames(String key) {
		ArchiveItem item = (ArchiveItem) entries.get(key);
		return (item == null) ? null : item.params;
	}
	
	public class ArchiveItem {
		private String name;
		private int index;
		private int offset;
		private int length;
		private String description;
		private String[] params;
		
		public ArchiveItem(String name, int index, int offset, int length, String desc, String[] params) {
			this.name = name;
			this.index = index;
			this.offset = offset;
			this.length = length;
			this.description = desc;
			this.params = params;
		}
		
		/**
		 * Part files are named by decimal number relative to the root, so an item with index 3
		 * reads part 1 from "4". A failure to open yields null.
		 */
		private InputStream openPart(int part) {
			ResourceLocator itemUrl = new ResourceLocator(IndexedArchive.this.url, Integer.toString(index + part));
			try {
				return itemUrl.openInputStream();
			} catch (Exception e) {
			}
			return null;
		}
	}
	
	private class ArchiveItemStream extends InputStream {
		private ArchiveItem item;
		private int count;
		private int size;
		private int partIndex;
		private InputStream stream;
		
		public ArchiveItemStream(ArchiveItem item) {
			try {
				this.item = item;
				stream = item.openPart(partIndex);
				size = item.length;
				// The offset applies only within the first part file.
				stream.skip(item.offset);
			} catch (IOException e) {
				Log.log("SimpleArchive", 2, "Error in archive: " + item.name, e);				
			}
		}
		
		/**
		 * count rises before the check, so with size 3 the first three calls return bytes and the
		 * fourth returns -1.
		 */
		public int read() throws IOException {
			count++;
			if (count > size)
				return -1;
			int value = stream.read();
			if (value == -1) {
				// Continue with the next part file.
				try {
					stream.close();
				} catch (Exception e) {
					Log.log("IndexArchive", 1, null, e);
				}
				// When one part file runs out, reading continues at the start of the next numbered
				// part.
				stream = item.openPart(++partIndex);
				value = stream.read();			
			}
			return value;
		}
		
		public int available() throws IOException {
			// Reports the bytes left in the entry, not in the underlying part file.
			return size - count;
		}

		/** Closes the part file being read */
		public void close() throws IOException {
			stream.close();
		}
	}
}
