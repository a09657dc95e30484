/*
 * Stand-in for the phone's SMS service (JSR-120) in MicroEmulator, which has none: for
 * Connector.open("sms://...") MicroEmulator loads org.microemu.cldc.<scheme>.Connection, so this
 * class answers "sms://". A client connection ("sms://number[:port]") takes a second, as a network
 * does, to send a message; then prints it (number, port, text) on the console and hands it to the
 * server connection of this program that listens on that port, if any: a message to yourself
 * arrives, from the number it was sent to.
 * A server connection ("sms://:port") receives; receive() blocks until a message arrives.
 * As on a phone, the ports that JSR-120 keeps from applications are refused (SecurityException).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** How long a send takes */
    private static final long SEND_MILLIS = 1000;

    /** The listening (server) connections of this program by port */
    private static final Hashtable servers = new Hashtable();

    private String number;
    private int port;
    private final Vector inbox = new Vector();
    private MessageListener listener;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String[] address = parse(name);
        port = address[1] == null ? 0 : Integer.parseInt(address[1]);
        if (address[0].length() > 0) {
            number = address[0];
        } else {
            if (address[1] == null)
                throw new IllegalArgumentException("No number and no port: " + name);
            if (restricted(port))
                throw new SecurityException("Restricted port: " + port);
            synchronized (servers) {
                if (servers.containsKey(new Integer(port)))
                    throw new IOException("Port already in use: " + port);
                servers.put(new Integer(port), this);
            }
        }
        return this;
    }

    /** Splits "sms://number:port;params" into number ("" if none) and port (null if none). */
    private static String[] parse(String url) {
        if (url == null || !url.startsWith("sms://"))
            throw new IllegalArgumentException("Not an sms address: " + url);
        String rest = url.substring(6);
        int semi = rest.indexOf(';');
        if (semi >= 0)
            rest = rest.substring(0, semi);
        int colon = rest.indexOf(':');
        if (colon < 0)
            return new String[] {rest, null};
        return new String[] {rest.substring(0, colon), rest.substring(colon + 1)};
    }

    /** The ports JSR-120 reserves for the phone's own services (WAP, WTA, card readers, ...) */
    private static boolean restricted(int port) {
        return port == 2805 || port == 2923 || port == 2948 || port == 2949 || port == 5502 || port == 5503
                || port == 5508 || port == 5511 || port == 5512 || (port >= 9200 && port <= 9207);
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException("Only text messages: " + type);
        return new Text(number == null ? null : "sms://" + number + (port != 0 ? ":" + port : ""), null);
    }

    public void send(Message msg) throws IOException, InterruptedIOException {
        if (closed)
            throw new IOException("Connection closed");
        String[] address = parse(msg.getAddress());
        if (address[0].length() == 0)
            throw new IllegalArgumentException("No number: " + msg.getAddress());
        int to = address[1] == null ? 0 : Integer.parseInt(address[1]);
        if (restricted(to))
            throw new SecurityException("Restricted port: " + to);
        String text = ((TextMessage) msg).getPayloadText();
        try {
            Thread.sleep(SEND_MILLIS); // a phone's network takes a moment to take the message
        } catch (InterruptedException e) {
            throw new InterruptedIOException("Interrupted");
        }
        System.out.println("SMS to " + address[0] + " port " + to + ": " + text);
        if (to != 0) {
            Connection server = (Connection) servers.get(new Integer(to));
            if (server != null)
                server.deliver(new Text("sms://" + address[0], text));
        }
    }

    private void deliver(Message msg) {
        final MessageListener l;
        synchronized (inbox) {
            inbox.addElement(msg);
            inbox.notifyAll();
            l = listener;
        }
        if (l != null) {
            new Thread() {
                public void run() {
                    l.notifyIncomingMessage(Connection.this);
                }
            }.start();
        }
    }

    public Message receive() throws IOException, InterruptedIOException {
        if (number != null)
            throw new IOException("Not a server connection");
        synchronized (inbox) {
            while (inbox.isEmpty() && !closed) {
                try {
                    inbox.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("Interrupted");
                }
            }
            if (inbox.isEmpty())
                throw new InterruptedIOException("Connection closed");
            Message m = (Message) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return m;
        }
    }

    public void setMessageListener(MessageListener l) throws IOException {
        if (closed || number != null)
            throw new IOException("Not an open server connection");
        synchronized (inbox) {
            listener = l;
        }
    }

    public void close() throws IOException {
        synchronized (servers) {
            if (number == null && servers.get(new Integer(port)) == this)
                servers.remove(new Integer(port));
        }
        synchronized (inbox) {
            closed = true;
            inbox.notifyAll();
        }
    }

    /** A text message: address and payload */
    private static class Text implements TextMessage {
        private String address;
        private String text;

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
