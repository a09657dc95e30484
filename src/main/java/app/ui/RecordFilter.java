package app.ui;

/**
 * Restricts the entries of a SearchIndex: an entry filtered out is stepped over.
 */
public interface RecordFilter {
	/**
	 * @param key the word of the entry (before its first tab)
	 * @param value the rest of the entry (after its first tab)
	 * @return true if the entry is not shown
	 */
	boolean isFilteredOut(String key, String value);
}
