/*
 * Stores prefix, suffix and terminator and adds getters for them; open and canHandle are left
 * to subclasses.
 */
package app.ui;

public abstract class ItemHandler implements SearchHandler {

	private String prefix;
	private String suffix;
	private String terminator;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String value) {
		prefix = value;
	}

	public String getTerminator() {
		return terminator;
	}

	public void setSuffix(String value) {
		suffix = value;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setTerminator(String value) {
		terminator = value;
	}

}
