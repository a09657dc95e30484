/*
 * Runs named script commands and turns their string arguments into SMS listeners, form handling,
 * outgoing SMS and HTTP requests, and template expansion. invoke picks the branch by command name
 * and resolves most arguments through DivanParvinEtesami.instance.resolve. Follow-up actions are
 * passed as further arguments, as command strings. SmsCallback and DataCallback keep the caller's
 * argument array and wait popup, then run those actions later when the send finishes. Every action
 * goes through DivanParvinEtesami.instance.execute, so one command can start another, as
 * templateloader does by calling invoke again.
 */
package ir.belvovik.toolkit;

import app.ui.AppSettings;
import app.ui.Component;
import app.ui.DataPacket;
import app.ui.DictionaryEntryScreen;
import app.ui.Invoker;
import app.ui.Log;
import app.ui.Popup;
import app.ui.ScrollContainer;
import app.ui.SmsComposeForm;
import app.ui.SmsListener;
import app.ui.SmsMessage;
import app.ui.StringUtils;
import app.ui.Template;
import app.ui.TransferFlow;
import app.ui.TransferListener;
import app.ui.ResourceLocator;

import java.util.Enumeration;
import java.util.Hashtable;

import belvovik.DivanParvinEtesami;

/**
 * The argument array is held per call, so each invoke overwrites what getArgument and
 * getBooleanArgument read.
 */
public class ExtraCommand implements Invoker {
    /**
     * Set at the start of every invoke; null until the first call.
     */
    private String[] arguments;

    /**
     * Gives the resolved argument at index, or def when there are no arguments or the index is
     * past the end. For example, with two arguments, index 2 gives def.
     */
    public String getArgument(int index, String def) {
        if (arguments != null && arguments.length > index)
            return DivanParvinEtesami.instance.resolve(arguments[index]);
        return def;
    }

    /**
     * Gives true only when the resolved argument, lowercased, is exactly "true", so "TRUE" counts
     * but "yes" gives false, not def. def is used only when the index is missing or resolving
     * throws.
     */
    public boolean getBooleanArgument(int index, boolean def) {
        if (arguments != null && arguments.length > index)
            try {
                return DivanParvinEtesami.instance.resolve(arguments[index]).toLowerCase().equals("true");
            } catch (Exception ex) {
            }
        return def;
    }

