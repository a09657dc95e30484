/*
 * Tests SearchIndex over seven words split into three pages, read through a window of two items.
 * fillItems fills the window and returns the selected slot. seekWord moves the selection to the
 * first word not before the query, or leaves it in place when the query passes the last word.
 * scroll moves the selection across page ends both ways. The same checks run on the packed "enc"
 * form and with a filter that hides one word.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The index in /data/idx: apple banana cherry | date fig | grape kiwi (three pages) */
public class SearchIndexTest {
	private SearchIndex index;

	@Before
	public void open() {
		// A window of two items, no filter, text read as UTF-8.
		index = new SearchIndex(new ResourceLocator("/data/idx"), 2, null, "UTF-8");
	}

	/**
	 * Checks both slots of the window, that the returned index points at the expected word, and
	 * that getSelectedKey agrees with it.
	 */
	private void assertWindow(String first, String second, String selected) {
		String[] items = new String[2];
		int sel = index.fillItems(items);
		assertEquals(first, items[0]);
		assertEquals(second, items[1]);
		assertEquals(selected, items[sel]);
		assertEquals(selected, index.getSelectedKey());
	}

	@Test
	public void startsAtTheFirstWord() {
		assertEquals(7, index.getRecordCount());
		assertWindow("apple", "banana", "apple");
		assertEquals("a red fruit", index.getSelectedValue());
	}

	@Test
	public void seeksBeforeTheFirstWord() {
		index.seekWord("grape");
		index.seekWord("aa");
		assertWindow("apple", "banana", "apple");
	}

	@Test
	public void seeksBetweenTwoWords() {
		// "cat" falls between banana and cherry, so the later word is selected and placed at the
		// window's top.
		index.seekWord("cat");
		assertWindow("cherry", "date", "cherry");
		index.seekWord("fa");
		assertEquals("fig", index.getSelectedKey());
		assertEquals("a soft fruit", index.getSelectedValue());
	}

	@Test
	public void seeksAWordThroughReplacedCharacters() {
		// Upper case still finds date, through the replaced characters the test is named for.
		index.seekWord("DATE");
		assertEquals("date", index.getSelectedKey());
	}

	@Test
	public void seekingAfterTheLastWordKeepsThePlace() {
		index.seekWord("kiwi");
		assertEquals("kiwi", index.getSelectedKey());
		index.seekWord("banana");
		index.seekWord("zebra");
		assertEquals("banana", index.getSelectedKey());
	}

	@Test
	public void scrollsAcrossPagesBothWays() {
		index.seekWord("banana");
		index.scroll(1);
		assertEquals("cherry", index.getSelectedKey());
		index.scroll(1);
		assertEquals("date", index.getSelectedKey());
		// date is the fourth word in the list, so record numbers count from 1.
		assertEquals(4, index.getRecordNumber());
		index.scroll(2);
		// From date, two steps reach grape on the last page, shown with fig above it.
		assertWindow("fig", "grape", "grape");
		assertEquals("a vine fruit", index.getSelectedValue());
		// Three steps back from grape pass fig and date to cherry, crossing two page ends.
		index.scroll(-3);
		assertEquals("cherry", index.getSelectedKey());
		index.scroll(-2);
		assertEquals("apple", index.getSelectedKey());
	}

	@Test
	public void readsTheIndexInThePackedEncForm() throws Exception {
		index = new SearchIndex(new ResourceLocator("/data/idxe"), 2, null, "enc");
		index.seekWord("cat");
		assertWindow("cherry", "date", "cherry");
		index.scroll(3);
		assertEquals("grape", index.getSelectedKey());
		assertEquals("a vine fruit", index.getSelectedValue());
		// a bulk read at the end of the packed text says so
		assertEquals(-1, new PackedCharReader(new java.io.ByteArrayInputStream(new byte[0])).read(new char[4], 0, 4));
	}

	@Test
	public void leavesOutFilteredWords() {
		index = new SearchIndex(new ResourceLocator("/data/idx"), 2, new RecordFilter() {
			public boolean isFilteredOut(String key, String value) {
				return "banana".equals(key);
			}
		}, "UTF-8");
		// With banana hidden, cherry follows apple directly, and the next scroll moves the
		// selection within the window without shifting it.
		assertWindow("apple", "cherry", "apple");
		index.scroll(1);
		assertWindow("apple", "cherry", "cherry");
	}
}
