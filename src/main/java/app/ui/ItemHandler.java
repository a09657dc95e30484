/*
 * Stores prefix, suffix and terminator (kept in the fields title, subtitle and hint) and adds
 * getters for them; open and canHandle are left to subclasses.
 */
package app.ui;

public abstract class ItemHandler implements SearchHandler {

	private String title;
	private String subtitle;
	private String hint;

	public String getPrefix() {
		return title;
	}

	public void setPrefix(String value) {
		title = value;
	}

	public String getTerminator() {
		return hint;
	}

	public void setSuffix(String value) {
		subtitle = value;
	}

	public String getSuffix() {
		return subtitle;
	}

	public void setTerminator(String value) {
		hint = value;
	}

}
