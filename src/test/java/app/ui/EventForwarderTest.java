/*
 * Replaces the app singleton with one that records each command it is told to run, then drives a
 * check button by keys and by pointer and selects a combo item. Each widget notifies
 * EventForwarder, which fills in the placeholder in its command. The recorded commands are
 * compared in order.
 */
package app.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvovik.DivanParvinEtesami;

/** Job 9: a check button and a combo box run their commands with {#CHECKED} and {#combo_value}. */
public class EventForwarderTest {
	static final Vector run = new Vector();
	static DivanParvinEtesami before;

	@BeforeClass
	public static void setUp() {
		TestDevice.install();
		before = DivanParvinEtesami.instance;
		// The test relies on the constructor making this object the instance; tearDown puts the
		// saved one back.
		new DivanParvinEtesami() {
			public void execute(String command) {
				run.addElement(command);
			}
		};
	}

	@AfterClass
	public static void tearDown() {
		DivanParvinEtesami.instance = before;
	}

	@Test
	public void checkButtonAndComboFillTheirValues() {
		EventForwarder forwarder = new EventForwarder();
		TextButton check = new TextButton("news", 1);
		check.setExtraObject("c:set:news:{#CHECKED}");
		check.addPropertyObserver(forwarder);
		// Two FIRE presses toggle the check on and then off, recording true and then false.
		check.dispatchKey(1, -5, Canvas.FIRE, false);
		check.dispatchKey(1, -5, Canvas.FIRE, false);
		// by the pointer: each press toggles; a small drag on the button keeps the state
		check.setBounds(0, 0, 60, 20);
		for (int i = 0; i < 2; i++) {
			// Each pass is a press, a small move and a release inside the 60x20 bounds, and adds
			// one toggle.
			check.onPointer(4, 5, 5, 0);
			check.onPointer(7, 7, 6, 0);
			check.onPointer(5, 7, 6, 0);
		}

		ComboBox combo = new ComboBox();
		assertEquals(0, combo.size());
		combo.addItem(new ComboItem("Tehran", "thr"));
		combo.addItem(new ComboItem("Shiraz", "shz"));
		combo.setExtraObject("c:set:city:{#combo_value}");
		combo.addPropertyObserver(forwarder);
		combo.setSelectedIndex(1);
		assertEquals("Shiraz", combo.getText());
		// Four toggles alternate true and false, and the combo passes its selected item's value,
		// shz, not its text.
		assertEquals("[c:set:news:true, c:set:news:false, c:set:news:true, c:set:news:false, c:set:city:shz]", run.toString());
	}
}
