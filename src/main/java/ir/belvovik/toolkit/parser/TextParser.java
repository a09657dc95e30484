/*
 * The page service "text": reads a text resource into a TextViewScreen, right to left or left to
 * right as its first letter is. params[0] "false" hides the scroll bar; params[1] names the
 * encoding: "enc" for the packed form, else UTF-8.
 */
package ir.belvovik.toolkit.parser;

import java.io.InputStream;

import app.ui.Component;
import app.ui.Document;
import app.ui.TextReader;
import app.ui.Log;
import app.ui.ContentParser;
import app.ui.TextViewScreen;

public class TextParser extends ContentParser {

	public Component parseStream(InputStream in, Object[] params) {
		if (in == null)
			return null;
		try {
			String enc = params != null && params.length > 1 ? String.valueOf(params[1]) : "UTF-8";
			TextReader reader = new TextReader(in, enc);
			StringBuffer b = new StringBuffer();
			int c;
			while ((c = reader.read()) != -1) {
				if (c != '\r' && !(c == 0xFEFF && b.length() == 0))
					b.append((char) c);
			}
			boolean scrollBar = params == null || params.length == 0 || !"false".equals(String.valueOf(params[0]));
			TextViewScreen screen = new TextViewScreen(b.toString(), scrollBar, -1, null);
			screen.setOrientation(direction(b));
			return screen;
		} catch (Exception ex) {
			Log.logError("TextParser", null, ex);
		}
		return null;
	}

	/** 1 (right to left) when the text's first letter is Persian or Arabic, 0 when it is Latin, else -1 (the app's) */
	static int direction(StringBuffer text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 0x0590 && c <= 0x08FF) || (c >= 0xFB1D && c <= 0xFEFC))
				return 1;
			if (Character.isUpperCase(c) || Character.isLowerCase(c))
				return 0;
		}
		return -1;
	}

	/** A text is not markup: parseStream reads it */
	public Component parseDocument(Document doc, Object[] params) {
		return null;
	}
}
