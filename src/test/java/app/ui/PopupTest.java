/*
 * Tests Popup shown over a page inside a 240 by 320 root. showOver attaches the popup to the
 * page's parent, the root, and validating the root lays it out. A timed popup is checked after
 * sleeping past its time. A popup with buttons is driven by clicking its TextButton, whose
 * listener gets the button label as the event argument and closes the popup.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 17: a timed message goes on time; a please-wait popup closes on its cancel button. */
public class PopupTest {

	@BeforeClass
	public static void device() {
		TestDevice.install();
	}

	/**
	 * The page gets no bounds of its own; the checks only need it to have the root as its parent.
	 */
	private static Component screen() {
		Component root = new Component();
		root.setBounds(0, 0, 240, 320);
		Component page = new Component();
		root.add(page);
		return page;
	}

	@Test
	public void timedMessageHidesAfterItsTime() throws Exception {
		Component page = screen();
		Component root = page.getParent();
		Popup message = new Popup("saved", 300);
		message.showOver(page);
		assertSame(root, message.getParent());
		root.validate();
		assertTrue(message.isVisible());
		// Sleeps 150 ms past the message's 300 ms before checking that it is both hidden and
		// detached from the root.
		Thread.sleep(450);
		root.validate();
		assertFalse(message.isVisible());
		assertNull(message.getParent());
	}

	@Test
	public void pleaseWaitClosesOnCancel() {
		Component page = screen();
		final String[] pressed = new String[1];
		Popup wait = new Popup("please wait", "cancel", null);
		wait.setActionListener(new ActionListener() {
			public void actionPerformed(Event e) {
				pressed[0] = (String) e.getArgument();
				((Popup) e.getSource()).close();
			}
		});
		wait.showOver(page);
		page.getParent().validate();
		assertTrue(wait.isVisible());

		button(wait).performClick();

		assertEquals("cancel", pressed[0]);
		assertFalse(wait.isVisible());
		assertNull(wait.getParent());

		// a cancel label without an accept label: the one button is laid out under the text
		Popup cancelOnly = new Popup("please wait", null, "cancel");
		cancelOnly.showOver(page);
		page.getParent().validate();
		assertTrue(button(cancelOnly).getWidth() > 0);
	}

	/**
	 * Scans the children of the popup's first child and returns the last TextButton found, or null
	 * if there is none.
	 */
	private static TextButton button(Popup popup) {
		Component content = popup.getChild(0);
		TextButton button = null;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChild(i) instanceof TextButton)
				button = (TextButton) content.getChild(i);
		return button;
	}
}
