/*
 * Turns content parameters into a DocumentScreen: the first is resolved to a directory path, the
 * optional second picks right-to-left or left-to-right, and the page listens for the view's
 * actions. A CHARS file in that directory, when present, supplies prefix, suffix and separator
 * from its second to fourth lines.
 */
package app.ui;

import java.io.InputStream;

import belvovik.DivanParvinEtesami;

public abstract class ResourcePage extends ContentParser implements ActionListener {
	public Component parseDocument(Document doc, Object[] params) {
		if (params == null || params.length <= 0)
			return null;

		this.params = params;
		path = DivanParvinEtesami.instance.resolve(params[0].toString());
		if (!path.endsWith("/"))
			path += "/";

		int dir = DivanParvinEtesami.instance.getScreenManager().getDirection();  // UI direction
		if (params.length > 1)
			dir = "rtl".equals(DivanParvinEtesami.instance.resolve(params[1])) ? 1 : 0;  // 1 = right-to-left

		DocumentScreen docScreen = new DocumentScreen(path, dir);
		docScreen.getView().setActionListener(this);

		InputStream is = getClass().getResourceAsStream(path.concat("CHARS"));
		if (is == null) {
			// Only prefix is cleared here; suffix and separator keep values from an earlier call.
			prefix = null;
		}
		else {
			try {
				TextReader lr = new TextReader(is, "enc");
				lr.readLine();

				prefix = lr.readLine() + "\n\u200c ";
				suffix = lr.readLine();
				separator = lr.readLine();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return docScreen;
	}

	public Object[] getParams() {
		return params;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getSeparator() {
		return separator;
	}

	private String path = null, prefix, suffix, separator;
	private Object[] params;
}
