/*
 * Puts a proxy-built Device into DeviceFactory so that widgets measuring text get fixed font
 * metrics with no real device behind them; install must run before any code asks for a font.
 */
package app.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;

/** A stand-in MicroEmulator device whose only part is a font: 10 pixels high, 6 per char. */
class TestDevice {
	static void install() {
		final Object fonts = Proxy.newProxyInstance(FontManager.class.getClassLoader(),
				new Class[] { FontManager.class }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String n = m.getName();
				// The string is the second argument: "abc" measures 18.
				if (n.equals("stringWidth")) return new Integer(6 * ((String) a[1]).length());
				// The character count is the fourth argument, so the width is 6 per char.
				if (n.equals("charsWidth")) return new Integer(6 * ((Integer) a[3]).intValue());
				if (n.equals("init")) return null;
				return new Integer(n.equals("charWidth") ? 6 : 10);
			}
		});
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				// A proxy cannot return null for a primitive boolean without a
				// NullPointerException, so boolean methods answer false.
				if (m.getReturnType() == boolean.class) return Boolean.FALSE;
				return m.getName().equals("getFontManager") ? fonts : null;
			}
		}));
	}
}
