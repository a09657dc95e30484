/*
 * Callback type, extending Marker, whose actionPerformed receives an action Event.
 */
package app.ui;

public interface ActionListener extends Marker {

	public void actionPerformed(Event actionEvent);
	
}
