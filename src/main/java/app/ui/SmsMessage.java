/*
 * Holds one SMS: number, text, port, retry count and a listener. The number is returned as both
 * recipient and sender. toString prints number, port and text on tab-indented lines, leaving out
 * retries and listener.
 */
package app.ui;

public class SmsMessage {
	public SmsMessage(String number, String text, int port, int retries, SmsListener listener) {
		this.number = number;
		this.text = text;
		this.port = port;
		this.retries = retries;
		this.listener = listener;
	}

	public String getNumber() {
		return number;
	}

	public String getText() {
		return text;
	}

	/** The number a received message came from */
	public String getSender() {
		return number;
	}
	
	public String toString() {
		StringBuffer s = new StringBuffer("\t[\n");
		s.append("\t\tto  : ").append(number).append("\n");
		s.append("\t\tport: ").append(port).append("\n");
		s.append("\t\ttext: ").append(text).append("\n");
		s.append("\t]");
		
		return s.toString();
	}
	
	String number;
	String text;
	int port;
	int retries;
	SmsListener listener;
}
