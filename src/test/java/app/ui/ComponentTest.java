/*
 * The widget base under every page (jobs 2, 3 and 15): painting leaves the Graphics as it found
 * it, the stage's themed border image, repaint areas and focus in a tree, labels' sizes and their
 * scroll thread.
 */
package app.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComponentTest {

	@BeforeClass
	public static void device() {
		FontTest.device(); // lcdui images need a device with a display
	}

	@Test
	public void paintingLeavesTheGraphicsAsFound() {
		Component parent = new Component();
		parent.setBounds(0, 0, 50, 50);
		Component child = new Component();
		parent.add(child);
		child.setBounds(5, 5, 10, 10);
		Graphics g = Image.createImage(50, 50).getGraphics();
		g.translate(3, 4);
		parent.paint(g);
		assertEquals(3, g.getTranslateX());
		assertEquals(4, g.getTranslateY());
	}

	@Test
	public void stageDrawsItsInnerBorderInItsImage() throws Exception {
		Stage stage = new Stage(new SimpleBorder(0xFF000000, 0));
		stage.setBorder(new Padding(2));
		stage.setBounds(0, 0, 40, 30);
		Image image = (Image) WordIndexTest.field(Stage.class, stage, "image");
		int[] corner = new int[1];
		image.getRGB(corner, 0, 1, 0, 0, 1, 1); // the image lies at the inner origin already
		assertEquals(0, corner[0] & 0xFFFFFF);

		Stage small = new Stage(new SimpleBorder(0xFF000000, 0));
		small.setBorder(new Padding(10));
		small.setBounds(0, 0, 20, 20); // no room inside the outer border
		assertNull(WordIndexTest.field(Stage.class, small, "image"));
	}

	@Test
	public void repaintAreasFocusAndChildrenInATree() {
		// a child moved in a right-to-left parent: its old place is on the other side
		final int[] area = new int[4];
		Component parent = new Component() {
			public void repaint(int x, int y, int w, int h) {
				area[0] = x;
				area[1] = y;
				area[2] = w;
				area[3] = h;
			}
		};
		parent.setBounds(0, 0, 100, 50);
		parent.setOrientation(1);
		Component child = new Component();
		parent.add(child);
		child.setBounds(10, 0, 20, 10); // drawn at 70
		child.setBounds(30, 0, 20, 10); // drawn at 50
		assertArrayEquals(new int[] { 50, 0, 40, 10 }, area);

		// focus goes into the child in view, not one parked to the left of it
		Component root = new Component(), panes = new Component(), parked = new Component(), shown = new Component();
		root.setBounds(0, 0, 100, 100);
		root.add(panes);
		panes.setBounds(0, 0, 100, 100);
		panes.add(parked);
		parked.setBounds(-100, 0, 100, 100);
		panes.add(shown);
		shown.setBounds(0, 0, 100, 100);
		panes.requestFocus();
		assertTrue(shown.isFocused());
		assertFalse(parked.isFocused());

		panes.remove(parked);
		panes.remove(shown);
		assertNull(panes.getLastChild());
	}

	@Test
	public void labelsSizeAndScroll() throws Exception {
		LinkItem item = new LinkItem("ab", Graphics.LEFT, false);
		item.setBorder(new Padding(3));
		assertEquals(6 + item.getFont().getHeight(), item.getPreferredHeight(100));

		// a label too wide for its place scrolls while it is shown, and stops when hidden
		Component root = new Component(), page = new Component();
		root.setBounds(0, 0, 30, 20);
		root.add(page);
		page.setBounds(0, 0, 30, 20);
		TextItem label = new TextItem("a text far wider than its place");
		page.add(label);
		label.setBounds(0, 0, 30, 20);
		assertEquals(Boolean.TRUE, WordIndexTest.field(TextItem.class, label, "scrolling"));
		page.setVisible(false);
		assertEquals(Boolean.FALSE, WordIndexTest.field(TextItem.class, label, "scrolling"));
		page.setVisible(true);
		assertEquals(Boolean.TRUE, WordIndexTest.field(TextItem.class, label, "scrolling"));
		label.stopScroll();
	}
}
