/* BluetoothSender pushing to the receiving device of stubs/ on bluecove's emulated stack. */
package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

import standin.ObexReceiver;

/**
 * Runs an in-process bluecove emulator with a receiving device on its own stack, so that each test
 * pushes from the test thread's own emulated device.
 */
public class BluetoothSenderTest {
    static ObexReceiver receiver;

    @BeforeClass
    public static void startDevices() throws Exception {
        // A throwaway properties file makes device inquiry short and without random delay, so
        // discovery in the tests stays fast.
        File config = File.createTempFile("bluecove-emu", ".properties");
        config.deleteOnExit();
        FileWriter w = new FileWriter(config);
        w.write("deviceInquiryDuration=1\ndeviceInquiryRandomDelay=false\n");
        w.close();
        System.setProperty("bluecove.emulator.properties", config.getPath());
        // The emulator server must be up before any emulated stack starts.
        EmulatorTestsHelper.startInProcessServer();
        receiver = new ObexReceiver();
        EmulatorTestsHelper.runNewEmulatorStack(receiver);
        // Waits until the receiver has published its address, so that no test pushes before the
        // receiver is ready.
        synchronized (receiver) {
            while (receiver.address == null)
                receiver.wait();
        }
        // From here the test thread uses an emulated device of its own, apart from the receiver's.
        EmulatorTestsHelper.useThreadLocalEmulator();
    }

    @AfterClass
    public static void stopDevices() {
        EmulatorTestsHelper.stopInProcessServer();
    }

    /**
     * Waits up to 5000 ms for a push of that name, recomputing the remaining time after every
     * wake, then checks the name and the exact bytes.
     */
    private static void assertReceived(String name, byte[] data) throws InterruptedException {
        synchronized (receiver) {
            long end = System.currentTimeMillis() + 5000;
            while (!name.equals(receiver.name) && System.currentTimeMillis() < end)
                receiver.wait(end - System.currentTimeMillis());
            assertEquals(name, receiver.name);
            assertArrayEquals(data, receiver.data);
        }
    }

    @Test
    public void pushFindsDeviceAndService() throws Exception {
        byte[] data = "\u0633\u0644\u0627\u0645 salam".getBytes("UTF-8");
        // Given only the address, the sender has to find the device and its push service itself.
        new BluetoothSender().sendToAddress(receiver.address, data, "sher.txt", "text/plain");
        assertReceived("sher.txt", data);
    }

    @Test
    public void obexGoesStraightToAddress() throws Exception {
        byte[] data = "direct".getBytes("UTF-8");
        // The URL names channel 1 of the receiver outright, so no service search is made.
        new BluetoothSender().sendOverObex("btgoep://" + receiver.address + ":1;authenticate=false;encrypt=false;master=false",
                data, "form.txt", null);
        assertReceived("form.txt", data);
    }

    @Test(expected = BluetoothException.class)
    public void unknownAddressFails() throws Exception {
        // No emulated device has this address, so the send must end in BluetoothException.
        new BluetoothSender().sendToAddress("0B10000099AA", "x".getBytes(), "x.txt", null);
    }

    /** A device whose one OBEX service is not Object Push and refuses every connect */
    static class Refusing extends ServerRequestHandler implements Runnable {
        /**
         * Both are set together under this object's monitor, so a non-null url means address is
         * ready too.
         */
        String address, url;

        public void run() {
            try {
                LocalDevice local = LocalDevice.getLocalDevice();
                local.setDiscoverable(DiscoveryAgent.GIAC);
                // The service uses a custom UUID, not Object Push's, so a search for a push
                // service on this device finds nothing.
                SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:"
                        + new UUID("27012f0c68af4fbf8dbe6bbaf7ab651b", false) + ";name=Other");
                synchronized (this) {
                    address = local.getBluetoothAddress();
                    url = local.getRecord(notifier).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                    notifyAll();
                }
                // Accepts sessions until acceptAndOpen throws IOException, which ends the thread
                // quietly.
                for (;;)
                    notifier.acceptAndOpen(this);
            } catch (IOException e) {
            }
        }

        /**
         * Every OBEX connect is answered with FORBIDDEN.
         */
        public int onConnect(HeaderSet request, HeaderSet reply) {
            return ResponseCodes.OBEX_HTTP_FORBIDDEN;
        }
    }

    @Test
    public void noPushServiceAndARefusedConnectFail() throws Exception {
        Refusing other = new Refusing();
        EmulatorTestsHelper.runNewEmulatorStack(other);
        synchronized (other) {
            while (other.url == null)
                other.wait();
        }
        try {
            // Sending by address fails because the device offers no push service.
            new BluetoothSender().sendToAddress(other.address, "x".getBytes(), "x.txt", null);
            fail("no push service");
        } catch (BluetoothException expected) {
        }
        try {
            // The direct URL reaches the service, but its refused connect must surface as
            // IOException.
            new BluetoothSender().sendOverObex(other.url, "x".getBytes(), "x.txt", null);
            fail("connect refused");
        } catch (IOException expected) {
        }
    }
}
