/*
 * Keeps a set of text buttons mutually exclusive: each added button reports its property changes
 * here, and when one becomes checked every other button in the group is unchecked.
 */
package app.ui;

import java.util.Vector;

public class RadioGroup implements PropertyObserver {
	private Vector buttons = new Vector();
	
	public void addButton(TextButton b) {
		buttons.addElement(b);
		b.addPropertyObserver(this);
	}
	
	public void onPropertyChange(Object source, String propertyName) {
		if ("State".equals(propertyName)) {
			TextButton button = (TextButton)source;
			if (button.getCheckedState()) {
				for (int i = 0; i < buttons.size(); i++) {
					if (!buttons.elementAt(i).equals(button)) {
						((TextButton)buttons.elementAt(i)).setCheckedIfToggleable(false);
					}
				}
			}
		}	
	}

}
