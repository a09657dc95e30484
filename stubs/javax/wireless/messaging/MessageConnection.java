/*
 * Stand-in for the JSR-120 Wireless Messaging API (javax.wireless.messaging.MessageConnection):
 * the connection that Connector.open("sms://number[:port]") (client) or "sms://:port" (server)
 * returns. The emulator's side of it is org.microemu.cldc.sms.Connection in this folder.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException, InterruptedIOException;

    Message receive() throws IOException, InterruptedIOException;

    void setMessageListener(MessageListener l) throws IOException;
}
