/*
 * Stores title, subtitle and hint as plain fields and adds getters for them; setDecoration and
 * hasDecoration are left to subclasses.
 */
package app.ui;

public abstract class ItemHandler implements SearchHandler {

	private String title;
	private String subtitle;
	private String hint;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = value;
	}

	public String getHint() {
		return hint;
	}

	public void setSubtitle(String value) {
		subtitle = value;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setHint(String value) {
		hint = value;
	}

}