    /**
     * Returns a String for form element reads and for the sms command, and null otherwise. Each
     * branch reads its own argument positions, and any branch that indexes past the array ends may
     * throw unless it is inside a try block.
     */
    public Object invoke(String command, String[] args) {
        this.arguments = args;
        AppSettings settings = AppSettings.getInstance();
        String action;
        if ("receivesms".equals(command)) {
            // The port goes through digit normalisation before Integer.parseInt, because parseInt
            // throws on text it cannot read as a number.
            final String port = StringUtils.normalizeDigits(DivanParvinEtesami.instance.resolve(args[0]));
            final String receiveCommand = args[1];
            // args[2] and args[3] are compared after resolve with no lowercasing, unlike
            // getBooleanArgument. When single is set the listener is registered with 1, otherwise
            // with -1.
            boolean single = args.length > 2 && "true".equals(DivanParvinEtesami.instance.resolve(args[2]));
            final boolean remove = args.length > 3 && "true".equals(DivanParvinEtesami.instance.resolve(args[3]));
            // args[4]: on listen started, args[5]: on listen error, args[6]: on listen stopped (falls back to args[5])
            DivanParvinEtesami.instance.getSmsManager().setListener(single ? 1 : -1, Integer.parseInt(port), new SmsListener() {
                public void onSent(SmsMessage sms) {
                }

                public void onSendError(SmsMessage sms, Throwable e) {
                }

                public void onSendCancelled(SmsMessage sms) {
                }

                // The command template in args[1] is kept unresolved and filled in for each
                // received message, so it can run many times while the listener lives.
                public void onReceived(SmsMessage sms) {
                    String text = DivanParvinEtesami.instance.escape(sms.getText());
                    String sender = DivanParvinEtesami.instance.escape(sms.getSender());
                    // Both placeholder spellings are supported, and both get the same escaped
                    // values. For example, "x:{#sender}" with sender S becomes "x:" followed by
                    // escape(S).
                    String fixCommand = StringUtils.replace(receiveCommand, "{#text}", text);
                    fixCommand = StringUtils.replace(fixCommand, "{#sender}", sender);
                    fixCommand = StringUtils.replace(fixCommand, "@@SMS_TEXT@@", text);
                    fixCommand = StringUtils.replace(fixCommand, "@@SMS_SENDER@@", sender);
                    try {
                        DivanParvinEtesami.instance.execute(fixCommand);
                    } catch (Exception e) {
                    }
                }

                public void onListenStarted(int i) {
                    if (args.length > 4)
                        try {
                            DivanParvinEtesami.instance.execute(args[4]);
                        } catch (Exception e) {
                        }
                }

                public void onListenError(int i, Throwable e) {
                    e.printStackTrace();
                    if (args.length > 5)
                        try {
                            DivanParvinEtesami.instance.execute(args[5]);
                        } catch (Exception ex) {
                        }
                }

                // A missing stop action falls back to the listen-error action in args[5], so a
                // script with six arguments runs that same action on both error and stop.
                public void onListenStopped(int i) {
                    if (args.length > 6)
                        try {
                            DivanParvinEtesami.instance.execute(args[6]);
                        } catch (Exception ex) {
                        }
                    else if (args.length > 5)
                        try {
                            DivanParvinEtesami.instance.execute(args[5]);
                        } catch (Exception e) {
                        }
                }
            }, remove);
            return null;
        }
        if ("form".endsWith(command)) {
            ScrollContainer container = DivanParvinEtesami.instance.getCurrentContainer();
            if (container == null)
                return null;
            // Collects the current container's inputs into a name-to-value table. Every
            // sub-command below works from this one snapshot.
            Hashtable values = TransferFlow.collectInputs(container);
            String type = DivanParvinEtesami.instance.resolve(args[0]);
            if ("element".equals(type)) {
                if (args.length > 1) {
                    String name = DivanParvinEtesami.instance.resolve(args[1]);
                    Object value = values.get(name);
                    // A name with no collected input reads as an empty string, not null.
                    return value == null ? "" : value.toString();
                }
            } else if ("loadcombo".equals(type)) {
                if (args.length > 2) {
                    String name = DivanParvinEtesami.instance.resolve(args[1]);
                    String items = DivanParvinEtesami.instance.resolve(args[2]);
                    TransferFlow.setComboItems(container, name, items);
                }
            } else if ("send".equals(type)) {
                // Nothing is sent when the form has no inputs or no send type is given.
                if (values.size() > 0 && args.length > 1) {
                    String sendtype = DivanParvinEtesami.instance.resolve(args[1]);
                    if ("sms".equals(sendtype) || "http".equals(sendtype)) {
                        // Builds the body from the table, whose key order Hashtable leaves
                        // unspecified. With a=1 and b=2 the sms body is lines like "a=1\n" and the
                        // http body is pairs like "a=1&", with each value URL-encoded.
                        StringBuffer text = new StringBuffer();
                        Enumeration e = values.keys();
                        while (e.hasMoreElements()) {
                            Object key = e.nextElement();
                            text.append(key).append("=");
                            if ("sms".equals(sendtype))
                                text.append(values.get(key)).append("\n");
                            else if ("http".equals(sendtype))
                                try {
                                    // If encoding fails, "key=" stays in the body without a value
                                    // or a separator.
                                    text.append(StringUtils.urlEncode(values.get(key).toString())).append("&");
                                } catch (Exception ex) {
                                }
                        }
                        StringBuffer c = new StringBuffer();
                        if ("sms".equals(sendtype)) {
                            // Lays out the fields in the order the sendsms branch reads them:
                            // text, number from args[2], port "0", wait text, then three message
                            // actions for sent, failed and cancelled.
                            c.append("c:sendsms:").append(DivanParvinEtesami.instance.escape(text.toString())).append(":");
                            c.append(DivanParvinEtesami.instance.resolve(args[2])).append(":0:");
                        } else if ("http".equals(sendtype)) {
                            // For http the target URL is escaped as well, and it sits in the
                            // position the sendpost branch reads as its URL.
                            c.append("c:sendpost:").append(DivanParvinEtesami.instance.escape(text.toString())).append(":");
                            c.append(DivanParvinEtesami.instance.escape(DivanParvinEtesami.instance.resolve(args[2]))).append(":");
                        }
                        // The same wait text and three message commands from settings close both
                        // the sms and the http command strings.
                        c.append(settings.get("pleasewait")).append("...").append(":");
                        c.append("{c:message1:").append(settings.get("transfer.sent")).append(":3}:");
                        c.append("{c:message1:").append(settings.get("transfer.fail")).append(":3}:");
                        c.append("{c:message1:").append(settings.get("transfer.permission")).append(":3}");
                        try {
                            DivanParvinEtesami.instance.execute(c.toString());
                        } catch (Exception ex) {
                        }
                    } else if ("properties".equals(sendtype)) {
                        Enumeration e = values.keys();
                        while (e.hasMoreElements()) {
                            Object key = e.nextElement();
                            // Every collected input is written into the settings, and they are
                            // saved once after the loop.
                            AppSettings.getInstance().set(key.toString(), values.get(key).toString());
                        }
                        AppSettings.getInstance().save();
                    }
                }
            }
            return null;
        }
        if ("sms".equals(command)) {
            Component sms;
            // The third argument defaults to true when absent, which opens DictionaryEntryScreen
            // with the first two arguments in reverse order. Only an explicit non-"true" value
            // opens SmsComposeForm with the first argument.
            if (getBooleanArgument(2, true))
                sms = new DictionaryEntryScreen(getArgument(1, ""), getArgument(0, ""));
            else
                sms = new SmsComposeForm(getArgument(0, ""));
            DivanParvinEtesami.instance.getScreenManager().open(sms);
            return "";
        }
        if ("sendsms".endsWith(command)) {
            // Port stays 0 when args[2] is missing or resolves to an empty string.
            int port = 0;
            Popup messageBox = null;
            if (args.length > 2) {
                String s = DivanParvinEtesami.instance.resolve(args[2]);
                if (s.length() > 0)
                    port = StringUtils.parseInt(s);
            }
            if (args.length > 3) {
                String waitText = DivanParvinEtesami.instance.resolve(args[3]);
                if (waitText.length() > 0) {
                    // The wait popup is shown only for non-empty text, and it is handed to the
                    // callback, which closes it when the send ends.
                    messageBox = new Popup(waitText, -1);
                    messageBox.showOver(DivanParvinEtesami.instance.getScreenManager());
                }
            }
            String number = DivanParvinEtesami.instance.resolve(args[1]);
            String text = DivanParvinEtesami.instance.resolve(args[0]);
            // Single quotes in the message text are replaced by spaces before sending.
            text = text.replace('\'', ' ');
            // The callback keeps the unresolved args, so later actions read positions 4 to 6 from
            // this same array.
            SmsMessage sms = new SmsMessage(StringUtils.normalizeDigits(number), text, port, 0, new SmsCallback(args, messageBox));
            DivanParvinEtesami.instance.getSmsManager().send(sms);
        } else if ("sendpost".equals(command) || "sendget".equals(command)) {
            Popup messageBox = null;
            if (args.length > 2) {
                String waitText = DivanParvinEtesami.instance.resolve(args[2]);
                if (waitText.length() > 0) {
                    messageBox = new Popup(waitText, -1);
                    messageBox.showOver(DivanParvinEtesami.instance.getScreenManager());
                }
            }
            String url = DivanParvinEtesami.instance.resolve(args[1]);
            String params = DivanParvinEtesami.instance.resolve(args[0]);
            // The same packet type serves both commands; the flag is true only for sendpost.
            // Callback actions sit at positions 3 to 5.
            DataPacket data = new DataPacket(url, params, "sendpost".equals(command), 0, new DataCallback(args, messageBox));
            DivanParvinEtesami.instance.getDataSender().send(data);
        } else if ("template".equals(command)) {
            try {
                String url = DivanParvinEtesami.instance.resolve(args[0]);
                String template = DivanParvinEtesami.instance.resolve(args[1]);
                // Everything after the URL and the template action is passed to the template. With
                // fewer than two arguments this throws, which the catch below logs.
                String[] templateArgs = new String[args.length - 2];
                System.arraycopy(args, 2, templateArgs, 0, templateArgs.length);
                String s = Template.applyTemplate(new ResourceLocator(url), templateArgs);
                // The expanded text is escaped and put in place of "#template_url" behind a
                // "content\:" prefix, and the whole action is then executed.
                action = StringUtils.replace(template, "#template_url", "content\\:" + DivanParvinEtesami.instance.escape(s));
                DivanParvinEtesami.instance.execute(action);
            } catch (Exception e) {
                Log.logError("ExtraCommand", "template", e);
            }
        } else if ("templateloader".equals(command)) {
            try {
                // Here the resource URL is the third argument. The first two pass through
                // unresolved, because the template branch resolves them itself.
                String url = DivanParvinEtesami.instance.resolve(args[2]);
                String s = StringUtils.toString(new ResourceLocator(url).getData());
                String[] parts = StringUtils.splitBy(s, "\n");
                // Each loaded line becomes one template argument, after the two passed-through
                // arguments. For example, a resource with three lines gives five parameters.
                String[] newParam = new String[parts.length + 2];
                newParam[0] = args[0];
                newParam[1] = args[1];
                for (int i = 0; i < parts.length; i++) {
                    String value = parts[i];
                    // unescape line breaks and backslashes of each loaded line
                    value = StringUtils.replace(value, "\\\\", "\0");
                    value = StringUtils.replace(value, "\\n", "\n");
                    value = StringUtils.replace(value, "\0", "\\");
                    newParam[i + 2] = value;
                }
                // This recursive call replaces the stored arguments with newParam.
                invoke("template", newParam);
            } catch (Exception e) {
                Log.logError("ExtraCommand", "templateloader", e);
            }
        }
        return null;
    }

