/*
 * Stand-in for the other phone that c:send:bluetooth and c:send:obex push to: a second device on
 * bluecove's emulated Bluetooth stack (bluecove.stack=emulator) with an OBEX Object Push server
 * that prints the name, type and content of each object it receives.
 * Start: java -cp CLASSPATH standin.ObexReceiver [address]   (address 0B1000000001 if none given)
 * It also runs the emulator's server (RMI on localhost:8090) that the MIDlet's JVM, started with
 * -Dbluecove.stack=emulator, connects to; with -Dbluecove.emu.rmiRegistry=false it uses one
 * already started (java -cp CLASSPATH com.intel.bluetooth.emu.EmuServer).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class ObexReceiver extends ServerRequestHandler implements Runnable {

    public static final String ADDRESS = "0B1000000001";

    /** The device's address, once its push service is open */
    public String address;
    /** Name and content of the last object received */
    public String name;
    public byte[] data;

    public void run() {
        try {
            LocalDevice local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105)
                    + ";name=OBEX Object Push;authenticate=false;encrypt=false");
            synchronized (this) {
                address = local.getBluetoothAddress();
                notifyAll();
            }
            System.out.println("OBEX push receiver " + address + " ready");
            for (;;)
                notifier.acceptAndOpen(this);
        } catch (IOException e) {
            System.out.println("OBEX push receiver stopped: " + e);
        }
    }

    public int onPut(Operation op) {
        try {
            HeaderSet headers = op.getReceivedHeaders();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            InputStream in = op.openInputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0)
                content.write(buffer, 0, n);
            in.close();
            op.close();
            System.out.println("Received " + headers.getHeader(HeaderSet.NAME) + " (" + headers.getHeader(HeaderSet.TYPE)
                    + "): " + new String(content.toByteArray(), "UTF-8"));
            synchronized (this) {
                name = (String) headers.getHeader(HeaderSet.NAME);
                data = content.toByteArray();
                notifyAll();
            }
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }

    public static void main(String[] args) {
        if (System.getProperty("bluecove.stack") == null)
            System.setProperty("bluecove.stack", "emulator");
        if (System.getProperty("bluecove.emu.rmiRegistry") == null)
            System.setProperty("bluecove.emu.rmiRegistry", "true");
        if (System.getProperty("bluecove.deviceAddress") == null)
            System.setProperty("bluecove.deviceAddress", args.length > 0 ? args[0] : ADDRESS);
        new ObexReceiver().run();
    }
}
