/* Job 13: the registration page refuses a wrong and an empty code; its SMS link sends the request
   with the code that the page shows. */
package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

import belvovik.DivanParvinEtesami;

/**
 * Runs RegistrationPage inside an anonymous DivanParvinEtesami subclass that records commands in
 * executed instead of running them and hands out the test's own WidgetStack.
 */
public class RegistrationPageTest {
    /**
     * Shared by every test, since the subclass is created once; the SMS test clears it before its
     * click.
     */
    static final Vector executed = new Vector();
    static final WidgetStack stack = new WidgetStack();

    @BeforeClass
    public static void midlet() {
        TestDevice.install();
        // Record stores live in memory: the proxy returns this manager for getRecordStoreManager
        // and null for everything else.
        final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getRecordStoreManager") ? rms : null;
            }
        }));
        new DivanParvinEtesami() {
            public void execute(String command) { executed.addElement(command); }
            public WidgetStack getScreenManager() { return stack; }
        };
    }

    private RegistrationPage page;
    private TransferFlow flow;
    private Vector fields = new Vector(), items = new Vector();

    private void open() {
        page = new RegistrationPage();
        fields.removeAllElements();
        items.removeAllElements();
        // The stream is null and the page is built from the params alone; the first is the command
        // the refusal test checks was never run, the second the phone number later found in the
        // SMS request.
        flow = (TransferFlow) page.parseStream(null, new Object[] {"c:registered", "09120000000", "", ""});
        // Collects the content's direct children in order, so the first field is the serial and
        // the second the code.
        for (Enumeration e = flow.getContent().getChildren(); e.hasMoreElements();) {
            Object c = e.nextElement();
            if (c instanceof TextInputField)
                fields.addElement(c);
            else if (c instanceof LinkItem)
                items.addElement(c);
        }
        assertEquals(2, fields.size());
    }

    /**
     * Fills both fields, then sends the page an Event whose source is the second link, as a press
     * on it would.
     */
    private void enter(String serial, String code) {
        ((TextInputField) fields.elementAt(0)).setText(serial);
        ((TextInputField) fields.elementAt(1)).setText(code);
        // items: sms, enter, exit
        page.actionPerformed(new Event(items.elementAt(1), null));
    }

    @Test
    public void wrongAndEmptyCodesAreRefused() {
        open();
        enter("12345", "999");
        enter("12345", "");
        enter("", "");
        // None of the three attempts, a wrong code, an empty code or both fields empty, may have
        // run the success command.
        assertFalse(executed.contains("c:registered"));
        assertEquals("", page.invoke("register", new String[0]));
    }

    @Test
    public void smsLinkSendsTheRequestWithTheCodeShown() throws Exception {
        open();
        open(); // the second time the code comes from the settings
        // The code on show sits in a TextLabel after the device hash and '-'; the label's private
        // text field is read by reflection to cut it out.
        String shown = null, id = DivanParvinEtesami.instance.getDeviceHash() + "-";
        java.lang.reflect.Field text = TransferFlow.TextLabel.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Enumeration e = flow.getContent().getChildren(); e.hasMoreElements();) {
            Object c = e.nextElement();
            if (c instanceof TransferFlow.TextLabel && ((String) text.get(c)).startsWith(id))
                shown = ((String) text.get(c)).substring(id.length());
        }
        ((TextInputField) fields.elementAt(0)).setText("12345");
        // Drops commands left by earlier steps so that exactly one, from this click, is counted.
        executed.removeAllElements();
        page.actionPerformed(new Event(items.elementAt(0), null));
        assertEquals(1, executed.size());
        String command = (String) executed.elementAt(0);
        assertTrue(command, command.startsWith("c:sendsms:"));
        // The request must carry the entered serial with the phone number from the params, and the
        // shown code on its own line as randcode.
        assertTrue(command, command.indexOf("serial=12345:09120000000:0:") > 0);
        assertTrue(command, command.indexOf("\nrandcode=" + shown + "\n") > 0);
    }
}
