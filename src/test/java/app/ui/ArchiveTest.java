/*
 * Registers the URL and archive handlers once, then opens archive, secure, content and
 * self-archive URLs through ResourceLocator and decodes each as UTF-8 to compare with fixed text.
 * It covers simple, index, secure and base-URL archives, and shows that a missing entry gives
 * null. It also shows that closing an item closes the stream it reads.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading a page and a text from the archives in /data and the shipped ones through ResourceLocator */
public class ArchiveTest {
	private static final String PAGE = "<html><body><p class=\"title\">Archive page</p></body></html>\n";
	private static final String TEXT = "Hello from the archive.\n\u0633\u0644\u0627\u0645 \u0627\u0632 \u0628\u0627\u06cc\u06af\u0627\u0646\u06cc.\n";
	/**
	 * Set once the handlers are in, so a second run of register in the same JVM does not add them
	 * again.
	 */
	private static boolean registered;

	@BeforeClass
	public static void register() {
		if (!registered) {
			// as the MIDlet does at its start
			ResourceLocator.addHandler(new UrlHandler());
			ResourceLocator.addHandler(new ArchiveConnector());
			registered = true;
		}
	}

	/**
	 * Opens the URL, fails with the URL as message if no stream comes back, then decodes char by
	 * char until TextReader returns -1.
	 */
	private static String read(String url) throws Exception {
		InputStream in = new ResourceLocator(url).openInputStream();
		assertNotNull(url, in);
		TextReader r = new TextReader(in, "UTF-8");
		StringBuffer sb = new StringBuffer();
		for (int c; (c = r.read()) != -1;)
			sb.append((char) c);
		return sb.toString();
	}

	@Test
	public void readsFromASimpleArchive() throws Exception {
		assertEquals(PAGE, read("archive:simple:/data/arc/?page.htm"));
		assertEquals(TEXT, read("archive:simple:/data/arc/?text.txt"));
		// A name absent from the archive yields a null stream, not an exception.
		assertNull(new ResourceLocator("archive:simple:/data/arc/?none.txt").openInputStream());
	}

	@Test
	public void readsFromAnIndexArchive() throws Exception {
		assertEquals(PAGE, read("archive:index:/data/arci/?page.htm"));
		assertEquals(TEXT, read("archive:index:/data/arci/?text.txt"));
	}

	@Test
	public void closingAnItemClosesThePartItReads() throws Exception {
		// Each pair is an item URL and the private field, in that item's stream class, that holds
		// the stream it reads from; the name differs per archive kind.
		String[][] items = { { "archive:simple:/data/arc/?page.htm", "stream" }, { "archive:index:/data/arci/?page.htm", "in" } };
		for (int i = 0; i < items.length; i++) {
			InputStream item = new ResourceLocator(items[i][0]).openInputStream();
			item.read();
			item.close();
			// The field is looked up on the concrete class of the returned item; reading it after
			// close must throw IOException, or the test fails.
			java.lang.reflect.Field f = item.getClass().getDeclaredField(items[i][1]);
			f.setAccessible(true);
			try {
				((InputStream) f.get(item)).read();
				fail(items[i][0]);
			} catch (java.io.IOException closed) {
			}
		}
	}

	@Test
	public void readsFromASecureSimpleArchive() throws Exception {
		assertEquals(TEXT, read("archive:securesimple:/data/arcs/?text.txt"));
		// The secure: scheme reads the same archive's INDEX file as a whole; only its first 10
		// chars are checked.
		assertEquals("version=1\n", read("secure:/data/arcs/INDEX").substring(0, 10));
	}

	@Test
	public void readsUnderABaseUrlAndFromContent() throws Exception {
		assertEquals("record_count=7", read("archive:url:/data/idx/?INDEX").substring(0, 14));
		// A content: URL yields the text after the scheme itself.
		assertEquals("<p>\u0633\u0644\u0627\u0645</p>", read("content:<p>\u0633\u0644\u0627\u0645</p>"));
	}

	@Test
	public void readsTheShippedSecureIndexAndSelfArchives() throws Exception {
		assertTrue(read("archive:secureindex:/secure/index/?note.txt").startsWith("\u06cc\u0627\u062f\u062f\u0627\u0634\u062a "));
		// The whole root archive entry self.txt must read the same as the selfarchive URL.
		assertEquals(read("archive:simple:/?self.txt"), read("selfarchive")); // the archive at the root, whole
	}
}
