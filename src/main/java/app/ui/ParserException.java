package app.ui;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A format problem found while reading XML (a page, the theme, XML settings): kxml2's
 * XmlPullParserException under the name the loaders declare.
 */
public class ParserException extends XmlPullParserException {
	public ParserException(XmlPullParserException cause) {
		super(cause.getMessage(), null, cause);
	}
}
