/*
 * A mutable holder for a single public int.
 */
package app.ui;

public class ValueHolder {

    public int value;

}
