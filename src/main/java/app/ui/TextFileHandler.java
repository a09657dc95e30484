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
		TextViewScreen customTextView = (TextViewScreen)textParser.parse(DivanParvinEtesami.instance.resolve(searchResult.url), new Object[] {"true"});
		if (customTextView != null) {
			DivanParvinEtesami.instance.getScreenManager().push(customTextView);
			PagedTextWidget textView = (PagedTextWidget) customTextView.getContent();
			String text = textView.getText();
			TextMatcher util = new TextMatcher ();
			Point index = util.findMatch(text, searchResult.word, this.getPrefix(), this.getSuffix(), getTerminator());
			if (index != null) {
				textView.pageForOffset(index.getX());
				textView.highlight(index.getX(), index.getY());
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
