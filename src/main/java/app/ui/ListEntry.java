package app.ui;

/**
*   Structure to store a list node
*/
public class ListEntry {
	public int index = 0;
	public Icons data;
}
