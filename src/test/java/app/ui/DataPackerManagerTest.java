/* DataPackerManager posting and getting through MicroEmulator's HTTP connection. */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.EchoHttpServer;

/**
 * Checks that DataPackerManager delivers a POST and a GET to a local echo server, and that a
 * request to a closed port is retried only as often as its retry count allows.
 */
public class DataPackerManagerTest {

    /** Keeps the one answer the request gets: its bytes, or "error" / "denied" */
    static class Answer implements TransferListener {
        /**
         * Null until the first callback; a later callback overwrites it.
         */
        String text;

        synchronized void set(String s) {
            text = s;
            notifyAll();
        }

        /**
         * Waits at most 10 seconds, recomputing the remaining time on each wake, and returns null
         * if nothing came.
         */
        synchronized String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (text == null && System.currentTimeMillis() < end)
                wait(end - System.currentTimeMillis());
            return text;
        }

        public void onData(DataPacket packet, byte[] data) { set(new String(data)); }
        public void onComplete(DataPacket packet) { set("denied"); }
        public void onError(DataPacket packet, Throwable error) { set("error"); }
    }

    @Test
    public void postAndGetAreAnswered() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = EchoHttpServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
            DataPackerManager manager = new DataPackerManager();
            Answer post = new Answer(), get = new Answer();
            // The third argument is true for the POST and false for the GET below; the retry count
            // is 0.
            manager.send(new DataPacket(url, "name=ali&age=30", true, 0, post));
            // The echo server sends back the body, so the answer equals what was posted.
            assertEquals("name=ali&age=30", post.await());
            manager.send(new DataPacket(url, "q=divan", false, 0, get));
            assertEquals("q=divan", get.await());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedRequestIsTriedAgainWhileItHasRetries() throws Exception {
        // Binds a free port and closes it at once, leaving a port where a connect is refused.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        String url = "http://127.0.0.1:" + free.getLocalPort() + "/form";
        free.close(); // none listens there now
        final int[] errors = new int[1];
        TransferListener count = new TransferListener() {
            public void onData(DataPacket packet, byte[] data) {}
            public void onComplete(DataPacket packet) {}
            public synchronized void onError(DataPacket packet, Throwable error) {
                errors[0]++;
                notifyAll();
            }
        };
        // One retry: the expected count of errors is 2.
        new DataPackerManager().send(new DataPacket(url, "a=1", true, 1, count));
        synchronized (count) {
            long end = System.currentTimeMillis() + 10000;
            while (errors[0] < 2 && System.currentTimeMillis() < end)
                count.wait(end - System.currentTimeMillis());
        }
        // The extra 300 ms gives a third error, if one were sent, time to arrive before the count
        // is checked.
        Thread.sleep(300);
        assertEquals(2, errors[0]); // the first try and one retry, then no more
    }
}
