/*
 * Gives named access to items stored in a paged archive under one base locator. Construction loads
 * the INDEX properties and the list of index-page names, optionally through an inflater, and keeps
 * only the counts and the names. Each findItem call binary-searches those names to pick one index
 * page, reopens that page and scans it for the exact name. It then decodes the page number, offset
 * and length into an ArchiveItem. openStream follows link names, or reads the item through
 * ItemInputStream, which starts at the offset in the starting page and runs over later numbered
 * pages until length bytes are returned.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides access to the resources contained in an archive made of numbered
 * pages. An INDEX resource holds the archive properties, the "i" resource
 * lists the index pages by name, and each index page ("i" followed by its
 * number) describes the items it covers.
 * <p>
 * Each page is opened and closed again whenever it is needed.
 */
public class IndexArchive implements AppConfig{
    /**
     * Each line of an index page:
     * [name]\t[page]\t[offset]\t[length]\t[description]\t[link]\t[params]...
     * where page, offset and length are stored encoded.
     */
    private ResourceLocator baseUrl;
    private int packetSize;
    private int recordCount;
    private int indexSize;
    private int indexCount;
    private int pageCount;
    private PropertyStore properties;
    private int[] offsets;
    private String[] names;

    /**
     * Reads INDEX and the page list as raw streams, with no inflater.
     */
    public IndexArchive(ResourceLocator baseUrl) throws IOException {
        this(baseUrl, null);
    }

