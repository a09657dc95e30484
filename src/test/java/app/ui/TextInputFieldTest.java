/*
 * Types into TextInputField through key events, using the English multi-tap layout read from
 * resources and the fixed fonts of TestDevice. The first test follows multi-tap: repeated presses
 * of one key cycle its letters, and another key or a pause commits the letter. A listener records
 * every Text change along the way. The second test shows the input filter and the maximum length
 * limiting what is typed.
 */
package app.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7 and 9: multi-tap entry through an InputLayout; the filter and max length. */
public class TextInputFieldTest {

	/**
	 * Runs before any field is built, so text measurement finds the installed device.
	 */
	@BeforeClass
	public static void device() {
		TestDevice.install();
	}

	private static InputLayout layout() throws Exception {
		return new InputLayout(new ResourceLocator("/app/ui/multitap-en"), "en");
	}

	private static void press(TextInputField field, int key, boolean virtual) {
		field.dispatchKey(1, key, 0, virtual);
		field.dispatchKey(2, key, 0, virtual);
	}

	@Test
	public void multiTapCyclesOneKeyAndCommitsOnAnotherKeyOrTimeout() throws Exception {
		TextInputField field = new TextInputField();
		field.addLayout(layout());
		final Vector texts = new Vector();
		field.addListener(new PropertyObserver() {
			public void onPropertyChange(Object source, String name) {
				if ("Text".equals(name))
					texts.addElement(((TextInputField) source).getText());
			}
		});
		press(field, '2', false);
		press(field, '2', false);
		assertEquals("b", field.getText());
		press(field, '3', false);
		press(field, '2', false);
		assertEquals("bda", field.getText());
		// multiTapTimeout is static and shared by every field; it is lowered so the 250 ms sleep
		// outlasts it, and reset at the end of the test.
		TextInputField.multiTapTimeout = 150;
		Thread.sleep(250);
		press(field, '2', false);
		assertEquals("bdaa", field.getText());
		// -8 deletes the last character: "bdaa" becomes "bda".
		press(field, -8, false);
		assertEquals("bda", field.getText());
		// Each press that cycles or adds a letter reports a change: "a", then "b" in its place,
		// then "bd", "bda", "bdaa", and "bda" after the delete.
		assertEquals("[a, b, bd, bda, bdaa, bda]", texts.toString());
		TextInputField.multiTapTimeout = 1000;
	}

	@Test
	public void filterAndMaxLengthLimitWhatIsTyped() throws Exception {
		TextInputField field = new TextInputField();
		field.addLayout(layout());
		field.setInputFilter(new NonDigitFilter());
		field.setMaxLength(3);
		// "abc2" through a digit filter leaves only '2', so a second press types another one
		press(field, '2', false);
		press(field, '2', false);
		press(field, 'x', true);
		press(field, '\u06f5', true);
		press(field, '9', true);
		// 'x' is left out and the Persian five is kept; '9' would be a fourth character, past the
		// maximum length of 3.
		assertEquals("22\u06f5", field.getText());
	}
}
