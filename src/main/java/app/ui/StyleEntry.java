package app.ui;

class StyleEntry {
	public String name;
	public String label;
	public Integer size, color, flags;
	public ListEntry font;
	public Widget border;
}
