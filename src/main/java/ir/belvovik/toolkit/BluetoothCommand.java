/*
 * Adds the "send" and "form" commands to those of ExtraCommand; the MIDlet falls back to this
 * invoker for any command name without an invoker of its own. "send" takes a transfer kind, then
 * content, address, file name, optional MIME type and optional port. "form" gathers the input
 * values of the TransferFlow page on top of the stack into "key=value" lines and sends them in the
 * same way. Both end in sendBluetooth, which resolves each argument and shows a wait popup and
 * then the outcome.
 */
package ir.belvovik.toolkit;

import app.ui.ActionListener;
import app.ui.AppSettings;
import app.ui.BluetoothSender;
import app.ui.Component;
import app.ui.Event;
import app.ui.Popup;
import app.ui.TransferFlow;

import java.util.Enumeration;
import java.util.Hashtable;

import belvovik.DivanParvinEtesami;

public class BluetoothCommand extends ExtraCommand {
    public Object invoke(String command, String[] args) {
        // Commands the superclass handles take precedence; only a null answer lets this class try
        // its own.
        Object value = super.invoke(command, args);
        if (null != value)
            return value;
        if (args.length > 0) {
            // Everything after the kind. For "c:send:obex:Hello:ADDR:note.txt", args is [obex,
            // Hello, ADDR, note.txt], so restArgs is [Hello, ADDR, note.txt].
            String[] restArgs = new String[args.length - 1];
            System.arraycopy(args, 1, restArgs, 0, restArgs.length);
            if ("send".equals(command)) {
                String type = DivanParvinEtesami.instance.resolve(args[0]);
                if ("bluetooth".equals(type) || "obex".equals(type)){
                    sendBluetooth(restArgs, "obex".equals(type));
                }
            } else if ("form".equals(command)) {
                Component page = DivanParvinEtesami.instance.getScreenManager().getCurrentWidget();
                // Does nothing unless the page on top is a form page.
                if (page instanceof TransferFlow) {
                    TransferFlow flow = (TransferFlow) page;
                    Hashtable values = flow.getInputValues();
                    String type = DivanParvinEtesami.instance.resolve(args[0]);
                    if ("send".equals(type)) {
                        if (values.size() > 0 && args.length > 1) {
                            String sendtype = DivanParvinEtesami.instance.resolve(args[1]);
                            if ("bluetooth".equals(sendtype) || "obex".equals(sendtype)){
                                StringBuffer buffer = new StringBuffer();
                                Enumeration e = values.keys();
                                while (e.hasMoreElements()) {
                                    Object key = e.nextElement();
                                    buffer.append(key).append("=").append(values.get(key)).append("\n");
                                }
                                // The kind in args[1] is overwritten with the gathered text, so
                                // args[1..] becomes content, address, name, and so on. This
                                // changes the caller's array.
                                args[1] = buffer.toString();
                                String[] sendArgs = new String[args.length - 1];
                                System.arraycopy(args, 1, sendArgs, 0, sendArgs.length);
                                sendBluetooth(sendArgs, "obex".equals(sendtype));
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private void sendBluetooth(String[] args, boolean obexaddress) {
        // Content, address and file name are all required.
        if (args.length < 3){
            System.out.println("Illegal usage:\n\tparam[0]: Content\n\tparam[1]: address\n\tparam[2]: File name\n\tparam[3]: Mime type");
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        Popup messageBox = null;
        try {
            messageBox = new Popup(settings.get("pleasewait"), settings.get("cancel"), null);
            messageBox.showOver(DivanParvinEtesami.instance.getScreenManager());
            // Cancel only closes the popup.
            messageBox.setActionListener(new ActionListener() {
                public void actionPerformed(Event actionEvent) {
                    ((Popup) actionEvent.getSource()).close();
                }
            });
            BluetoothSender pusher = new BluetoothSender();
            String address = DivanParvinEtesami.instance.resolve(args[1]);
            byte[] data = DivanParvinEtesami.instance.resolve(args[0]).getBytes("UTF-8");
            String name = DivanParvinEtesami.instance.resolve(args[2]);
            String mimeType = args.length > 3 ? DivanParvinEtesami.instance.resolve(args[3]) : null;
            // With no fifth argument the RFCOMM channel is 1; a value that is not a number throws
            // and ends in the failure message.
            int port = args.length > 4 ? Integer.parseInt(DivanParvinEtesami.instance.resolve(args[4])) : 1;
            if (obexaddress){
                pusher.sendOverObex("btgoep://" + address + ":" + port + ";authenticate=false;encrypt=false;master=false", data, name, mimeType);
            } else {
                pusher.sendToAddress(address, data, name, mimeType);
            }
            messageBox.showMessageTimed(settings.get("transfer.sent"), 3000);
        } catch (Exception ex) {
            ex.printStackTrace();
            messageBox.showMessageTimed(settings.get("transfer.fail"), 3000);
        }
    }
}
