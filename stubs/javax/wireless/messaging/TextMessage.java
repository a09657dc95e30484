/*
 * Stand-in for the JSR-120 Wireless Messaging API (javax.wireless.messaging.TextMessage):
 * a message whose payload is text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String data);
}
