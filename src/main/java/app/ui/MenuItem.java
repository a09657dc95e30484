package app.ui;

public interface MenuItem {
    /**
     * Determines if a menu item should be selectable.
     *
     * @return true if can be selected else false
     */
    boolean isSelectable();

    /**
     * @return true if the menu item is enabled
     */
    boolean isEnabled();

    /**
     * Embedded widget that provides the view for this menu item
     *
     * @return the menu widget
     */
    Component getComponent();

    /**
     * Alternative widget for this menu item
     *
     * @return the alternative widget
     */
    Component getAltComponent();

    /**
     * Label or null
     *
     * @return String or null
     */
    String getLabel();
}
