/*
 * Shows an SmsForm built from the number and text inside a BaseScreen, and adds the form's
 * toolkitSend button when the form provides one.
 */
package app.ui;

public class DictionaryEntryScreen extends BaseScreen {

	public DictionaryEntryScreen(String number, String text) {
		super(new SmsForm(number, text), Platform.getInstance().isTouchDevice() || Platform.getInstance().hasPointer(), Platform.getInstance().isTouchDevice() || Platform.getInstance().hasPointer(), false, Platform.getInstance().isTouchDevice());

		SmsForm smsForm = (SmsForm)getContent();

		if (smsForm.toolkitSend != null)
			addButton(smsForm.toolkitSend);
	}
}
