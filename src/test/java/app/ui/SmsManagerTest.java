/* SmsManager over the SMS stand-in in stubs/: messages sent, received, failed and refused. */
package app.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Tests SmsManager through callbacks recorded by Recorder instances: one receiving on a port and
 * one per sent message.
 */
public class SmsManagerTest {

    /** Records each callback as "what:detail" and waits for them */
    static class Recorder implements SmsListener {
        final Vector events = new Vector();

        synchronized void add(String e) {
            events.addElement(e);
            notifyAll();
        }

        /**
         * Waits up to five seconds in all for an event starting with prefix and returns the
         * earliest match, or null on timeout; wait releases the lock so that callbacks calling add
         * can record and wake it.
         */
        synchronized String await(String prefix) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            for (;;) {
                for (int i = 0; i < events.size(); i++)
                    if (((String) events.elementAt(i)).startsWith(prefix))
                        return (String) events.elementAt(i);
                // The deadline is fixed before the loop, so wake-ups by events that don't match
                // never stretch the five seconds.
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                wait(left);
            }
        }

        public void onSent(SmsMessage s) { add("sent:" + s.getNumber()); }
        public void onSendError(SmsMessage s, Throwable e) { add("error:" + s.getNumber()); }
        public void onSendCancelled(SmsMessage s) { add("denied:" + s.getNumber()); }
        public void onReceived(SmsMessage s) { add("received:" + s.getSender() + ":" + s.getText()); }
        public void onListenStarted(int port) { add("started:" + port); }
        public void onListenError(int port, Throwable e) { add("listenerror:" + port); }
        public void onListenStopped(int port) { add("stopped:" + port); }
    }

    @Test
    public void messagesArriveOnTheirPort() throws Exception {
        SmsManager manager = new SmsManager();
        Recorder in = new Recorder(), out = new Recorder(), out2 = new Recorder();
        manager.setListener(2, 5001, in, false);
        assertEquals("started:5001", in.await("started"));
        manager.send(new SmsMessage("+98912", "salam", 5001, 0, out));
        assertEquals("sent:+98912", out.await("sent"));
        assertEquals("received:+98912:salam", in.await("received"));
        manager.send(new SmsMessage("0935", "dovom", 5001, 0, out2));
        assertEquals("sent:0935", out2.await("sent"));
        // The prefix names the sender because in still holds the first received event, which would
        // otherwise match first.
        assertEquals("received:0935:dovom", in.await("received:0935"));
        // out got only its sent callback; the second message reported to out2 alone.
        assertEquals(1, out.events.size());
    }

    @Test
    public void restrictedPortIsRefused() throws Exception {
        SmsManager manager = new SmsManager();
        Recorder out = new Recorder(), in = new Recorder();
        // Port 2948 is refused for sending, reported as a cancelled send, and for listening, where
        // stopped is the one event, with no started before it.
        manager.send(new SmsMessage("+98912", "push", 2948, 0, out));
        assertEquals("denied:+98912", out.await("denied"));
        manager.setListener(1, 2948, in, false);
        assertEquals("stopped:2948", in.await("stopped"));
        assertEquals(1, in.events.size());
    }
}
