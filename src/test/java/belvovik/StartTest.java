/*
 * Job 1: the MIDlet started in MicroEmulator's headless device shows its splash, then the home
 * page of the settings; a held Down key stops at the end of that page (it used to scroll it off
 * screen). Job 14: a page and a text of the shipped archive opened through archive: addresses.
 */
package belvovik;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.*;

public class StartTest {
	static DivanParvinEtesami m;
	static Component home;

	@BeforeClass
	public static void start() throws Exception {
		m = Started.midlet();
		home = m.getScreenManager().getCurrentWidget();
	}

	@Test
	public void splashThenTheHomePageOfTheSettings() {
		assertTrue(Started.splashSeen);
		assertEquals(1, m.getScreenManager().getHistorySize());
		for (int j = 0; j < m.getScreenManager().getChildCount(); j++)
			assertFalse(m.getScreenManager().getChild(j) instanceof SplashScreen);
		Component links = ((TransferFlow) home).getContent();
		assertEquals("w:html:/pages/texts.htm", links.getChild(2).getExtraObject());
	}

	@Test
	public void heldDownKeyStopsAtTheEnd() throws Exception {
		Component list = ((TransferFlow) home).getContent();
		Component last = list.getChild(list.getChildCount() - 1);
		m.getCanvas().keyPressed(-2);
		int lowest = Integer.MAX_VALUE;
		for (int i = 0; i < 150; i++) { // the root validates every 100 ms meanwhile
			m.getCanvas().keyRepeated(-2);
			Thread.sleep(20);
			lowest = Math.min(lowest, last.getY() + last.getHeight());
		}
		m.getCanvas().keyReleased(-2);
		assertTrue("the list left the screen: " + lowest, lowest >= list.getHeight() - 1);
	}

	@Test
	public void pageAndTextFromTheShippedArchive() {
		m.execute("w:html:archive\\:page.htm");
		TransferFlow page = (TransferFlow) m.getScreenManager().getCurrentWidget();
		assertTrue(page.fromDisplayString("total").startsWith("\u0635\u0641\u062d\u06c0 \u062f\u0631\u0648\u0646 \u0628\u0633\u062a\u0647\n"));
		m.execute((String) page.getContent().getChild(2).getExtraObject()); // its link to the text
		TextViewScreen text = (TextViewScreen) m.getScreenManager().getCurrentWidget();
		assertTrue(((PagedTextWidget) text.getContent()).getText().indexOf("\u0628\u0633\u062a\u0647") > 0);
		m.execute("c:back");
		m.execute("c:back");
		assertSame(home, m.getScreenManager().getCurrentWidget());
	}
}
