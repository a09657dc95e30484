package app.ui;

/**
 * Converts an object to a string and back.
 */
public interface StringConverter {
    /**
     * Get a title describing the converter
     *
     * @return String description of this converter.
     */
    String getTitle();

    /**
     * Converts object t to a string.
     *
     * @param t some value to consider for conversion
     * @return null or a string representation
     */
    String toDisplayString(Object t);

    /**
     * Converts a value back from its display form.
     *
     * @param s some value
     * @return null or a string
     */
    String fromDisplayString(Object s);
}
