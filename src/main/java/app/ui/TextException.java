/*
 * Unchecked text error; wrapping an exception keeps only its message.
 */
package app.ui;

public class TextException extends RuntimeException {
	public TextException() {
		super();
	}
	
	public TextException(String message) {
		super(message);
	}
	
	public TextException(Exception ex) {
		super(ex.getMessage());
	}
}
