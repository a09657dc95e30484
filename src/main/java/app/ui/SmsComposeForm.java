/*
 * Builds a form with a number input and send and back links. Send assembles a command string that
 * wraps an SMS send with wait, failure and permission messages and hands it to
 * DivanParvinEtesami.instance to run, while back navigates back.
 */
package app.ui;

import belvovik.DivanParvinEtesami;

/**
 * Form to compose SMS to a destination.
 */
public class SmsComposeForm extends TransferFlow {
    private TextInputField numberField;
    
    public SmsComposeForm(final String text) {
        super(false, true);
        addText(AppSettings.getInstance().getString("number") + ":");
        numberField = new TextInputField();
        getContent().addChild(numberField);

        LinkItem send = addItem(AppSettings.getInstance().getString("send"), "sms");
        send.addActionListener(new ActionListener() {
            public void actionPerformed(Event event) {
                StringBuffer command = new StringBuffer();
                command.append("c:thread:{");
                // The message text passes through escape before it is embedded, while the number
                // is inserted exactly as typed.
                command.append("c:sendsms:").append(
                        DivanParvinEtesami.instance.escape(text)).append(
                        ":").append(numberField.getText()).append(
                        ":0:{c:bundle:pleasewait}...:{c:back}:" +
                        "{c:message1:{c:bundle:transfer.fail}:3}:" +
                        "{c:message1:{c:bundle:transfer.permission}:3}");
                command.append("}");

                // Any exception from running the command is dropped, so the form gives no feedback
                // on that path.
                try {
                    DivanParvinEtesami.instance.execute(command.toString());
                } catch (Exception ex) {}
            }
        });

        LinkItem back = addItem(AppSettings.getInstance().getString("back"), "back");
        back.addActionListener(new ActionListener() {
            public void actionPerformed(Event event) {
                DivanParvinEtesami.instance.goBack();
            }
        });
    }
}
