/*
 * A test that accepts or rejects one character code.
 */
package app.ui;

public interface CharFilter {
    public boolean accepts(int ch);
}
