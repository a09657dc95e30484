/*
 * The MIDlet started in MicroEmulator's headless device: its command language (splitting,
 * escapes, nested braces, resolving), its page stack (open a page, follow a link, go back) and
 * HtmlParser's elements on a small page.
 */
package belvovik;

import static org.junit.Assert.*;

import ir.belvovik.toolkit.parser.HtmlParser;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.*;

public class DivanParvinEtesamiTest {
	static DivanParvinEtesami m;

	@BeforeClass
	public static void start() throws Exception {
		m = Started.midlet();
		// Chains two settings: t.wait maps to the text Wait, and t.key maps to the key name
		// t.wait, so looking t.key up twice also gives Wait.
		AppSettings.getInstance().set("t.wait", "Wait").set("t.key", "t.wait");
	}

	@Test
	public void splitsOutsideBracesAndKeepsEmptyParts() {
		// An escaped colon does not split and keeps its backslash, a braced group stays whole, and
		// the trailing two colons give two empty parts, six in all.
		assertArrayEquals(new String[] { "c", "sendsms", "a\\:b", "{c:x:y}", "", "" },
				m.split("c:sendsms:a\\:b:{c:x:y}::", ':'));
		assertArrayEquals(new String[] { "a", "b\\;c", "{d;e}" }, m.split("a;b\\;c;{d;e}", ';'));
	}

	@Test
	public void nestedBracesStayOneArgument() {
		// The outer split sees only c, thread and the single braced group, so nested colons and
		// braces do not split it.
		String[] p = m.split("c:thread:{c:sendsms:t\\:x:1:0:{c:bundle:t.wait}...:{c:back}:{c:message1:{c:bundle:t.key}:3}}", ':');
		assertEquals(3, p.length);
		// With the outer braces removed the parts are c, sendsms, t\:x, 1, 0, the bundle group
		// followed by dots, {c:back} and the message1 group, which makes 8.
		String[] q = m.split(p[2].substring(1, p[2].length() - 1), ':');
		assertEquals(8, q.length);
		assertEquals("t\\:x", q[2]);
		assertEquals("{c:back}", q[6]);
		assertEquals("{c:message1:{c:bundle:t.key}:3}", q[7]);
	}

	@Test
	public void escapeRoundTrip() {
		String text = "a:b\\c{d}e";
		String e = m.escape(text);
		// Each colon, backslash and brace gets a backslash in front, so a:b\c{d}e becomes
		// a\:b\\c\{d\}e.
		assertEquals("a\\:b\\\\c\\{d\\}e", e);
		// Because every colon is escaped, split gives one part, and resolve removes the escapes
		// again.
		assertEquals(1, m.split(e, ':').length);
		assertEquals(text, m.resolve(e));
	}

	@Test
	public void resolveEvaluatesCommandsInside() {
		assertEquals("Wait...", m.resolve("{c:bundle:t.wait}..."));
		// The inner bundle command gives the key t.wait, and the outer bundle turns that key into
		// Wait.
		assertEquals("[Wait]", m.resolve("[{c:bundle:{c:bundle:t.key}}]"));
		// A placeholder that is not a command passes through unchanged.
		assertEquals("{#text} x", m.resolve("{#text} x"));
		assertEquals("content:<p>", m.resolve("content\\:<p>"));
		assertEquals("Wait", m.getValues("c:bundle:t.wait")[0]);
		assertEquals("Wait", m.evaluate("{c:bundle:t.wait}")[0]);
		// A key that is missing yields an empty string rather than no value.
		assertEquals("", m.getValues("c:bundle:t.missing")[0]);
		assertEquals("\u0644&<\u00a0x", m.htmlDecode("&#1604;&amp;&lt;&nbsp;x"));
	}

	static String page(String body) {
		// The colon after content is escaped and the markup is passed through escape, so the whole
		// page stays one argument of w:html.
		return "w:html:content\\:" + m.escape("<html><body dir='ltr'>" + body + "</body></html>");
	}

	static Vector children(Component c) {
		Vector v = new Vector();
		for (int i = 0; i < c.getChildCount(); i++)
			v.addElement(c.getChild(i));
		return v;
	}

