/*
 * Matches platform names containing "intent" and maps the soft keys -6 and -7 to other codes.
 */
package app.ui;

class IntentPlatform extends DeviceProfile {
	public int getKeyCode(int key) {
		if (key == -6)
			return 57345;
		else if (key == -7)
			return 57346;

		return key;
	}

	public boolean isSupported(String platform) {
		return (platform.indexOf("intent") > -1);
	}
}
