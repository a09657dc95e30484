/*
 * Jobs 3, 4 and 5 through the MIDlet started headless on the shipped texts: a text in pages turned
 * both ways by keys, the 9 key laying it out again in another bitmap font, and the 3 key's menu
 * reaching the SMS form that holds the page and sends it.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import belvovik.DivanParvinEtesami;

public class ReadingTest {
	static DivanParvinEtesami m;

	@BeforeClass
	public static void start() throws Exception {
		m = belvovik.Started.midlet();
	}

	static PagedTextWidget open(String url) throws Exception {
		m.execute("w:text:" + url);
		PagedTextWidget p = (PagedTextWidget) ((TextViewScreen) m.getScreenManager().getCurrentWidget()).getContent();
		for (int i = 0; i < 50 && p.getPageCount() == 0; i++)
			Thread.sleep(100); // laid out by the canvas
		return p;
	}

	static void key(int code) {
		m.getCanvas().keyPressed(code);
		m.getCanvas().keyReleased(code);
	}

	/** The header's "n/m" */
	static String label(Component c) {
		if (c instanceof TextItem && ((TextItem) c).getText().indexOf('/') > 0)
			return ((TextItem) c).getText();
		for (int i = 0; i < c.getChildCount(); i++) {
			String s = label(c.getChild(i));
			if (s != null)
				return s;
		}
		return null;
	}

	static Component child(Component c, Class type, int n) {
		for (int i = 0; i < c.getChildCount(); i++)
			if (type.isInstance(c.getChild(i)) && n-- == 0)
				return c.getChild(i);
		return null;
	}

	@Test
	public void pagesBothWays() throws Exception {
		PagedTextWidget en = open("/texts/lantern.txt");
		String text = en.getText();
		int n = en.getPageCount();
		assertTrue(n > 2);
		assertEquals("1/" + n, label(en)); // a Latin text reads left to right
		String first = en.getPageText();
		assertTrue(text.startsWith(first));
		key(-4); // right: the next page
		assertEquals("2/" + n, label(en));
		assertTrue(text.startsWith(first + en.getPageText()));
		key(-3);
		assertEquals(first, en.getPageText());
		assertEquals(n, en.pageForOffset(text.length() - 1)); // the last character
		assertEquals(n + "/" + n, label(en));
		assertTrue(text.trim().endsWith(en.getPageText().trim()));
		m.execute("c:back");

		PagedTextWidget fa = open("/texts/bagh.txt");
		String m1 = StringUtils.formatNumber(fa.getPageCount(), "fa");
		assertEquals("\u06f1/" + m1, label(fa)); // Persian digits right to left
		key(-3); // left turns a right-to-left text on
		assertEquals("\u06f2/" + m1, label(fa));
		m.execute("c:back");
	}

	@Test
	public void nineChangesTheFont() throws Exception {
		PagedTextWidget p = open("/texts/bagh.txt");
		assertEquals("noto.bmf", AppSettings.getInstance().getString("font"));
		int pages = p.getPageCount(), height = p.getFont().getHeight();
		key('9');
		assertEquals("noto_small.bmf", AppSettings.getInstance().getString("font"));
		assertTrue(p.getFont() instanceof Font && p.getFont().getHeight() < height);
		for (int i = 0; i < 50 && p.getPageCount() == pages; i++)
			Thread.sleep(100); // laid out again
		assertTrue(p.getPageCount() < pages);
		key('9');
		assertEquals("noto.bmf", AppSettings.getInstance().getString("font"));
		assertEquals(height, p.getFont().getHeight());
		m.execute("c:back");
	}

	@Test
	public void threeSendsThePageBySms() throws Exception {
		WidgetStack stack = m.getScreenManager();
		String page = open("/texts/bagh.txt").getPageText();
		key('3');
		Component menu = ((TransferFlow) stack.getCurrentWidget()).getContent();
		LinkItem item = (LinkItem) child(menu, LinkItem.class, 0);
		assertEquals("page", item.getExtraObject());
		assertEquals("back", ((LinkItem) child(menu, LinkItem.class, 1)).getExtraObject()); // a long text: no "whole text"
		item.fireEvent();
		Component links = stack.getCurrentWidget();
		((LinkItem) child(((TransferFlow) links).getContent(), LinkItem.class, 0)).fireEvent(); // "by SMS"
		SmsForm form = (SmsForm) ((DictionaryEntryScreen) stack.getCurrentWidget()).getContent();
		TextInputField number = (TextInputField) child(form, TextInputField.class, 0);
		assertEquals(page, ((TextInputField) child(form, TextInputField.class, 1)).getText());
		number.setText("0912");
		if (form.toolkitSend != null)
			form.toolkitSend.fireEvent();
		else
			child(form, LinkItem.class, 0).fireEvent();
		for (int i = 0; i < 50 && stack.getCurrentWidget() != links; i++)
			Thread.sleep(100); // sent, then back
		assertSame(links, stack.getCurrentWidget());
	}
}
