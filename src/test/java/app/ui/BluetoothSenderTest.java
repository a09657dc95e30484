/* BluetoothSender pushing to the receiving device of stubs/ on bluecove's emulated stack. */
package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

import standin.ObexReceiver;

public class BluetoothSenderTest {
    static ObexReceiver receiver;

    @BeforeClass
    public static void startDevices() throws Exception {
        File config = File.createTempFile("bluecove-emu", ".properties");
        config.deleteOnExit();
        FileWriter w = new FileWriter(config);
        w.write("deviceInquiryDuration=1\ndeviceInquiryRandomDelay=false\n");
        w.close();
        System.setProperty("bluecove.emulator.properties", config.getPath());
        EmulatorTestsHelper.startInProcessServer();
        receiver = new ObexReceiver();
        EmulatorTestsHelper.runNewEmulatorStack(receiver);
        synchronized (receiver) {
            while (receiver.address == null)
                receiver.wait();
        }
        EmulatorTestsHelper.useThreadLocalEmulator();
    }

    @AfterClass
    public static void stopDevices() {
        EmulatorTestsHelper.stopInProcessServer();
    }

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
        new BluetoothSender().sendToAddress(receiver.address, data, "sher.txt", "text/plain");
        assertReceived("sher.txt", data);
    }

    @Test
    public void obexGoesStraightToAddress() throws Exception {
        byte[] data = "direct".getBytes("UTF-8");
        new BluetoothSender().sendOverObex("btgoep://" + receiver.address + ":1;authenticate=false;encrypt=false;master=false",
                data, "form.txt", null);
        assertReceived("form.txt", data);
    }

    @Test(expected = BluetoothException.class)
    public void unknownAddressFails() throws Exception {
        new BluetoothSender().sendToAddress("0B10000099AA", "x".getBytes(), "x.txt", null);
    }
}
