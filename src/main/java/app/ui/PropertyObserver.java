/*
 * Callback interface telling an observer which named property of a source object changed.
 */
package app.ui;

public interface PropertyObserver extends Marker {
    public void onPropertyChange(Object source, String propertyName);
}
