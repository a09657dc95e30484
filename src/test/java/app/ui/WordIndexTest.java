/*
 * Jobs 7, 8 and 16 through the MIDlet started headless on the shipped word indexes: a word typed by
 * multi-tap and one by the on-screen keyboard move the list, fire shows the meaning in a slider whose
 * left key steps to the next word; a word's file list opens a text with the word marked, or a page.
 */
package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import belvovik.DivanParvinEtesami;

public class WordIndexTest {
	static DivanParvinEtesami m;

	@BeforeClass
	public static void start() throws Exception {
		m = belvovik.Started.midlet();
	}

	static void keys(String codes) {
		for (int i = 0; i < codes.length(); i++)
			key(codes.charAt(i));
	}

	static void key(int code) {
		m.getCanvas().keyPressed(code);
		m.getCanvas().keyReleased(code);
	}

	/** A tap on the button labelled so among c's children */
	static void tap(Component c, String label) {
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChild(i) instanceof TextButton && label.equals(((TextButton) c.getChild(i)).getText())) {
				Component key = c.getChild(i);
				key.onPointer(4, 1, 1, 0);
				key.onPointer(5, 1, 1, 0);
				key.onPointer(6, 1, 1, 1);
				return;
			}
		}
		fail(label);
	}

	static DocumentView open(String command) throws Exception {
		m.execute(command);
		DocumentView v = ((DocumentScreen) m.getScreenManager().getCurrentWidget()).getView();
		for (int i = 0; i < 50 && v.getWord() == null; i++)
			Thread.sleep(100); // laid out by the canvas
		return v;
	}

	static Object field(Class type, Object o, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void dictionaryByKeysAndByTheKeyboard() throws Exception {
		WidgetStack stack = m.getScreenManager();
		DocumentView v = open("w:dictionary:/index/dict/:ltr:/pages/word.tpl");
		DocumentScreen screen = (DocumentScreen) stack.getCurrentWidget();
		keys("#55444833"); // '#' turns to the English layout: "kite", which the index lacks
		assertEquals("kite", v.getInput().getText());
		assertEquals("lamp", v.getWord());

		screen.showKeyboard();
		KeyboardPanel panel = screen.getKeyboardPanel();
		tap(panel, "en");
		KeyPad pad = panel.getKeyboard();
		for (int i = 0; i < 4; i++)
			tap(pad, "Del");
		String[] fish = { "f", "i", "s", "h", "\u2190", "\u2192", "\u2192" };
		for (int i = 0; i < fish.length; i++)
			tap(pad, fish[i]);
		assertEquals("fish", v.getInput().getText());
		assertSame(screen, stack.getCurrentWidget()); // an arrow at the end does not leave the page
		assertEquals("fish", v.getWord());

		key(-5); // fire
		DictionaryPage.WordSlider slider = (DictionaryPage.WordSlider) stack.getCurrentWidget();
		assertTrue(slider.fromDisplayString("total").startsWith("fish\n\u0645\u0627\u0647\u06cc"));
		key(-3); // left: the next word, right to left
		assertEquals("flower", v.getWord());
		assertTrue(slider.fromDisplayString("total").startsWith("flower\n"));
		settle(slider);
		key(-4); // right: back to the word before, the slide comes from the other side
		assertEquals("fish", v.getWord());
		settle(slider);
		slider.onEvent(8, null); // a layout while no slide runs
		key(-3);
		assertEquals(0, settle(slider));
		assertEquals("flower", v.getWord());
		m.execute("c:back");
		assertSame(screen, stack.getCurrentWidget());

		// a steady drag down the list moves it one entry for each row's height dragged
		String before = v.getWord();
		int row = v.getFont().getHeight();
		v.onPointer(4, 10, 10, 0);
		for (int y = 14; y < 10 + 3 * row; y += 4)
			v.onPointer(7, 10, y, 0);
		v.onPointer(7, 10, 10 + 3 * row, 0);
		v.onPointer(5, 10, 10 + 3 * row, 0);
		v.moveSelection(-3);
		assertEquals(before, v.getWord());
		m.execute("c:back");

		// without a template the slider's page holds the word, then each line of its meaning
		open("w:dictionary:/index/dict/:ltr");
		keys("#333444777744"); // "fish"
		key(-5);
		slider = (DictionaryPage.WordSlider) stack.getCurrentWidget();
		assertTrue(slider.fromDisplayString("total").startsWith("fish\n\u0645\u0627\u0647\u06cc\nan animal"));
		m.execute("c:back");
		m.execute("c:back");
	}

	/** Waits while the canvas steps the slider's slide; gives the slide mode it ends in, 0 when none runs */
	static int settle(DialogBase slider) throws Exception {
		int mode = -1;
		for (int i = 0; i < 30 && mode != 0; i++) {
			Thread.sleep(100);
			mode = ((Integer) field(DialogBase.class, slider, "mode")).intValue();
		}
		return mode;
	}

	@Test
	public void filesHoldingAWordOpenWithTheWordMarked() throws Exception {
		WidgetStack stack = m.getScreenManager();
		open("w:files:/index/files/:rtl");
		keys("#777244466"); // "rain"
		key(-5);
		TransferFlow files = (TransferFlow) stack.getCurrentWidget();
		((LinkItem) files.getContent().getChild(0)).fireEvent(); // the one text that holds it
		PagedTextWidget text = (PagedTextWidget) ((TextViewScreen) stack.getCurrentWidget()).getContent();
		assertTrue(text.getPageCount() > 1);
		Object page = field(PagedTextWidget.class, text, "pageWidget");
		int start = ((Integer) field(ScrollableText.class, page, "highlightStart")).intValue();
		int length = ((Integer) field(ScrollableText.class, page, "highlightLength")).intValue();
		assertEquals("rain", text.getPageText().substring(start, start + length));
		assertTrue(((Integer) field(ScrollableText.class, page, "highlightColor")).intValue() != 0);
		m.execute("c:back");
		m.execute("c:back");

		for (int i = 0; i < 4; i++)
			key(-8);
		keys("72433"); // "page", held by a text and a page
		key(-5);
		files = (TransferFlow) stack.getCurrentWidget();
		assertEquals(2, files.getContent().getChildCount());
		((LinkItem) files.getContent().getChild(1)).fireEvent();
		assertTrue(((TransferFlow) stack.getCurrentWidget()).fromDisplayString("total").startsWith("About this reader"));
		m.execute("c:back");
		m.execute("c:back");
		m.execute("c:back");
	}
}
