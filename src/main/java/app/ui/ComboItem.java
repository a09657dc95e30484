/*
 * Pairs display text with a value; toString returns the text for display.
 */
package app.ui;

/**
 * Combo item.
 */
public class ComboItem
{
	public String text;
	public String value;

	public ComboItem(String text, String value)
	{
		this.text  = text;
		this.value = value;
	}

	public String toString() {
		return this.text;
	}
	
}
