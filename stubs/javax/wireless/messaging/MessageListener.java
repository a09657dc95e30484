/*
 * Stand-in for the JSR-120 Wireless Messaging API (javax.wireless.messaging.MessageListener):
 * told when a message arrives on a server connection.
 */
package javax.wireless.messaging;

public interface MessageListener {

    void notifyIncomingMessage(MessageConnection conn);
}
