/* The invokers' SMS, HTTP and template commands, with a MIDlet that records what it is told to run. */
package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.ui.DataPackerManager;
import app.ui.LanguageWidget;
import app.ui.ScrollContainer;
import app.ui.SmsManager;
import app.ui.SmsMessage;
import app.ui.TextInputField;
import app.ui.WidgetStack;
import belvovik.DivanParvinEtesami;
import standin.EchoHttpServer;

public class ExtraCommandTest {
    /**
     * Every command the MIDlet below is asked to run, in order. The list is shared by all cases
     * and guarded by its own monitor, and notifyAll on it wakes assertRun.
     */
    static final Vector executed = new Vector();
    static final SmsManager sms = new SmsManager();
    static final DataPackerManager http = new DataPackerManager();
    static final BluetoothCommand invoker = new BluetoothCommand();
    static final ScrollContainer form = new ScrollContainer();

    @BeforeClass
    public static void midlet() {
        // Built once before any case; execute only records commands, and the getters hand out the
        // shared managers and form so the invoker acts on them.
        new DivanParvinEtesami() {
            public void execute(String command) {
                synchronized (executed) {
                    executed.addElement(command);
                    executed.notifyAll();
                }
            }
            public SmsManager getSmsManager() { return sms; }
            public DataPackerManager getDataSender() { return http; }
            public ScrollContainer getCurrentContainer() { return form; }
            // A new WidgetStack on each call, so nothing shown on it is kept.
            public WidgetStack getScreenManager() { return new WidgetStack(); }
        };
    }

    /** Waits until the command has been run, or fails */
    static void assertRun(String command) throws InterruptedException {
        // A deadline 5 seconds ahead; the loop checks the list again after each wake-up because
        // any recorded command wakes it.
        long end = System.currentTimeMillis() + 5000;
        synchronized (executed) {
            while (!executed.contains(command) && System.currentTimeMillis() < end)
                executed.wait(end - System.currentTimeMillis());
            // Asserted while the lock is still held, so the message shows the same list that was
            // checked.
            assertTrue(command + " not in " + executed, executed.contains(command));
        }
    }

    static String esc(String s) {
        return DivanParvinEtesami.instance.escape(s);
    }

    @Test
    public void receivesmsRunsItsCommandWithTheText() throws Exception {
        // Listens on port 5123, and the last argument is the command run once listening starts.
        invoker.invoke("receivesms", new String[] {"5123", "c:show:{#text}:@@SMS_SENDER@@", "true", "false", "c:listening"});
        assertRun("c:listening");
        // A message sent to port 5123 reaches the listener, whose command runs with the escaped
        // text and sender in place of the placeholders.
        sms.send(new SmsMessage("+98912", "salam donya", 5123, 0, null));
        assertRun("c:show:" + esc("salam donya") + ":" + esc("+98912"));
    }

    @Test
    public void sendsmsRunsSentOrFailed() throws Exception {
        // An empty number leads to the failed command, while the number 0912 below leads to the
        // sent command.
        invoker.invoke("sendsms", new String[] {"matn", "", "0", "", "c:sent1", "c:failed1", "c:denied1"});
        assertRun("c:failed1");
        invoker.invoke("sendsms", new String[] {"matn", "0912", "0", "", "c:sent2", "c:failed2", "c:denied2"});
        assertRun("c:sent2");
        // Each send ran only its own outcome command.
        assertFalse(executed.contains("c:sent1") || executed.contains("c:failed2"));
    }

    @Test
    public void sendpostRunsReplyOrError() throws Exception {
        // Port 0 lets the server take any free port, which is read back to build the url.
        HttpServer server = EchoHttpServer.start(0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            invoker.invoke("sendpost", new String[] {"name=ali", url, "", "c:reply:{#http_postback}", "c:error1"});
            // The reply command receives the posted body back in place of the http_postback
            // placeholder.
            assertRun("c:reply:" + esc("name=ali"));
        } finally {
            server.stop(0);
        }
        // The server has already been stopped, so this request reaches nothing and the error
        // command runs.
        invoker.invoke("sendget", new String[] {"q=1", url, "", "c:reply2", "c:error2"});
        assertRun("c:error2");
    }

    @Test
    public void formSendHttpPostsItsValuesToTheUrl() throws Exception {
        form.add(new LanguageWidget(new TextInputField("ali"), "name", null, null));
        // The url's colons are escaped so that it stays one argument.
        invoker.invoke("form", new String[] {"send", "http", "http\\://127.0.0.1\\:8088/form"});
        String command = null;
        // The last recorded sendpost command is kept.
        for (int i = 0; i < executed.size(); i++)
            if (executed.elementAt(i).toString().startsWith("c:sendpost:"))
                command = executed.elementAt(i).toString();
        String[] p = DivanParvinEtesami.instance.split(command, ':');
        // The body is built as name=value followed by &, so the single field gives name=ali&.
        assertEquals("name=ali&", DivanParvinEtesami.instance.resolve(p[2]));
        assertEquals("http://127.0.0.1:8088/form", DivanParvinEtesami.instance.resolve(p[3]));
    }

    @Test
    public void templateOpensTheFilledPage() throws Exception {
        invoker.invoke("template", new String[] {"/template-test.htm", "w:html:#template_url", "Divan"});
        // The template is filled with Divan, and its page replaces #template_url as an escaped
        // content argument of w:html.
        assertRun("w:html:content\\:" + esc("<h1>Divan</h1>"));
        invoker.invoke("templateloader", new String[] {"/template-test.htm", "w:html:#template_url", "/template-args.txt"});
        // templateloader reads its arguments from the named file, which fills both the heading and
        // the paragraph.
        assertRun("w:html:content\\:" + esc("<h1>Divan</h1><p>Hafez</p>"));
    }
}
