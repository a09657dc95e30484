/*
 * Stand-in for the JSR-120 Wireless Messaging API (javax.wireless.messaging.Message), which no
 * registry serves: a message with its address, as SmsManager uses it.
 */
package javax.wireless.messaging;

public interface Message {

    String getAddress();

    void setAddress(String address);
}
