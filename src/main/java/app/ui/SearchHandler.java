/*
 * Contract for an object that opens a SearchResult (a file that holds a word) when it can;
 * FileListAction gives it the word index's valid characters (prefix), the characters it
 * replaces (suffix) and their replacements (terminator) to find the word in the file.
 */
package app.ui;

public interface SearchHandler {

	void setPrefix(String value);

	void setSuffix(String value);

	void setTerminator(String value);

	void open(SearchResult data);

	boolean canHandle(SearchResult data);

}
