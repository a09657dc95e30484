/*
 * Thrown by BluetoothSender when the target device or its service cannot be found.
 */
package app.ui;

import java.io.IOException;

public class BluetoothException extends IOException {

	public BluetoothException(String message) {
		super(message);
	}
}
