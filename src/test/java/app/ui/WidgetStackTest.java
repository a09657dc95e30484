/*
 * Places a WidgetStack in a 240x320 root, pushes one page and shows a second, and lets each slide
 * finish by validating repeatedly. It then checks the history size, the current page, where each
 * page's holder sits and whether it is visible, and that pop with a single page left changes
 * nothing.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The page stack: push slides a page in, pop slides back and drops the top. */
public class WidgetStackTest {

	@BeforeClass
	public static void device() {
		TestDevice.install();
	}

	private static void settle(Component c) {
		// Sixty validate passes, on which the layout is expected to finish any slide before the
		// assertions run.
		for (int i = 0; i < 60; i++)
			c.validate();
	}

	@Test
	public void pushPopAndHistory() {
		Component root = new Component();
		root.setBounds(0, 0, 240, 320);
		WidgetStack stack = new WidgetStack();
		root.add(stack);
		stack.setBounds(0, 0, 240, 320);
		Component home = new Component(), next = new Component();

		assertEquals(0, stack.getHistorySize());
		stack.push(home);
		settle(stack);
		assertEquals(1, stack.getHistorySize());
		stack.show(next);
		settle(stack);
		assertEquals(2, stack.getHistorySize());
		assertSame(next, stack.getCurrentWidget());
		// Each page sits inside a holder, so once the slide ends it is the holder's x that is 0,
		// while the page itself spans the full 240 width.
		assertEquals(0, next.getParent().getX());
		assertEquals(240, next.getWidth());

		// pop returns the page that becomes current, not the page it drops.
		assertSame(home, stack.pop());
		settle(stack);
		assertEquals(1, stack.getHistorySize());
		assertSame(home, stack.getCurrentWidget());
		assertEquals(0, home.getParent().getX());
		assertTrue(home.getParent().isVisible());
		assertFalse(next.getParent().isVisible());

		// nothing under the last page: back stays where it is
		assertNull(stack.pop());
		assertEquals(1, stack.getHistorySize());
		assertSame(home, stack.getCurrentWidget());
	}
}
