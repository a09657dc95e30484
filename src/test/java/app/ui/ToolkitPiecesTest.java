/*
 * Drives three toolkit pieces on the test device and checks only what each visibly does.
 * NumberSpinner's value is read back from its text field child after arrow keys and its two button
 * children step it between a minimum and a maximum. AnimatedIcon is painted repeatedly, and each
 * frame records its own number so the sequence of drawn frames can be followed. RepeatingTask is
 * stopped and started again while its first worker is held, and then it must run on one thread
 * only.
 */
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
		// The value comes from child 0, cast to TextInputField, so this depends on the spinner
		// keeping its text field first.
		return ((TextInputField) spinner.getChild(0)).getText();
	}

	@Test
	public void spinnerStepsWithinMinAndMax() {
		NumberSpinner spinner = new NumberSpinner();
		spinner.setBounds(0, 0, 200, 30);
		spinner.setMinValue(2);
		spinner.setMaxValue(4);
		// Five steps up from 2 would reach 7 without a limit; the maximum of 4 holds the value
		// there.
		for (int i = 0; i < 5; i++)
			spinner.dispatchKey(1, 0, Canvas.RIGHT, false);
		assertEquals("4", value(spinner));
		spinner.dispatchKey(1, 0, Canvas.LEFT, false);
		assertEquals("3", value(spinner));
		// Five steps down from 3 would reach -2; the minimum of 2 holds the value there.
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
		/**
		 * Writes this frame's number into the shared one-slot array, so after each paint the loop
		 * can see which frame the icon drew.
		 */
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
		Icon[] frames = new Icon[5];
		for (int i = 0; i < frames.length; i++)
			frames[i] = new Frame(i, last);
		AnimatedIcon icon = new AnimatedIcon(frames, 100);
		parent.add(icon);
		icon.setBounds(0, 0, 20, 20);
		int seen = 0, advanced = 0;
		// Stops after 60 paints about 30 ms apart, or once two full cycles of 5 frames have been
		// counted.
		for (int i = 0; i < 60 && advanced < 2 * frames.length; i++) {
			icon.paint(null);
			// The forward distance from the last frame seen, modulo the frame count; for example,
			// from frame 4 to frame 0 gives (0 - 4 + 5) % 5 = 1, and the same frame drawn twice
			// gives 0.
			int step = (last[0] - seen + frames.length) % frames.length;
			assertTrue("went from frame " + seen + " to " + last[0], step <= 2); // forward, one frame may be skipped
			advanced += step;
			seen = last[0];
			Thread.sleep(30);
		}
		icon.setIcon(null);
		// At least one full cycle through all 5 frames must have been seen.
		assertTrue("advanced " + advanced, advanced >= frames.length);
	}

	@Test
	public void restartedTimerRunsOnOneThread() throws Exception {
		final Thread[] last = new Thread[1];
		final java.util.Vector threads = new java.util.Vector();
		RepeatingTask timer = new RepeatingTask(new Runnable() {
			public void run() {
				synchronized (threads) {
					last[0] = Thread.currentThread();
					if (!threads.contains(last[0]))
						threads.addElement(last[0]);
				}
			}
		}, 20);
		timer.start();
		Thread.sleep(100);
		Thread first;
		synchronized (threads) {
			first = last[0];
		}
		synchronized (first) { // the first thread waits to wake until both calls are done
			timer.stop();
			timer.start();
		}
		Thread.sleep(100);
		synchronized (threads) {
			// Emptied after the restart has settled, so only threads that run the task from here
			// on are counted.
			threads.removeAllElements();
		}
		Thread.sleep(200);
		timer.stop();
		// Exactly one distinct thread ran the task during the final 200 ms.
		assertEquals(1, threads.size());
	}
}
