package app.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 18: NumberSpinner keeps within min and max by keys and buttons; AnimatedIcon cycles. */
public class ToolkitPiecesTest {

	@BeforeClass
	public static void device() {
		TestDevice.install();
	}

	private static String value(NumberSpinner spinner) {
		return ((TextInputField) spinner.getChild(0)).getText();
	}

	@Test
	public void spinnerStepsWithinMinAndMax() {
		NumberSpinner spinner = new NumberSpinner();
		spinner.setBounds(0, 0, 200, 30);
		spinner.setMinValue(2);
		spinner.setMaxValue(4);
		for (int i = 0; i < 5; i++)
			spinner.dispatchKey(1, 0, Canvas.RIGHT, false);
		assertEquals("4", value(spinner));
		spinner.dispatchKey(1, 0, Canvas.LEFT, false);
		assertEquals("3", value(spinner));
		for (int i = 0; i < 5; i++)
			spinner.dispatchKey(1, 0, Canvas.LEFT, false);
		assertEquals("2", value(spinner));
		// the buttons: child 1 steps down, child 2 steps up
		spinner.getChild(2).performClick();
		assertEquals("3", value(spinner));
		spinner.getChild(1).performClick();
		spinner.getChild(1).performClick();
		assertEquals("2", value(spinner));
	}

	private static class Frame implements Icon {
		final int number;
		final int[] last;
		Frame(int number, int[] last) { this.number = number; this.last = last; }
		public void draw(Graphics g, int x, int y) { last[0] = number; }
		public Size getSize() { return new Size(10, 10); }
		public int getWidth() { return 10; }
		public int getHeight() { return 10; }
	}

	@Test
	public void animatedIconCyclesItsIcons() throws Exception {
		int[] last = new int[1];
		Component parent = new Component();
		parent.setBounds(0, 0, 100, 100);
		AnimatedIcon icon = new AnimatedIcon(new Icon[] { new Frame(0, last), new Frame(1, last), new Frame(2, last) }, 100);
		parent.add(icon);
		icon.setBounds(0, 0, 20, 20);
		StringBuffer seen = new StringBuffer();
		for (int i = 0; i < 40; i++) {
			icon.paint(null);
			if (seen.length() == 0 || seen.charAt(seen.length() - 1) != (char) ('0' + last[0]))
				seen.append(last[0]);
			Thread.sleep(30);
		}
		icon.setIcon(null);
		String s = seen.toString();
		assertTrue(s, s.length() >= 5);
		for (int i = 1; i < s.length(); i++)
			assertEquals(s, (s.charAt(i - 1) - '0' + 1) % 3, s.charAt(i) - '0');
	}
}
