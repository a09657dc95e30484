/*
 * Loads the theme XML from a classpath resource into ThemeManager and looks values up by style
 * name. Colours, sizes and direction come back as Integers, and borders come back as widgets whose
 * insets are checked side by side. A style with a parent takes every value it lacks from up the
 * chain. A style that is missing gives null, or Padding.EMPTY when the second argument is true.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15: the XML theme's colours, sizes, border types, parent styles and imports. */
public class ThemeManagerTest {

	/**
	 * Sides are compared in the order top, left, bottom, right.
	 */
	private static void assertLayer(Widget border, int top, int left, int bottom, int right) {
		Insets p = border.getInsets();
		assertEquals(top, p.top);
		assertEquals(left, p.left);
		assertEquals(bottom, p.bottom);
		assertEquals(right, p.right);
	}

	@Test
	public void readsStylesBordersParentsAndImports() throws Exception {
		ThemeManager theme = new ThemeManager();
		theme.load(new ResourceLocator("/widgets/theme.xml"));

		assertEquals(0xFF112233, theme.getBackgroundColor("BASE").intValue());
		assertEquals(7, theme.getSize("BASE").intValue());
		assertLayer(theme.getBorder("BASE", false), 1, 2, 3, 4);

		// parents: own size wins, the rest comes from up the chain
		assertEquals(12, theme.getSize("GRAND").intValue());
		assertEquals(0xFF112233, theme.getBackgroundColor("GRAND").intValue());
		assertEquals(1, theme.getDirection("GRAND").intValue());
		// The inherited border is the very same object, not a copy.
		assertSame(theme.getBorder("BASE", false), theme.getBorder("GRAND", false));

		Widget simple = theme.getBorder("SIMPLE", false);
		assertTrue(simple instanceof SimpleBorder);
		// With true, SIMPLE2 also resolves to SIMPLE's border object.
		assertSame(simple, theme.getBorder("SIMPLE2", true));
		assertLayer(simple, 1, 1, 1, 1);
		assertTrue(theme.getBorder("BEVEL", false) instanceof BevelBorder);
		assertLayer(theme.getBorder("BEVEL", false), 2, 2, 2, 2);
		assertTrue(theme.getBorder("ROUND", false) instanceof RoundedBorder);
		assertLayer(theme.getBorder("ROUND", false), 4, 4, 4, 4);
		assertTrue(theme.getBorder("IMAGE", false) instanceof BorderImage);
		assertLayer(theme.getBorder("IMAGE", false), 5, 6, 7, 8);

		assertEquals(255, theme.getBackgroundColor("IMPORTED").intValue());

		assertNull(theme.getBorder("MISSING", false));
		assertSame(Padding.EMPTY, theme.getBorder("MISSING", true));
	}
}
