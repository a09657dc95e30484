package app.ui;

/**
 * Public-field record of a named style and its parent's name.
 */
class StyleEntry {
	public String name;
	public String parent;
	public Integer size, color, direction;
	public ListEntry icon;
	public Widget border;
}