	@Test
	public void pageStackOpensFollowsAndGoesBack() throws Exception {
		WidgetStack stack = m.getScreenManager();
		// The depth is taken relative to h because every case in this class shares one running
		// MIDlet.
		int h = stack.getHistorySize();
		// The inner page's command goes into an href, so & and < are written as entities; & is
		// replaced first so that the &lt; added next is not turned into &amp;lt;.
		m.execute(page("<p>one</p><a href='" + page("<p>two</p>").replace("&", "&amp;").replace("<", "&lt;") + "'>next</a>"));
		assertEquals(h + 1, stack.getHistorySize());
		TransferFlow one = (TransferFlow) stack.getCurrentWidget();
		// Child 0 holds the paragraph one, and child 1 is the link.
		LinkItem link = (LinkItem) children(one.getContent()).elementAt(1);
		link.fireEvent(); // as a click does
		assertEquals(h + 2, stack.getHistorySize());
		assertNotSame(one, stack.getCurrentWidget());
		m.getCanvas().keyPressed('0'); // back by the 0 key
		m.getCanvas().keyReleased('0');
		assertEquals(h + 1, stack.getHistorySize());
		assertSame(one, stack.getCurrentWidget());
		link.fireEvent();
		m.getCanvas().keyPressed(-7); // and by the right soft key (left to right; -6 when right to left)
		m.getCanvas().keyReleased(-7);
		assertSame(one, stack.getCurrentWidget());

		m.execute("w:text:content\\:" + m.escape("A text: one line."));
		TextViewScreen text = (TextViewScreen) stack.getCurrentWidget();
		assertEquals("A text: one line.", ((PagedTextWidget) text.getContent()).getText());
		m.execute("c:back");
		assertSame(one, stack.getCurrentWidget());

		link.fireEvent();
		// a page's flow as an action listener: an event from other than its scroll button goes back
		((TransferFlow) stack.getCurrentWidget()).actionPerformed(new Event(link, null, 6, 0));
		assertSame(one, stack.getCurrentWidget());
	}

	@Test
	public void htmlElements() {
		String html = "<html><body><p class='title'>Hello &amp; <b>x</b><br/>world</p>"
				+ "<a href='c:back' class='back'>Back</a><hr/>"
				+ "<input type='text' name='t' value='v'/>"
				+ "<input type='checkbox' name='c' value='Check' checked='true'/>"
				+ "<input type='radio' name='r1' value='A'/><input type='radio' name='r2' value='B' checked='true'/>"
				+ "<select name='s' onchange='c:x:{#combo_value}'><option value='1'>One</option>"
				+ "<option value='2' selected='selected'>Two</option></select></body></html>";
		TransferFlow flow = (TransferFlow) new HtmlParser().parse(new TextReader(new StringCharReader(html)),
				new Object[] { "false", "false" });
		Vector c = children(flow.getContent());
		// The eight children are the paragraph, the link, the divider, the text input, the
		// checkbox, the two radios and the select.
		assertEquals(8, c.size());
		// Entities and the bold tag flatten into plain text, and the br tag becomes a line break.
		assertTrue(flow.fromDisplayString("total").startsWith("Hello & x\nworld\n"));
		assertEquals("Back", ((LinkItem) c.elementAt(1)).getText());
		assertEquals("c:back", ((LinkItem) c.elementAt(1)).getExtraObject());
		assertTrue(c.elementAt(2) instanceof Divider);
		assertEquals("v", ((LanguageWidget) c.elementAt(3)).getValue());
		assertEquals("t", ((LanguageWidget) c.elementAt(3)).getName());
		assertEquals("true", ((LanguageWidget) c.elementAt(4)).getValue());
		LanguageWidget r1 = (LanguageWidget) c.elementAt(5), r2 = (LanguageWidget) c.elementAt(6);
		assertEquals("false", r1.getValue());
		((TextButton) r1.getWidget()).setChecked(true); // one group: the other goes off
		assertEquals("false", r2.getValue());
		// A select's value is the value attribute of the selected option, not its label.
		assertEquals("2", ((LanguageWidget) c.elementAt(7)).getValue());
		assertEquals("2", TransferFlow.collectInputs(flow.getContent()).get("s"));
	}
}