    /**
     * Tracks one outgoing SMS: it closes its wait popup and runs the action for that outcome from
     * the original argument array.
     */
    private class SmsCallback implements SmsListener {
        String[] args;
        Popup messageBox;

        public SmsCallback(String[] args, Popup messageBox) {
            this.args = args;
            this.messageBox = messageBox;
        }

        /**
         * The sent action is args[4], and nothing runs when it is absent.
         */
        public void onSent(SmsMessage sms) {
            if (messageBox != null)
                messageBox.close();
            if (args.length > 4) {
                try {
                    DivanParvinEtesami.instance.execute(args[4]);
                } catch (Exception e) {
                }
            }
        }

        public void onSendError(SmsMessage sms, Throwable e) {
            if (messageBox != null)
                messageBox.close();
            try {
                Log.logError("ExtraCommand", "smsSendError", e);
                if (args.length > 5) {
                    DivanParvinEtesami.instance.execute(args[5]);
                }
            } catch (Exception ex) {
                Log.logError("ExtraCommand", "smsSendError", ex);
            }
        }

        /**
         * Cancellation prefers args[6] and falls back to the error action in args[5].
         */
        public void onSendCancelled(SmsMessage sms) {
            if (messageBox != null)
                messageBox.close();
            try {
                if (args.length > 6) {
                    DivanParvinEtesami.instance.execute(args[6]);
                } else if (args.length > 5) {
                    DivanParvinEtesami.instance.execute(args[5]);
                }
            } catch (Exception ex) {
                Log.logError("ExtraCommand", "smsSendCancel", ex);
            }
        }

