/*
 * The device the program runs on: screen size, touch and pointer, key codes and the platform
 * name it answers to. This base profile is the default; Platform picks a subclass when the
 * microedition.platform name matches one.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class DeviceProfile {
	private Size screenSize;
	private boolean pointerEvents;
	private boolean pointerMotionEvents;

	/**
	 * Reads the screen from a Canvas of the host. Outside a MIDP host (no display to ask),
	 * a 240x320 screen without pointer is assumed.
	 */
	private void readScreen() {
		if (screenSize != null)
			return;
		try {
			javax.microedition.lcdui.Canvas canvas = new javax.microedition.lcdui.Canvas() {
				protected void paint(Graphics g) {
				}
			};
			screenSize = new Size(canvas.getWidth(), canvas.getHeight());
			pointerEvents = canvas.hasPointerEvents();
			pointerMotionEvents = canvas.hasPointerMotionEvents();
		} catch (RuntimeException ex) {
			screenSize = new Size(240, 320);
		}
	}

	public Size getScreenSize() {
		readScreen();
		return screenSize;
	}

	public Rectangle getBounds() {
		Size size = getScreenSize();
		return new Rectangle(0, 0, size.getWidth(), size.getHeight());
	}

	/** A screen of at least 240 pixels on its shorter side */
	public boolean isLargeScreen() {
		Size size = getScreenSize();
		return Math.min(size.getWidth(), size.getHeight()) >= 240;
	}

	/**
	 * The program is laid out for a right-to-left (Persian) reader: the soft keys act as the
	 * side menu keys and the back key is shown as an arrow.
	 */
	public boolean isRightToLeft() {
		return true;
	}

	public boolean hasPointerEvents() {
		readScreen();
		return pointerEvents;
	}

	/** A pointer that can be dragged */
	public boolean hasPointer() {
		readScreen();
		return pointerMotionEvents;
	}

	public boolean isTouchDevice() {
		return hasPointerEvents();
	}

	/** Whether the on-screen keyboard is offered: on touch devices */
	public boolean supportsKeyboard() {
		return isTouchDevice();
	}

	/** Input only through the screen: actions go to buttons on the screen */
	public boolean isRestricted() {
		return isTouchDevice();
	}

	/** A screen too small for buttons inside a form */
	public boolean isLimited() {
		Size size = getScreenSize();
		return Math.min(size.getWidth(), size.getHeight()) < 128;
	}

	/** The key code the toolkit uses for a key code of the device */
	public int getKeyCode(int key) {
		return key;
	}

	/** Whether this profile is for the platform of that (lower-case) name */
	public boolean isSupported(String platformName) {
		return matchPlatform(platformName);
	}

	public boolean matchPlatform(String platformName) {
		return false;
	}
}
