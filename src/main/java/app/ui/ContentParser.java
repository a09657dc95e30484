/*
 * Turns a page address into a widget tree in stages: parseUrl opens the stream, parseStream wraps
 * it in a UTF-8 TextReader, parseReader parses it with a PageParser, and the subclass's
 * parseDocument builds the Component. Each stage catches its own failure, logs it and returns
 * null. When no stream could be opened, null passes down every stage, so parseDocument is called
 * with a null document and must handle that.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import belvovik.DivanParvinEtesami;

public abstract class ContentParser {
	/**
	 * parse web page and return the ui page
	 * 
	 * @param url resource to render
	 * @return return parsed widget
	 */
	public Component parseUrl(String url, Object[] params) {
		InputStream i = null;

		try {
			if (url != null) {
				String cacheUrl = url;

				System.out.println("URL: " + url + " " + DivanParvinEtesami.instance.removeAtCache(url, false));

				cacheUrl = DivanParvinEtesami.instance.removeAtCache(cacheUrl, false);

				ResourceLocator uri = new ResourceLocator(cacheUrl);

				i = uri.openInputStream();

				// When the address gives no stream, the page named by the defaultpage setting is
				// opened through the same locator; with no such setting the stream stays null.
				if (i == null) {
					// attempt to open the default entry page
					String defPage = AppSettings.getInstance().get("defaultpage");
					
					if (defPage != null)
						i = uri.openInputStream(defPage);
				}
			}

			return parseStream(i, params);
		} catch (IOException e) {
		} catch (Exception e) {
			Log.log("Parser", 2, "Error in parse URL", e);
		} finally {
			try {
				if (i != null) i.close();
			} catch(Exception ex) {}
		}

		return null;
	}


	public Component parseStream(InputStream i, Object[] params) {
		try {
			return parseReader(i == null ? null : new TextReader(i, "UTF-8"), params);
		} catch (Exception e) {
			Log.log("Parser", 2, "Error in parse Inputstream", e);
		}

		return null;
	}

	public Component parseReader(TextReader reader, Object[] params) {
		try {
			PageParser doc = null;
			if (reader != null) {
				doc = new PageParser();
				doc.parse(reader);
			}

			return parseDocument(doc, params);
		} catch (Exception e) {
			Log.log("Parser", 2, "Error in parse Inputstream", e);
		}

		return null;
	}

	public abstract Component parseDocument(Document doc, Object[] params);

	/** parseUrl under the name its callers use */
	public Component parse(String url, Object[] params) {
		return parseUrl(url, params);
	}

	/** parseReader under the name its callers use */
	public Component parse(TextReader reader, Object[] params) {
		return parseReader(reader, params);
	}

	public String toDisplayString(Object data) {
		if (data != null) {
			String s = data.toString();

			// Null data or an empty string gives "" without calling htmlDecode.
			if (s.length() > 0)
				return DivanParvinEtesami.instance.htmlDecode(s);
		}

		return "";
	}

	/**
	 * Returns only the first value of the evaluation; a null action, an empty or null result, or a
	 * thrown exception all give null.
	 */
	public Object executeAction(Object action) {
		if (action != null) {
			try {
				Object[] val = DivanParvinEtesami.instance.evaluate(action.toString());

				if (val != null && val.length > 0)
					return val[0];
			} catch (Exception ex) {
			}
		}

		return null;
	}
}
