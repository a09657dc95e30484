package app.ui;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parsed page as ContentParser's subclasses receive it in parseDocument: kxml2's pull parser,
 * set on the page's text and in relaxed mode (pages are HTML-like, entities are decoded later).
 * The page is read by next(), getName(), getAttribute(ns, name), nextText() and the rest of
 * the XmlPullParser API; event numbers are XmlPullParser's (1 end of document, 2 start tag,
 * 3 end tag, 4 text).
 */
public class Document extends KXmlParser {
	public Document() {
		try {
			setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
		} catch (XmlPullParserException e) {
		}
	}

	/** Reads the page from reader */
	public void parse(Reader reader) throws ParserException {
		setInput(reader);
	}

	public void setInput(Reader reader) throws ParserException {
		try {
			super.setInput(reader);
		} catch (ParserException e) {
			throw e;
		} catch (XmlPullParserException e) {
			throw new ParserException(e);
		}
	}

	public int next() throws IOException, ParserException {
		try {
			return super.next();
		} catch (ParserException e) {
			throw e;
		} catch (XmlPullParserException e) {
			throw new ParserException(e);
		}
	}

	/** The value of the attribute, or null when the current tag has none */
	public String getAttribute(String namespace, String name) {
		return getAttributeValue(namespace, name);
	}
}
