/*
 * Callbacks for an SmsMessage operation: start, percent progress, status codes, success, failure,
 * cancellation, and errors by type.
 */
package app.ui;

public interface SmsListener {

	void onLoaded(SmsMessage data);

	void onFailed(SmsMessage data, Throwable e);

	void onCancelled(SmsMessage data);

	void onStarted(SmsMessage data);

	void onProgress(int percent);

	void onError(int type, Throwable e);

	void onStatus(int status);

}
