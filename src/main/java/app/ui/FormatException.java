/*
 * An IOException subtype, so handlers for IOException also catch it; it can be built with or
 * without a message.
 */
package app.ui;

import java.io.IOException;

public class FormatException extends IOException {

	public FormatException() {
	}

	public FormatException(String message) {
		super(message);
	}

}
