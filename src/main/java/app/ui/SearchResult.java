/*
 * Holds one search hit: the searched word, the file name kept as url, a title and an index.
 */
package app.ui;

public class SearchResult {
  String word;
  String url;
  String title;
  int index;
  
  public SearchResult(String word, String filename, String title, int index) {
    this.word = word;
    this.url = filename;
    this.title = title;
    this.index = index;
  }
}
