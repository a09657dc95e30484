/*
 * Contract for an object that takes a title, subtitle and hint and decorates or tests a
 * SearchResult.
 */
package app.ui;

public interface SearchHandler {

	void setTitle(String value);

	void setSubtitle(String value);

	void setHint(String value);

	void setDecoration(SearchResult data);

	boolean hasDecoration(SearchResult data);

}
