/*
 * Opens a search hit in a text file. It parses the resolved URL into a text view screen, pushes
 * that screen, and finds the searched word with this handler's prefix, suffix and terminator
 * rules. The view then jumps to the page holding the word and highlights it. Each failure only
 * prints a message.
 */
package app.ui;

import ir.belvovik.toolkit.parser.TextParser;

import belvovik.DivanParvinEtesami;

/**
 * handler of text files
 */
public class TextFileHandler extends ItemHandler {

	public void open (SearchResult searchResult) {
		System.out.println(DivanParvinEtesami.instance.resolve(searchResult.url));
		TextParser textParser = new TextParser();
		TextViewScreen screen = (TextViewScreen)textParser.parse(DivanParvinEtesami.instance.resolve(searchResult.url), new Object[] {"true"});
		if (screen != null) {
			DivanParvinEtesami.instance.getScreenManager().push(screen);
			PagedTextWidget textView = (PagedTextWidget) screen.getContent();
			String text = textView.getText();
			TextMatcher matcher = new TextMatcher ();
			Point match = matcher.findMatch(text, searchResult.word, this.getPrefix(), this.getSuffix(), getTerminator());
			if (match != null) {
				// Paging comes before highlighting; x is the match offset and y is passed on as
				// the highlight length.
				textView.pageForOffset(match.getX());
				textView.highlight(match.getX(), match.getY());
			} else {
				System.out.println ("character not found!");
			}
		} else {
			System.out.println ("File not found!: "+searchResult.url);
		}
	}
	
	public boolean canHandle (SearchResult searchResult) {
		return searchResult.url.toLowerCase().endsWith(".txt");
	}
}