    /**
     * An IOException while opening or loading INDEX is printed and rethrown. A non-numeric count
     * property fails construction with NumberFormatException.
     */
    public IndexArchive(ResourceLocator baseUrl, WrappedInputStream inflater) throws IOException {
        if (baseUrl == null) {
            throw new IllegalArgumentException("null");
        }
        this.baseUrl = baseUrl;
        properties = new PropertyStore();

        ResourceLocator indexUrl = new ResourceLocator(baseUrl, "INDEX");

        InputStream index = null;
        try {
            index = indexUrl.openInputStream();
            // When an inflater is given, setInput wraps the raw stream. The same inflater object
            // is used again for the page list once this load is done.
            properties.load(inflater == null
                    ? index
                    : inflater.setInput(index));
            // Parsed only as a check: a non-numeric version aborts construction.
            Integer.parseInt(properties.get("version"));
            packetSize = Integer.parseInt(properties.get("packet_size"));
            recordCount = Integer.parseInt(properties.get("record_count"));
            indexSize = Integer.parseInt(properties.get("index_size"));
            indexCount = Integer.parseInt(properties.get("index_number"));
            pageCount = Integer.parseInt(properties.get("page_number"));

            // Both arrays hold exactly index_number entries, and lines of the page list beyond
            // that count are never read.
            names = new String[indexCount];
            offsets = new int[indexCount];
        } catch (IOException e) {
            System.out.println("Error in opening url: " + baseUrl);
            throw e;
        } finally {
            try {
                // Any close failure is ignored, including the case where opening failed and index
                // is still null.
                index.close();
            } catch (Exception e) {
            }
        }


        // Built from indexUrl, not baseUrl, whereas the numbered pages in findItem are built from
        // baseUrl.
        ResourceLocator indexItemUrl = new ResourceLocator(indexUrl, "i");
        
        InputStream indexItems = null;
        try {
            indexItems = indexItemUrl.openInputStream();
            TextReader reader = new TextReader(inflater == null
                    ? indexItems
                    : inflater.setInput(indexItems), "UTF-8");
            String line;
            int tabIndex;
            for (int i = 0; i < indexCount; i++) {
                line = reader.readLine();
                // Each line splits at its first tab: a line with apple, a tab and 12 stores name
                // apple and number 12. binarySearch later relies on these names being in ascending
                // compareTo order.
                tabIndex = line.indexOf("\t");
                names[i] = new String(line.substring(0, tabIndex));
                offsets[i] = Integer.parseInt(line.substring(tabIndex + 1));
            }
        } finally {
            try {
                indexItems.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Standard binary search over the whole array. It returns the match index, or -(insertionPoint
     * + 1) when the key is absent. For names b, d, f and key e: mid 1 (d) moves low to 2, mid 2
     * (f) moves high to 1, and the loop ends returning -3.
     */
    private int binarySearch(String[] items, String key) {
        int low = 0; // inside of the interval
        int high = items.length - 1; // inside of the interval

        while (low <= high) {
            int mid = (low + high) >> 1; // x/2
            String midKey = items[mid];

            int cmp = key.compareTo(midKey);
            if (mid < 0 || mid > high) {
                break;
            }
            if (cmp > 0) {
                low = mid + 1; // inside of the interval
            } else if (cmp < 0) {
                high = mid - 1; // inside of the interval
            } else {
                return mid; // key found
            }
        }
        return -(low + 1); // key not found.
    }
    
    /**
     * Follows link names recursively until it reaches an item without a link, which is read
     * through ItemInputStream. Returns null as soon as a name in the chain is not found.
     */
    public InputStream openStream(String name) {
        ArchiveItem item = findItem(name);
        
        if (item != null) {
            return (ArchiveItem.getLink(item) == null
                ? new ItemInputStream(item)
                : openStream(ArchiveItem.getLink(item)));
        } else {
            return null;
        }
    }

    /**
     * Picks the one index page that could hold the name, then scans only that page for an exact
     * match. A name that is not found and any parse or IO error both give null.
     */
    public ArchiveItem findItem(String name) {
        int index = binarySearch(names, name);
        // A miss maps to the page before the insertion point, treating names[i] as the lowest name
        // page i covers. So -3 (insert at 2) gives page 1, and -1 (before every name) falls back
        // to page 0. The result is never negative.
        if (index < 0) {
            if (index == -1) {
                index = 0;
            } else {
                index = -index - 2;
            }
        }

        if (index > -1) {
            // Index pages are resolved from baseUrl and read as plain UTF-8, without the inflater
            // used in the constructor.
            ResourceLocator indexUrl = new ResourceLocator(baseUrl, "i" + index);

            InputStream indexIn = null;
            String line = null;
            try {
                indexIn = indexUrl.openInputStream();
                TextReader reader = new TextReader(indexIn, "UTF-8");
                // Scanning stops at the end of the page or at the first empty line. A non-empty
                // line with no tab throws inside substring and lands in the catch below.
                while ((line = reader.readLine()) != null && line.length() > 0) {
                    String curName = line.substring(0, line.indexOf('\t'));
                    if (name.equals(curName)) {
                        String[] parts = StringUtils.splitByChar(line, '\t');
                        String[] params = null;
                        // Every field from the seventh on becomes a param. With six or fewer
                        // fields, params stays null.
                        if (parts.length > 6) {
                            params = new String[parts.length - 6];
                            System.arraycopy(parts, 6, params, 0, params.length);
                        }
                        // Field 1 is decoded as the starting page number, and fields 2 and 3 as
                        // offset and length. An empty or absent description or link becomes null.
                        // A line with fewer than four fields throws into the catch.
                        ArchiveItem item =  new ArchiveItem(parts[0],
                                decodeOffset(Integer.parseInt(parts[1])),
                                decodeLength(Integer.parseInt(parts[2])),
                                decodeLength(Integer.parseInt(parts[3])),
                                (parts.length > 4 && parts[4].length() > 0) ? parts[4] : null,
                                (parts.length > 5 && parts[5].length() > 0) ? parts[5] : null,
                                params);
                        // ArchiveItem.openPart resolves page resources against this locator.
                        item.baseUrl = baseUrl;
                        return item;
                    }
                }
            } catch (Exception ex) {
                // Errors are logged, and the method falls through to null, the same result as a
                // missing name.
                Log.log("IndexArchive", 1, "Error in item: " + name, ex);
            } finally {
                if (indexUrl != null) {
                    try {
                        // Close failures are swallowed, including indexIn still being null after a
                        // failed open.
                        indexIn.close();
                    } catch(Exception ex) {
                    }
                }
            }
        }
        return null;
    }

    public ResourceLocator getRoot() {
        return baseUrl;
    }

    /**
     * XOR is applied first, then the subtraction, then truncating integer division. A stored value
     * decodes exactly only if it was built by the reverse of these steps.
     */
    private int decodeOffset(int pos) {
        return ((pos ^ 0x471543) - 17) / 13;
    }

    /**
     * Same three-step decoding as decodeOffset with other constants; used for both the offset and
     * the length fields.
     */
    private int decodeLength(int size) {
        return ((size ^ 0xFEF443) - 11) / 3;
    }
    
    public String getProperty(String key) {
        return properties.get(key);
    }
    
    /**
     * Description field of the named item, or null when the item is absent or its description was
     * empty.
     */
    public String getString(String key) {
        ArchiveItem item = findItem(key);
        return item == null
            ? null
            : ArchiveItem.getDescription(item);
    }
    
    /**
     * Fields after the sixth of the named item, or null when there are none or the item is absent.
     */
    public String[] getNames(String key) {
        ArchiveItem item = findItem(key);
        return item == null
            ? null
            : ArchiveItem.getParams(item);
    }

    /**
     * Decoded entry of an index page. index is the page number where the data starts, offset is
     * the bytes to skip in that page, and length is the total bytes, which may run on over
     * following pages.
     */
    public static class ArchiveItem {

        private String name;
        private int index;
        private int offset;
        private int length;
        private String description;
        private String link;
        private String[] params;
        private ResourceLocator baseUrl;

        public ArchiveItem(String name, int pos, int offset, int length,
                String description, String link,
                String[] params) {
            this.name = name;
            this.index = pos;
            this.offset = offset;
            this.length = length;
            this.description=description;
            this.link=link;
            this.params = params;
        }

        /**
         * Opens the page named by the decimal number index + part under baseUrl, so part 0 is the
         * starting page. Failures print a stack trace and return null.
         */
        private InputStream openPart(int part) {
            ResourceLocator pageUrl = new ResourceLocator(baseUrl, Integer.toString(index + part));
            try {
                return pageUrl.openInputStream();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        static String getLink(ArchiveItem item) {
            return item.link;
        }

        static String getDescription(ArchiveItem item) {
            return item.description;
        }

        static String[] getParams(ArchiveItem item) {
            return item.params;
        }

        static InputStream openPart(ArchiveItem item, int part) {
            return item.openPart(part);
        }

        static int getLength(ArchiveItem item) {
            return item.length;
        }

        static int getOffset(ArchiveItem item) {
            return item.offset;
        }
    }

    /**
     * Presents one item as a single stream across consecutive pages, ending after exactly length
     * bytes.
     */
    private class ItemInputStream extends InputStream {

        private ArchiveItem item;
        private int count;
        private InputStream in;
        private int length;
        private int partIndex;

        /**
         * Opens the starting page and skips offset bytes. An IOException is logged rather than
         * thrown.
         */
        public ItemInputStream(ArchiveItem item) {
            try {
                this.item = item;
                in = ArchiveItem.openPart(item, partIndex);
                length = ArchiveItem.getLength(item);
                in.skip(ArchiveItem.getOffset(item));
            } catch (IOException e) {
                Log.log("IndexArchive", 1, "Error in setup item input stream", e);
            }
        }

        /**
         * count is raised before the check, so with length 3 the first three calls return bytes
         * and the fourth returns -1. Reaching the end of a page closes it, opens the next numbered
         * page and returns that page's first byte in place of the -1, so each byte is counted
         * once.
         */
        public int read() throws IOException {
            // check if done
            if (++count > length) {
                return -1;
            }

            int val = in.read();

            // if hit EOF, go to next page
            if (val == -1) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.log("IndexArchive", 1, null, e);
                }
                in = ArchiveItem.openPart(item, ++partIndex);
                val = in.read();
            }
            return val;
        }

        /**
         * Always reports the full item length, not the bytes left.
         */
        public int available() throws IOException {
            return length;
        }

        /** Closes the page being read */
        public void close() throws IOException {
            in.close();
        }
    }
}