        /**
         * Callbacks for listening are not used for a one-off send.
         */
        public void onReceived(SmsMessage sms) {
        }

        public void onListenStarted(int i) {
        }

        public void onListenError(int i, Throwable e) {
        }

        public void onListenStopped(int i) {
        }
    }

    /**
     * Tracks one HTTP request, using the sendpost and sendget argument positions: 3 for the reply,
     * 4 for an error and 5 for completion.
     */
    private class DataCallback implements TransferListener {
        String[] args;
        Popup messageBox;

        public DataCallback(String[] args, Popup messageBox) {
            this.args = args;
            this.messageBox = messageBox;
        }

        public void onError(DataPacket data, Throwable e) {
            if (messageBox != null)
                messageBox.close();
            try {
                Log.logError("ExtraCommand", "dataSendError", e);
                if (args.length > 4) {
                    DivanParvinEtesami.instance.execute(args[4]);
                }
            } catch (Exception ex) {
                Log.logError("ExtraCommand", "dataSendError action", ex);
            }
        }

        /**
         * Completion runs args[5], and falls back to the error action in args[4] when only five
         * arguments exist.
         */
        public void onComplete(DataPacket data) {
            if (messageBox != null)
                messageBox.close();
            try {
                if (args.length > 5) {
                    DivanParvinEtesami.instance.execute(args[5]);
                } else if (args.length > 4) {
                    DivanParvinEtesami.instance.execute(args[4]);
                }
            } catch (Exception ex) {
                Log.logError("ExtraCommand", "dataSendError action", ex);
            }
        }

        public void onData(DataPacket data, byte[] bytes) {
            if (messageBox != null)
                messageBox.close();
            if (args.length > 3) {
                String reply = StringUtils.toString(bytes);
                // The reply bytes are turned into text, escaped and put in place of
                // "{#http_postback}" in args[3]. Nothing happens when there is no fourth argument.
                String action = StringUtils.replace(args[3], "{#http_postback}", DivanParvinEtesami.instance.escape(reply));
                try {
                    DivanParvinEtesami.instance.execute(action);
                } catch (Exception e) {
                }
            }
        }
    }
}
