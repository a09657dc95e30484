package app.ui;

public interface PropertyObserver extends WidgetListener {
    public void onPropertyChange(Object source, String propertyName);
}
