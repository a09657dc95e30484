/*
 * Tests PropertyStore on several inputs: key=value text with comments, blank lines, CR LF endings
 * and backslash escapes; a save to a record store kept in memory and a restore from it;
 * AppSettings keeping changed values across a restart; and XML entries merged into keys already
 * loaded. Every record store call goes through the proxied emulator installed once before the
 * tests.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class PropertyStoreTest {

	/** MicroEmulator's RecordStore asks MIDletBridge for its manager: give it one in memory */
	@BeforeClass
	public static void setUpRms() {
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		// The proxy answers getRecordStoreManager with the one in-memory manager and returns null
		// for every other method, so all tests in this class share the same stores.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				MicroEmulator.class.getClassLoader(), new Class[] { MicroEmulator.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return "getRecordStoreManager".equals(m.getName()) ? rms : null;
					}
				}));
	}

	private static PropertyStore parse(String text) throws Exception {
		PropertyStore p = new PropertyStore();
		p.load(new ByteArrayInputStream(text.getBytes("UTF-8")));
		return p;
	}

	@Test
	public void parsesKeysValuesAndComments() throws Exception {
		// Covers a '#' comment line, a CR LF ending, a non-Latin value, and an empty value, which
		// reads back as "" rather than null.
		PropertyStore p = parse("# comment=no\nstart=w:html:/pages/index.htm\r\nback=\u0628\u0627\u0632\u06af\u0634\u062a\nempty=\n");
		assertEquals("w:html:/pages/index.htm", p.get("start"));
		assertEquals("\u0628\u0627\u0632\u06af\u0634\u062a", p.get("back"));
		assertEquals("", p.get("empty"));
		assertFalse(p.has("# comment"));
		assertNull(p.get("missing"));
		assertEquals("2", parse("one=1\n\ntwo=2\n").get("two")); // a blank line between entries
	}

	@Test
	public void unescapesKeysAndValues() throws Exception {
		// In the raw text a\=b is the key a=b, so the first unescaped '=' splits key from value
		// and later ones stay in the value; \n becomes a newline and a doubled backslash becomes
		// one.
		PropertyStore p = parse("a\\=b=c=d\n\\#k=v\nlines=one\\ntwo\nslash=a\\\\b\n");
		assertEquals("c=d", p.get("a=b"));
		assertEquals("v", p.get("#k"));
		assertEquals("one\ntwo", p.get("lines"));
		assertEquals("a\\b", p.get("slash"));
	}

	@Test
	public void savesAndRestoresThroughRms() {
		PropertyStore p = new PropertyStore();
		p.set("name", "\u0645\u0631\u06cc\u0645").set("multi", "a\nb=c");
		assertTrue(p.save("roundtrip"));
		p.set("count", "2");
		// A second save under the same name: the restore below must see count, so the later save's
		// content is what gets read back.
		assertTrue(p.save("roundtrip"));

		PropertyStore q = new PropertyStore();
		assertTrue(q.restore("roundtrip"));
		assertEquals("\u0645\u0631\u06cc\u0645", q.get("name"));
		assertEquals("2", q.get("count"));
		assertEquals("a\nb=c", q.get("multi"));

		PropertyStore none = new PropertyStore();
		// Restoring a name never saved still reports success and leaves the store with no keys.
		assertTrue(none.restore("never-saved"));
		assertFalse(none.keys().hasMoreElements());
	}

	@Test
	public void appSettingsSaveKeepsValuesForARestart() throws Exception {
		AppSettings settings = new AppSettings();
		settings.loadResource("/settings.txt");
		settings.set("city", "Tabriz").set("font", "noto_large.bmf");
		assertTrue(settings.save());
		AppSettings restarted = new AppSettings();
		// Reads back the store written by settings.save() through the STORE name it uses.
		restarted.restore(AppSettings.STORE);
		assertEquals("Tabriz", restarted.getString("city"));
		assertEquals("noto_large.bmf", restarted.getString("font"));
		// a shipped text left unchanged is not saved, so it cannot shadow a later shipped one
		assertNull(restarted.getLabel("start"));
		assertNull(restarted.getLabel("no.such.text"));
	}

	@Test
	public void loadsXmlEntriesThroughPageParser() throws Exception {
		PropertyStore p = parse("kept=old\n");
		String xml = "<?xml version='1.0'?><props><entry key='kept' reset='false'>new</entry>"
				+ "<entry key='t'>a &amp; b</entry></props>";
		// The entry marked reset='false' keeps the value already loaded; the plain entry sets t,
		// with &amp; unescaped to &.
		p.loadXml(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("old", p.get("kept"));
		assertEquals("a & b", p.get("t"));
	}
}
