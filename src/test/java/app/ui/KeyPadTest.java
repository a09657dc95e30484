/*
 * Puts in a proxy device and clears the static focused widget, then builds a canvas with a page
 * holding a text field and an on-screen keypad. It taps keys by their labels through pointer
 * events and checks the field's text and that focus stays in the field. A second test checks that
 * a screen shows no keyboard panel when the platform reports none.
 */
package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

/** Job 16: the on-screen keyboard's keys reach the focused field through the canvas. */
public class KeyPadTest {

	/** A device of 240x320 whose every other part answers 6 pixels a char, 10 for the rest */
	static Object stub(final Class type) {
		// Proxies any interface: int methods give 10, except on DeviceDisplay, where a name ending
		// in Width gives 240 and any other 320; booleans give false; interface results are stubbed
		// in turn; everything else is null.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m == null) // a call made while the proxy class itself initialises
					return null;
				String n = m.getName();
				Class r = m.getReturnType();
				// Object's methods are answered so proxies can be compared by identity and hashed;
				// toString gives "stub".
				if (m.getDeclaringClass() == Object.class)
					return n.equals("equals") ? Boolean.valueOf(p == a[0])
							: n.equals("hashCode") ? (Object) new Integer(System.identityHashCode(p)) : "stub";
				if (n.equals("stringWidth"))
					return new Integer(6 * ((String) a[1]).length());
				if (r == int.class)
					return new Integer(type != DeviceDisplay.class ? 10 : n.endsWith("Width") ? 240 : 320);
				if (r == boolean.class)
					return Boolean.FALSE;
				return r.isInterface() ? stub(r) : null;
			}
		});
	}

	@BeforeClass
	public static void device() throws Exception {
		DeviceFactory.setDevice((Device) stub(Device.class));
		// another test's focused widget would refuse this test's focus request
		Field focused = Component.class.getDeclaredField("focusedWidget");
		focused.setAccessible(true);
		focused.set(null, null);
	}

	private static void tap(KeyPad pad, String label) {
		for (int i = 0; i < pad.getChildCount(); i++) {
			TextButton key = (TextButton) pad.getChild(i);
			if (label.equals(key.getText())) {
				// Three pointer calls at (1,1) inside the key's own bounds.
				key.onPointer(4, 1, 1, 0);
				key.onPointer(5, 1, 1, 0);
				key.onPointer(6, 1, 1, 1);
				return;
			}
		}
		fail(label);
	}

	@Test
	public void keysTypeIntoTheFocusedField() {
		Canvas canvas = new Canvas();
		Component page = new Component();
		canvas.push(page);
		TextInputField field = new TextInputField();
		page.add(field);
		field.setBounds(0, 0, 240, 20);
		String[] letters = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p" };
		String[] digits = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
		KeyPad pad = new KeyPad(canvas, "en", 1, letters, letters, digits, digits);
		page.add(pad);
		pad.setVisible(true);
		pad.setBounds(0, 20, 240, 100);
		field.requestFocus();

		// Traced: w, e, then Del gives "w"; 12 switches to digits and 7 gives "w7"; the arrow
		// steps back one place; ab returns to letters, and q goes in before 7, giving "wq7".
		tap(pad, "w");
		tap(pad, "e");
		tap(pad, "Del");
		tap(pad, "12");
		tap(pad, "7");
		tap(pad, "\u2190");
		tap(pad, "ab");
		tap(pad, "q");
		assertEquals("wq7", field.getText());
		assertTrue(field.isFocused());
	}

	@Test
	public void noKeyboardWhereThePlatformOffersNone() {
		// The stub answers false to every boolean, so the platform reports no keyboard here.
		assertFalse(Platform.getInstance().supportsKeyboard()); // the stub device has no pointer
		BaseScreen screen = new BaseScreen(new Component(), false, false, false, true);
		screen.showKeyboard();
		// showKeyboard then makes no panel at all.
		assertNull(screen.getKeyboardPanel());
	}
}
