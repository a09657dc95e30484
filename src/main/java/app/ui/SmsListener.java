/*
 * Callbacks for SMS work: a message sent, failed or refused (the user denied the permission), a
 * message received, and listening on a port started, failed or stopped (permission denied).
 */
package app.ui;

public interface SmsListener {

	void onSent(SmsMessage sms);

	void onSendError(SmsMessage sms, Throwable e);

	void onSendCancelled(SmsMessage sms);

	void onReceived(SmsMessage sms);

	void onListenStarted(int port);

	void onListenError(int port, Throwable e);

	void onListenStopped(int port);

}
